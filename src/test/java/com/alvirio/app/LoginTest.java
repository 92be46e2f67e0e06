/*
 * Checks login against seeded accounts. Success opens MainActivity and stores the member's id and
 * phone in the application, and a refusal shows the server's message as a toast.
 */
package com.alvirio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alvirio.app.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 2: logging in stores the member and opens MainActivity; a refusal shows the server's message. */
public class LoginTest extends ServerBase {

    /**
     * The stored member id is cleared first, so the checks reflect only this login attempt.
     */
    private LoginActivity submit(String phone, String password) throws Exception {
        app.setMemberId(null);
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editUserNameID)).setText(phone);
        ((EditText) login.findViewById(R.id.editPasswordID)).setText(password);
        login.findViewById(R.id.btuLoginID).performClick();
        // The wait ends on either outcome: the activity finishing on success, or a toast on
        // refusal.
        AppServer.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void seededPhoneAndPasswordOpenMainActivity() throws Exception {
        // The phone is cleared too, so the check below shows that the login itself stored it.
        app.setMemberPhone(null);
        LoginActivity login = submit("13800000002", "654321");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1002", app.getMemberId());
        assertEquals("13800000002", app.getMemberPhone());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        LoginActivity login = submit("13800000001", "wrong");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The id stays null because submit() cleared it and a refused login stores nothing.
        assertNull(app.getMemberId());
    }
}
