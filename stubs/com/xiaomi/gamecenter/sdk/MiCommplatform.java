/*
 * Stand-in for the Xiaomi game platform's MiCommplatform, a sign-in and billing service that is
 * not rebuilt here. miLogin answers from system properties: xiaomi.login.uid names the account,
 * xiaomi.login.code the result code (0, a success, when a uid is given; else -12, a cancel), and
 * each success gets a new session id. miUniPay always answers -18003, a failed purchase: nothing
 * is ever paid.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    private static MiCommplatform instance;

    public static void Init(Context context, MiAppInfo appInfo) {
        instance = new MiCommplatform();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        String uid = System.getProperty("xiaomi.login.uid");
        int code = Integer.getInteger("xiaomi.login.code", uid == null ? -12 : 0);
        listener.finishLoginProcess(code, code == 0 ? new MiAccountInfo(uid, UUID.randomUUID().toString()) : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(-18003);
    }
}
