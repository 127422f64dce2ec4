/*
 * Sends push intents along the real path: the broadcast with the receive action reaches
 * GcmBroadcastReceiver once the looper idles, the service start it records is run synchronously
 * through buildIntentService and handleIntent, and the notification posted under 0x0739AD is then
 * read back for its title, text and content intent.
 */
package com.mad.uaradio.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mad.uaradio.activity.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {

    private Application app = RuntimeEnvironment.getApplication();

    /** Delivers a push message as the push service does and returns the notification it shows. */
    private Notification push(Intent message) {
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records service starts without running them; this returns the intent that
        // startWakefulService passed on, with the message extras.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, started).handleIntent();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notifications).getNotification(0x0739AD);
    }

    @Test
    public void pushMessageShowsANotificationThatOpensTheMainScreen() {
        // The extras are named title and message, and they become the notification's title and
        // text.
        Notification notification = push(new Intent().putExtra("title", "Новини").putExtra("message", "Прямий ефір"));
        assertEquals("Новини", shadowOf(notification).getContentTitle().toString());
        assertEquals("Прямий ефір", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), open.getComponent().getClassName());
        // Resolving the saved intent confirms its target is a declared activity, so tapping the
        // notification can open it.
        assertNotNull(app.getPackageManager().resolveActivity(open, 0));
    }

    @Test
    public void pushMessageWithoutTitleIsTitledWithTheAppName() {
        Notification notification = push(new Intent().putExtra("message", "Прямий ефір"));
        assertEquals("UAradio", shadowOf(notification).getContentTitle().toString());
    }
}
