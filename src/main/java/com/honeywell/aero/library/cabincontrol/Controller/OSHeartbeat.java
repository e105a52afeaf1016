package com.honeywell.aero.library.cabincontrol.Controller;

import android.os.Build;

import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

/**
 * The Class OSHeartbeat is used to generate the heartbeat message that is sent to all devices.
 */
public class OSHeartbeat {
	/** The ethernet message object which encapsulates and encodes the heartbeat message. */
	private OSCommandUtilities.EthernetHeartBeatMessage ethHeartBeatMessage = new OSCommandUtilities.EthernetHeartBeatMessage(
        new byte[64]);
	
	/**
	 * Instantiates a new heartbeat.
	 */
	public OSHeartbeat() {
		// Every field, including those updateHeartbeatMessage never touches, gets its only value
		// here, so the buffer is fully populated once construction finishes.
		initializeHeartbeatMessage();
	}
	
	/**
	 * Initializes the one-time parameters of the heartbeat message.
	 */
	private void initializeHeartbeatMessage() {
		if (ethHeartBeatMessage != null) {
			OSSystemConfiguration systemConfig = OSSystemConfiguration.getInstance();
			
			//Set Header Information
			OSCommandUtilities.loadEthernetMessageHeader(ethHeartBeatMessage, OSConstants.ETH_MSG_HEADER_ID_HEARTBEAT);
			OSCommandUtilities.loadEthernetHeaderLocalSource(ethHeartBeatMessage);
			// The message ID and the all-devices destination are written only here;
			// updateHeartbeatMessage reloads only the local source.
			OSCommandUtilities.loadEthernetHeaderDestinationAll(ethHeartBeatMessage);	
			
			//Set MAC Address
			String macAddressString = systemConfig.getMacAddress();
			if (macAddressString != null) {
				String[] macAddressPartStrings = macAddressString.split(":");
				// The address must split on colons into exactly ETH_MSG_HB_MAC_ADDR_LENGTH parts,
				// otherwise the MAC field is not written. A part that is not hex throws
				// NumberFormatException out of the constructor.
				if (macAddressPartStrings.length == ethHeartBeatMessage.ETH_MSG_HB_MAC_ADDR_LENGTH) {
					byte[] macAddressBytes = new byte[ethHeartBeatMessage.ETH_MSG_HB_MAC_ADDR_LENGTH];
					for (int i = 0; i < macAddressBytes.length; i++) {
						Integer value = Integer.parseInt(macAddressPartStrings[i], 16);
						// Parts are hex, so "FF" parses to 255 and byteValue stores it as 0xFF (-1
						// as a signed byte).
						macAddressBytes[i] = value.byteValue();
					}
					ethHeartBeatMessage.setMacAddress(macAddressBytes);									
				}
			}
			
			//Set Application Version (1,X,X)
			String[] lsfOSString = Build.VERSION.RELEASE.split("\\.");
			
			// The OS release needs at least two dot-separated parts: "7.1.2" gives major 7 and
			// minor 1, while a single part such as "10" writes 0xFF to both. A non-numeric part
			// throws NumberFormatException.
			if (lsfOSString.length > 1) {
				// Zero padding does not change the parsed number: "1" becomes "001" and still
				// parses to 1.
				String modLsfOSString = String.format("%3s", lsfOSString[1]).replace(' ', '0');
				lsfOSString[1] = modLsfOSString;                                                            //Pad the minor version to three digits
				byte[] lsfOSVersionBytes = new byte[2]; //Reading only first two number values			
				for (int i = 0; i < lsfOSVersionBytes.length; i++) {
					Integer value = Integer.parseInt(lsfOSString[i]);
					// Only the low 8 bits are kept, so a part of 256 or more wraps.
					lsfOSVersionBytes[i] = value.byteValue();
				}
				ethHeartBeatMessage.setApplicationMajorVersion1(lsfOSVersionBytes[0]);
				ethHeartBeatMessage.setApplicationMinorVersion1(lsfOSVersionBytes[1]);
			}
			else {			
				ethHeartBeatMessage.setApplicationMajorVersion1((byte) 0xFF);
				ethHeartBeatMessage.setApplicationMinorVersion1((byte) 0xFF);
			}
			
			//Set Application Version (X,2,X)
			updateAppVersion();
			
			//Set Application Version (X,X,3), (X,X,4), (X,X,5), (X,X,6)							
			ethHeartBeatMessage.setApplicationMajorVersion3((byte) 0xFF);
			ethHeartBeatMessage.setApplicationMinorVersion3((byte) 0xFF);
			ethHeartBeatMessage.setApplicationMajorVersion4((byte) 0xFF);
			ethHeartBeatMessage.setApplicationMinorVersion4((byte) 0xFF);
			ethHeartBeatMessage.setApplicationMajorVersion5((byte) 0xFF);
			ethHeartBeatMessage.setApplicationMinorVersion5((byte) 0xFF);
			ethHeartBeatMessage.setApplicationMajorVersion6((byte) 0xFF);
			ethHeartBeatMessage.setApplicationMinorVersion6((byte) 0xFF);
			
			//Set Configuration Versions
			updateConfigurationVersion();
			
			//Set Plane ID
			ethHeartBeatMessage.setPlaneId(systemConfig.getPlaneID());
			
			//Temp and Fan Fault
			ethHeartBeatMessage.setFanFault((byte)0x00);
			// The fault bytes and the zeroed flags/info bytes are written only here. The flags are
			// filled in by updateFlagsInfo on each update.
			ethHeartBeatMessage.setTempFault((byte)0x00);
			
			//Flags/Info bytes
			ethHeartBeatMessage.setFlagsInfoBytes(new byte[ethHeartBeatMessage.ETH_MSG_HB_FLAGS_INFO_LENGTH]);
			
			//Set IP Address
			updateIpAddress();
		}
	}
	
