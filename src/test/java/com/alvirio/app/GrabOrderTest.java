/*
 * Checks the waiting-order list on MainActivity and the accept-orders switch against the test
 * server that ServerBase provides. The list loads a first page of ten and appends a second page
 * when the footer hint is tapped. A pull-down drag reloads the list back to the first page. The
 * switch mirrors the employee's stored accept flag, writes each change to the server and turns the
 * push service on or off with it.
 */
package com.alvirio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alvirio.app.bean.PersonalOrderList;
import com.alvirio.app.common.Constants;
import com.alvirio.app.custom.SwitchButton;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: the list of waiting orders (paged, and pulled down to reload), and the accept-orders switch. */
public class GrabOrderTest extends ServerBase {

    /**
     * The list's adapter is a HeaderViewListAdapter, so its last position is the footer. A fresh
     * footer view is built with a null convertView and its hint text view is returned.
     */
    private static View footerHint(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_hint_textview);
    }

    @Test
    public void waitingOrdersFillTheListAndTheSecondPageIsAppended() throws Exception {
        MainActivity main = start(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.listViewID);
        // A full first page is ten rows, and a visible footer hint means the list expects more
        // pages.
        AppServer.waitFor(() -> rows(list) == 10);
        View more = footerHint(list);
        assertEquals(View.VISIBLE, more.getVisibility());
        tap(more);
        // Two more rows are appended to the ten, so the list grows to 12 rather than being
        // replaced.
        AppServer.waitFor(() -> rows(list) == 12);
        assertEquals("2001", ((PersonalOrderList) list.getItemAtPosition(1)).id);
        // The hint is hidden once the second page says there is nothing more to load.
        assertEquals(View.GONE, footerHint(list).getVisibility());

        // Each pair is an action and a y coordinate: down at 100, moves to 200 and 300, up at 300.
        // That is a 200 pixel pull-down at x 10, enough to trigger a reload.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, step[0], 10, step[1], 0));
        }
        // Going back from 12 rows to 10 shows the reload replaced the list with the first page
        // instead of appending it.
        AppServer.waitFor(() -> rows(list) == 10);
    }

    @Test
    public void serverDownShowsNoNetworkViewAndToast() throws Exception {
        // The server is stopped before the activity starts, so the very first list request fails.
        AppServer.stop();
        MainActivity main = start(MainActivity.class);
        AppServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("服务器有问题，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noWifiLayoutID).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.listViewID).getVisibility());
    }

    @Test
    public void switchShowsServerStateAndStoresChanges() throws Exception {
        MainActivity main = start(MainActivity.class);
        SwitchButton accept = (SwitchButton) main.findViewById(R.id.isCheckID);
        AppServer.waitFor(accept::isChecked);
        tap(accept);
        // Each tap must reach the server; the check reads member 1001's stored isaccept value back
        // through the state endpoint.
        AppServer.waitFor(() -> call(Constants.URL_USER_EMPLOYEESTATEBYID, "id", "1001").getInt("isaccept") == 0);
        assertFalse(PushManager.getInstance().isPushTurnedOn(main));
        tap(accept);
        AppServer.waitFor(() -> call(Constants.URL_USER_EMPLOYEESTATEBYID, "id", "1001").getInt("isaccept") == 1);
        assertTrue(PushManager.getInstance().isPushTurnedOn(main));

        // Requests are held while a second MainActivity goes through its whole lifecycle, then
        // released. waitForCalls lets them finish before the test ends.
        AppServer.hold();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        AppServer.release();
        AppServer.waitForCalls();
    }

    @Test
    public void employeeNotAcceptingSeesSwitchOffAndPushOff() throws Exception {
        // Member 1002 is seeded as not accepting, so both the switch and push must start off.
        app.setMemberId("1002");
        MainActivity main = start(MainActivity.class);
        AppServer.waitFor(() -> !PushManager.getInstance().isPushTurnedOn(main));
        assertFalse(((SwitchButton) main.findViewById(R.id.isCheckID)).isChecked());
    }
}
