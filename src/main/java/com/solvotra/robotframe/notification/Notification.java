/*
 * Framework notification value object: the action string selects which registered receivers get
 * it, while arg1 and arg2 carry an action-specific code and payload alongside a resend flag.
 */
package com.solvotra.robotframe.notification;

/**
 * 框架级别通知<br>
 * <br>
 *
 */
public class Notification {
	public boolean resendOnFailure;
	public String action;
	public int arg1 = -1; // extra code one
	public Object arg2; // extra data

	public Notification(String action, boolean resendOnFailure) {
		this.resendOnFailure = resendOnFailure;
		this.action = action;
	}

	@Override
	public String toString() {
		return "Notification{" + "resendOnFailure=" + resendOnFailure +
			", action='" + action + '\'' +
			", arg1=" + arg1 +
			", arg2=" + arg2 + '}';
	}
}
