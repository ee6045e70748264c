package com.quavanor.wshare.provider;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's event bus; events are delivered on the main thread.
 */
public class BusProvider {

    private static final Bus bus = new Bus();

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Registering twice is harmless. */
    public static void regist(Object object) {
        try {
            bus.register(object);
        } catch (IllegalArgumentException e) {
            // already registered
        }
    }

    /** Unregistering an object that is not registered is harmless. */
    public static void unregist(Object object) {
        try {
            bus.unregister(object);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    public static void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            handler.post(() -> bus.post(event));
        }
    }
}
