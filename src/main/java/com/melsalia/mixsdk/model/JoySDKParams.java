/* The developer config as read from assets: setting names to their values. */
package com.melsalia.mixsdk.model;

import java.util.Map;

public class JoySDKParams {
    private final Map<String, String> configs;

    public JoySDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    public String getString(String key) {
        return configs.get(key);
    }
}
