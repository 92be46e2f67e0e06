/*
 * Robolectric tests for the daemon pair: a boot-completed broadcast leads to starts of both
 * KDaemonService1 and KDaemonService2, and creating either service starts its twin unless the
 * shadow ActivityManager lists the twin's process.
 */
package com.alvirio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alvirio.app.service.KDaemonService1;
import com.alvirio.app.service.KDaemonService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/** Job 18: boot starts both daemon services, and each restarts its twin when the twin's process is gone. */
@RunWith(RobolectricTestRunner.class)
public class DaemonTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String nextService() {
        Intent next = shadowOf(app).getNextStartedService();
        // Each call consumes one recorded start from the shadow application and gives null once
        // none remain.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void bootStartsBothDaemons() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Compared as sets, as the order of the two starts is not asserted.
        assertEquals(new HashSet<>(Arrays.asList(KDaemonService1.class.getName(), KDaemonService2.class.getName())),
                new HashSet<>(Arrays.asList(nextService(), nextService())));
    }

    @Test
    public void eachDaemonRestartsItsTwinOnlyWhenTheTwinIsGone() {
        Robolectric.buildService(KDaemonService1.class).create();
        assertEquals(KDaemonService2.class.getName(), nextService());
        // Also checks that onBind returns null; with no processes listed, creating KDaemonService2
        // starts KDaemonService1.
        assertNull(Robolectric.buildService(KDaemonService2.class).create().get().onBind(new Intent()));
        assertEquals(KDaemonService1.class.getName(), nextService());

        // Listing both process names makes each service's check find its twin running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.alvirio.app:ke_service1", 2, null),
                new ActivityManager.RunningAppProcessInfo("com.alvirio.app:ke_service2", 3, null)));
        Robolectric.buildService(KDaemonService1.class).create();
        Robolectric.buildService(KDaemonService2.class).create();
        // No further start was recorded, so neither service restarted its twin.
        assertNull(nextService());
    }
}