	/**
	 * Update heartbeat message.
	 */
	public void updateHeartbeatMessage() {
		// Refreshes only the fields that can change at run time. The MAC address, OS version,
		// fault bytes and unused version slots keep their construction values.
		if (ethHeartBeatMessage != null) {
			OSSystemConfiguration systemConfig = OSSystemConfiguration.getInstance();
			
			//Set Header Source Information			
			OSCommandUtilities.loadEthernetHeaderLocalSource(ethHeartBeatMessage);
			
			//Update Application Version (X,2,X)
			updateAppVersion();						
			
			//Update Configuration Versions
			updateConfigurationVersion();
			
			//Update Plane ID
			ethHeartBeatMessage.setPlaneId(systemConfig.getPlaneID());					
			
			updateFlagsInfo();			
			
			//Update IP Address
			updateIpAddress();

            //Update Application Type
            updateAppType();

		}
	}

    /**
     * App type is 0 only for "CABIN_CONTROL". While launcherActivity is null the field keeps its
     * previous value.
     */
    private void updateAppType() {
        if (OSUtilities.launcherActivity != null) {
            if (OSUtilities.launcherActivity.equals("CABIN_CONTROL")) {
                ethHeartBeatMessage.setAppType(0);
            } else
                ethHeartBeatMessage.setAppType(1);
        }
    }

    /*
		 * Update Flags/Info bytes.
		 */
	private void updateFlagsInfo() {
		OSSystemConfiguration systemConfig = OSSystemConfiguration.getInstance();
		//Flag for App running in Background
		if (systemConfig.isAppInBackground()) {
			// 64 (0x40) and 191 (0xBF) are bitwise complements naming the same bit. Each set/clear
			// pair must stay complementary, or clearing one flag would disturb others.
			ethHeartBeatMessage.updateFlagInfo(64, 1, false);
		}
		else {
			ethHeartBeatMessage.updateFlagInfo(191, 1, true);
		}
		
		//Flag for Master Data Loading
		if (systemConfig.isMasterLoadingInProgress()) {
			// 2 (0x02) and 253 (0xFD) are the complement pair for this flag.
			ethHeartBeatMessage.updateFlagInfo(2, 2, false);
		}
		else {
			ethHeartBeatMessage.updateFlagInfo(253, 2, true);
		}
		
		//Flag for TCP connection state
		if (OSIOManager.mRxTCPConnectionStatus == OSConstants.IO_MANAGER_TCP_MODE_ACTIVE) {
			// Uses the same second argument as the master loading flag but bit 0x40 instead of
			// 0x02, so the masks do not overlap.
			ethHeartBeatMessage.updateFlagInfo(64, 2, false);
		}
		else {
			ethHeartBeatMessage.updateFlagInfo(191, 2, true);
		}		
	}
	
