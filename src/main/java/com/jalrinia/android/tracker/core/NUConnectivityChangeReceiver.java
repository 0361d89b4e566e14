/*
 * Reacts to connectivity broadcasts. When the network changes from absent to present, it looks up
 * the tracker's SessionModule and, if a session exists, disconnects it when inactive or reconnects
 * it when active. connected starts false, so the first broadcast that finds a network also counts.
 */
package com.jalrinia.android.tracker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrinia.android.util.NetworkUtil;

public class NUConnectivityChangeReceiver extends BroadcastReceiver {

    private boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean networkAvailable = NetworkUtil.hasNetwork(context);
        if (networkAvailable && !connected) {
            SessionModule module = NUTrackerImpl.getInstance().getModule(SessionModule.class);
            if(module.session != null) {
                if (!module.session.isActive()) {
                    SessionModule.disconnect(module.session);
                } else {
                    module.reconnect();
                }
            }
        }
        this.connected = networkAvailable;
    }
}
