/*
 * Checks that FcmMessagingService posts a notification when a message has a body and the app's
 * process is in the background, and posts none when the body is missing or the process is in the
 * foreground. Helpers fake the running tasks and processes through the ActivityManager shadow and
 * read posted notifications back through the NotificationManager shadow. Repeated messages are
 * expected to update a single notification whose number counts them, with the same count kept in
 * default shared preferences.
 */
package com.talvono.teambiz.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.talvono.teambiz.AppTest;
import com.talvono.teambiz.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

public class FcmMessagingServiceTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * fromName is always set; a null body leaves the "body" key out entirely, which stands for an
     * incomplete message.
     */
    private static RemoteMessage message(String fromName, String body) {
        Bundle data = new Bundle();
        data.putString("fromName", fromName);
        if (body != null) {
            data.putString("body", body);
        }
        return new RemoteMessage(data);
    }

    /**
     * Reports a single running task whose top activity belongs to the given package.
     */
    private void setTopTask(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * Reports the app's own process at the given importance, which the service is expected to use
     * to tell foreground from background.
     */
    private void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void backgroundMessagesGiveNumberedNotification() {
        FcmMessagingService service = Robolectric.setupService(FcmMessagingService.class);
        // IMPORTANCE_SERVICE is below foreground, so the first message is expected to notify.
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE);
        service.onMessageReceived(message("Ann", "Hello"));
        assertEquals(1, notifications().size());
        assertEquals(1, notifications().get(0).number);

        // Android lists the app's own task even while the app is in the background.
        setTopTask(app.getPackageName());
        // Even with the app's task on top, this message must still notify, so a top task alone is
        // not taken to mean the app is in the foreground.
        service.onMessageReceived(message("Bob", "Hi"));
        Notification notification = notifications().get(0);
        // A size of 1 after two messages shows that the second message replaced the first
        // notification instead of adding another.
        assertEquals(1, notifications().size());
        assertEquals("From: Bob", shadowOf(notification).getContentTitle());
        assertEquals("Hi", shadowOf(notification).getContentText());
        // number goes from 1 to 2, counting both messages.
        assertEquals(2, notification.number);
        // The notification's channel must exist, because Android 8 and later require a channel
        // before a notification can be posted.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(notification.getChannelId()));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt(FcmMessagingService.NOTIFICATION_COUNT, 0));
        // Tapping the notification is expected to open WebViewActivity.
        assertEquals(WebViewActivity.class.getName(), shadowOf(notification.contentIntent)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void foregroundOrIncompleteMessagesShowNothing() {
        FcmMessagingService service = Robolectric.setupService(FcmMessagingService.class);
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE);
        // Without a body nothing is shown, even in the background.
        service.onMessageReceived(message("Ann", null));
        // Foreground importance keeps even a complete message from being shown.
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        service.onMessageReceived(message("Ann", "Hello"));
        assertTrue(notifications().isEmpty());
    }
}
