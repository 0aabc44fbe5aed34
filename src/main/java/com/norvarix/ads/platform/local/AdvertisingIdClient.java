/*
 * getGoogleAdId binds to the service and passes the IBinder from the connection callback to the
 * waiting thread through a one-slot queue. It then writes the interface token, makes one
 * transaction and reads the reply's string. Once bindService has succeeded, the finally block
 * recycles both parcels and unbinds, whether the call returns or throws.
 */
package com.norvarix.ads.platform.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the device's Google advertising id from Google Play services' advertising-id service.
 */
public class AdvertisingIdClient {

    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * Transaction code sent to the service; the reply is read as an exception marker followed by
     * the id string.
     */
    private static final int TRANSACTION_GET_ID = 1;

    /**
     * Binds to the service, waits for it at most 10 s and asks it for the id. It blocks, so it
     * throws on the main thread; it throws too where no such service answers.
     */
    public static String getGoogleAdId(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("getGoogleAdId must not be called on the main thread");
        }
        // Capacity 1: onServiceConnected's offer never blocks, and a second connection's binder is
        // dropped.
        final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        // Sentinel queued when the service connects with a null binder, because a
        // LinkedBlockingQueue rejects null.
        final IBinder noService = new Binder();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service != null ? service : noService);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services' advertising id service is not available");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Returns null when no connection arrives within 10 s; a null or the sentinel ends in
            // an IOException.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null || binder == noService) {
                throw new IOException("Google Play services' advertising id service did not connect");
            }
            data.writeInterfaceToken(SERVICE_INTERFACE);
            binder.transact(TRANSACTION_GET_ID, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the string is read.
            reply.readException();
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
            context.unbindService(connection);
        }
    }
}
