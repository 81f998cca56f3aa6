/* Passes the game's purchases to the channel's payment plugin, which init creates. */
package com.melsalia.mixsdk.plugin;

import android.app.Activity;

import com.melsalia.mixsdk.XiaoMiPay;
import com.melsalia.mixsdk.listener.IPay;
import com.melsalia.mixsdk.model.PayParams;

/**
 * Lazily created singleton; pay needs init first, because payPlugin is null until then.
 */
public class JoyPay {
    private static JoyPay instance;

    private IPay payPlugin;

    public static JoyPay getInstance() {
        if (instance == null) {
            instance = new JoyPay();
        }
        return instance;
    }

    /**
     * Each call builds a new payment plugin for this activity and drops the previous one.
     */
    public void init(Activity activity) {
        payPlugin = new XiaoMiPay(activity);
    }

    public void pay(PayParams data) {
        payPlugin.pay(data);
    }
}
