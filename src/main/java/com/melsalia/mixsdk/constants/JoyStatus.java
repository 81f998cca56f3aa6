/* Holds the SDK's current state, which a channel sets. */
package com.melsalia.mixsdk.constants;

public class JoyStatus {
    private static JoyStatus instance;

    private JoyStatusLogin joyStatus;

    public static JoyStatus getInstance() {
        if (instance == null) {
            instance = new JoyStatus();
        }
        return instance;
    }

    public void setJoyStatus(JoyStatusLogin joyStatus) {
        this.joyStatus = joyStatus;
    }
}
