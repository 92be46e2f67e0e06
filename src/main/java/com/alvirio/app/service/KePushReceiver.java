/*
 * Handles push broadcasts from the push SDK. For a payload broadcast it first acknowledges the
 * message to the SDK. Only when a member ID is stored does it decode the payload as PushMessage
 * JSON. If the app is in the background it posts a notification whose tap reaches
 * NotificationReceiver; otherwise it opens AlertActivity at once.
 */
package com.alvirio.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.alvirio.app.R;
import com.alvirio.app.activity.AlertActivity;
import com.alvirio.app.bean.PushMessage;
import com.alvirio.app.common.BaseApplication;
import com.alvirio.app.common.SystemUtils;

public class KePushReceiver extends BroadcastReceiver {

	/**
	 * Reassigned at the start of every onReceive, because a manifest-declared receiver may be a
	 * new instance for each broadcast.
	 */
	private BaseApplication baseApplication;
	@Override
	public void onReceive(Context context, Intent intent) {
		baseApplication = (BaseApplication) context.getApplicationContext();
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// The feedback is sent before the member check, so every payload message is
			// acknowledged even if nothing is shown.
			PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			// An empty member ID, meaning no logged-in user, drops the payload silently.
			if (payload != null && !TextUtils.isEmpty(baseApplication.getMemberId())) {
				// Decoded with the platform default charset, which is UTF-8 on Android.
				final String data = new String(payload);
				// Catches JSON parse errors from Gson so that a malformed payload cannot crash the
				// receiver.
				try {
					if (SystemUtils.isApplicationBroughtToBackground(context)) {
						showNotification(context, data);
					} else {
						showDialog(context, data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 10002:
			bundle.getString("clientid");
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	public void showNotification(Context context, String msgJSon) {
		// Gson returns null for empty input, and the null check skips the notification in that
		// case.
		PushMessage bean = new Gson().fromJson(msgJSon, PushMessage.class);
		if (bean != null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// A screen wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when it is
			// acquired. Releasing it immediately lights the screen briefly and does not hold it
			// on.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
			wl.acquire();
			wl.release();
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(context, NotificationReceiver.class);
			intent.putExtra("id", bean.orderID);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
			// extras, so a tap always carries the most recent order ID.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Off 0 ms, vibrate 100 ms, off 200 ms, vibrate 300 ms.
			long[] pattern = { 0, 100, 200, 300 };
			Notification notification = new Notification.Builder(context).setContentTitle("通知").setContentText(bean.title).setSmallIcon(R.drawable.ic_launcher)
			.setVibrate(pattern).setWhen(System.currentTimeMillis()).setTicker("派单通知").setContentIntent(pendingIntent).setAutoCancel(true).build();
			// The notification ID is fixed at 2, so each new push replaces the previous
			// notification and does not stack.
			mNotificationManager.notify(2, notification);
		}
	}

	public void showDialog(Context context, String msgJSon) {
		PushMessage bean = new Gson().fromJson(msgJSon, PushMessage.class);
		if (bean != null) {
			Intent it = new Intent(context, AlertActivity.class);
			it.putExtra("id", bean.orderID);
			it.putExtra("title", bean.title);
			// NEW_TASK is required because the activity is started from a receiver context, not
			// from an activity.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
	}

}