	/*
		 * Update Application Version field (X,2,X)
		 */
	private void updateAppVersion() {
		OSSystemConfiguration systemConfig = OSSystemConfiguration.getInstance();
		String appString = systemConfig.getAppVersion();
		String[] appStringParts = appString.split("\\.");
		// Unlike the OS version, exactly two parts are required: "2.15" gives major 2 and minor
		// 15, while "2.15.1" writes 0xFF to both.
		if (appStringParts.length == 2) {
			String modAppStringParts1 = String.format("%3s", appStringParts[1]).replace(' ', '0');
			appStringParts[1] = modAppStringParts1;                   //Pad the minor version to three digits
			byte[] appVersionBytes = new byte[2]; //Reading only first two number values			
			for (int i = 0; i < appVersionBytes.length; i++) {
				Integer value = Integer.parseInt(appStringParts[i]);
				appVersionBytes[i] = value.byteValue();
			}
			ethHeartBeatMessage.setApplicationMajorVersion2(appVersionBytes[0]);
			ethHeartBeatMessage.setApplicationMinorVersion2(appVersionBytes[1]);
		}
		else {			
			ethHeartBeatMessage.setApplicationMajorVersion2((byte) 0xFF);
			ethHeartBeatMessage.setApplicationMinorVersion2((byte) 0xFF);
		}		
	}
	
	/*
	 * Update Configuration Version fields (X,X,X)
	 */
	private void updateConfigurationVersion() {
		OSSystemConfiguration systemConfig = OSSystemConfiguration.getInstance();
		// Each cast keeps only the low 8 bits of the configured value, so 300 is sent as 44.
		ethHeartBeatMessage.setConfigurationMajorVersion1((byte) systemConfig.getConfigurationMajorVersion());										
		ethHeartBeatMessage.setConfigurationMinorVersion1((byte) systemConfig.getConfigurationMinorVersion());
		
		ethHeartBeatMessage.setConfigurationMajorVersion2((byte) systemConfig.getGraphicsLibraryMajorVersion());
		ethHeartBeatMessage.setConfigurationMinorVersion2((byte) systemConfig.getGraphicsLibraryMinorVersion());
		
		ethHeartBeatMessage.setConfigurationMajorVersion3((byte) systemConfig.getMasterPackageMajorVersion());
		ethHeartBeatMessage.setConfigurationMinorVersion3((byte) systemConfig.getMasterPackageMinorVersion());
		
		ethHeartBeatMessage.setConfigurationMajorVersion4((byte) 0xFF);
		ethHeartBeatMessage.setConfigurationMinorVersion4((byte) 0xFF);
	}
	
	/*
	 * Update IP Address
	 */
	private void updateIpAddress() {
		OSIOManager ioManager = OSIOManager.getInstance();									
		// The dotted string must have exactly ETH_MSG_HB_IP_ADDR_LENGTH parts; a null or
		// differently shaped result leaves the IP field as it was. A part of "192" is stored as
		// byte 0xC0.
		String ipString = OSUtilities.intToIpFromBigEndian(ioManager.getIpAddress());
		if (ipString != null) {
			String[] ipAddressStringParts = ipString.split("\\.");
			if (ipAddressStringParts.length == ethHeartBeatMessage.ETH_MSG_HB_IP_ADDR_LENGTH) {
				byte[] ipAddressBytes = new byte[ethHeartBeatMessage.ETH_MSG_HB_IP_ADDR_LENGTH];
				for (int i = 0; i < ipAddressBytes.length; i++) {
					Integer value = Integer.parseInt(ipAddressStringParts[i]);
					ipAddressBytes[i] = value.byteValue();
				}
				ethHeartBeatMessage.setIPAddress(ipAddressBytes);
			}
		}		
	}
	
	/**
	 * Gets the heartbeat message bytes.
	 *
	 * @return the heartbeat message bytes
	 */
	public byte[] getHeartbeatMessageBytes() {
		// The field is returned without a copy here, so a later update changes bytes a caller
		// still holds.
		return ethHeartBeatMessage.messageBuffer;
	}
}
