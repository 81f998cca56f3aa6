/*
 * Schedules and shows local notifications from records kept in a private SharedPreferences file.
 * setupDailyNotification stores underscore-joined records keyed by id. getNotification parses
 * them, adds a fallback entry, and picks the soonest future one whose id is not in the sent
 * history. toShowNotification then arms a single wake-up alarm that starts UtilNotificationService
 * at that time, and the service calls back into showNotification, which posts the notification,
 * records the id and schedules the next entry. All state, including the sent-id history and
 * timestamps, lives in that preferences file.
 */
package com.util.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UtilNotificationManager {
    /**
     * Name of the preferences file that every method here reads and writes; renaming it strands
     * all stored records.
     */
    public static final String CONFIG_FIELE_NAME = "notification_cofig";
    /**
     * Key whose value is the underscore-joined list of daily ids; each id is itself a key holding
     * that entry's record.
     */
    public static final String DAILY_CONFIG_ID_LIST = "DAILY_CONFIG_ID_LIST";
    /**
     * Key holding an absolute epoch-millisecond time, written by addEnergyFullNotification.
     */
    public static final String FULL_ENERGY_CONFIG_TAG = "fullEnergyTime";
    static String DEBUG_TAB = "NotificationManager";
    static ArrayList<UtilNotificationData> mDataList = new ArrayList<UtilNotificationData>();

    public UtilNotificationManager() {
        super();
    }

    /**
     * Deletes the record of each id named in the stored list, then the list itself; with no stored
     * list nothing is written.
     */
    public static void RemoveAllDailyNotification(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FIELE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String idListStr = sharedPreferences.getString(DAILY_CONFIG_ID_LIST, "");
        if(!idListStr.equals("")) {
            String[] idList = idListStr.split("_");
            int index;
            for(index = 0; index < idList.length; ++index) {
                editor.remove(idList[index]);
            }

            editor.remove(DAILY_CONFIG_ID_LIST);
            editor.commit();
        }
    }

    /**
     * Stores an absolute target rather than the delay, so a delay of 3600000 saved at time T reads
     * back as T + 3600000 however late it is read.
     */
    public static void addEnergyFullNotification(Context context, long delayTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FIELE_NAME, Context.MODE_PRIVATE);
        Log.d(DEBUG_TAB,"addEnergyFullNotification");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(FULL_ENERGY_CONFIG_TAG, System.currentTimeMillis() + delayTime);
        editor.commit();
    }

    /**
     * Returns false only when id appears in the HasSendId history, and id -1 skips the check
     * entirely. With history "0_3_7", id 7 matches the third part and returns false, while id 5
     * returns true; matching is by exact string, so 7 does not match 17.
     */
    private static boolean canSend(Context context, int id) {
        boolean ret = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FIELE_NAME, Context.MODE_PRIVATE);
        if(id != -1) {
            String idStr = sharedPreferences.getString("HasSendId", "0");
            String[] idList = idStr.split("_");
            Log.d(DEBUG_TAB,"historyTag:" + idStr);
            int index = 0;
            while(index < idList.length) {
                if(idList[index].equals(id + "")) {
                    ret = false;
                    break;
                }

                ++index;
            }
            return ret;
        }

        return ret;
    }

    /**
     * Builds a notification that opens a fixed activity in this app's package when tapped and
     * disappears after the tap because of FLAG_AUTO_CANCEL. It is posted with type as the
     * notification id, so a later notification of the same type replaces the earlier one.
     */
    private static void doShowNOtification(int id, int type, String title, String title2, String content, Context context) {
        NotificationManager notificationMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        ComponentName componentName = new ComponentName(context.getApplicationInfo().packageName, "com.melsalia.mixsdk.JoyUnityContext");
        Log.d(DEBUG_TAB, "open packageName:" + context.getApplicationInfo().packageName);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);
        notificationBuilder.setWhen(System.currentTimeMillis());
        // The small icon is looked up by the drawable name ic_launcher in the app's own package.
        notificationBuilder.setSmallIcon(context.getResources().getIdentifier("ic_launcher", "drawable", context.getApplicationInfo().packageName));
        notificationBuilder.setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationMgr.notify(type, notification);
    }

    /**
     * Rebuilds entries from the stored id list, and every entry gets the same updateDataTime
     * written by setupDailyNotification; an empty or absent list yields an empty result.
     */
    private static ArrayList<UtilNotificationData> getDailyNotificationList(Context context) {
        ArrayList<UtilNotificationData> infoList = new ArrayList<UtilNotificationData>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FIELE_NAME, Context.MODE_PRIVATE);
        String idListStr = sharedPreferences.getString(DAILY_CONFIG_ID_LIST, "");
        if(!idListStr.equals("")) {
            String[] idList = idListStr.split("_");
            Log.d(DEBUG_TAB,"getDailyNotificationList_1");
            long updateTime = sharedPreferences.getLong("updateDataTime", 0);
            int index = 0;
            while(index < idList.length) {
                String infoStr = sharedPreferences.getString(idList[index], "");
                String[] infoParts = infoStr.split("_");
                Log.d(DEBUG_TAB,"getDailyNotificationList_2");
                Log.d(DEBUG_TAB,sharedPreferences.getString(idList[index], ""));
                // Records are written as
                // type_tag_title2_content_hours_title1_minutes_seconds_time, so index 5 is title1
                // and indices 0 and 1 are parsed as ints. A field containing an underscore changes
                // the part count, and such a record is only logged and skipped; a non-numeric
                // type, tag or id throws NumberFormatException out of this method.
                if(infoParts.length == 9) {
                    Log.d(DEBUG_TAB,"getDailyNotificationList_3");
                    UtilNotificationData data = new UtilNotificationData(infoParts[5], Integer.parseInt(infoParts[0]), Integer.parseInt(infoParts[1]), infoParts[2], infoParts[3], infoParts[4], Integer.parseInt(idList[index]), infoParts[6], infoParts[7], infoParts[8], updateTime);
                    infoList.add(data);
                }
                else {
                    Log.d(DEBUG_TAB,"getDailyNotificationList_4");
                    Log.d(DEBUG_TAB,sharedPreferences.getString(idList[index], "") + " info is error");
                }
                ++index;
            }
        }

        return infoList;
    }

    private static UtilNotificationData getEnergyFullNotification(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FIELE_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, which makes the duration negative.
        long duration = sharedPreferences.getLong(FULL_ENERGY_CONFIG_TAG, 0) - System.currentTimeMillis();
        if(duration <= 0) {
        }

        return null;
    }

    private static UtilNotificationData getNotification(Context context) {
        long lastTime = System.currentTimeMillis();
        long minTime = Long.MAX_VALUE;
        long maxTime = Long.MIN_VALUE;
        int minIdex = -1;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh-mm-ss");
        // A copy is taken so that the optional energy entry and the fallback can be appended to
        // it.
        ArrayList<UtilNotificationData> infoList = new ArrayList<UtilNotificationData>(getDailyNotificationList(context));
        Log.d(DEBUG_TAB,"数量：" + infoList.size());
        UtilNotificationData energyFullNotification = UtilNotificationManager.getEnergyFullNotification(context);
        if(energyFullNotification != null) {
            infoList.add(energyFullNotification);
        }

        // fallback entry one minute past the next midnight
        Calendar calendar = Calendar.getInstance();
        // Adding one to DAY_OF_MONTH relies on Calendar's lenient rollover: on January 31 the
        // value 32 becomes February 1. The time is then set to 00:01:00, so the fallback falls one
        // minute past the next midnight.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);
        int selectedIndex = -1;
        // The fallback is appended last, and because the comparison below is strict, an earlier
        // entry with an equal remaining time wins.
        infoList.add(new UtilNotificationData("00:00:00", -1, 3, "", "", "", calendar.getTime().getTime(), -1, "0", "0", "0", 0L));

        int index = 0;
        // Picks the entry with the smallest positive remaining time whose id passes canSend. At
        // 10:00 with entries at 09:00, 12:00 and the 00:01 fallback, the remaining values are -60,
        // 120 and 841 minutes, so 12:00 is chosen unless its id is already in the history. Past
        // entries only update maxTime and are never selected, and a remaining time of exactly zero
        // is skipped too.
        while(index < infoList.size()) {
            UtilNotificationData data = infoList.get(index);
            long remaining = data.getTime() - lastTime;
            Log.d(DEBUG_TAB,remaining / 60000 + "");
            Log.d(DEBUG_TAB,format.format(new Date(data.getTime())));
            if(remaining < 0 && remaining > maxTime) {
                maxTime = remaining;
            }
            else if(remaining > 0 && remaining < minTime && UtilNotificationManager.canSend(context, data.id)) {
                minTime = remaining;
                selectedIndex = index;
            }

            ++index;
        }

        UtilNotificationData notificationData;
        // minIdex is -1, the value selectedIndex keeps when no entry qualified, so this branch
        // returns null.
        if(selectedIndex == minIdex) {
            notificationData = null;
        }
        else {
            notificationData = infoList.get(selectedIndex);
        }

        return notificationData;
    }

    /**
     * Reads the ic_launcher field of the package's generated R$drawable class by reflection; a
     * missing class or field surfaces as one of the declared exceptions.
     */
    private static int getNotificationIcon(String packageName) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchFieldException {
        String className = packageName + ".R$drawable";
        Field field = Class.forName(className).getDeclaredField("ic_launcher");
        Log.d(UtilNotificationManager.DEBUG_TAB, field.get(null) + "");
        return field.getInt(null);
    }

    /**
     * Picks the next due entry and arms the alarm for it, or only logs an error when none
     * qualifies.
     */
    public static void getOneNotificationToShow(Context context) {
        Log.d(DEBUG_TAB,"lhs_getOneNotificationToShow");
        UtilNotificationManager.toShowNotification(context, UtilNotificationManager.getNotification(context));

    }

    /**
     * Cancels any pending alarm before scheduling, so at most one alarm is left armed afterwards.
     */
    public static void onSetupDone(Context context, String configString) {
        Log.d(DEBUG_TAB,"onSetupDone");
        stopNotification(context);
        saveConfig(configString);
        toShowNotification(context, getNotification(context));
    }

    private static void saveConfig(String configString) {
    }

    /**
     * Replaces all daily records: the old ids are removed and committed first, then each key gets
     * a record assembled from the same position in every underscore-separated argument. Every
     * argument needs at least as many parts as keys, or indexing throws
     * ArrayIndexOutOfBoundsException before the commit. With keys "4_9" and title1 "A_B", id 4
     * gets title1 A and id 9 gets B.
     */
    public static void setupDailyNotification(Context context, String keys, String title1, String type, String tags, String title2, String content, String hours, String minuts, String seconds, String time) {
        UtilNotificationManager.RemoveAllDailyNotification(context);
        Log.d(DEBUG_TAB,"setupDailyNotification");
        SharedPreferences.Editor editor = context.getSharedPreferences(CONFIG_FIELE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(DAILY_CONFIG_ID_LIST, keys);
        editor.putLong("updateDataTime", System.currentTimeMillis());
        String[] keyList = keys.split("_");
        String[] titleList = title1.split("_");
        String[] typeList = type.split("_");
        String[] tagList = tags.split("_");
        String[] title2List = title2.split("_");
        String[] contentList = content.split("_");
        String[] hoursList = hours.split("_");
        String[] minutsList = minuts.split("_");
        String[] secondsList = seconds.split("_");
        String[] timeList = time.split("_");
        int i = 0;
        while(i < keyList.length) {
            // This field order must match the indices read back in getDailyNotificationList.
            String info = typeList[i] + "_" + tagList[i] + "_" + title2List[i] + "_" + contentList[i] + "_" + hoursList[i] + "_" + titleList[i] + "_" + minutsList[i] + "_" + secondsList[i] + "_" + timeList[i];
            editor.putString(keyList[i], info);
            ++i;
        }

        editor.commit();
    }

    /**
     * Runs when an alarm fires. A type of zero or less skips posting but still records the id and
     * schedules the next entry.
     */
    public static void showNotification(Context context, String title1, String title2, String content, int type, int tag, int id) {
        Log.d(DEBUG_TAB,"showNotification");
        if(type > 0) {
            UtilNotificationManager.doShowNOtification(id, type, title1, title2, content, context);
        }

        // Recording a positive id before getNotification makes canSend exclude the entry just
        // shown, so it is not picked again.
        UtilNotificationManager.updateConfig(context, id);
        UtilNotificationManager.toShowNotification(context, UtilNotificationManager.getNotification(context));
    }

    public static void stopNotification(Context context) {
        Log.d(DEBUG_TAB,"stopNotification");
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // PendingIntents match on action and request code, not extras, so this one, with the same
        // action and request code 0 as toShowNotification, cancels whichever alarm is armed.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(UtilNotificationService.MYSERVICE_INTENT), PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    public static void toSetupNotification(String jsonConfig) {
    }

    private static void toShowNotification(Context context, UtilNotificationData info) {
        // A null info means no entry qualified; it is only logged, and no alarm is armed.
        if(info == null) {
            Log.e(DEBUG_TAB,"there is notification can be sended");
        }
        else {
            Log.d(DEBUG_TAB,"toShowNotification");
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The extras carry everything showNotification needs, because this Intent is all the
            // service receives when the alarm fires.
            Intent mIntent = new Intent(UtilNotificationService.MYSERVICE_INTENT);
            mIntent.putExtra("title1", info.title1);
            mIntent.putExtra("title2", info.title2);
            mIntent.putExtra("content", info.content);
            mIntent.putExtra("type", info.type);
            mIntent.putExtra("tag", info.tag);
            mIntent.putExtra("id", info.id);
            Log.d(DEBUG_TAB,"显示的提示：title1: " + info.title1 + " title2:" + info.title2 + " content:" + info.content + " type:" + info.type);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.d(DEBUG_TAB,format.format(new Date(System.currentTimeMillis())));
            Log.d(DEBUG_TAB,format.format(new Date(info.getTime())) + info.title1);
            // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent, so only
            // the latest scheduled entry stays armed. RTC_WAKEUP fires at the absolute wall-clock
            // time and wakes the device.
            PendingIntent pIntent = PendingIntent.getService(context, 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, info.getTime(), pIntent);
        }
    }

    /**
     * Maintains the HasSendId history read by canSend. A positive id is appended, so "0_3" becomes
     * "0_3_7" for id 7, and a repeated id is appended again. Zero or a negative id resets the
     * history to "0", which is how the reboot path clears it.
     */
    public static void updateConfig(Context context, int id) {
        Log.d("updateConfig",id + "");
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FIELE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String historyValue = sharedPreferences.getString("HasSendId", "0");
        Log.d(DEBUG_TAB,"historyTag1:" + historyValue);
        if(id > 0) {
            historyValue = historyValue + "_" + id;
            editor.putString("HasSendId", historyValue);
            Log.d(DEBUG_TAB,id + " historyTag2:" + historyValue);
        }
        else {
            editor.putString("HasSendId", "0");
            Log.d(DEBUG_TAB,"historyTag3:" + historyValue);
        }

        editor.commit();
    }

    public static void updateNotification(String jsonConfig) {
    }
}
