/*
 * Runs when the order notification is tapped. If the app is alive, it opens MainActivity with
 * GrabOrderDetailsActivity on top and passes the order ID through. Otherwise it only launches the
 * app's entry activity, without the ID.
 */
package com.alvirio.app.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvirio.app.MainActivity;
import com.alvirio.app.activity.GrabOrderDetailsActivity;
import com.alvirio.app.common.SystemUtils;

public class NotificationReceiver extends BroadcastReceiver {

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (SystemUtils.isAppAlive(context, "com.alvirio.app")) {
			Intent mainIntent = new Intent(context, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Intent grabIntent = new Intent(context, GrabOrderDetailsActivity.class);
			grabIntent.putExtra("id", intent.getStringExtra("id"));
			// startActivities puts the last intent on top, so pressing Back from the details
			// screen returns to MainActivity.
			Intent[] intents = new Intent[] { mainIntent, grabIntent };
			context.startActivities(intents);
		} else {
			// Uses the package's launcher activity, so a cold start follows the app's normal entry
			// flow.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.alvirio.app");
			// RESET_TASK_IF_NEEDED brings an existing task back to its root and does not stack a
			// second copy.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(launchIntent);
		}
	}

}
