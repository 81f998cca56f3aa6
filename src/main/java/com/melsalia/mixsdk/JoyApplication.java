/*
 * Application subclass that lets the parent class start up first, then forwards the app's context
 * attach, configuration and create events to the JoySDK singleton.
 */
package com.melsalia.mixsdk;

import android.content.Context;
import android.content.res.Configuration;

public class JoyApplication extends XiaoMiApplication {

    @Override
    public void attachBaseContext(Context base) {
    	super.attachBaseContext(base);
         JoySDK.getInstance().onAppAttachBaseContext(this, base);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JoySDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
    	// XiaoMiApplication.onCreate runs here and initializes MiCommplatform before
    	// JoySDK.onAppCreate sees the app.
    	super.onCreate();
    	JoySDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onTerminate() {

    }

}
