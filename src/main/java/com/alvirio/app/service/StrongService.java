/*
 * Start/stop pair that one daemon service uses to control its partner.
 */
package com.alvirio.app.service;

public interface StrongService {

    void stopService();
    void startService();


}
