/*
 * Checks MainActivity's three tabs, the Back key and the "pushMessage" broadcast. Each tab shows
 * its own fragment, and recreation keeps one fragment per tab with the selected tab kept. Back
 * must be pressed twice to finish. A pushed order shows a single dialog whose positive button
 * opens that order for grabbing.
 */
package com.alvirio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.alvirio.app.activity.GrabOrderDetailsActivity;
import com.alvirio.app.fragment.GrabOrderFragment;
import com.alvirio.app.fragment.MineFragment;
import com.alvirio.app.fragment.MyOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 17: the main screen's tabs (also when recreated) and Back, and the "pushMessage" dialog and its "查看" button. */
public class MainTest extends ServerBase {

    @Test
    public void tabsShowTheirFragmentsAndBackTwiceFinishes() throws Exception {
        MainActivity main = start(MainActivity.class);
        assertTrue(shown(main) instanceof GrabOrderFragment);
        tap(main.findViewById(R.id.btnMyOrderID));
        assertTrue(shown(main) instanceof MyOrderFragment);
        tap(main.findViewById(R.id.btnMineID));
        assertTrue(shown(main) instanceof MineFragment);
        // Back on the grab tab, the fragment shown() returned is now hidden and the first added
        // fragment is visible again.
        assertTrue(shown(main).isVisible());
        tap(main.findViewById(R.id.btnGrabOrderID));
        assertFalse(shown(main).isVisible());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isVisible());

        // The first Back only shows the press-again toast; the second, sent right after it,
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedScreenKeepsOneFragmentPerTabAndLateFailuresStillShowTheirToasts() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get().findViewById(R.id.btnMyOrderID));
        tap(controller.get().findViewById(R.id.btnMineID));
        // Visiting every tab creates all three fragments, and their loads are allowed to finish
        // before requests are held.
        AppServer.waitForCalls();
        AppServer.hold();
        MainActivity main = controller.recreate().get();
        // Recreation must restore three fragments, one per tab, with the Mine tab still selected.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        assertTrue(shown(main) instanceof MineFragment);
        assertFalse(main.getSupportFragmentManager().getFragments().get(0).isVisible());
        controller.pause().stop().destroy();
        AppServer.stop();
        // Three toasts are expected once the server stops, and the latest carries the
        // server-failure message. The held requests therefore still report failure after the
        // screen is destroyed.
        AppServer.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("服务器有问题，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushMessageShowsOneDialogWhoseViewOpensTheOrder() throws Exception {
        // The pause, stop, restart and resume cycle runs before the broadcast, so a broadcast
        // delivered more than once after re-registration would show up as extra dialogs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().restart().resume().get();
        main.sendBroadcast(new Intent("pushMessage").putExtra("json", "{\"orderID\":\"2001\",\"title\":\"新订单\"}"));
        AppServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        int shown = 0;
        // All dialogs shown so far are scanned, and only AlertDialogs still showing are counted.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                shown++;
            }
        }
        assertEquals(1, shown);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button must close the dialog and start the details screen with the order id
        // and isFag set to true.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(GrabOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2001", details.getStringExtra("id"));
        assertTrue(details.getBooleanExtra("isFag", false));
    }
}
