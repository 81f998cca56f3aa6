/*
 * Payment plugin that ignores the Activity it is given, forwards every pay request to the
 * XiaoMiSDK singleton, and reports every method name as supported.
 */
package com.melsalia.mixsdk;

import android.app.Activity;

import com.melsalia.mixsdk.listener.IPay;
import com.melsalia.mixsdk.model.PayParams;

public class XiaoMiPay  implements IPay {
	
	public XiaoMiPay(Activity context) {
		super();
	}

	public void pay(PayParams data) {
		XiaoMiSDK.getInstance().pay(data);
	}

	public boolean isSupportMethod(String methodeName) {
		return true;
	}
}
