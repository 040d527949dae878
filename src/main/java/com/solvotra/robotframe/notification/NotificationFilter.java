/*
 * Holds the set of action strings a receiver subscribes to, starting with one and growing through
 * addAction. Insertion order is kept, and a repeated action is stored only once.
 */
package com.solvotra.robotframe.notification;

import android.support.annotation.NonNull;

import com.solvotra.libs.android.network.utils.Preconditions;

import java.util.LinkedHashSet;
import java.util.Set;

public final class NotificationFilter {
	public Set<String> actions;

	public NotificationFilter(@NonNull String action) {
		Preconditions.checkEmptyStr(action,"Action must not be empty");
		this.actions = new LinkedHashSet<>();
		this.actions.add(action);
	}

	public void addAction(@NonNull String action) {
		Preconditions.checkEmptyStr(action,"Action must not be empty");
		this.actions.add(action);
	}
}
