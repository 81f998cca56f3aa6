/*
 * User plugin for the channel. Creating it initializes XiaoMiSDK with JoySDK's params, and both
 * login and switchLogin start the same platform login flow. Only "login" and "switchLogin" are
 * reported as supported.
 */
package com.melsalia.mixsdk;

import android.app.Activity;

import com.melsalia.mixsdk.listener.IUser;
import com.melsalia.mixsdk.utils.Arrays;

public class XiaoMiUser extends JoyUserAdapter implements IUser {
	
	public XiaoMiUser(Activity context) {
		super();
		
		XiaoMiSDK.getInstance().initSDK(JoySDK.getInstance().getSDKParams());
	}
	
	public void login() {
		XiaoMiSDK.getInstance().login();
	}
	
	public void switchLogin() {
		XiaoMiSDK.getInstance().login();
	}
	
	/**
	 * Any name not in this array, such as "logout", is reported as unsupported.
	 */
	private String[] supportedMethods = { "login", "switchLogin" };
	
	public boolean isSupportMethod(String methodeName) {
		return Arrays.contain(supportedMethods, methodeName);
	}
}
