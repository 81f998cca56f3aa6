/*
 * Tests VoiceTool on Robolectric, with VoiceDevice shadowing the AMR encoder and the media player.
 * Before each test, a 960-byte all-zero PCM file path and the text hello are put in the
 * iflytek.pcm and iflytek.text system properties. VoiceTool.onCreate must then succeed, and
 * UnityPlayer.messages is cleared. Each test drives VoiceTool and compares the Unity messages it
 * sent, flattened by sent(), with an expected list. Both properties are cleared after every test.
 */
package com.jaltania.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.melsalia.mixsdk.JoyUnityContext;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceDevice.class)
public class VoiceToolTest {
    private JoyUnityContext activity;
    private VoiceTool voice;
    private File voiceDir;
    private File pcm;

    @Before
    public void start() throws Exception {
        // Points the crash reporter at a local port where nothing listens, so its uploads cannot
        // leave the machine.
        CrashReport.setServerUrl("http://127.0.0.1:1/");
        activity = Robolectric.buildActivity(JoyUnityContext.class).setup().get();
        pcm = new File(activity.getCacheDir(), "three-frames.pcm");
        // 960 zero bytes are three 320-byte frames of 20 ms each, which the shadow encoder turns
        // into three 32-byte AMR frames.
        Files.write(pcm.toPath(), new byte[960]);
        System.setProperty("iflytek.pcm", pcm.getPath());
        System.setProperty("iflytek.text", "hello");
        voice = new VoiceTool();
        assertTrue(voice.onCreate(activity));
        voiceDir = new File(activity.getExternalFilesDir(null), "UnityVoice");
        // Drops messages sent during setup, so each test's sent() list starts empty.
        UnityPlayer.messages.clear();
    }

    @After
    public void clear() {
        System.clearProperty("iflytek.pcm");
        System.clearProperty("iflytek.text");
    }

    /**
     * Joins each message's second and third elements with a space; the first element is not
     * compared.
     */
    private List<String> sent() {
        List<String> sent = new ArrayList<String>();
        for (String[] message : UnityPlayer.messages) {
            sent.add(message[1] + " " + message[2]);
        }
        return sent;
    }

    @Test
    public void talkEndsWithTheTextAndAnAmrFileThatPlays() throws Exception {
        voice.StartToRecordVoice();
        voice.stopTalk();
        // The expected duration of 60 matches three 20 ms frames.
        assertEquals(Arrays.asList("StartTalk ", "VoiceVolume 0", "VoiceVolume 0", "VoiceVolume 0", "VoiceMessage hello",
                "EndTalk audio.amr[duration=60]"), sent());
        byte[] amr = Files.readAllBytes(new File(voiceDir, "audio.amr").toPath());
        // The six-byte #!AMR header line plus three 32-byte frames: 6 + 96 = 102 bytes.
        assertEquals(6 + 3 * 32, amr.length);
        assertArrayEquals("#!AMR\n".getBytes(), Arrays.copyOf(amr, 6));

        UnityPlayer.messages.clear();
        // Registers the recorded file as playable and gone.amr, which does not exist, as a
        // FileNotFoundException, so the second play ends in PlayVoiceError.
        VoiceDevice.mediaFile(voiceDir + "/audio.amr");
        voice.playMusic("/audio.amr");
        VoiceDevice.mediaFile(voiceDir + "/gone.amr");
        voice.playMusic("/gone.amr");
        assertEquals(Arrays.asList("PlayVoice " + voiceDir + "/audio.amr", "PlayVoiceError 1"), sent());
    }

    @Test
    public void missingAudioIsATalkErrorAndACancelledTalkEndsSilently() {
        System.setProperty("iflytek.pcm", new File(voiceDir, "none.pcm").getPath());
        voice.StartToRecordVoice();
        // A missing PCM file yields one TalkError message and no StartTalk.
        assertEquals(Arrays.asList("TalkError 20006"), sent());

        System.setProperty("iflytek.pcm", pcm.getPath());
        voice.StartToRecordVoice();
        voice.cancelTalk();
        // Running the main looper's queue lets any message posted by cancelTalk arrive before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The list was not cleared after the TalkError, so index 0 holds that error and index 1
        // the new StartTalk.
        assertEquals("StartTalk ", sent().get(1));
        assertFalse(sent().contains("VoiceMessage hello"));
    }

    @Test
    public void deviceQueriesAnswerFromTheSystem() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-55);
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals(123456789L, voice.getAvailableMemory());
        assertEquals(-55, voice.getWIFIStrength());
        assertEquals("0a:1b:2c:3d:4e:5f", voice.getMACAddress());
    }
}
