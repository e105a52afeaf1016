/*
 * Holds a compile-time debug switch, set to false.
 */
package com.honeywell.aero.library.cabincontrol.Util;

public class AppConfig {
	public static final boolean DEBUG = false;
}
