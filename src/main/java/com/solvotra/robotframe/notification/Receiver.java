/*
 * Base for notification handlers: deliver passes each notification to the subclass's onReceive,
 * and the manager sets the filter at registration.
 */
package com.solvotra.robotframe.notification;

public abstract class Receiver {
	public NotificationFilter filter;

	public void deliver(Notification notification) {
		onReceive(notification);
	}

	protected abstract void onReceive(Notification notification);

	void bindFilter(NotificationFilter filter) {
		this.filter = filter;
	}

	@Override
	public String toString() {
		return "Receiver{" + "action='" + filter + '\'' + '}';
	}
}
