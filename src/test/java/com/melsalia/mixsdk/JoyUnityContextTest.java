package com.melsalia.mixsdk;

import static org.junit.Assert.assertEquals;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoyUnityContextTest {
    private JoyUnityContext activity;

    @Before
    public void start() {
        // The crash reporter's uploads go to this machine, where nothing listens.
        CrashReport.setServerUrl("http://127.0.0.1:1/");
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(JoyUnityContext.class).setup().get();
    }

    private String sent(int index) {
        String[] message = UnityPlayer.messages.get(index);
        return message[1] + " " + message[2];
    }

    @Test
    public void startReportsInitToUnity() {
        assertEquals("OnResult {\"code\":1,\"msg\":\"init success\"}", sent(0));
        assertEquals("OnInitSuc init success", sent(1));
        assertEquals(JoyApplication.class, activity.getApplication().getClass());
        assertEquals("xiaomi", activity.getCurrChannelName());
    }
}
