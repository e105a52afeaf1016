package com.honeywell.aero.library.cabincontrol.DynamicData;

import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

/**
 * 
 * This class defined AudioCodeUnified StreamItem and its functions such
 * as get/set HardwareType, HardwareID, StreamNumber, updateStreamInfo
 *
 */
public class OSStreamItem {

	private int mHwType = 0;
	private int mID = 0;
	private int mStreamNum = 0;
	
	public void setHardwareType(int hardwareType) {
		// The low 16 bits are kept as a signed short, so 0x8000 is stored as -32768 and 0x1FFFF as
		// -1.
		this.mHwType = (short)(0xffff & hardwareType);
	}
	
	public int getHardwareType() {
		return mHwType;
	}
	
	public void setHardwareID(int ID) {
		this.mID = (short)(0xffff & ID);
	}
	
	public int getHardwareID() {
		return mID;
	}

	public void setStreamNumber(int streamNum) {
		this.mStreamNum = (short)(0xffff & streamNum);
	}
	
	public int getStreamNumber() {
		return mStreamNum;
	}

	/**
	 * Reads three shorts at offsets 0, 2 and 4, so streamData needs at least 6 bytes.
	 */
	public void updateStreamInfo(byte[] streamData) {
		
		int i = 0;
		/*
		 * Parse the input array streamData as three consecutive shorts.
		 * */

		// Read the Hardware type for audio stream.
		mHwType = OSUtilities.readShort(streamData, i); i = i+2;

		// Read the Hardware ID coressponding to the type of stream.
		mID = OSUtilities.readShort(streamData, i); i = i+2;
		
		// Read the Stream number corresponding to the type of stream.
		mStreamNum = OSUtilities.readShort(streamData, i);
		
		
	}
	
	
}
