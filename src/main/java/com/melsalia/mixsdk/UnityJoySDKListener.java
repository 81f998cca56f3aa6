/*
 * Turns JoySDK listener events into Unity messages. Each event becomes a string, JSON for results
 * and logins, and is sent through JoyUnityContext.sendCallback under one of that class's callback
 * method names. General results are sent from inside JoySDK.runOnMainThread, while login, logout
 * and account-switch events are sent directly on whatever thread raises them.
 */
package com.melsalia.mixsdk;

import com.melsalia.mixsdk.listener.IJoySDKListener;
import com.melsalia.mixsdk.verify.JoyToken;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityJoySDKListener implements IJoySDKListener {
    private JoyUnityContext context;

    public UnityJoySDKListener(JoyUnityContext context) {
        this.context = context;
    }

    @Override
    public void onResult(int flag, String msg) {
        JoySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Every result goes out first as OnResult with the JSON {"code":flag,"msg":msg}. A
                // flag of 1 then also sends OnInitSuc with the bare msg, so onResult(1, "init
                // success") produces both messages in that order.
                UnityJoySDKListener.this.context.sendCallback(JoyUnityContext.CALLBACK_NOR_RESULT,
                        getResultString(flag, msg));

                switch (flag) {
                    // 初始化成功
                    case 1:
                        UnityJoySDKListener.this.context.sendCallback(JoyUnityContext.CALLBACK_INIT,
                                msg);
                        break;
                }
            }
        });
    }

    @Override
    public void onAuthResult(JoyToken joyToken) {

        JSONObject jb = new JSONObject();
        try {
            // isSuc is always present. Success adds userID, sdkUserID, username, sdkUsername and
            // token, while failure adds only errormsg, so the Unity receiver of OnLoginSuc must
            // check isSuc.
            jb.put("isSuc", joyToken.isSuccess());

            if (joyToken.isSuccess()) {
                jb.put("userID", joyToken.getUserId());
                jb.put("sdkUserID", joyToken.getSdkUserId());
                jb.put("username", joyToken.getUserName());
                jb.put("sdkUsername", joyToken.getSdkUserName());
                jb.put("token", joyToken.getToken());
            } else {
                jb.put("errormsg", joyToken.getErrorMsg());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        context.sendCallback(JoyUnityContext.CALLBACK_LOGIN, jb.toString());
    }

    @Override
    public void onLogout() {
        context.sendCallback(JoyUnityContext.CALLBACK_LOGOUT, null);
    }

    @Override
    public void onSwitchAccount(String msg) {
        context.sendCallback(JoyUnityContext.CALLBACK_SWITCH_LOGIN, msg);
    }

    private String getResultString(int flag, String msg) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("code", flag);
            // A null msg leaves the "msg" key out, because Android's JSONObject.put removes a key
            // when it is given null.
            jb.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb.toString();
    }
}
