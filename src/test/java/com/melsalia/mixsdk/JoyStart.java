/*
 * The start: plays the Unity game's part on Robolectric's Android host, and asserts nothing. It
 * builds the manifest's JoyApplication and JoyUnityContext, calls the activity's methods in the
 * order a game does and VoiceTool's, and prints each answer; each UnitySendMessage prints itself.
 * Inputs are system properties: xiaomi.login.uid (and xiaomi.login.code), iflytek.pcm,
 * iflytek.text and pay.amount. Run with the README's start command.
 */
package com.melsalia.mixsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jaltania.utils.VoiceDevice;
import com.jaltania.utils.VoiceTool;
import com.tencent.bugly.crashreport.CrashReport;
import com.util.notification.UtilNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

/**
 * Runs as one JUnit test with VoiceDevice as a shadow, so the AMR encoder and the media player
 * answer from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceDevice.class)
public class JoyStart {
    /**
     * Prints the name, an arrow and the answer; a null answer prints as null.
     */
    private static void print(String name, Object answer) {
        System.out.println(name + " -> " + answer);
    }

    @Test
    public void run() throws Exception {
        // The crash reporter's uploads go to this machine, where nothing listens.
        CrashReport.setServerUrl("http://127.0.0.1:1/");
        // setup drives the activity through create, start, post-create, resume and visible, so
        // every call below meets a resumed activity.
        ActivityController<JoyUnityContext> controller = Robolectric.buildActivity(JoyUnityContext.class).setup();
        JoyUnityContext game = controller.get();

        game.login();
        print("getJoyUserID", game.getJoyUserID());
        game.switchLogin();
        System.setProperty("xiaomi.login.code", "-12"); // the player cancels this login
        // The code property set above stays set for the rest of the run, as nothing clears it.
        game.login();
        // The price is spliced in as raw JSON from pay.amount, 6 when unset, so the property must
        // hold a number. A value of 6 gives a price of 6, while non-numeric text would make the
        // JSON invalid.
        game.pay("{\"productId\":\"gem60\",\"productName\":\"60 gems\",\"productDesc\":\"gems\",\"price\":"
                + System.getProperty("pay.amount", "6") + ",\"buyNum\":1,\"coinNum\":60,\"serverId\":\"1\","
                + "\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":10,\"vip\":\"0\","
                + "\"orderID\":\"order-1\",\"extension\":\"\"}");
        game.submitExtraData("{\"dataType\":3,\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\","
                + "\"serverID\":1,\"serverName\":\"S1\",\"moneyNum\":60,\"createTime\":\"1766534400\"}");
        game.share("{\"title\":\"Join me\",\"content\":\"Play with me\",\"url\":\"https://example.com/game\"}");
        // Intent.createChooser wraps the send intent, so the chooser's action is ACTION_CHOOSER
        // and the wrapped send intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // JoyShare joins content and url with one space, so the printed text is the two JSON
        // values side by side.
        print("share", chooser.getAction() + " " + shared.getStringExtra(Intent.EXTRA_TEXT));
        game.setFloatStatus(1);
        game.showAccountCenter();
        game.logout();
        print("isSupportSwitchLogin", game.isSupportSwitchLogin());
        print("isSupportLogout", game.isSupportLogout());
        print("isSupportExit", game.isSupportExit());
        print("isSupportAccountCenter", game.isSupportAccountCenter());
        print("getSDKVersionCode", game.getSDKVersionCode());
        print("getSDKExtension", game.getSDKExtension());
        print("isDebug", game.isDebug());
        print("getCurrChannel", game.getCurrChannel());
        print("getCurrChannelSub", game.getCurrChannelSub());
        print("getCurrChannelName", game.getCurrChannelName());
        print("getAppID", game.getAppID());
        print("getUdid", game.getUdid());
        print("getNetworkType", game.getNetworkType());
        print("getAppVersionName", game.getAppVersionName());
        print("getDevice", game.getDevice());
        print("getOSVersion", game.getOSVersion());
        print("getMacAddr", game.getMacAddr());

        // Two daily notifications, one and two minutes from now, in the order UtilNotificationManager
        // takes them.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MINUTE, 1);
        Calendar second = Calendar.getInstance();
        second.add(Calendar.MINUTE, 2);
        // Each time field carries both notifications joined by an underscore, from unpadded
        // Calendar ints. At 10:58 the hours are 10_11 and the minutes 59_0. Seconds of 0_0 put
        // each one on its whole minute.
        game.setupDailyNotification("1_2", "Energy_Arena", "1_2", "0_0", "Energy_Arena",
                "Your energy is full_The arena opens", first.get(Calendar.HOUR_OF_DAY) + "_" + second.get(Calendar.HOUR_OF_DAY),
                first.get(Calendar.MINUTE) + "_" + second.get(Calendar.MINUTE), "0_0", "0_0");
        // Pausing comes before the alarm lookup. The loop expects two scheduled alarms, since
        // getNextScheduledAlarm returns null when none remain.
        controller.pause();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 2; i++) {
            // getNextScheduledAlarm removes the alarm it returns, so each pass takes a different
            // alarm.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            // getSavedIntent gives the intent the PendingIntent was created with, which carries
            // the title1 extra.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            print("alarm", new Date(alarm.triggerAtTime) + " " + fired.getStringExtra("title1"));
            // handleIntent runs the service's onHandleIntent synchronously with the alarm's
            // intent, as if the alarm had fired.
            Robolectric.buildIntentService(UtilNotificationService.class, fired).handleIntent();
        }
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            print("notification", shadowOf(notification).getContentTitle() + ": " + shadowOf(notification).getContentText());
        }
        // peek leaves the alarm scheduled, unlike the removals in the loop. If no alarm is left,
        // reading triggerAtTime from null throws.
        print("next alarm", new Date(alarms.peekNextScheduledAlarm().triggerAtTime));
        controller.resume();
        print("alarms after resume", alarms.getScheduledAlarms().size());
        game.addNotification(60000);
        game.pushBugly("caught in the game");

        VoiceTool voice = new VoiceTool();
        print("VoiceTool.onCreate", voice.onCreate(game));
        voice.StartToRecordVoice();
        voice.stopTalk();
        String voiceDir = game.getExternalFilesDir(null) + "/UnityVoice";
        byte[] amr = Files.readAllBytes(new File(voiceDir, "audio.amr").toPath());
        // Five bytes of the header print #!AMR without its trailing newline; the length is 6 plus
        // 32 per encoded 20 ms frame.
        print("audio.amr", amr.length + " bytes, starting " + new String(amr, 0, 5));
        // The recorded file is registered as playable and none.amr, which is absent, as a
        // FileNotFoundException, so the second play reports an error.
        VoiceDevice.mediaFile(voiceDir + "/audio.amr");
        voice.playMusic("/audio.amr");
        VoiceDevice.mediaFile(voiceDir + "/none.amr");
        voice.playMusic("/none.amr");
        // The saved value is restored below; if iflytek.pcm was unset, it becomes the empty string
        // rather than being cleared.
        String pcm = System.getProperty("iflytek.pcm", "");
        System.setProperty("iflytek.pcm", new File(voiceDir, "missing.pcm").getPath()); // no microphone audio
        voice.StartToRecordVoice();
        System.setProperty("iflytek.pcm", pcm);
        voice.StartToRecordVoice();
        voice.cancelTalk();
        print("getAvailableMemory", voice.getAvailableMemory());
        print("getMACAddress", voice.getMACAddress());
        print("getWIFIStrength", voice.getWIFIStrength());
        voice.onDestroy();
        game.exit();
        // The activity is in the resumed state here, so the controller steps through pause, stop
        // and destroy in lifecycle order.
        controller.pause().stop().destroy();
    }
}
