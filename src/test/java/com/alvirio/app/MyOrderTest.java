/*
 * Checks the My Orders tab: seven orders with state badges, and a finished order that opens its
 * details with pay shown and no action button.
 */
package com.alvirio.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Job 8: the employee's own orders with their state badges; a finished one opens with its pay. */
public class MyOrderTest extends ServerBase {

    private static String badge(ListView list, int row) {
        // Header views come first in the adapter, so the row index is shifted by their count and
        // row 0 is the first order.
        View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) view.findViewById(R.id.orderStateID)).getText().toString();
    }

    @Test
    public void ownOrdersShowBadgesAndFinishedOrderOpensWithPay() throws Exception {
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.btnMyOrderID));
        ListView list = (ListView) shown(main).getView().findViewById(R.id.listViewID);
        AppServer.waitFor(() -> rows(list) == 7);
        assertEquals("已接单", badge(list, 0));
        assertEquals("工作中", badge(list, 1));
        assertEquals("已完成", badge(list, 2));
        assertEquals("已取消", badge(list, 5));

        // Item-click positions count header views, so position 3 is not the fourth order whenever
        // a header is present.
        list.performItemClick(null, 3, 3);
        Activity details = startNext(main);
        // The customer name filling in shows the details response has arrived.
        AppServer.waitFor(() -> ((TextView) details.findViewById(R.id.customerNameID)).length() > 0);
        assertEquals(View.VISIBLE, details.findViewById(R.id.payLayoutID).getVisibility());
        assertEquals("80.0元", ((TextView) details.findViewById(R.id.payID)).getText().toString());
        assertEquals("13720000002", ((TextView) details.findViewById(R.id.customerPhoneID)).getText().toString());
        // The pay row is visible for this order while the action button is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.buttonID).getVisibility());
    }
}
