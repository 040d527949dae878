/*
 * Rebuilds a platform notification from an existing Notification plus explicit extra values,
 * wrapping Notification.Builder. The constructor copies timing, icon, content view, ticker, sound,
 * vibration, lights, flags and defaults from the given notification and takes titles, texts,
 * intents, large icon, progress and priority from its arguments. Actions and one expanded style
 * can then be added, and build produces the result. The constructor must run before the other
 * methods.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class NotificationBuilder {
    /**
     * The package-private no-argument constructor leaves this unset; only the full constructor
     * creates it.
     */
    private Notification.Builder builder;

    NotificationBuilder() {
    }

    @SuppressLint("NewApi")
    public NotificationBuilder(Context context, Notification notification, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate, boolean showWhen, int priority, CharSequence subText) {
        // Primary fields.
        builder = new Notification.Builder(context)
                .setWhen(notification.when)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setTicker(notification.tickerText, tickerView)
                .setSound(notification.sound, notification.audioStreamType)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults);


        builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSubText(subText)
                .setContentInfo(contentInfo)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(fullScreenIntent, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon)
                .setNumber(number)
                .setShowWhen(showWhen)
                .setPriority(priority)
                .setProgress(progressMax, progress, progressIndeterminate);
    }

    public Notification build() {
        return builder.build();
    }

    @SuppressLint("NewApi")
    public void addAction(int icon, CharSequence title, PendingIntent intent) {
        builder.addAction(icon, title, intent);
    }

    @SuppressLint("NewApi")
    public void setBigPictureStyle(CharSequence contentTitle, boolean hasSummary, CharSequence summaryText, Bitmap picture, Bitmap largeIcon, boolean showLargeIcon) {
        // Passing the builder to the style constructor attaches the style to it, so nothing is
        // returned; a later style call replaces this one.
        Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder)
                .setBigContentTitle(contentTitle)
                .bigPicture(picture);
        // The large icon for the expanded view is set only when requested, and the summary line
        // only when hasSummary is true.
        if (showLargeIcon)
            style.bigLargeIcon(largeIcon);
        if (hasSummary)
            style.setSummaryText(summaryText);
    }

    @SuppressLint("NewApi")
    public void setBigTextStyle(CharSequence contentTitle, boolean hasSummary, CharSequence summaryText, CharSequence bigText) {
        Notification.BigTextStyle style = new Notification.BigTextStyle(builder)
                .setBigContentTitle(contentTitle)
                .bigText(bigText);
        if (hasSummary)
            style.setSummaryText(summaryText);
    }

    @SuppressLint("NewApi")
    public void setInboxStyle(CharSequence contentTitle, boolean hasSummary, CharSequence summaryText, ArrayList<CharSequence> lines) {
        Notification.InboxStyle inboxStyle = new Notification.InboxStyle(builder)
                .setBigContentTitle(contentTitle);

        if (hasSummary)
            inboxStyle.setSummaryText(summaryText);
        // Lines are shown in list order.
        for (CharSequence line :
                lines) {
            inboxStyle.addLine(line);
        }
    }
}
