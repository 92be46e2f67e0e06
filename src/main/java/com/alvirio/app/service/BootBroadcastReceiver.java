package com.alvirio.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts both daemon services for any broadcast delivered here; the intent's action is never
 * checked.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent backService1 = new Intent(context,KDaemonService1.class);
		 context.startService(backService1);
		 Intent backService2 = new Intent(context,KDaemonService2.class);
		 context.startService(backService2);
	}
}
