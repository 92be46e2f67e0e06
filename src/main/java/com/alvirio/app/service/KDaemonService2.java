/*
 * Keeps KDaemonService1 running. On creation and on every memory-trim callback it checks whether a
 * named process is alive, and starts KDaemonService1 through the StrongService wrapper if it is
 * not. START_STICKY asks the system to recreate this service after it is killed. On destruction it
 * sends a destroy broadcast.
 */
package com.alvirio.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.alvirio.app.common.SystemUtils;


public class KDaemonService2 extends Service{
    /**
     * Passed to SystemUtils.isProcessRunning. If no running process has this name, each check
     * starts KDaemonService1 again.
     */
    private String Process_Name ="com.alvirio.app:ke_service1";
    /**
     * Starts and stops KDaemonService1 through the base context, so keepService1 does not need the
     * service class directly.
     */
    private StrongService startS1 = new StrongService() {
    	
    	@Override
    	public void stopService() {
    		 getBaseContext().stopService(new Intent(getBaseContext(),KDaemonService1.class));
    	}
    	
		@Override
		public void startService() {
			 getBaseContext().startService(new Intent(getBaseContext(),KDaemonService1.class));
		}
	};
  
    @Override
    public void onCreate() {
        try {
            keepService1();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onTrimMemory(int level) {
        try {
            keepService1();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    // Restarts KDaemonService1 when its process is no longer running
    private void keepService1() throws RemoteException {
        if (!SystemUtils.isProcessRunning(this, Process_Name)) {
            startS1.startService();
        }

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// Asks the system to recreate the service after it is killed. It is restarted with a null
    	// intent, which this method never reads.
    	return START_STICKY;
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: clients that call bindService receive no binder.
        return null;
    }
  @Override
	public void onDestroy() {
    	stopForeground(true);
    	// Announces the destruction with an implicit broadcast action, so any registered receiver
    	// can react, for example by restarting services.
    	Intent intent = new Intent("com.alvirio.app.destroy");
    	sendBroadcast(intent);
    	super.onDestroy();
	}
   
}
