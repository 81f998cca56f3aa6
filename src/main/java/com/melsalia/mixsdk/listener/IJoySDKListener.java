/* What JoySDK reports to the game: results, logins, logouts and account switches. */
package com.melsalia.mixsdk.listener;

import com.melsalia.mixsdk.verify.JoyToken;

public interface IJoySDKListener {
    void onResult(int flag, String msg);

    void onAuthResult(JoyToken joyToken);

    void onLogout();

    void onSwitchAccount(String msg);
}
