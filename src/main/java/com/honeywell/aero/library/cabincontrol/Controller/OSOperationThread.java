/*
 * Runs posted work on this HandlerThread's looper through a handler that must be supplied with
 * setHandler before enqueueOperation or requestStop is used, as the asserts check. Each operation
 * is wrapped in onPreExecute and onPostExecute hooks, its errors are logged, and queued and
 * completed counts are kept under the instance lock.
 */
package com.honeywell.aero.library.cabincontrol.Controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Extension of HandlerThread that wraps the message queue to run hooks before and after any
 * work coming through the message queue.
 */
public abstract class OSOperationThread extends HandlerThread {

    private int totalCompleted;
    private int totalQueued;
    private OSOperationThreadHandler mHandler = null;

    protected String TAG = OSOperationThread.class.getSimpleName();

    public OSOperationThread(String pName) {
        super(pName);
    }

    public void setHandler(OSOperationThreadHandler pHandler) {
        mHandler = pHandler;
    }

    /**
     * The quit is posted as a message, so operations enqueued before it still run first.
     */
    public synchronized void requestStop() {
        assert mHandler != null : "OSOperationThread Handler is null";
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "OSOperationThread loop quitting by request");
                Looper.myLooper().quit();
            }
        });
    }

    /**
     * totalCompleted is increased in finally, so an operation that throws, even inside
     * onPreExecute, still counts, and onPostExecute still runs; the difference between queued and
     * completed is therefore the number still pending.
     */
    public synchronized void enqueueOperation(final Runnable pOperation) {
        assert mHandler != null : "OSDecoderOperationThread Handler is null";
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onPreExecute(pOperation);

                    pOperation.run();

                } catch (Throwable pT) {
                    Log.e(TAG, "Error in running task", pT);

                } finally {
                    synchronized (OSOperationThread.this) {
                        totalCompleted++;
                    }
                    onPostExecute(pOperation);
                }
            }
        });
        totalQueued++;
    }

    public synchronized int getTotalCompleted() {
        return totalCompleted;
    }

    public synchronized int getTotalQueued() {
        return totalQueued;
    }

    public abstract void onPreExecute(Runnable pRunnable);

    public abstract void onPostExecute(Runnable pRunnable);

    static class OSOperationThreadHandler extends Handler {

        public OSOperationThreadHandler(Looper pLooper) {
            super(pLooper);
        }

        @Override
        public void handleMessage(Message pMsg) {
            super.handleMessage(pMsg);
        }
    }
}
