/* Passes the game's user calls to the channel's user plugin, which init creates. */
package com.melsalia.mixsdk.plugin;

import android.app.Activity;

import com.melsalia.mixsdk.XiaoMiUser;
import com.melsalia.mixsdk.listener.IUser;
import com.melsalia.mixsdk.model.UserExtraData;

/**
 * Lazily created singleton. Every call except getInstance and init uses userPlugin, which is null
 * until init runs.
 */
public class JoyUser {
    private static JoyUser instance;

    private IUser userPlugin;

    public static JoyUser getInstance() {
        if (instance == null) {
            instance = new JoyUser();
        }
        return instance;
    }

    /**
     * Each call builds a new user plugin bound to this activity and replaces the previous one.
     */
    public void init(Activity activity) {
        userPlugin = new XiaoMiUser(activity);
    }

    public void login() {
        userPlugin.login();
    }

    public void switchLogin() {
        userPlugin.switchLogin();
    }

    public void logout() {
        userPlugin.logout();
    }

    public void exit() {
        userPlugin.exit();
    }

    public void submitExtraData(UserExtraData extraData) {
        userPlugin.submitExtraData(extraData);
    }

    public void setFloatStatus(int status) {
        userPlugin.setFloatStatus(status);
    }

    public void showAccountCenter() {
        userPlugin.showAccountCenter();
    }

    /**
     * A channel built on JoyUserAdapter that keeps its default returns an empty string here.
     */
    public String getSdkExt() {
        return userPlugin.getSdkExt();
    }

    /**
     * Asks the plugin by method name; the answer comes from the channel and is not matched against
     * IUser's methods.
     */
    public boolean isSupport(String methodName) {
        return userPlugin.isSupportMethod(methodName);
    }
}
