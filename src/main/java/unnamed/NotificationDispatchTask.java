/*
 * Runnable that hands one notification to a fixed list of receivers, calling deliver on each in
 * list order on whatever thread runs the task.
 */
package unnamed;

import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.notification.Notification;
import com.solvotra.robotframe.notification.Receiver;

import java.util.List;

public final class NotificationDispatchTask implements Runnable {
    final List<Receiver> receivers;
    final Notification notification;

    public NotificationDispatchTask(Notification notification, List<Receiver> receivers) {
        this.notification = notification;
        this.receivers = receivers;
    }

    @Override
    public void run() {
        Logger.v("NotificationRunnable", "Dispatching notification:" + notification + " in thread " + Thread.currentThread().getId());
        for (Receiver receiver : receivers) {
            Logger.v("NotificationRunnable", notification.toString() + " >>> " + receiver);
            receiver.deliver(notification);
        }
    }
}
