/*
 * Operation thread for user events with its own log tag; it logs after each runnable, does nothing
 * before one, and ignores null runnables.
 */
package com.honeywell.aero.library.cabincontrol.Controller;

import android.util.Log;

public class OSUserEventsOperationThread extends com.honeywell.aero.library.cabincontrol.Controller.OSOperationThread {


    /**
     * Creates an instance with the given name
     * @param name - operation name
     */
    public OSUserEventsOperationThread(String name) {
        super(name);
        // Set after super so the inherited tag names this subclass.
        TAG = OSUserEventsOperationThread.class.getSimpleName();
    }

    @Override
    public void onPostExecute(Runnable runnable) {
        Log.i(TAG, "Signal that completed");

    }

    @Override
    public void onPreExecute(Runnable runnable) {

    }

    @Override
    public synchronized void enqueueOperation (Runnable runnable) {
        // A null runnable is dropped without error.
        if (runnable != null)
            super.enqueueOperation(runnable);


    }
}
