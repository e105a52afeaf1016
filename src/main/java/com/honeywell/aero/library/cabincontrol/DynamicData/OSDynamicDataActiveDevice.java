package com.honeywell.aero.library.cabincontrol.DynamicData;

import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;

public class OSDynamicDataActiveDevice 
{	
	// OSDynamicDataActiveDevice is based on the Singleton design pattern.
	private static OSDynamicDataActiveDevice sharedActiveDevice = new OSDynamicDataActiveDevice();

	private OSDynamicDataActiveDevice()
	{
	}

	/**
	 * Static function to obtain a reference to the active device of the currently active stream.
	 * 
	 * @return OSDynamicDataActiveDevice reference to the active device of the currently active stream.
	 */
	public static OSDynamicDataActiveDevice getInstance() {
		return sharedActiveDevice;
	}
	
	private byte deviceType;
	/**
	 * Sets the device type of active device.
	 * 
	 * @param deviceType device type as read stream
	 */
	public synchronized void setDeviceType(int deviceType)
	{
		this.deviceType = (byte)(deviceType & 0xFF);
	}
	
	/**
	 * Returns the device type of currently active stream. 
	 * 
	 * @return device type byte of active stream 
	 */
	public synchronized int getDeviceType()
	{
		return this.deviceType;
	}

	private short  hardwareType;
	/**
	 * Sets the hardware type of active device.
	 * 
	 * @param hardwareType hardware type as read from the stream
	 */
	public synchronized void setHardwareType(int hardwareType)
	{
		this.hardwareType = (short)(hardwareType & 0xFFFF);
	}
	
	/**
	 * Returns the hardware type of currently active stream.
	 * 
	 * @return hardware type of active stream.
	 */
	public synchronized int getHardwareType()
	{
		return this.hardwareType;
	}
	
	private short  deviceID;
	/**
	 * Sets the device ID of active device.
	 * 
	 * @param deviceID device ID as read from the stream
	 */
	public synchronized void setDeviceID(int deviceID)
	{
		this.deviceID = (short)(deviceID & 0xFFFF);
	}
	
	/**
	 * Returns the device ID of active device.
	 * 
	 * @return device ID of active device
	 */
	public synchronized int getDeviceID()
	{
		// Masked back to 0..65535, so a stored 0x8001 reads as 32769 rather than as a negative
		// short.
		return this.deviceID & 0xFFFF;
	}
	
	private byte  xmChannel;	
	/**
	 * Sets the XM Channel of active device.
	 * 
	 * @param xmChannel XM channel of the active device
	 */	
	public synchronized void setXmChannel(int xmChannel)
	{
		this.xmChannel = (byte)(xmChannel & 0xFF);
	}
	
	/**
	 * Returns the Xm Channel of active device.
	 * 
	 * @return XM channel of active device
	 */	
	public synchronized int getXmChannel()
	{
		return this.xmChannel;
	}

	/**
	 * Clear Stored data of Active Stream
	 */
	public void clearData()
	{
		setDeviceID(0);
		setDeviceType(0);
		setHardwareType(0);
		setXmChannel(0);
	}
     
	/**
	 * This Function updates the ActiveDevice States from Stream.
	 * 
	 * @return true if the stream's device info was saved
	 */
	public boolean updateActiveDeviceFromStream(OSStreamItem osStreamItem)
	{
		boolean isValidStream = true;   // Default is true
	    // Cleared first so a rejected stream leaves every field at zero, and an unlisted hardware
	    // type keeps device type 0.
	    clearData();
	    
		// Hardware types not listed here fall through with isValidStream still true, so their
		// hardware type and ID are saved with device type 0.
		switch (osStreamItem.getHardwareType())
		{
			case 0x04:
			case 0x1A:
			    // TPH, Handset, iPodAmp - for ES, joins to device type handset
			    setDeviceType(3);
			    OSDynamicData.initializePlayLevelText();
			    break;
			    
			case 0x0B:
			    // Seat Monitor
			    setDeviceType(1);
			    OSDynamicData.initializePlayLevelText();
			    break;
			    
			case 0x0E: // AVOD Player A
			case 0x15: // AVOD Player B
			case 0x16: // AVOD QEL-1 Play
			case 0x17: // AVOD QEL-10 Play
			    setDeviceType(2);
			    OSDynamicData.initializePlayLevelText();
			    break;
			    
			case 0x13:
			     // Only accepted when the system is a tablet.
			     if(OSSystemConfiguration.getInstance().isDeviceTypeTablet())
				    {
					    setDeviceType(3);
					    OSDynamicData.initializePlayLevelText();
					    // Only this case also flags the play-level text for a later
					    // re-initialisation.
					    OSDynamicData.getInstance().setShouldInitPlayLeveltext(true);
				    }
			    else
			    {
			    	//It's an invalid device for ES systems
			    	isValidStream = false;	
			    }
			    
			    break;
		}
		
		//Save device Info
		if (isValidStream)
		{
		    // Both values pass through the setters' masks, so only the low 16 bits are kept.
		    this.setHardwareType(osStreamItem.getHardwareType());
		    this.setDeviceID(osStreamItem.getHardwareID());		    
		}
		
		return isValidStream;
	}

}
