/*
 * Decodes a switch's type, function, state limit type and two application data values from five
 * consecutive 2-byte fields.
 */
package com.honeywell.aero.library.cabincontrol.Model;

import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

public class OSSwitchConfiguration {
	public int switchType;
	public int switchFunction;
	public int stateLimitType;
	public int applicationData1;
	public int applicationData2;
	
	public OSSwitchConfiguration(byte[] array) {
		int offset = 0;
		// Fields sit at offsets 0, 2, 4, 6 and 8; offset is advanced inside each argument before
		// the read, so the array needs at least 10 bytes.
		switchType			= OSUtilities.readShort(array, offset);
		switchFunction		= OSUtilities.readShort(array, (offset +=2));
		stateLimitType		= OSUtilities.readShort(array, (offset +=2));
		applicationData1	= OSUtilities.readShort(array, (offset +=2));
		applicationData2	= OSUtilities.readShort(array, (offset +=2));
	}
}
