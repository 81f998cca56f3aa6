/*
 * Defaults for the IUser calls that a channel does not offer: each does nothing, and the channel
 * hands on no SDK extension.
 */
package com.melsalia.mixsdk;

import com.melsalia.mixsdk.listener.IUser;
import com.melsalia.mixsdk.model.UserExtraData;

public abstract class JoyUserAdapter implements IUser {
    public void logout() {
    }

    public void exit() {
    }

    public void submitExtraData(UserExtraData extraData) {
    }

    public void setFloatStatus(int status) {
    }

    public void showAccountCenter() {
    }

    public String getSdkExt() {
        return "";
    }
}
