/*
 * Checks the push path without the test server, by sending the broadcast the push receiver listens
 * for with an order payload. In the foreground it opens AlertActivity; in the background it posts
 * notification 2 instead. With no stored member it does neither. AlertActivity's view button opens
 * the order for grabbing, and a tapped notification opens both the order and MainActivity.
 */
package com.alvirio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alvirio.app.activity.AlertActivity;
import com.alvirio.app.activity.GrabOrderDetailsActivity;
import com.alvirio.app.common.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** Jobs 14, 15 and 16: a push arriving, the new-order alert, and a tap on the notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The payload carries the order id, an order number and the title that the alert and dialog
     * display.
     */
    private static final String PAYLOAD = "{\"orderID\":\"2001\",\"orderSN\":\"KX20262001\",\"title\":\"您有新的派单\"}";
    private BaseApplication app;

    /**
     * Each test starts logged in as member 1001 with an empty log, so push() can count log entries
     * from zero.
     */
    @Before
    public void logIn() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setMemberId("1001");
        ShadowLog.clear();
    }

    private void push() {
        // Action 10001 with the payload as bytes; idling the main looper delivers the broadcast
        // before the checks.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.com.alvirio.app").putExtra("action", 10001)
                .putExtra("payload", PAYLOAD.getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1"));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one PushManager log entry per push, so a broadcast handled twice fails here.
        assertEquals(1, ShadowLog.getLogsForTag("PushManager").size());
    }

    private void inBackground() {
        // The process list is replaced with one entry for this package at background importance,
        // so the app sees itself in the background.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void inForegroundPushOpensAlert() {
        push();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("您有新的派单", alert.getStringExtra("title"));
        // Notification id 2 is the one a background push posts; here it must be absent.
        assertNull(shadowOf(notifications()).getNotification(2));
    }

    @Test
    public void inBackgroundPushPostsNotification() {
        inBackground();
        push();
        assertNotNull(shadowOf(notifications()).getNotification(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withNoMemberNothingShows() {
        // Clearing the member after logIn() makes the push start no screen and post no
        // notification.
        app.setMemberId(null);
        push();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(notifications()).getNotification(2));
    }

    @Test
    public void alertViewOpensOrderForGrabbingAndIgnoreCloses() {
        // The alert is started directly with the extras the receiver would set.
        Intent intent = new Intent(app, AlertActivity.class).putExtra("id", "2001").putExtra("title", "您有新的派单");
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        assertEquals("您有新的派单", ((TextView) alert.findViewById(R.id.message)).getText().toString());
        alert.findViewById(R.id.positiveButton).performClick();
        Intent details = shadowOf(alert).getNextStartedActivity();
        assertEquals(GrabOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2001", details.getStringExtra("id"));
        assertTrue(details.getBooleanExtra("isFag", false));
        assertTrue(alert.isFinishing());

        // A second instance checks the negative button, which finishes without starting anything.
        AlertActivity ignored = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        ignored.findViewById(R.id.negativeButton).performClick();
        assertTrue(ignored.isFinishing());
        assertNull(shadowOf(ignored).getNextStartedActivity());
    }

    @Test
    public void notificationTapOpensMainAndTheOrder() throws Exception {
        inBackground();
        push();
        Notification notification = shadowOf(notifications()).getNotification(2);
        // Sending the content intent and idling the looper runs whatever it starts.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Application application = RuntimeEnvironment.getApplication();
        // The details screen and MainActivity must both have been started, read in that order from
        // the application's record.
        Intent details = shadowOf(application).getNextStartedActivity();
        assertEquals(GrabOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2001", details.getStringExtra("id"));
        assertEquals(MainActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }
}
