/*
 * Stand-in for the update service's SDK, which no package registry serves: there is no update
 * server here, so every check tells the listener that there is no update.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    /** The status the listener gets when there is no update (0 means an update). */
    public static final int NO_UPDATE = 1;
    private static UmengUpdateListener updateListener;

    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    public static void forceUpdate(Context context) {
        Log.i("UmengUpdateAgent", "update check: no update");
        if (updateListener != null) {
            updateListener.onUpdateReturned(NO_UPDATE, null);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
