/*
 * Stand-in for the push service's SDK, which no package registry serves. It holds the calls the
 * app makes: the push on/off state and the client id are kept on the device, and feedback is
 * written to the log instead of being sent to a push server. Pushes reach the app as the
 * broadcast KePushReceiver reads.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
    }

    public void initialize(Context context) {
        getClientid(context);
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("on", false);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).commit();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).commit();
    }

    /** The client id is made once and kept. */
    public String getClientid(Context context) {
        String id = prefs(context).getString("clientid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("clientid", id).commit();
        }
        return id;
    }

    public void stopService(Context context) {
        turnOffPush(context);
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        Log.i(TAG, "feedback " + taskid + " " + messageid + " " + actionid);
        return true;
    }
}
