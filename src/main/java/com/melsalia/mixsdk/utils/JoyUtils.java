/* Small helpers: JSON from a map, the device id and the app's version name. */
package com.melsalia.mixsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.Map;

public class JoyUtils {
    /**
     * Serialises through org.json's JSONObject; key order in the output follows the map's
     * iteration order.
     */
    public static String createJsonDataFormHashMap(Map<String, Object> data) {
        return new JSONObject(data).toString();
    }

    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns an empty string, not null, when the package manager does not know this package.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
