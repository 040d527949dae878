/*
 * Routes notifications from senders to receivers. Registration binds a filter to a receiver and
 * records the receiver under each of the filter's actions. Sending looks up the receivers for one
 * action and submits a dispatch task to a scheduler. A single instance from get() owns both the
 * receiver registry and the scheduler.
 */
package com.solvotra.robotframe.notification;

import com.solvotra.libs.android.network.utils.Preconditions;
import com.solvotra.libs.android.utils.Logger;

import java.util.List;

import unnamed.NotificationDispatchTask;
import unnamed.NotificationScheduler;
import unnamed.ReceiverRegistry;

/**
 * 框架级别通知管理器<br>
 * <br>
 *
 */
public class NotificationManager {

	private static volatile NotificationManager instance;
	private static final String logTag = NotificationManager.class.getSimpleName();

	/**
	 * Double-checked locking: the second null test inside the lock stops two threads that both saw
	 * null from each building an instance, and the volatile field makes the finished object
	 * visible to other threads.
	 */
	public static NotificationManager get() {
		if (instance == null) {
			synchronized (NotificationManager.class) {
				if (instance == null) {
					instance = new NotificationManager();
				}
			}
		}

		return instance;
	}

	@Override protected void finalize() throws Throwable {
		super.finalize();
		dispatcher.shutdown();
	}

	private NotificationScheduler dispatcher;
	private ReceiverRegistry receivers;

	private NotificationManager() {
		receivers = new ReceiverRegistry();
		dispatcher = new NotificationScheduler();
	}

	public void registerNotificationReceiver(NotificationFilter filter,
											 Receiver receiver) {
		Preconditions.checkNotNull(filter,"Notification receiver action can not be empty");
		Preconditions.checkNotNull(receiver,"Receiver can not be null");
		// The filter is bound first so the receiver already holds it when the registry records it.
		receiver.bindFilter(filter);
		receivers.register(filter.actions, receiver);
	}

	public void sendNotification(Notification notification) {
		Logger.v("sendNotification:" + notification);
		Preconditions.checkNotNull(notification,"Can not send null notification");
		Preconditions.checkEmptyStr(notification.action,"Action of Notification must not be empty");
		List<Receiver> list = receivers.getReceivers(notification.action);
		if (list.size() > 0) {
			Logger.v(logTag,"Ready to dispatch notification");
			NotificationDispatchTask task = new NotificationDispatchTask(notification, list);
			dispatcher.submit(task);
		} else {
			Logger.v(logTag,"No receiver registered for " + notification.action);
		}
	}

	public void unregisterNotificationReceiver(Receiver receiver) {
		Preconditions.checkNotNull(receiver,"Can not unregister null Receiver");
		receivers.unregister(receiver);
	}
}
