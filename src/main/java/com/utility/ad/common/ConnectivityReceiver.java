package com.utility.ad.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.manager.AdReporter;

/**
 * Registered by AdReporter.onCreate for connectivity changes; each change rechecks the network,
 * which reloads the ads once the device is back online.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read; every broadcast triggers a full recheck.
        AdReporter.updateNetworkState();
    }
}
