/*
 * Holds a progress dialog and, when run, blocks the running thread for four seconds before
 * dismissing that dialog.
 */
package com.honeywell.aero.library.cabincontrol;

import android.app.ProgressDialog;

/**
 * A Class {@code OvationActivityMainHandlerClosure} is a
 * Runnable implementation to dismiss the loading window.
 */
 class OvationActivityMainHandlerClosure implements Runnable {

    final OvationActivity.MainHandler mainHandler;
    private final ProgressDialog ringProgressDialog;

    OvationActivityMainHandlerClosure(OvationActivity.MainHandler handler, ProgressDialog dialog) {
        mainHandler = handler;
        ringProgressDialog = dialog;
    }

    @Override
    public void run() {
        // Any interruption of the sleep is ignored, so the dialog is still dismissed even if the
        // wait ends early.
        try {
            Thread.sleep(4000);
        } catch (Exception ex) {

        }
        ringProgressDialog.dismiss();
    }
}
