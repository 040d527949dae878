/*
 * Posts and removes a single ongoing notification whose tap opens AlbumDetailActivity for a given
 * album id. createNotification builds it with NotificationCompat and registers the channel on
 * Android 8 and later. It then marks the notification not clearable and posts it under id 0.
 * cancel removes whatever is posted under that same id. Both methods use the application context
 * from ContextFinder.
 */
package com.raltazo.intell.ld.btrbt.manager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.ui.album.detail.AlbumDetailActivity;

public class NotificationFactory {

    /**
     * Used for both the channel registration and the builder's channel id, so the two always
     * match.
     */
    private static final String CHANNEL_ID = "music";

    /**
     * Because the notification id is fixed, each call replaces the notification already shown, if
     * any, instead of adding a second one.
     */
    public static void createNotification(String title, String text, String albumid) {
        NotificationManager notificationManager = (NotificationManager) ContextFinder.getApplication()
                .getSystemService(Application.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextFinder
                .getApplication());
        Intent intent = new Intent(ContextFinder
                .getApplication(), AlbumDetailActivity.class);    //设置要激活Activity
        intent.putExtra("albumid", albumid);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each call. Its
        // albumid extra is replaced by the newest value. Android 12+ also asks for the mutability.
        final PendingIntent pendingIntent = PendingIntent.getActivity(ContextFinder.getApplication(),
                1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);//创建PendingIntent对象
        builder.setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.mipmap.ic_launcher);
        // Android 8+ posts a notification only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so running
            // this on every post leaves one channel.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Music",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        Notification notify = builder.build();
        // With this flag a clear-all by the user does not remove the notification, so cancel() is
        // the way to take it down.
        notify.flags |= Notification.FLAG_NO_CLEAR; //设置为不能被清除
        // Id 0 ties this post to cancel(), which removes the notification by the same id.
        notificationManager.notify(0, notify);
    }

    public static void cancel() {
        NotificationManager notificationManager = (NotificationManager) ContextFinder.getApplication()
                .getSystemService(Application.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }
}
