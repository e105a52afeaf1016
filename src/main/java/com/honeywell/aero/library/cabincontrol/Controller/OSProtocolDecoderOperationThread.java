/*
 * Operation thread whose pre-execute hook does nothing and whose post-execute hook logs a
 * completion line under the class's simple name, which the constructor sets as TAG.
 */
package com.honeywell.aero.library.cabincontrol.Controller;

import android.util.Log;

/**
 *	Thread for decoding incoming status messages
 */
public class OSProtocolDecoderOperationThread extends OSOperationThread {

	public OSProtocolDecoderOperationThread(String name) {
		super(name);
		TAG = OSProtocolDecoderOperationThread.class.getSimpleName();
	}

	@Override
	public void onPreExecute(Runnable pendingOperation) {
	}

	@Override
	public void onPostExecute(Runnable pendingOperation) {
		Log.i(TAG, "Signal that completed");
	}

}
