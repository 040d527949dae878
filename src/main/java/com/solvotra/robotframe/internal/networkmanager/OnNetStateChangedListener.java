/*
 * Receives connectivity changes from NetworkStateManager, called only with CONNECTED or
 * DISCONNECTED.
 */
package com.solvotra.robotframe.internal.networkmanager;

import android.net.NetworkInfo;

public interface OnNetStateChangedListener
{
	void onStateChanged( NetworkInfo.State state );
}
