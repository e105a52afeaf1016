/*
 * Groups exception types; InvalidHardwareTypeException is an inner class, so creating one needs an
 * OSExceptions instance.
 */
package com.honeywell.aero.library.cabincontrol.Util;

public final class OSExceptions {
	// List of exceptions

	public final class InvalidHardwareTypeException extends Exception {
		private static final long serialVersionUID = 1L;
	}

}
