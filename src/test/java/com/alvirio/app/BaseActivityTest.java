/*
 * Robolectric tests of BaseActivity behaviour reached through MoreActivity. Calling isEixt shows a
 * dialog whose positive button finishes the activity. With no active network, hasInternetConnected
 * and validateInternet both return false, and confirming the dialog that follows starts the
 * wireless settings screen.
 */
package com.alvirio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.alvirio.app.activity.MoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 20: BaseActivity's exit dialog and network checks, as its subclasses use them. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets anything the click posted run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitDialogFinishesTheActivity() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        activity.isEixt();
        assertFalse(activity.isFinishing());
        confirm();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoNetworkValidateInternetOffersNetworkSettings() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).clearAllNetworks();
        // Both the network list and the active network info are cleared, so the connectivity check
        // finds no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(activity.hasInternetConnected());
        assertFalse(activity.validateInternet());
        confirm();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
