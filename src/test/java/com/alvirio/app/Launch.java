/*
 * Runs the app the way the launcher would and renders each screen it reaches into a PNG. It also
 * prints the texts found on that screen. It uses native graphics mode so drawing gives real
 * pixels. When the phone and password system properties are set, it fills in the login form and
 * submits it. If a next activity was started, it then captures the main screen on each of its
 * three tabs.
 */
package com.alvirio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, prints the texts on its screen and saves a picture of it
 * under target/. With -Dphone=... -Dpassword=... it then logs in (the server of stubs/server
 * must be running) and shows the three tabs of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the launcher activity, which show() then
        // instantiates.
        Activity login = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "launch");
        String phone = System.getProperty("phone");
        // With no phone property, only the first screen is captured.
        if (phone == null) {
            return;
        }
        ((EditText) login.findViewById(R.id.editUserNameID)).setText(phone);
        ((EditText) login.findViewById(R.id.editPasswordID)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.btuLoginID).performClick();
        // Either the login screen finishes or a toast appears, so the loop stops on success and on
        // refusal alike.
        AppServer.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // When no activity was started the login was refused, and the latest toast carries the
        // reason.
        if (next == null) {
            System.out.println("login refused: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Activity main = show(next, "main-grab");
        main.findViewById(R.id.btnMyOrderID).performClick();
        print(main, "main-myorder");
        main.findViewById(R.id.btnMineID).performClick();
        print(main, "main-mine");
    }

    private Activity show(Intent intent, String name) throws Exception {
        // The class comes from the intent's component, and the intent itself is passed to the
        // controller so its extras reach the activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(activity, name);
        return activity;
    }

    private void print(Activity activity, String name) throws Exception {
        // The loop sleeps 50 times for 20 ms, about one second in all, and idles the main looper
        // each time. This lets work from background threads that is posted back to the main thread
        // run before the screen is drawn.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size; Bitmap.createBitmap throws if either
        // side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist there.
        String file = "target/" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (picture: " + file + ")");
        for (String text : AppServer.texts(root)) {
            System.out.println("   " + text);
        }
    }
}
