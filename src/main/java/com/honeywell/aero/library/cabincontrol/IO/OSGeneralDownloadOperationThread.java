/*
 * Runs download jobs on an operation thread. Its post-execute hook logs completion, its
 * pre-execute hook does nothing, and enqueueOperation drops null operations instead of passing
 * them to the base queue.
 */
package com.honeywell.aero.library.cabincontrol.IO;

import android.util.Log;

import com.honeywell.aero.library.cabincontrol.Controller.OSOperationThread;

public class OSGeneralDownloadOperationThread extends OSOperationThread {

    public OSGeneralDownloadOperationThread(String name) {
        super(name);
        // TAG is an inherited field, overwritten so that log lines carry this subclass's name.
        TAG = OSGeneralDownloadOperationThread.class.getSimpleName();
    }

    @Override
    public void onPreExecute(Runnable currentOperation) {
    }

    @Override
    public void onPostExecute(Runnable currentOperation) {
        Log.i(TAG, "Signal that completed");
    }

    @Override
    public synchronized void enqueueOperation(Runnable runnable) {
        if (runnable != null) {
            super.enqueueOperation(runnable);
        }
    }
}
