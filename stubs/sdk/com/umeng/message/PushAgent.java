/* Stand-in for the Umeng push SDK's PushAgent: only the members this app calls. It registers no device with any push service; the device token is made here. */
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private String registrationId;
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null)
            instance = new PushAgent();
        return instance;
    }

    /** Makes a device token and reports it to the callback from a background thread. */
    public void enable(final IUmengRegisterCallback callback) {
        final String token;
        synchronized (this) {
            // Kept only in memory, so each process gets a new token; Umeng's persists.
            if (registrationId == null)
                registrationId = UUID.randomUUID().toString();
            token = registrationId;
        }
        if (callback == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onRegistered(token);
            }
        }, "PushAgent-register").start();
    }

    public synchronized String getRegistrationId() {
        return registrationId;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }
}
