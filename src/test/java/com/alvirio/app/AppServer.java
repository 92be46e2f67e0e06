package com.alvirio.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.httpclient.RemoteDataHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the server replacement of stubs/server on a fresh copy of its seed data, and waits for
 * the app's background calls to come back to the main looper.
 */
public final class AppServer {
    private static Process process;

    private AppServer() {
    }

    public static void start() throws Exception {
        // A server already listening would answer the polls below, so tests would reach it instead
        // of the new process.
        if (reachable()) {
            throw new IllegalStateException("port 7088 is taken: stop the server that runs there");
        }
        process = new ProcessBuilder("python3", "stubs/server/server.py")
                .redirectOutput(new File("target/server.log")).redirectErrorStream(true).start();
        // Polls every 50 ms for up to 10 s, failing early if the process exits.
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
            process.destroyForcibly();
            // Waiting for exit frees the port before the next start checks it.
            process.waitFor();
            process = null;
        }
    }

    /** Holds the server still: the app's calls wait until release(), or fail at stop(). */
    public static void hold() throws Exception {
        signal("SIGSTOP");
    }

    public static void release() throws Exception {
        signal("SIGCONT");
    }

    private static void signal(String name) throws Exception {
        // The pid and signal name go in as arguments; getattr looks the name up in Python's signal
        // module.
        new ProcessBuilder("python3", "-c", "import os, signal, sys; os.kill(int(sys.argv[1]), getattr(signal, sys.argv[2]))",
                String.valueOf(process.pid()), name).start().waitFor();
    }

    private static boolean reachable() {
        try (Socket socket = new Socket()) {
            // A 200 ms connect timeout keeps each poll short; any exception, refusal included,
            // means not reachable.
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
            // Idling first runs callbacks already posted, then the condition is checked; the 20 ms
            // sleep gives network threads time.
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

    /** Runs the main looper until every call the app made has come back to it. */
    public static void waitForCalls() throws Exception {
        Field field = RemoteDataHandler.class.getDeclaredField("threadPool");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        // Reads RemoteDataHandler's static threadPool by reflection; equal completed and task
        // counts mean every submitted call has finished, and the last idle runs what the final one
        // posted.
        waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Skips invisible views and ones laid out at zero height, with their children; a view not
        // yet laid out is still read.
        if (view.getVisibility() != View.VISIBLE || (view.isLaidOut() && view.getHeight() == 0)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty TextView falls back to its hint, so blank input fields report their
            // placeholder.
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
