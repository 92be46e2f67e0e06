/*
 * Checks an order's details screen opened from the grab list or directly for grabbing. The
 * customer phone is masked in one case and shown in full in another. Tapping an image opens the
 * pager at that image, with an indicator that follows the pages. Grabbing succeeds with result
 * code 100 and a new order state, or fails with the server's message when the order is already
 * taken.
 */
package com.alvirio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirio.app.activity.GrabOrderDetailsActivity;
import com.alvirio.app.activity.ImagePagerActivity;
import com.alvirio.app.common.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6, 7 and 13: an order's details, grabbing it, and its images. */
public class OrderDetailsTest extends ServerBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The intent carries the order id and isFag true, the same extras the push paths use to open
     * an order for grabbing.
     */
    private GrabOrderDetailsActivity openForGrabbing(String id) throws Exception {
        GrabOrderDetailsActivity details = start(GrabOrderDetailsActivity.class,
                new Intent(app, GrabOrderDetailsActivity.class).putExtra("id", id).putExtra("isFag", true));
        AppServer.waitFor(() -> text(details, R.id.customerNameID).length() > 0);
        return details;
    }

    @Test
    public void orderFromGrabListShowsFieldsMaskedPhoneAndOpensTappedImage() throws Exception {
        MainActivity main = start(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.listViewID);
        AppServer.waitFor(() -> rows(list) > 0);
        list.performItemClick(null, 1, 1);
        // The list starts details for a result; the test starts that activity itself from the
        // recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        GrabOrderDetailsActivity details = start(GrabOrderDetailsActivity.class, intent);
        AppServer.waitFor(() -> text(details, R.id.customerNameID).length() > 0);
        assertEquals("客户1", text(details, R.id.customerNameID));
        // Order 2001's phone is masked here, while order 2003 below shows its phone in full.
        assertEquals("139*****678", text(details, R.id.customerPhoneID));
        assertEquals("朝阳路10号", text(details, R.id.customerAddressID));
        assertEquals("空调不制冷", text(details, R.id.eComment));
        assertEquals("6234567", text(openForGrabbing("2003"), R.id.customerPhoneID));

        tap(details.findViewById(R.id.image02ID));
        ImagePagerActivity pager = (ImagePagerActivity) startNext(details);
        // The second image opens the pager at index 1, and the indicator reads index plus one over
        // the count, "2/3".
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pagerID)).getCurrentItem());
        assertEquals("2/3", text(pager, R.id.indicator));
    }

    @Test
    public void imagePagerIndicatorFollowsThePages() throws Exception {
        GrabOrderDetailsActivity details = openForGrabbing("2004");
        tap(details.findViewById(R.id.image01ID));
        ImagePagerActivity pager = (ImagePagerActivity) startNext(details);
        assertEquals("1/3", text(pager, R.id.indicator));
        ((ViewPager) pager.findViewById(R.id.pagerID)).setCurrentItem(2);
        assertEquals("3/3", text(pager, R.id.indicator));
    }

    @Test
    public void grabbingMakesTheOrderTheEmployees() throws Exception {
        GrabOrderDetailsActivity details = openForGrabbing("2001");
        tap(details.findViewById(R.id.buttonID));
        AppServer.waitFor(details::isFinishing);
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        // Success finishes the screen with result 100, marks My Orders for reload and moves the
        // order's server state to "04".
        assertEquals(100, shadowOf(details).getResultCode());
        assertTrue(app.isUpMyOrderData());
        assertEquals("04", order("2001"));
    }

    @Test
    public void orderTakenAlreadyShowsServerMessage() throws Exception {
        GrabOrderDetailsActivity details = openForGrabbing("2002");
        // Employee 1002 takes order 2002 through the server first, so this screen's grab is
        // refused.
        call(Constants.URL_USER_EMPLOYEEORDER_STATUS, "orderId", "2002", "employeeId", "1002");
        tap(details.findViewById(R.id.buttonID));
        AppServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该订单已被抢", ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());
        assertFalse(app.isUpMyOrderData());
    }
}
