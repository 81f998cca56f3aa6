/*
 * The result of a login. No verify server exists here, so it is built from the login JSON that
 * the channel hands on ({"uid":..., "token":...}): the channel's uid is both the user id and the
 * SDK user id, and no user names are given.
 */
package com.melsalia.mixsdk.verify;

import org.json.JSONException;
import org.json.JSONObject;

public class JoyToken {
    private boolean success;
    private String userId = "";
    private String token = "";
    private String errorMsg = "";

    public static JoyToken fromLoginResult(String result) {
        JoyToken joyToken = new JoyToken();
        try {
            JSONObject json = new JSONObject(result);
            joyToken.userId = json.getString("uid");
            joyToken.token = json.getString("token");
            joyToken.success = true;
        } catch (JSONException e) {
            joyToken.errorMsg = e.getMessage();
        }
        return joyToken;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUserId() {
        return userId;
    }

    public String getSdkUserId() {
        return userId;
    }

    public String getUserName() {
        return "";
    }

    public String getSdkUserName() {
        return "";
    }

    public String getToken() {
        return token;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
