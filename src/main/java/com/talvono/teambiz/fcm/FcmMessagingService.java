package com.talvono.teambiz.fcm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.talvono.teambiz.R;
import com.talvono.teambiz.activity.WebViewActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

/**
 * Turns data messages that carry both "fromName" and "body" into one running notification while
 * the app is in the background. The count is kept in default shared preferences across restarts.
 */
public class FcmMessagingService extends FirebaseMessagingService {
    private static final String TAG = FcmMessagingService.class.getSimpleName();
    private static final String KEY_SENDER = "fromName";
    private static final String KEY_BODY = "body";
    private static final String FROM = "From: ";
    private static final String CHANNEL_ID = "messages";
    public static final String NOTIFICATION_COUNT = "notification_count";
    public static int notificationCount = 0;
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "FCM Message Id: " + remoteMessage.getMessageId());
        Log.d(TAG, "FCM Data Message: " + remoteMessage.getData());

        // Messages that arrive while this app is in front show nothing and leave the count
        // unchanged.
        if (isAppForeground())
            return;

        if (remoteMessage.getData() != null) {
            String fromName = remoteMessage.getData().get(KEY_SENDER);
            String body = remoteMessage.getData().get(KEY_BODY);
            if (fromName != null && body != null) {
                // The count is reloaded, incremented, shown, then saved. A stored 3 shows as 4,
                // and 4 is stored.
                notificationCount = getNotificationCount();
                showNotification(++notificationCount, FROM + fromName, body);
                updateNotificationCount(notificationCount);
            }
        }

    }

    /**
     * Create and show a simple notification containing the received message.
     * @param notificationCount the number shown on the notification.
     * @param title the title of the received notification.
     * @param body the body of the received notification.
     */
    public void showNotification(int notificationCount, String title, String body) {
        // Get notification manager
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Create notification
        Intent notificationIntent = new Intent(this, WebViewActivity.class);
        // SINGLE_TOP hands the intent to a WebViewActivity already at the top instead of stacking
        // a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent intent = PendingIntent.getActivity(
                this,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android 8.0 a notification shows only in a channel that the app has created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.d2_logo)
                .setColor(getResources().getColor(R.color.colorPrimaryDark))
                .setContentTitle(title)
                .setContentText(body)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setNumber(notificationCount)  // Use number field to keep count.
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(intent);

        // Use ID number to update count.
        notificationManager.notify(1, notificationBuilder.build());
    }

    private boolean isAppForeground() {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);

        // Only this app's own processes are listed. The app is in front when its main process has
        // foreground importance. No list means no process of this app is running.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();

        if (processes == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(mContext.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public void updateNotificationCount(int count) {
        Log.d(TAG, "updateNotification count:" + count);
        // apply() writes to disk in the background. The next read in this process already sees the
        // new value.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putInt(NOTIFICATION_COUNT, count)
                .apply();
    }

    private int getNotificationCount() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(NOTIFICATION_COUNT, 0);
    }
}
