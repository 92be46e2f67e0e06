/*
 * Checks what the app's launcher activity does at startup: with no member stored it stays open and
 * shows the login form, and with member id "1001" stored it finishes and starts MainActivity. Both
 * tests find the launcher through launch(), which runs the activity through Robolectric's full
 * setup lifecycle.
 */
package com.alvirio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alvirio.app.common.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher shows the login form, or MainActivity for a stored member. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Takes the launcher class from the package's launch intent rather than naming it, so the
     * tests follow whichever activity is declared as launcher.
     */
    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherShowsLoginForm() throws Exception {
        Activity activity = launch();
        assertNotNull(activity.findViewById(R.id.editUserNameID));
        assertNotNull(activity.findViewById(R.id.editPasswordID));
        assertNotNull(activity.findViewById(R.id.btuLoginID));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void storedMemberOpensMainActivity() throws Exception {
        ((BaseApplication) RuntimeEnvironment.getApplication()).setMemberId("1001");
        // The member id is set first because setup() runs the launcher's startup logic before
        // launch() returns.
        Activity activity = launch();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
