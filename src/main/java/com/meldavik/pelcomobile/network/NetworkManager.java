package com.meldavik.pelcomobile.network;

import static com.meldavik.pelcomobile.CameraScreen.CAMERA_CONNECTION_MANAGER;
import static com.meldavik.pelcomobile.CameraScreen.CONTEXT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.meldavik.pelcomobile.preference.PreferenceManager;

/**
 * The Class NetworkManager.
 * Manages current status of the network interface and
 *  the change of the state on the network. 
 *  Using this methods:
 *  1) {@link NetworkManager#checkCurrentNetworkStatus()} on start up
 *  2) {@link NetworkManager#setNetworkState(int)} upon the change of the state received.
 *  <br>
 *  Listens for broadcasts with action {@link #NETWORK_BROADCATS}
 *  carrying the new network state in the extra
 *  {@link INetworkBroascastValues#NETWORK_CHANGED}.
 */
public class NetworkManager 
{
	/**
	 * The Interface INetworkValues.
	 *  Network values.
	 */
	public interface INetworkValues
	{
		/**
		 * The lone semicolon is an empty member declaration and has no effect.
		 */
		;
		/** The disconnected. */
		public static final int DISCONNECTED = 0;
		
		/** The wifi. */
		public static final int WIFI = 1;
		
		/** The three g. */
		public static final int THREE_G = 2;
		
		/** The four g. */
		public static final int FOUR_G = 3;
		
		/** The unknown. */
		public static final int UNKNOWN = 4;
		
	}
    /**
     * The Interface INetworkBroascastValues.
     * Network broadcast values.
     */
    public interface  INetworkBroascastValues
    {
    	/** The network changed state. */
    	public static final String NETWORK_CHANGED = "NetworkChanged";
    }
 

    
    /** The Constant NETWORK_BROADCATS. */
    public static final String NETWORK_BROADCATS = "com.meldavik.pelcomobile.network_change";


    /**
     * Sets the current network type to disconnected and returns it.
     */
    public  int getNetworkState()
    {
    	PreferenceManager.NETWORK_TYPE = INetworkValues.DISCONNECTED;
    	return INetworkValues.DISCONNECTED;
    }
    
    
    /**
     * Start the network change receiver.
     * Attach receiver to capture network change broadcasts.
     */
    public void registerReceiver()
    {
    	IntentFilter filter = new IntentFilter();
		filter.addAction( NETWORK_BROADCATS );
		filter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
		// From Android 13 a receiver must declare its export flag; NOT_EXPORTED accepts only
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			CONTEXT.registerReceiver( this.networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			CONTEXT.registerReceiver( this.networkReceiver, filter);
		}
    }
    
    public void unregisterReceiver()
    {
   	    // Unregistering a receiver that was never registered throws, so the error is logged and
   	    // ignored.
   	    try 
   	    {
			CONTEXT.unregisterReceiver(networkReceiver);
		} 
   	    catch (Exception e) 
   	    {
   	    	Log.e("unregisterReceiver", "Caught:"+e);
		}
    }

    /**
     * Receive the network change event state.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() 
	{
		public void onReceive(Context context, Intent intent) 
		{
			// A broadcast missing the extra is treated as WIFI (1).
			int networkState 	= intent.getIntExtra( INetworkBroascastValues.NETWORK_CHANGED, 1);
			// The platform's connectivity change carries no state: it is read from the network now.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
			{
				int previousState = PreferenceManager.NETWORK_TYPE;
				checkCurrentNetworkStatus();
				networkState = PreferenceManager.NETWORK_TYPE;
				PreferenceManager.NETWORK_TYPE = previousState;
			}
			setNetworkState(networkState);
		}
    };
    
	/**
	 * Check current network status.
	 */
	public  void checkCurrentNetworkStatus()
	{
		// Starts at DISCONNECTED so an absent or down network, or a type other than Wi-Fi or
		// mobile, stays DISCONNECTED.
		PreferenceManager.NETWORK_TYPE  		=	INetworkValues.DISCONNECTED;
		ConnectivityManager connManager 		= (ConnectivityManager) CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo  activeNetworkInfo 			= connManager.getActiveNetworkInfo();

		if(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())
		{

			if(activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				PreferenceManager.NETWORK_TYPE  		=	INetworkValues.WIFI;
			}
			else if(activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				// All mobile connections map to THREE_G; FOUR_G is never set here.
				PreferenceManager.NETWORK_TYPE  		=	INetworkValues.THREE_G;
			}
		}

		// At startup there is no earlier state, so previous and current are made equal.
		PreferenceManager.NETWORK_TYPE_PREVIOUS  	=	PreferenceManager.NETWORK_TYPE;
	}
	
	public void setNetworkState( int networkState)
	{
		// Previous must be saved before the current value is overwritten, so listeners can compare
		// the two.
		PreferenceManager.NETWORK_TYPE_PREVIOUS  	=	PreferenceManager.NETWORK_TYPE;
		PreferenceManager.NETWORK_TYPE  			=	networkState;
		CAMERA_CONNECTION_MANAGER.processNetworkStatus( networkState);
	}
	
	
	

	
}
