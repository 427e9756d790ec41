/*
 * Tracks connectivity from broadcasts in a tri-state field and pushes each result to registered
 * listeners. onReceive decides the state from the active network, falls back to the
 * no-connectivity extra, and then notifies every listener. addListener also notifies the new
 * listener at once, so a late subscriber learns the last known state. Nothing is sent while the
 * state is still null, and every step turns exceptions into an info log.
 */
package com.talrero.id.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class NetworkStateReceiver extends BroadcastReceiver {
    protected Set<NetworkStateReceiverListener> listeners;
    /**
     * Null means no usable broadcast has been seen yet; true or false holds the last known state.
     */
    protected Boolean connected;

    public NetworkStateReceiver() {
        try {
            listeners = new HashSet<NetworkStateReceiverListener>();
            connected = null;

        } catch (Exception e) {
            Log.i("Network : ", "intent " + listeners);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Broadcasts without extras are ignored entirely, so neither the state nor the
            // listeners are touched.
            if (intent == null || intent.getExtras() == null)
                return;
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = manager.getActiveNetworkInfo();
            // If the active network is not CONNECTED and the no-connectivity extra is false or
            // absent, connected keeps its previous value, and listeners are still notified with
            // that value below.
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                connected = false;
            }

            notifyStateToAll();
        } catch (Exception e) {
            Log.i("Network : ", "intent " + intent);
        }
    }

    private void notifyStateToAll() {
        try {
            for (NetworkStateReceiverListener listener : listeners)
                notifyState(listener);
        } catch (Exception e) {
            Log.i("Network : ", "listeners  " + listeners);
        }
    }

    private void notifyState(NetworkStateReceiverListener listener) {
        try {

            if (connected == null || listener == null)
                return;

            if (connected == true)
                listener.networkAvailable();
            else
                listener.networkUnavailable();
        } catch (Exception e) {
            Log.i("Network : ", "notifyState  " + listener);
        }
    }

    /**
     * The HashSet drops duplicate listeners, but each call still sends l a notification of the
     * current state.
     */
    public void addListener(NetworkStateReceiverListener l) {
        try {
            listeners.add(l);
            notifyState(l);
        } catch (Exception e) {
            Log.i("Network : ", "notifyState  " + l);
        }

    }

    public void removeListener(NetworkStateReceiverListener l) {
        try {
            listeners.remove(l);
        } catch (Exception e) {
            Log.i("Network : ", "notifyState  " + l);
        }
    }



    public interface NetworkStateReceiverListener {
        public void networkAvailable();

        public void networkUnavailable();
    }
}
