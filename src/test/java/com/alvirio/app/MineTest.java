/*
 * Checks the personal centre on MainActivity's Mine tab. It shows the member's profile figures,
 * and its rows open the income and settings screens. Logging out clears the stored member, opens
 * login and finishes the main screen.
 */
package com.alvirio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alvirio.app.activity.InComeDetailsActivity;
import com.alvirio.app.activity.LoginActivity;
import com.alvirio.app.activity.MoreActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 and 12: the personal centre, and logging out. */
public class MineTest extends ServerBase {

    /**
     * The user name filling in means the profile response has arrived, so callers can read every
     * field.
     */
    private View mine() throws Exception {
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.btnMineID));
        View view = shown(main).getView();
        AppServer.waitFor(() -> text(view, R.id.userNameID).length() > 0);
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The fragment's view uses the activity as its context. Each call takes the next started
     * intent off the activity's record, so consecutive calls see consecutive launches.
     */
    private static String next(View view) {
        return shadowOf((Activity) view.getContext()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void personalCentreShowsFiguresAndOpensIncomeAndSettings() throws Exception {
        View mine = mine();
        assertEquals("张师傅", text(mine, R.id.userNameID));
        assertEquals("电话：13800000001", text(mine, R.id.telID));
        assertEquals("阿维里奥家电服务", text(mine, R.id.companyID));
        assertEquals("空调维修", text(mine, R.id.skillTypeID));
        assertEquals("4.5分", text(mine, R.id.textStarID));
        // The unsettled amount matches the income header checked in IncomeTest.
        assertEquals("105.5", text(mine, R.id.unliquidatedPaymentID));
        tap(mine.findViewById(R.id.incomeLayoutID));
        assertEquals(InComeDetailsActivity.class.getName(), next(mine));
        tap(mine.findViewById(R.id.rightID));
        assertEquals(MoreActivity.class.getName(), next(mine));
    }

    @Test
    public void logOutClearsMemberAndOpensLogin() throws Exception {
        View mine = mine();
        mine.findViewById(R.id.btuOutID).performClick();
        // The latest dialog must already be closed when the click returns.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Logging out goes through the server, so the checks wait for outstanding calls first.
        AppServer.waitForCalls();
        assertNull(app.getMemberId());
        assertEquals(LoginActivity.class.getName(), next(mine));
        assertTrue(((Activity) mine.getContext()).isFinishing());
    }
}
