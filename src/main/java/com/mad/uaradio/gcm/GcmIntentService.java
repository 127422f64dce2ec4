/*
 * Handles push-message intents on a worker thread: when the intent carries extras it posts a
 * notification built from their title and message, then releases the wake lock held for the
 * delivery. Tapping the notification opens MainActivity_, bringing an existing instance forward.
 */
package com.mad.uaradio.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mad.uaradio.R;
import com.mad.uaradio.activity.MainActivity_;

public class GcmIntentService extends IntentService {

    public static final String TAG = "GCMIntentService";

    NotificationCompat.Builder builder;

    public GcmIntentService(String name) {
        super(name);
    }

    /**
     * The system creates the service through this no-argument constructor; the name only labels
     * the worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        if (!extras.isEmpty()) {
            showNotification(extras);
        }

        // Runs after either branch, so the receiver's wake lock is released once the intent has
        // been handled.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void showNotification(Bundle extras) {
        Log.d("GCM", "Bundle: " + extras.toString());
        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String text = extras.getString("message");
        String title = extras.getString("title");
        // A missing title falls back to the app name; a missing message leaves the text null.
        if (title == null) {
            title = getString(R.string.app_name);
        }


        Intent defaultIntent = new Intent(getApplicationContext(), MainActivity_.class);

        defaultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it each
        // time.
        PendingIntent defaultPI = PendingIntent.getActivity(getApplicationContext(), 0, defaultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContentIntent(defaultPI).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(text).
                setSmallIcon(R.drawable.ic_launcher).setLights(0xED6D09, 1000, 5000).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setAutoCancel(true);

        // A fixed id, so each new notification replaces the previous one instead of stacking.
        int NOTIFCATION_ID = 0x0739AD;
        mNotificationManager.notify(NOTIFCATION_ID, builder.build());
    }

}
