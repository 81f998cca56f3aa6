/*
 * One notification that UtilNotificationManager may schedule: a daily one, due at the next
 * hours:minuts:seconds of the day, or one due at a given time in milliseconds.
 */
package com.util.notification;

import java.util.Calendar;

/**
 * Public fields carry the texts and ids. The due moment, in epoch milliseconds, is private and
 * read through getTime.
 */
public class UtilNotificationData {
    public String title1;
    public String title2;
    public String content;
    public int type;
    public int tag;
    public int id;
    private long time;

    public UtilNotificationData(String title1, int type, int tag, String title2, String content, String hours, int id,
                                String minuts, String seconds, String time, long updateTime) {
        // Computes the due time from the three strings, then hands it to the other constructor as
        // its time argument.
        this(title1, type, tag, title2, content, hours, nextTimeOfDay(hours, minuts, seconds), id, minuts, seconds, time, updateTime);
    }

    /**
     * Takes time as given, in epoch milliseconds, with no day adjustment.
     */
    public UtilNotificationData(String title1, int type, int tag, String title2, String content, String hours, long time,
                                int id, String minuts, String seconds, String days, long updateTime) {
        this.title1 = title1;
        this.type = type;
        this.tag = tag;
        this.title2 = title2;
        this.content = content;
        this.id = id;
        this.time = time;
    }

    /**
     * Sets today's date to the given clock time and moves one day on if that moment is now or
     * already past. At 10:00, "9","30","0" gives tomorrow 09:30, while "11","0","0" gives today
     * 11:00. Non-numeric text throws NumberFormatException.
     */
    private static long nextTimeOfDay(String hours, String minuts, String seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
        calendar.set(Calendar.MINUTE, Integer.parseInt(minuts));
        calendar.set(Calendar.SECOND, Integer.parseInt(seconds));
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTimeInMillis();
    }

    public long getTime() {
        return time;
    }
}
