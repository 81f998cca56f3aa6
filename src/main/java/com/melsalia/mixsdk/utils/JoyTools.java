/* Reads the developer config, a properties file in assets. */
package com.melsalia.mixsdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class JoyTools {
    /** Returns the file's settings, or none when it can't be read. */
    public static Map<String, String> getAssetDeveloperConfig(Context context, String fileName) {
        Map<String, String> configs = new HashMap<String, String>();
        try {
            InputStream in = context.getAssets().open(fileName);
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, "UTF-8"));
            in.close();
            for (String name : properties.stringPropertyNames()) {
                configs.put(name, properties.getProperty(name));
            }
        } catch (IOException e) {
            Log.e("JoySDK", "config " + fileName + " not read", e);
        }
        return configs;
    }
}
