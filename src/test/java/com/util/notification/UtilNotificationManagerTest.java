/*
 * Checks the daily notifications that JoyUnityContext schedules through the alarm and notification
 * managers, using Robolectric's shadows of both. Pausing the activity sets the first alarm.
 * Handing that alarm's saved intent to UtilNotificationService shows one notification and sets the
 * next alarm, and resuming removes all alarms. A reset intent and a daily time that has already
 * passed are also tested.
 */
package com.util.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melsalia.mixsdk.JoyUnityContext;
import com.melsalia.zhj.mb.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilNotificationManagerTest {
    /**
     * Kept so a test can pause and resume the activity after setup.
     */
    private ActivityController<JoyUnityContext> controller;
    private JoyUnityContext activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void start() {
        CrashReport.setServerUrl("http://127.0.0.1:1/");
        controller = Robolectric.buildActivity(JoyUnityContext.class).setup();
        activity = controller.get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Seconds and milliseconds are zeroed because a daily time holds only hour and minute. At
     * 10:15:42.300, minutesFromNow(1) gives 10:16:00.000, so trigger times compare exactly.
     */
    private static Calendar minutesFromNow(int minutes) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutes);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    private void fire(Intent intent) {
        // Runs the service's handling of the intent at once, on this thread.
        Robolectric.buildIntentService(UtilNotificationService.class, intent).handleIntent();
    }

    @Test
    public void dailyNotificationsAreScheduledShownInTurnAndStoppedOnResume() {
        Calendar first = minutesFromNow(1);
        Calendar second = minutesFromNow(2);
        // Each argument holds two underscore-separated values, one per notification. The hour and
        // minute lists put the first notification one minute ahead and the second two minutes
        // ahead.
        activity.setupDailyNotification("1_2", "Energy_Arena", "1_2", "0_0", "Energy_Arena", "Energy is full_Arena opens",
                first.get(Calendar.HOUR_OF_DAY) + "_" + second.get(Calendar.HOUR_OF_DAY),
                first.get(Calendar.MINUTE) + "_" + second.get(Calendar.MINUTE), "0_0", "0_0");
        controller.pause();
        // getNextScheduledAlarm removes the alarm, so the later peek sees only the alarm that
        // firing sets.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(first.getTimeInMillis(), alarm.triggerAtTime);

        fire(shadowOf(alarm.operation).getSavedIntent());
        // The first notification is shown under id 1, with the first entries of the title and text
        // lists.
        Notification shown = notifications.getNotification(1);
        assertEquals("Energy", shadowOf(shown).getContentTitle());
        assertEquals("Energy is full", shadowOf(shown).getContentText());
        assertEquals(R.drawable.ic_launcher, shown.getSmallIcon().getResId());
        alarm = alarms.peekNextScheduledAlarm();
        assertEquals(second.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals("Arena", shadowOf(alarm.operation).getSavedIntent().getStringExtra("title1"));

        controller.resume();
        // Resuming leaves no alarm scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void midnightResetShowsNothingAndForgetsWhatWasSent() {
        UtilNotificationManager.updateConfig(activity, 7);
        // A type and id of -1 make the intent the reset.
        Intent reset = new Intent(UtilNotificationService.MYSERVICE_INTENT).putExtra("type", -1).putExtra("id", -1);
        fire(reset);
        assertTrue(notifications.getAllNotifications().isEmpty());
        // After the reset, HasSendId in notification_cofig reads "0".
        assertEquals("0", activity.getSharedPreferences("notification_cofig", 0).getString("HasSendId", ""));
        Calendar midnight = minutesFromNow(0);
        midnight.add(Calendar.DATE, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 1);
        // The reset sets its next alarm for 00:01 tomorrow. The trigger time is cut to whole
        // seconds, so 1234567 ms compares as 1234000.
        assertEquals(midnight.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime / 1000 * 1000);
    }

    @Test
    public void aDailyTimeAlreadyPastIsDueTomorrow() {
        Calendar past = minutesFromNow(-1);
        // The daily time is one minute in the past, so getTime gives the same hour and minute on
        // the next day.
        UtilNotificationData data = new UtilNotificationData("t", 1, 0, "", "", "" + past.get(Calendar.HOUR_OF_DAY), 1,
                "" + past.get(Calendar.MINUTE), "0", "0", 0L);
        past.add(Calendar.DATE, 1);
        assertEquals(past.getTimeInMillis(), data.getTime());
    }
}
