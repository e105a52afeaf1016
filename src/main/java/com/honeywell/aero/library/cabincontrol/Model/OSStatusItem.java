package com.honeywell.aero.library.cabincontrol.Model;

import java.util.ArrayList;

/**
 * This class is a representation for the status item.
 */
public class OSStatusItem {
	public int deviceID;
	public int hardwareType;
	/**
	 * List of the state controls associated with this status item.
	 */
	ArrayList<OSStateControl> stateControlList = new ArrayList<OSStateControl>();
}
