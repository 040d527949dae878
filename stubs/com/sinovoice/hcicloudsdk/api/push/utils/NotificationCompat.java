// Stand-in for com.sinovoice.hcicloudsdk.api.push.utils.NotificationCompat of the HCI Cloud SDK (not
// served by a registry): only its Builder, with the members unnamed.NotificationHelper calls, handing
// on to android.app.Notification.Builder. From Android 8 on the notifications go to one channel of
// their own, so that they are shown.
package com.sinovoice.hcicloudsdk.api.push.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * On Android 8 and later, each new Builder calls createNotificationChannel with the same id, and
 * Android accepts a repeat of an existing channel. Every setter hands its value straight to the
 * platform builder and returns this for chaining.
 */
public class NotificationCompat {

    public static class Builder {
        private static final String CHANNEL_ID = "hci_cloud_push";

        private final Notification.Builder builder;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
