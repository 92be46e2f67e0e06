/*
 * Starts both daemon services whenever any broadcast reaches this receiver; the intent's action is
 * not checked.
 */
package com.alvirio.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context,KDaemonService1.class));
		context.startService(new Intent(context,KDaemonService2.class));
	}
}
