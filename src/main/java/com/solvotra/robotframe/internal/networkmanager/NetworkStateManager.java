/*
 * Tracks the device's active network state and type as a process-wide singleton, and tells
 * registered listeners when connectivity becomes connected or disconnected.
 * prepareNetworkStateManager must run first: it reads the current active network and registers a
 * connectivity broadcast receiver on the given context, and getInstance throws until then. Each
 * broadcast re-reads the active network through updateNetworkState, which refreshes the cached
 * state and type that every query method reads. Listeners are called only after
 * startNetworkStateManager, and unregisterReceiver detaches the receiver so the cached values stop
 * changing.
 */
package com.solvotra.robotframe.internal.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.solvotra.libs.android.utils.Logger;

import java.util.ArrayList;

public class NetworkStateManager
{
	private static NetworkStateManager								instance;
	private Context									context;
	private ArrayList<OnNetStateChangedListener>	listeners;

	/**
	 * Stays true until the first transition to DISCONNECTED after construction;
	 * isFirstTimeConnected combines it with the current connection.
	 */
	private boolean									firstTimeConnected	= true;
	private ConnectivityManager						connectivityManager;
	// 8 is used as the type when no network is active
	private int										networkType			= 8;
	private State									networkState		= State.DISCONNECTED;
	private boolean                                 started             = false;

	/**
	 * Broadcasts without extras are ignored; otherwise the state is re-read from
	 * ConnectivityManager, not from the intent itself.
	 */
	BroadcastReceiver								networkReceiver		= new BroadcastReceiver() {

																			@Override
																			public void onReceive( Context context, Intent intent )
																			{
																				Logger.d( "NetworkStateManager", "onReceive: Network state changed" );
																				if ( intent.getExtras() != null )
																				{
																					updateNetworkState();
																				}
																			}
																		};

	/**
	 * Private, built once by prepareNetworkStateManager; seeds the cached state and type from the
	 * active network so queries work before any broadcast, keeping DISCONNECTED and 8 when none is
	 * active.
	 */
	private NetworkStateManager( Context context )
	{
		this.context = context;
		listeners = new ArrayList<OnNetStateChangedListener>();
		connectivityManager = (ConnectivityManager) this.context.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if ( networkInfo != null )
		{
			networkState = networkInfo.getState();
			networkType = networkInfo.getType();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
		this.context.registerReceiver( networkReceiver, filter );
	}

	private void updateNetworkState()
	{
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		State state;
		int type;
		if ( networkInfo != null )
		{
			Logger.d( "NetworkStateManager", "updateNetworkState: " + networkInfo.getTypeName() + " " + networkInfo.getState().toString() );
			state = networkInfo.getState();
			type = networkInfo.getType();
		}
		else
		{
			Logger.d( "NetworkStateManager", "updateNetworkState: There's no network state reported" );
			state = State.DISCONNECTED;
			type = 8;
		}

		// Only a change of state notifies, and only for DISCONNECTED or CONNECTED; other states
		// are cached silently. Example: CONNECTED to CONNECTING updates networkState with no
		// callback, then CONNECTING to CONNECTED notifies.
		if ( networkState != state )
		{
			networkState = state;
			if ( state == State.DISCONNECTED )
			{
				// After any disconnect, isFirstTimeConnected returns false for the life of this
				// instance.
				firstTimeConnected = false;
				notifyStateChanged( state );
            }
            else if ( state == State.CONNECTED )
            {
                notifyStateChanged( state );
            }
		}

		// The type is tracked apart from the state, so moving between two connected networks
		// changes the type without any listener call.
		if ( type != networkType )
		{
			networkType = type;
		}
	}

	private void notifyStateChanged( State state )
	{
		for ( OnNetStateChangedListener listener : listeners )
		{
            // Before startNetworkStateManager the change is still cached but every listener call
            // is skipped, and it is not replayed later.
            if ( started )
            {
                listener.onStateChanged( state );
            }
		}
	}

	public static NetworkStateManager getInstance()
	{
		if ( instance == null )
		{
			throw new IllegalStateException( "NetworkManager has not been prepared" );
		}

		return instance;
	}

	/**
	 * Only the first call's context is kept; later calls do nothing.
	 */
	public static void prepareNetworkStateManager( Context context )
	{
		if ( instance == null )
		{
			synchronized ( NetworkStateManager.class )
			{
				if ( instance == null )
				{
					instance = new NetworkStateManager( context );
				}
			}
		}
	}

	/**
	 * Returns the SSID as WifiInfo reports it, or null unless the cached state is a connected
	 * Wi-Fi network with a non-empty SSID.
	 */
	public String getCurrentSsid()
	{
		if ( isWifiConnected() )
		{
			WifiManager wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if ( wifiInfo != null && !TextUtils.isEmpty( wifiInfo.getSSID() ) )
			{
				return wifiInfo.getSSID();
			}
		}

		return null;
	}

	public State getNetworkState()
	{
		return networkState;
	}

	public int getNetworkType()
	{
		return networkType;
	}

	public boolean isFirstTimeConnected()
	{
		return firstTimeConnected && isNetworkConnected();
	}

	public boolean isMobileConnected()
	{
		return networkType == ConnectivityManager.TYPE_MOBILE && isNetworkConnected();
	}

	public boolean isNetworkConnected()
	{
		return networkState == State.CONNECTED;
	}

	public boolean isWifiConnected()
	{
		return networkType == ConnectivityManager.TYPE_WIFI && isNetworkConnected();
	}

	/**
	 * A listener already present by equals is not added again, so it is called at most once per
	 * change.
	 */
	public void registerNetworkStateListener( OnNetStateChangedListener listener )
	{
		if ( !listeners.contains( listener ) )
		{
			listeners.add( listener );
		}
	}

    public void startNetworkStateManager()
    {
        started = true;
    }

	public void unregisterNetworkStateListener( OnNetStateChangedListener listener )
	{
		if ( listeners.contains( listener ) )
		{
			listeners.remove( listener );
		}
	}

	/**
	 * After this the cached state and type keep their last values; the singleton instance itself
	 * stays in place.
	 */
	public void unregisterReceiver()
	{
		context.unregisterReceiver( networkReceiver );
	}
}
