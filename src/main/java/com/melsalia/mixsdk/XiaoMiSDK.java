/*
 * Process-wide singleton that wraps MiCommplatform login and payment for JoySDK. initSDK, which
 * XiaoMiUser's constructor calls, records JoySDK's debug flag, installs an activity callback and
 * reports result 1. login and pay start the platform flows with JoySDK's context, then turn the
 * completion codes into JoySDK.onResult flags; a successful login is also passed to onLoginResult
 * as JSON.
 */
package com.melsalia.mixsdk;

import android.os.Bundle;
import android.util.Log;

import com.melsalia.mixsdk.constants.JoyStatus;
import com.melsalia.mixsdk.constants.JoyStatusLogin;
import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.model.PayParams;
import com.melsalia.mixsdk.utils.JoyUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;

public class XiaoMiSDK {

	private static XiaoMiSDK instance;

	private boolean mIsDebug;

	private XiaoMiSDK() {
	}

	/**
	 * The instance is created on the first call and kept in the static field for every later call.
	 */
	public static XiaoMiSDK getInstance() {
		if (instance == null) {
			instance = new XiaoMiSDK();
		}
		return instance;
	}

	public void initSDK(JoySDKParams params) {
		parseSDKParams(params);
		initSDK();
	}

	private void parseSDKParams(JoySDKParams params) {
		mIsDebug = JoySDK.getInstance().isDebug();
	}

	private void initSDK() {
		JoySDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			@Override
			public void onResume() {
				// This runs on every resume, not only the first one, and sets JoyStatus to
				// Initialized each time.
				JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.Initialized);
			}

		});

		// This is reported synchronously, right after the callback is registered. Flag 1 is the
		// value that UnityJoySDKListener.onResult turns into an extra OnInitSuc message.
		JoySDK.getInstance().onResult(1, "init success");
	}

	public void login() {
		MiCommplatform.getInstance().miLogin(JoySDK.getInstance().getContext(), new OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code, MiAccountInfo info) {
				// Code -18006 reports nothing. Codes -102, -12 and any unlisted code report flag 5
				// with a failed or cancelled message. Code 0 reports flag 4 with the session ID.
				switch (code) {
				case -18006:
					break;
				case -102:
					JoySDK.getInstance().onResult(5, "登录失败");
					break;
				case -12:
					JoySDK.getInstance().onResult(5, "登录取消");
					break;
				case 0: {
					long uid = Long.valueOf(info.getUid());
					String sessionId = info.getSessionId();

					Map<String, Object> maps = new HashMap<String, Object>();
					maps.put("uid", uid);
					maps.put("token", sessionId);
					
					// onResult is called before onLoginResult, and the JSON for onLoginResult
					// carries the uid plus the session ID under "token".
					JoySDK.getInstance().onResult(4, sessionId);
					JoySDK.getInstance().onLoginResult(JoyUtils.createJsonDataFormHashMap(maps));
					break;
				}
				default:
					// 登录失败
					JoySDK.getInstance().onResult(5, "登录失败");
					break;
				}
			}
		});
	}

	public void pay(PayParams data) {
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(data.getOrderID());
		
		// cpUserInfo is a fixed tag shared by every purchase, while the game's orderID becomes
		// cpOrderId.
		miBuyInfo.setCpUserInfo("Joy_XiaoMi");
		int price = (int) data.getPrice();
		// The amount is the price after an int cast, with no scaling applied.
		miBuyInfo.setAmount(price);

		Bundle mBundle = new Bundle();
		// The extra bundle carries role details as strings: balance comes from coinNum, lv from
		// roleLevel, and partyName from serverId.
		mBundle.putString("balance", String.valueOf(data.getCoinNum()));
		mBundle.putString("vip",data.getVip());
		mBundle.putString("lv",data.getRoleLevel()+"");
		mBundle.putString("partyName",data.getServerId());
		mBundle.putString("roleName",data.getRoleName());
		mBundle.putString("roleId", data.getRoleId());
		mBundle.putString("serverName", data.getServerName());
		miBuyInfo.setExtraInfo(mBundle); //设置自定义信息

		MiCommplatform.getInstance().miUniPay(JoySDK.getInstance().getContext(), miBuyInfo, new OnPayProcessListener() {

			@Override
			public void finishPayProcess(int code) {
				// Code -18006 reports nothing and 0 reports flag 10. Codes -18004, -18003 and
				// every other code report flag 11 with a cancelled or failed message.
				switch (code) {
				case -18006:
					break;
				case -18004:
					JoySDK.getInstance().onResult(11, "取消购买");
					break;
				case -18003:
					JoySDK.getInstance().onResult(11, "购买失败");
					break;
				case 0:
					JoySDK.getInstance().onResult(10, "购买成功");
					break;
				default:
					JoySDK.getInstance().onResult(11, "购买失败");
					break;
				}
			}
		});
	}

	private void log(String msg) {
		// This logs only when the flag stored by parseSDKParams is true, so nothing is logged
		// before initSDK has run.
		if (mIsDebug) {
			Log.d("Joy-Xiaomi", msg);
		}
	}
}
