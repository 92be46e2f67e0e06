package com.alvirio.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the server replacement of stubs/server on a fresh copy of its seed data, and waits for
 * the app's background calls to come back to the main looper.
 */
public final class AppServer {
    private static Process process;

    private AppServer() {
    }

    public static void start() throws Exception {
        if (reachable()) {
            throw new IllegalStateException("port 7088 is taken: stop the server that runs there");
        }
        process = new ProcessBuilder("python3", "stubs/server/server.py")
                .redirectOutput(new File("target/server.log")).redirectErrorStream(true).start();
        long end = System.currentTimeMillis() + 10000;
        while (!reachable()) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("the server did not start: see target/server.log");
            }
            Thread.sleep(50);
        }
    }

    public static void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    private static boolean reachable() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 7088), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The texts shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || (view.isLaidOut() && view.getHeight() == 0)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
