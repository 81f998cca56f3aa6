/*
 * The mixsdk core, one instance per process. It keeps the Application and the game's Activity,
 * loads the developer config into JoySDKParams on init and creates the channel plugins through
 * JoyUser and JoyPay. Activity lifecycle calls are forwarded to the channel's
 * ActivityCallbackAdapter, and channel results go on to the IJoySDKListener; a login result is
 * turned into a JoyToken first, and its user id is kept for getSDKUserID.
 */
package com.melsalia.mixsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melsalia.mixsdk.listener.IJoySDKListener;
import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.plugin.JoyPay;
import com.melsalia.mixsdk.plugin.JoyUser;
import com.melsalia.mixsdk.utils.JoyTools;
import com.melsalia.mixsdk.verify.JoyToken;

/**
 * Lazily created singleton for process-wide SDK state. Every getter that reads sdkParams or
 * context needs init(Activity) to have run first. Every result method needs setSDKListener first.
 * Both fields start null and are used without a check.
 */
public class JoySDK {
    public static final String DEVELOPER_CONFIG = "joy_developer_config.properties";

    /**
     * Created on the first getInstance call and never replaced, so all callers share one set of
     * fields.
     */
    private static JoySDK instance;

    private Application application;
    private Activity context;
    private JoySDKParams sdkParams;
    private IJoySDKListener listener;
    /**
     * Starts as the do-nothing adapter, so lifecycle calls forwarded before a channel registers
     * its own callback have no effect.
     */
    private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();
    /**
     * Set only by a successful login. It stays null until then and keeps the last good id after a
     * failed one.
     */
    private String sdkUserID;

    private JoySDK() {
    }

    public static JoySDK getInstance() {
        if (instance == null) {
            instance = new JoySDK();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // No channel part listens for configuration changes.
    }

    public void onAppCreate(Application application) {
        this.application = application;
    }

    /**
     * Order matters here: context and sdkParams are set before the channel's user and payment
     * plugins are created. Each call builds new plugins, replacing the previous ones.
     */
    public void init(Activity activity) {
        this.context = activity;
        // A missing or unreadable config gives an empty map, so every getString below returns null
        // rather than failing here.
        this.sdkParams = new JoySDKParams(JoyTools.getAssetDeveloperConfig(activity, DEVELOPER_CONFIG));
        JoyUser.getInstance().init(activity);
        JoyPay.getInstance().init(activity);
    }

    public void setSDKListener(IJoySDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void onResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    /**
     * A malformed result, or one lacking uid or token, yields a token with isSuccess false. The
     * listener receives the token in both cases, but the stored user id changes only on success.
     */
    public void onLoginResult(String result) {
        JoyToken joyToken = JoyToken.fromLoginResult(result);
        if (joyToken.isSuccess()) {
            sdkUserID = joyToken.getUserId();
        }
        listener.onAuthResult(joyToken);
    }

    /**
     * Runs the task on the activity's UI thread: at once if the caller is already on it, otherwise
     * posted to its queue.
     */
    public void runOnMainThread(Runnable runnable) {
        context.runOnUiThread(runnable);
    }

    public void onCreate() {
        activityCallback.onCreate();
    }

    public void onStart() {
        activityCallback.onStart();
    }

    public void onRestart() {
        activityCallback.onRestart();
    }

    public void onResume() {
        activityCallback.onResume();
    }

    public void onPause() {
        activityCallback.onPause();
    }

    public void onStop() {
        activityCallback.onStop();
    }

    public void onDestroy() {
        activityCallback.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        activityCallback.onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public JoySDKParams getSDKParams() {
        return sdkParams;
    }

    public String getSDKVersionCode() {
        return sdkParams.getString("Joy_SDKVersionCode");
    }

    /**
     * parseBoolean is true only for the text true in any letter case; a missing key (null) or any
     * other text gives false.
     */
    public boolean isDebug() {
        return Boolean.parseBoolean(sdkParams.getString("Joy_Debug"));
    }

    /**
     * A missing key passes null to parseInt and, like non-numeric text such as abc, throws
     * NumberFormatException. The same holds for the sub-channel and the app id.
     */
    public int getCurrChannel() {
        return Integer.parseInt(sdkParams.getString("Joy_Channel"));
    }

    public int getCurrChannelSub() {
        return Integer.parseInt(sdkParams.getString("Joy_SubChannel"));
    }

    public String getCurrentChannelName() {
        return sdkParams.getString("Joy_ChannelName");
    }

    public int getAppID() {
        return Integer.parseInt(sdkParams.getString("Joy_AppID"));
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }
}
