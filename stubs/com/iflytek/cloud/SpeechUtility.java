/* Stand-in for the iFlytek speech SDK's service set-up; the stand-in recognizer needs no service. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
