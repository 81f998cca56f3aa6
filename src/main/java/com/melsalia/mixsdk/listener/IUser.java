/* A channel's user plugin, which JoyUser calls. */
package com.melsalia.mixsdk.listener;

import com.melsalia.mixsdk.model.UserExtraData;

/**
 * Every method but login, switchLogin and isSupportMethod has a do-nothing default in
 * JoyUserAdapter. JoyUser forwards each of its calls to one method here.
 */
public interface IUser {
    void login();

    void switchLogin();

    void logout();

    void exit();

    void submitExtraData(UserExtraData extraData);

    void setFloatStatus(int status);

    void showAccountCenter();

    String getSdkExt();

    boolean isSupportMethod(String methodName);
}
