/*
 * Handles alarm-delivered intents on the IntentService worker thread. A reboot intent clears the
 * sent-id history and reschedules, and any other intent is shown from its extras and followed by
 * the next schedule.
 */
package com.util.notification;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class UtilNotificationService extends IntentService {
    /**
     * Action used by the manager's alarm and cancel intents; both must use it for cancellation to
     * match.
     */
    public static final String MYSERVICE_INTENT = "com.example.notificationtest.MyService";

    public UtilNotificationService() {
        super("MyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("service", "onHandleIntent");
        if(intent.getBooleanExtra("reboot", false)) {
            UtilNotificationManager.updateConfig(this, -1);
            UtilNotificationManager.getOneNotificationToShow(this);
        }
        else {
            // Missing int extras default to 0, so an intent without a type is recorded but not
            // posted.
            UtilNotificationManager.showNotification(this, intent.getStringExtra("title1"), intent.getStringExtra("title2"), intent.getStringExtra("content"), intent.getIntExtra("type", 0), intent.getIntExtra("tag", 0), intent.getIntExtra("id", 0));
        }
    }
}
