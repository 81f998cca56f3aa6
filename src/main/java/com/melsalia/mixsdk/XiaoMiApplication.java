/*
 * Initializes the MiCommplatform SDK at process start. onCreate reads the developer properties
 * file from assets, wraps it in JoySDKParams, and builds a MiAppInfo from the app ID, the app key
 * and the orientation. It then passes that MiAppInfo to MiCommplatform.Init, and because
 * JoyApplication calls this before its own JoySDK hook, the platform SDK is ready first.
 */
package com.melsalia.mixsdk;

import android.app.Application;

import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.utils.JoyTools;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.Map;

public class XiaoMiApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		Map<String, String> configs = JoyTools.getAssetDeveloperConfig(this, "joy_developer_config.properties");
		JoySDKParams params = new JoySDKParams(configs);
		
		String appId = params.getString("XiaoMi_AppID");
		String appKey = params.getString("XiaoMi_AppKey");
		String isHorizontal = params.getString("isHorizontal");
		
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(appId);
		appInfo.setAppKey(appKey);
		
		// Only the exact, case-sensitive value "horizontal" selects horizontal; any other value,
		// such as "Horizontal", gives vertical.
		if (isHorizontal.equals("horizontal"))
			appInfo.setOrientation(ScreenOrientation.horizontal);
    	else
    		appInfo.setOrientation(ScreenOrientation.vertical);

    	appInfo.setAppType(MiAppType.online);
    	
    	MiCommplatform.Init(this, appInfo);
		
	}
	
}
