/*
 * Checks the income screen's two tabs and the settings screen. Each tab lists its own settlement
 * orders under the same amount header. A tapped order opens its details with its id and pay.
 * Recreating the screen keeps one fragment per tab, and requests held during teardown still end in
 * failure toasts.
 */
package com.alvirio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirio.app.activity.InComeDetailsActivity;
import com.alvirio.app.activity.MoreActivity;
import com.alvirio.app.bean.SettlementOrderList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 and 11: the income tabs, and the settings screen. */
public class IncomeTest extends ServerBase {

    /**
     * Both helpers read from the view of the fragment shown() returns, so they follow the selected
     * tab.
     */
    private static ListView list(InComeDetailsActivity income) {
        return (ListView) shown(income).getView().findViewById(R.id.listViewID);
    }

    private static String header(InComeDetailsActivity income) {
        return ((TextView) shown(income).getView().findViewById(R.id.unliquidatedPaymentID)).getText().toString();
    }

    @Test
    public void settledAndUnsettledTabsListTheirOrders() throws Exception {
        ActivityController<InComeDetailsActivity> controller = Robolectric.buildActivity(InComeDetailsActivity.class).setup();
        InComeDetailsActivity income = controller.get();
        AppServer.waitFor(() -> rows(list(income)) == 2);
        // getItemAtPosition counts header views, so position 2 here is read with any header rows
        // included.
        assertEquals("3003", ((SettlementOrderList) list(income).getItemAtPosition(2)).id);
        assertEquals("105.5", header(income));

        // Switching tabs loads the other list, which also has two rows; the header amount stays
        // 105.5.
        tap(income.findViewById(R.id.btnNoID));
        AppServer.waitFor(() -> rows(list(income)) == 2);
        assertEquals("105.5", header(income));
        // A click at position 2 must start details carrying the order id "3004" and its pay 90.0
        // as a double extra.
        list(income).performItemClick(null, 2, 2);
        Intent details = shadowOf(income).getNextStartedActivity();
        assertEquals("3004", details.getStringExtra("id"));
        assertEquals(90.0, details.getDoubleExtra("pay", 0), 0);

        AppServer.hold();
        // Recreating must restore the two tab fragments, not add new ones on top of them.
        assertEquals(2, controller.recreate().get().getSupportFragmentManager().getFragments().size());
        controller.pause().stop().destroy();
        AppServer.stop();
        // The requests held during recreation fail once the server stops. Two toasts show that
        // they still report their failure after the screen is destroyed.
        AppServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void settingsBackClosesAndUpdateRowChecks() throws Exception {
        MoreActivity more = start(MoreActivity.class);
        ShadowLog.clear();
        tap(more.findViewById(R.id.updateLayoutID));
        // The update row must log exactly one entry under this tag, so the log is cleared first.
        assertEquals(1, ShadowLog.getLogsForTag("UmengUpdateAgent").size());
        tap(more.findViewById(R.id.imageBack));
        assertTrue(more.isFinishing());
    }
}
