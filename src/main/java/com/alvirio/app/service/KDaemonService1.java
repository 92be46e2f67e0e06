/*
 * Service that, on create and on every memory-trim callback, looks for a process named by
 * Process_Name and starts KDaemonService2 when none is found. It returns START_STICKY so the
 * system recreates it after killing it, and returns null from onBind so it cannot be bound.
 */
package com.alvirio.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alvirio.app.common.SystemUtils;

/**
 * Twin of KDaemonService2: restarts KDaemonService2 when its process is no longer running.
 */
public class KDaemonService1 extends Service {
    private String Process_Name = "com.alvirio.app:ke_service2";
    private StrongService startS2 = new StrongService() {

        @Override
        public void stopService() {
            getBaseContext().stopService(new Intent(getBaseContext(), KDaemonService2.class));
        }

        @Override
        public void startService() {
            getBaseContext().startService(new Intent(getBaseContext(), KDaemonService2.class));
        }
    };

    @Override
    public void onCreate() {
        keepService2();
    }

    @Override
    public void onTrimMemory(int level) {
        keepService2();
    }

    private void keepService2() {
        // When the twin's process is listed, nothing is started.
        if (!SystemUtils.isProcessRunning(this, Process_Name)) {
            startS2.startService();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
