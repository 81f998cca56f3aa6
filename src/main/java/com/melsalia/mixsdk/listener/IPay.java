/* A channel's payment plugin, which JoyPay calls. */
package com.melsalia.mixsdk.listener;

import com.melsalia.mixsdk.model.PayParams;

public interface IPay {
    void pay(PayParams data);
}
