/*
 * Builds, inspects and answers the fixed 64-byte messages sent over UDP to the router and other
 * cabin devices. Each EthernetMessage subclass is a view over one byte array, messageBuffer: bytes
 * 0 to 23 hold the header (addresses, protocol version, function id, type, connection type,
 * priority, delay, length) and bytes 24 to 63 hold a payload whose layout the subclass fixes
 * through its offset constants. The static helpers compare header addresses with the local
 * hardware type and device id from OSSystemConfiguration, and rewrite the addressing of a copied
 * message before handing its bytes to OSIOManager. Replies are built on a fresh 64-byte copy, so
 * the received message is left unchanged. MiuEthernetMessage is separate: it does not extend
 * EthernetMessage and wraps a 1600-byte buffer.
 */
package com.honeywell.aero.library.cabincontrol.Util;

import android.util.Log;

import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 *	Utility class to provide helper methods for Ethernet command messaging.
 *  Also provides sub-classes for various Ethernet message related to UDP communication 
 *  with the router and various other devices. 
 */
public class OSCommandUtilities {
	
    /**
     * Method to check the destination device ID in an Ethernet message.
     * Checks if the device ID in the message matches the local device ID
     * 
     * @param ethMessage reference to the Ethernet message to be checked
     * @return true if the destination device ID matches the local device ID
     */
    public static boolean checkDestinationDeviceId(EthernetMessage ethMessage) {
        
    	// Compares against OSSystemConfiguration's device id, fetched on each call, and a null
    	// message yields false rather than an exception. The message side is the big-endian value
    	// at header bytes 8 and 9, so bytes 0x00 0x05 give 5.
    	boolean checkStatus = false;
        
        if (ethMessage != null) {
            int deviceId = ethMessage.getDestinationDeviceID();
            
            if (deviceId == OSSystemConfiguration.getInstance().getDeviceID()) {
                checkStatus = true;
            }
        }
        
        return checkStatus;
    }
    
    /**
     * Method to check the destination hardware type in an Ethernet message.
     * Checks if the hardware type matches the local hardware type
     * 
     * @param ethMessage reference to the Ethernet message to be checked
     * @return true if the destination hardware type matches the local hardware type
     */    
    public static boolean checkDestinationHardwareType(EthernetMessage ethMessage) {
        
    	// The message side is read little-endian from header bytes 5 and 6, so bytes 0x02 0x01
    	// give 0x0102; a null message yields false.
    	boolean checkStatus = false;
        
        if (ethMessage != null) {
            int hwType = ethMessage.getDestinationHardwareType();
            
            if (hwType == OSSystemConfiguration.getInstance().getHardwareType()) {
                checkStatus = true;
            }
        }
        
        return checkStatus;
    }
    
    /**
     * Method to check the source device ID of an Ethernet message.
     * Checks if the device ID matches the local device ID
     * 
     * @param ethMessage reference to the Ethernet message to be checked
     * @return true if the source device ID matches the local device ID
     */
    public static boolean checkSourceDeviceId(EthernetMessage ethMessage) {
        
    	// The message side is the big-endian source id at header bytes 3 and 4; a null message
    	// yields false.
    	boolean checkStatus = false;
        
        if (ethMessage != null) {
            int deviceId = ethMessage.getSourceDeviceID();
            
            if (deviceId == OSSystemConfiguration.getInstance().getDeviceID()) {
                checkStatus = true;
            }
        }
        
        return checkStatus;
    }
    
    /**
     * Method to check the source hardware type an Ethernet message.
     * Checks if the hardware type matches the local hardware type
     * 
     * @param ethMessage reference to the Ethernet message to be checked
     * @return true if the source hardware type matches the local hardware type
     */    
    public static boolean checkSourceHardwareType(EthernetMessage ethMessage) {
        
    	// The message side is the little-endian source hardware type at header bytes 0 and 1; a
    	// null message yields false.
    	boolean checkStatus = false;
        
        if (ethMessage != null) {
            int hwType = ethMessage.getSourceHardwareType();
            
            if (hwType == OSSystemConfiguration.getInstance().getHardwareType()) {
                checkStatus = true;
            }
        }
        
        return checkStatus;
        
    }
    
    /*
      Returns: Boolean indicating if a command needs to be updated
     */
    public static boolean checkForCommandUpdate(EthernetMessage ethMessage) {
        
    	// Starts at true, so a null message or a type missing from the switch passes, and each
    	// case can only turn the result false.
    	boolean bMatchItemFound = true;
        
        if (ethMessage != null) {
            
        	// The local address is read once and shared by every case below.
        	int deviceId = OSSystemConfiguration.getInstance().getDeviceID();
            int hardwareType = OSSystemConfiguration.getInstance().getHardwareType();
            
            switch (ethMessage.getType()) {
                
            	case OSConstants.ETH_MSG_HEADER_TYPE_COMMAND:
                
                	// A command must name this device exactly: both destination fields must equal
                	// the local values, and the broadcast values are not accepted here.
                	if (ethMessage.getDestinationDeviceID() != deviceId
                			|| ethMessage.getDestinationHardwareType() != hardwareType) {
                        bMatchItemFound = false;
                    }
                    break;
                case OSConstants.ETH_MSG_HEADER_TYPE_RESPONSE:
                    // A response whose source is this device was sent by this device, so it is
                    // rejected; a response from any other source passes whatever its destination.
                    if (ethMessage.getSourceDeviceID() == deviceId
                    		&& ethMessage.getSourceHardwareType() == hardwareType) {
                        bMatchItemFound = false;
                    }
                    break;
                // Unacknowledged commands test each destination field on its own, accepting the
                // local value or the broadcast value; with destination id ALL but a foreign
                // hardware type the second test still rejects the message.
                case OSConstants.ETH_MSG_HEADER_TYPE_COMMAND_NO_ACK:
                	// 0xFFFF addresses all devices / hardware types
                	if(ethMessage.getDestinationDeviceID() != deviceId
                		&& ethMessage.getDestinationDeviceID() != OSConstants.ETH_MSG_HEADER_DESTINATION_ID_ALL) {
                		bMatchItemFound = false;
                	}
                	if(ethMessage.getDestinationHardwareType() != hardwareType 
                			&& ethMessage.getDestinationHardwareType() != OSConstants.ETH_MSG_HEADER_DESTINATION_HARDWARE_TYPE_ALL) {
                		bMatchItemFound = false;
                	}
                	break;
                
                default:
                    break;
            }
        }
        
        return bMatchItemFound;
    }
    
    /*
    Returns: Boolean indicating if the source and destination in the message header are valid 
     */
    public static boolean checkForValidSourceAndDestination(EthernetMessage ethMessage) {
        
    	// The message must not be null; its fields are read at once. A side counts as invalid only
    	// when both its hardware type and device id are zero, so hardware type 0 with device id 7
    	// still passes.
    	int srcDeviceId = ethMessage.getSourceDeviceID();
        int srcHwType  = ethMessage.getSourceHardwareType();
        int destDeviceId = ethMessage.getDestinationDeviceID();
        int destHwType = ethMessage.getDestinationHardwareType();
        
        boolean bValidSourceDevice = !((srcDeviceId == 0) && (srcHwType == 0));
        boolean bValidDestinationDevice = !(( destDeviceId == 0) && (destHwType == 0));
            
        return (bValidSourceDevice && bValidDestinationDevice);
    }
    
    /*
    Returns: True if the message is a loop back message. if not false
     */
	public static boolean isLoopBackMessage(EthernetMessage rxMessage) {
		// True only when the message names this device as both sender and receiver; the null test
		// comes first and the && chain stops at the first mismatch.
		return (rxMessage != null) && checkSourceHardwareType(rxMessage)
				&& checkSourceDeviceId(rxMessage)
				&& checkDestinationDeviceId(rxMessage)
				&& checkDestinationHardwareType(rxMessage);

	}
    
    /*
    Sends a copy of the given Ethernet message, either back to its sender or to all devices,
    depending on message type
     */
    public static void sendGeneralMessage(EthernetMessage ipMessage, int msgType) {
        
    	// A null message sends nothing.
    	if (ipMessage != null) {
            // The reply is built on its own buffer; the copy below replaces all 64 bytes, so the
            // incoming buffer is never written. The incoming messageBuffer must hold at least 64
            // bytes or System.arraycopy throws.
            EthernetMessage opMessage = new EthernetMessage(new byte[64]);
            opMessage.init();

            System.arraycopy(ipMessage.messageBuffer, 0, opMessage.messageBuffer, 0, 64);
            
            switch (msgType) {
                case 0:
                    // msgType 0 answers the sender. The swap must come first: it moves the
                    // original source into the destination, and only then is the source
                    // overwritten with the local address. In the reverse order the destination
                    // would end up as this device.
                    swapEthernetHeaderSourceToDestination(opMessage);
                    loadEthernetHeaderLocalSource(opMessage);
                    opMessage.setType(OSConstants.ETH_MSG_HEADER_TYPE_RESPONSE);
                    
                    // The reply's own array is passed to OSIOManager and the reply object is not
                    // touched afterwards.
                    OSIOManager.getInstance().sendEthernetMessage(opMessage.messageBuffer);
                    
                    break;
                case 1:
                    
                	// msgType 1 broadcasts: source becomes this device and both destination fields
                	// the ALL values, so every device receives a RESPONSE with the copied payload.
                	// Any other msgType sends nothing.
                	loadEthernetHeaderLocalSource(opMessage);
                    loadEthernetHeaderDestinationAll(opMessage);
                    opMessage.setType(OSConstants.ETH_MSG_HEADER_TYPE_RESPONSE);
                    
                    OSIOManager.getInstance().sendEthernetMessage(opMessage.messageBuffer);
                    
                    break;
                default:
                    break;
            }
        }
    }
    
    /*
      Sends a download message
     */
    public static void sendDownloadMessage(DownloadMessage message, int messageType) {
        
    	// Status reply to a download request: copy, swap the addressing so it goes back to the
    	// requester, mark it FEEDBACK and store the status. The source is not reloaded, so the
    	// reply's source is whatever destination the request carried. A null message sends
    	// nothing.
    	if (message != null) {
            DownloadMessage downloadStatusMessage = new DownloadMessage(new byte[64]);
            downloadStatusMessage.init();
            System.arraycopy(message.messageBuffer, 0, downloadStatusMessage.messageBuffer, 0, 64);
            
            swapEthernetHeaderSourceToDestination(downloadStatusMessage);

            downloadStatusMessage.setType(OSConstants.ETH_MSG_HEADER_TYPE_FEEDBACK);
            // DownloadMessage.setStatus keeps the low 16 bits big-endian at bytes 28 and 29, so
            // 0x12345 is sent as 0x23 0x45.
            downloadStatusMessage.setStatus(messageType);
            
            OSIOManager.getInstance().sendEthernetMessage(downloadStatusMessage.messageBuffer);
        }
    }
    
    /*
     Sends a general download message
    */
	public static void sendGeneralDownloadMessage(GeneralDownloadMessage message,int messageType) {
        
    	// Same flow as sendDownloadMessage, but the general layout holds the status in one byte at
    	// offset 25, so messageType is narrowed by the byte cast: 0x1FF is sent as 0xFF.
    	if (message != null) {
            GeneralDownloadMessage downloadStatusMessage = new GeneralDownloadMessage(new byte[64]);
            downloadStatusMessage.init();
            System.arraycopy(message.messageBuffer, 0, downloadStatusMessage.messageBuffer, 0, 64);
            
            swapEthernetHeaderSourceToDestination(downloadStatusMessage);

            downloadStatusMessage.setType(OSConstants.ETH_MSG_HEADER_TYPE_FEEDBACK);
            downloadStatusMessage.setStatus((byte) messageType);
            
            OSIOManager.getInstance().sendEthernetMessage(downloadStatusMessage.messageBuffer);
        }
    }
    	
	
    /*
    Sends a download error message
     */
	public static void SendDownloadError(DownloadMessage message, int errType) {
        
    	// Error reply: same copy and swap as the status reply, with type ERROR and errType stored
    	// big-endian at bytes 30 and 31. The status bytes copied from the request are left as they
    	// were.
    	if (message != null) {
            DownloadMessage downloadStatusMessage = new DownloadMessage(new byte[64]);
            downloadStatusMessage.init();
            System.arraycopy(message.messageBuffer, 0, downloadStatusMessage.messageBuffer, 0, 64);
            
            swapEthernetHeaderSourceToDestination(downloadStatusMessage);

            downloadStatusMessage.setType(OSConstants.ETH_MSG_HEADER_TYPE_ERROR);
            downloadStatusMessage.setError(errType);
            
            OSIOManager.getInstance().sendEthernetMessage(downloadStatusMessage.messageBuffer);
        }
    }
	/*
	Sends a general download error message
	 */
	public static void SendGeneralDownloadError(GeneralDownloadMessage message,int errType) {
		
		// General variant: type ERROR, and only the low byte of errType lands at offset 26, so
		// 0x0102 is sent as 0x02.
		if (message != null) {
				GeneralDownloadMessage downloadStatusMessage = new GeneralDownloadMessage(new byte[64]);
				downloadStatusMessage.init();
				System.arraycopy(message.messageBuffer, 0, downloadStatusMessage.messageBuffer, 0,64);
				
				swapEthernetHeaderSourceToDestination(downloadStatusMessage);
		
				downloadStatusMessage.setType(OSConstants.ETH_MSG_HEADER_TYPE_ERROR);
				downloadStatusMessage.setError(errType);
				
				OSIOManager.getInstance().sendEthernetMessage(downloadStatusMessage.messageBuffer);
			}
		}
	/*
	  Swaps the source and destination device in Ethernet header to create new message
	 */
    public static void swapEthernetHeaderSourceToDestination(EthernetMessage ethMessage) {
        
    	if (ethMessage != null) {
            // Swaps bytes 0 to 4 with bytes 5 to 9 in place. The length 2 + 2 + 1 = 5 spans
            // hardware type, the spare byte after it and the device id, because both halves share
            // one layout: source type at 0 and id at 3, destination type at 5 and id at 8. Source
            // type 0x0102 id 7 with destination 0x0304 id 9 becomes source 0x0304 id 9 and
            // destination 0x0102 id 7. A null message is left alone.
            int lengthToCopy = ethMessage.ETH_MSG_HEADER_DST_HWTYPE_LENGTH +
            		ethMessage.ETH_MSG_HEADER_DST_ID_LENGTH + 1;
            
            byte[] destBuf = new byte[lengthToCopy];
            
            // Saves the destination block first, since the next copy overwrites it.
            System.arraycopy(ethMessage.messageBuffer,ethMessage.ETH_MSG_HEADER_DST_HWTYPE_OFFSET, destBuf, 0, lengthToCopy);
            System.arraycopy(ethMessage.messageBuffer, ethMessage.ETH_MSG_HEADER_SRC_HWTYPE_OFFSET, 
            		ethMessage.messageBuffer, ethMessage.ETH_MSG_HEADER_DST_HWTYPE_OFFSET, lengthToCopy);
            System.arraycopy(destBuf, 0, ethMessage.messageBuffer, ethMessage.ETH_MSG_HEADER_SRC_HWTYPE_OFFSET, lengthToCopy);
        }
    }
    
    /*
        Loads the source using local device definitions in an Ethernet message
     */
    public static void loadEthernetHeaderLocalSource(EthernetMessage ethMessage) {
        // Stamps this device as sender: hardware type little-endian at bytes 0 and 1, device id
        // big-endian at 3 and 4. A null message is left alone.
        if (ethMessage != null) {
            ethMessage.setSourceHardwareType(OSSystemConfiguration.getInstance().getHardwareType());
            ethMessage.setSourceDeviceID(OSSystemConfiguration.getInstance().getDeviceID());
        }
    }
    
    /*
	Loads the destination for an Ethernet message with the addresses of all devices
	 */
    public static void loadEthernetHeaderDestinationAll(EthernetMessage ethMessage){
    	// Sets both destination fields to the broadcast values, which checkForCommandUpdate
    	// accepts for unacknowledged commands.
    	if(ethMessage != null){
    		ethMessage.setDestinationHardwareType(OSConstants.ETH_MSG_HEADER_DESTINATION_HARDWARE_TYPE_ALL);
    		ethMessage.setDestinationDeviceID(OSConstants.ETH_MSG_HEADER_DESTINATION_ID_ALL);
    	}
    }
    
    /*
	Loads the destination for an Ethernet message with the specified destination
	 */
    public static void loadEthernetHeaderDestination(EthernetMessage ethMessage, int hardwareType, int deviceId){
    	// Only the low 16 bits of each value are stored; a null message is left alone.
    	if(ethMessage != null){
    		ethMessage.setDestinationHardwareType(hardwareType);
    		ethMessage.setDestinationDeviceID(deviceId);
    	}
    }
    
    /*
	Loads the Ethernet header using the specified function ID for an Ethernet message
	 */
    public static void loadEthernetMessageHeader(EthernetMessage ethMessage, int function) {
        
    	if (ethMessage != null) {
            
        	// Picks the header type from the function id: the listed media, status and discovery
        	// functions become COMMAND, heartbeat becomes HEARTBEAT, additional and extended info
        	// become FEEDBACK. Any other function leaves the type bytes as they were, which is
        	// zero on a freshly initialised message.
        	switch (function) {
                case OSConstants.ETH_MSG_HEADER_ID_XM_TRANSPORT:
                case OSConstants.ETH_MSG_HEADER_ID_IPOD_TRANSPORT:
                case OSConstants.ETH_MSG_HEADER_ID_MIU_SERV:
                case OSConstants.ETH_MSG_HEADER_ID_IPOD_PLAY:
                case OSConstants.ETH_MSG_HEADER_ID_XM_PLAY:
                case OSConstants.ETH_MSG_HEADER_ID_STATUS_MESSAGE:
                case OSConstants.ETH_MSG_HEADER_ID_RC_DEVICE_DISCOVERY:
                	
                	ethMessage.setType(OSConstants.ETH_MSG_HEADER_TYPE_COMMAND);
                    break;
                    
                case OSConstants.ETH_MSG_HEADER_ID_HEARTBEAT:
                	ethMessage.setType(OSConstants.ETH_MSG_HEADER_TYPE_HEARTBEAT);
                    break;
                
                case OSConstants.ETH_MSG_HEADER_ID_ADDITIONAL_INFO:
                case OSConstants.ETH_MSG_HEADER_ID_EXTENDED_INFO:
                    ethMessage.setType(OSConstants.ETH_MSG_HEADER_TYPE_FEEDBACK);
                    break;
                    
			default:
				break;
            
			}

            // These fields are written for every function, matched or not: the message id equals
            // function, and delivery is broadcast with normal priority, zero delay and the default
            // length.
            ethMessage.setProtocolVersion(OSConstants.ETH_MSG_HEADER_PROTOCOL_VERSION);
            ethMessage.setMessageId(function);
            ethMessage.setConnectionType(OSConstants.ETH_MSG_HEADER_CONNECTION_TYPE_BROADCAST);
            ethMessage.setMessagePriority(OSConstants.ETH_MSG_HEADER_PRIORITY_NORMAL);
            ethMessage.setMsgDelay(OSConstants.ETH_MSG_HEADER_DELAY_ZERO);
            ethMessage.setMsgLength(OSConstants.ETH_MSG_HEADER_LENGTH_DEFAULT);
        }
    }
    
    /*
        This class provides access to an inhibit message.  This class
     * abstracts the details of the Ethernet inhibit format.
     *  
     */
    public static class EthernetInhibitMessage  extends EthernetMessage {
        
    	/**
    	 * Payload layout: one action byte at 24, then sixteen group bytes at 25 to 40.
    	 */
    	public final int ETH_MSG_INHIBIT_ACTION_OFFSET = 24;
        public final int ETH_MSG_INHIBIT_GROUPS_OFFSET = 25;
        public final int ETH_MSG_INHIBIT_GROUPS_LENGTH = 16;
        
        public EthernetInhibitMessage(byte[] message) {
            super(message);
        }
        
        /**
         * Returns 0xFF when the buffer is missing or not 64 bytes, otherwise the action as 0 to
         * 255.
         */
        public int getAction() {
            
        	int action = 0xff;
            
            if (messageBuffer != null && messageBuffer.length == 64) {
                action = messageBuffer[ETH_MSG_INHIBIT_ACTION_OFFSET] & 0xff;
            }
            
            return action;
        }
        
        public int getGroup(int index) {
            
        	// Accepts index 0 through 16 inclusive and reads byte 25 + index as 0 to 255; index -1
        	// or 17 returns 0xFF. Unlike getAction this does not test the buffer.
        	return (index >= 0 && index <= ETH_MSG_INHIBIT_GROUPS_LENGTH) ? 
                    (messageBuffer[index + ETH_MSG_INHIBIT_GROUPS_OFFSET] & 0xff) : 0xff;
        }
    } 
    
    /*
    This class is the EthernetMessage representation of  a paging message
     */
    public static class EthernetPagingMessage  extends EthernetMessage {
        
    	/**
    	 * Payload layout: action byte at 24 and lockout byte at 30; the bytes between are not read
    	 * here.
    	 */
    	public final int ETH_MSG_PAGING_ACTION_OFFSET  = 24;
        public final int ETH_MSG_PAGING_LOCKOUT_OFFSET = 30;

        public EthernetPagingMessage(byte[] message) {
            super(message);
        }

        public int getAction() {
            // 0xFF marks a missing or wrong-sized buffer, and a stored 0xFF reads the same.
            int action = 0xFF;
            
            if (super.messageBuffer != null && 
            		super.messageBuffer.length == 64) {
                action = super.messageBuffer[ETH_MSG_PAGING_ACTION_OFFSET] & 0xFF;
            }
            
            return action;
        }

        public int getLockout() {
            
        	// Same rule as getAction, for the byte at 30.
        	int lockout = 0xFF;
            
            if (super.messageBuffer != null && 
            		super.messageBuffer.length == 64) {
            	
                lockout = super.messageBuffer[ETH_MSG_PAGING_LOCKOUT_OFFSET] & 0xFF;
            }

            return lockout;
        }
    } 
	
    /*
    This class is specialized for status messages
     */
    public static class EthernetStatusMessage extends EthernetMessage {
    	
        /**
         * Payload layout: system state byte at 24 and status type byte at 25. Both setters write
         * the raw byte and silently skip a missing or wrong-sized buffer.
         */
        public final int ETH_MSG_STATUS_SYSTEM_STATE_OFFSET   		= 24;
        public final int ETH_MSG_STATUS_SYSTEM_STATUS_TYPE_OFFSET 	= 25;
        public static final int ETH_MSG_GET_SYSTEM_STATUS  			= 1;
        public static final int ETH_SYSTEM_STATUS_CONTROL 			= 1;
        public static final int ETH_SYSTEM_STATUS_OUTPUT  			= 2;
        
        /**
         * Relies on the implicit super() call, which allocates a zero-filled 64-byte buffer.
         */
        public EthernetStatusMessage() {
        	
        }
        public EthernetStatusMessage(byte[] message) {
            super(message);
        }
        
        public void setSystemState(byte systemState) {
            if (messageBuffer != null &&
            		messageBuffer.length == 64) {
                messageBuffer[ETH_MSG_STATUS_SYSTEM_STATE_OFFSET] = systemState;
            }
        }

        public void setSystemStatusType(byte systemStatusType) {
            if (messageBuffer != null &&
            		messageBuffer.length == 64) {
                messageBuffer[ETH_MSG_STATUS_SYSTEM_STATUS_TYPE_OFFSET] = systemStatusType;
            }
        }
    }
    
    /*
    This class is specialized for EthernetDeviceDiscoveryMessage.
     */
    public static class EthernetDeviceDiscoveryMessage extends EthernetMessage {
        
    	/**
    	 * Payload layout: discovery byte at 24, device id big-endian at 30 and 31, plane id
    	 * big-endian at 32 to 35. These offsets are plain instance fields, so changing one moves
    	 * where the setters write for that object.
    	 */
    	public int ETH_MSG_DD_DEVICEDISC_OFFSET = 24;
        /**
         * Value for setDeviceDiscoveryMessageBit; the whole byte is written, so any other bits in
         * it are cleared.
         */
        public static final int BIT_DEVICE_DISCOVERY_MSG = 0x01;
        public int ETH_MSG_DD_DEVICEID_OFFSET = 30;
        public int ETH_MSG_DD_PLANEID_OFFSET = 32;

        public EthernetDeviceDiscoveryMessage(byte[] message) {
            super(message);
        }
        
        public void setDeviceDiscoveryMessageBit(int messageBit){
            // setByteValue keeps the low 8 bits and replaces the whole byte at 24.
            setByteValue(ETH_MSG_DD_DEVICEDISC_OFFSET,messageBit);
        }
    
        public void setDeviceId(int deviceId){
            // Device id 0x1234 stores 0x12 at 30 and 0x34 at 31.
            setShortValue(ETH_MSG_DD_DEVICEID_OFFSET,deviceId);
        }
        
        public void setPlaneId(int planeId){
            // Plane id 0x01020304 stores 01 02 03 04 at bytes 32 to 35.
            setIntValue(ETH_MSG_DD_PLANEID_OFFSET,planeId);
        }    
        
    }    

    /*
    This class is specialized for Heart Beat Message
     */

    public static class EthernetHeartBeatMessage extends EthernetMessage {
    	
        /**
         * The bit values come in pairs for updateFlagInfo: one is OR-ed in with clearbit false,
         * the other is its complement and is AND-ed with clearbit true. 0xFD is 0x02 inverted
         * within a byte, and 0xBF is 0x40 inverted.
         */
        public static final int BIT_ENABLE_PACKAGE_IS_INSTALLING    = 0x02;  //for digital signs   
        public static final int BIT_DISABLE_PACKAGE_IS_INSTALLING   = 0xFD;  //for digital signs
        
        public static final int BIT_APP_IS_COMING_TO_FOREGROUND = 0xBF;
        public static final int BIT_APP_IS_GOING_TO_BACKGROUND  = 0x40;
        public static final int BIT_ACTIVE_TCP_CONNECTION       = 0x40;
        public static final int BIT_NO_ACTIVE_TCP_CONNECTION    = 0xBF;
        
        /**
         * Codes accepted by setAppType.
         */
        public static final int APP_TYPE_CABIN_CONTROL 	  = 0x00;
        public static final int APP_TYPE_CABIN_CONTROL_PRO =0x01;
        
        /**
         * Payload layout: MAC 24 to 29, versions 30 to 49 (application major and minor for six
         * slots, configuration major and minor for the first four), plane id 50 to 53, fan fault
         * 54, temp fault 55, flags 56 to 59, app type 59, IP 60 to 63. App type shares byte 59
         * with the last flags byte, so writing flags index 3 or all four flag bytes also replaces
         * the app-type bits.
         */
        public int ETH_MSG_HB_MAC_ADDRESS_OFFSET = 24;
        public int ETH_MSG_HB_APP_MAJOR_VERS1_OFFSET = 30;
        public int ETH_MSG_HB_APP_MINOR_VERS1_OFFSET = 31;
        public int ETH_MSG_HB_CFG_MAJOR_VERS1_OFFSET = 32;
        public int ETH_MSG_HB_CFG_MINOR_VERS1_OFFSET = 33;
        public int ETH_MSG_HB_APP_MAJOR_VERS2_OFFSET = 34;
        public int ETH_MSG_HB_APP_MINOR_VERS2_OFFSET = 35;
        public int ETH_MSG_HB_CFG_MAJOR_VERS2_OFFSET = 36;
        public int ETH_MSG_HB_CFG_MINOR_VERS2_OFFSET = 37;
        public int ETH_MSG_HB_APP_MAJOR_VERS3_OFFSET = 38;
        public int ETH_MSG_HB_APP_MINOR_VERS3_OFFSET = 39;
        public int ETH_MSG_HB_CFG_MAJOR_VERS3_OFFSET = 40;
        public int ETH_MSG_HB_CFG_MINOR_VERS3_OFFSET = 41;
        public int ETH_MSG_HB_APP_MAJOR_VERS4_OFFSET = 42;
        public int ETH_MSG_HB_APP_MINOR_VERS4_OFFSET = 43;
        public int ETH_MSG_HB_CFG_MAJOR_VERS4_OFFSET = 44;
        public int ETH_MSG_HB_CFG_MINOR_VERS4_OFFSET = 45;
        public int ETH_MSG_HB_APP_MAJOR_VERS5_OFFSET = 46;
        public int ETH_MSG_HB_APP_MINOR_VERS5_OFFSET = 47;
        public int ETH_MSG_HB_APP_MAJOR_VERS6_OFFSET = 48;
        public int ETH_MSG_HB_APP_MINOR_VERS6_OFFSET = 49;
        public int ETH_MSG_HB_PLANEID_OFFSET 		= 50;
        public int ETH_MSG_HB_FAN_FAULT_OFFSET = 54;
        public int ETH_MSG_HB_TEMP_FAULT_OFFSET = 55;
        public int ETH_MSG_HB_FLAGSINFO_OFFSET = 56;
        public int ETH_MSG_HB_IP_ADDR_OFFSET =60;
        public int ETH_MSG_HB_APPTYPE_ADDR_OFFSET =59;
        
        public int ETH_MSG_HB_MAC_ADDR_LENGTH  = 6;
        public int ETH_MSG_HB_IP_ADDR_LENGTH  = 4;
        public int ETH_MSG_HB_FLAGS_INFO_LENGTH = 4;
		

        public EthernetHeartBeatMessage(byte[] message) {
            super(message);
        }
        
        public void setMacAddress(byte[] macAddress){
            // The MAC must be exactly 6 bytes; any other length or null writes nothing and leaves
            // the previous MAC.
            if (macAddress != null && 
            		macAddress.length == ETH_MSG_HB_MAC_ADDR_LENGTH &&
            		messageBuffer !=null &&
            		messageBuffer.length == 64){
                messageBuffer[ETH_MSG_HB_MAC_ADDRESS_OFFSET]=macAddress[0];
                messageBuffer[ETH_MSG_HB_MAC_ADDRESS_OFFSET+1]=macAddress[1];
                messageBuffer[ETH_MSG_HB_MAC_ADDRESS_OFFSET+2]=macAddress[2];
                messageBuffer[ETH_MSG_HB_MAC_ADDRESS_OFFSET+3]=macAddress[3];
                messageBuffer[ETH_MSG_HB_MAC_ADDRESS_OFFSET+4]=macAddress[4];
                messageBuffer[ETH_MSG_HB_MAC_ADDRESS_OFFSET+5]=macAddress[5];
            }
        }
    
 	    public void setApplicationMajorVersion1(byte appmajor){
 	        if (messageBuffer !=null &&
 	        		messageBuffer.length == 64){
 	            // Each version setter writes one raw byte into its slot and does nothing when the
 	            // buffer is missing or not 64 bytes.
 	            messageBuffer[ETH_MSG_HB_APP_MAJOR_VERS1_OFFSET]=appmajor;
 	        }
 	    }
	    
	    public void setApplicationMinorVersion1(byte appminor){
 	        if (messageBuffer !=null && 
 	        		messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_APP_MINOR_VERS1_OFFSET]=appminor;
 	        }
 	    } 	 
	    
	    public void setConfigurationMajorVersion1(byte cfgmajor){
 	        if (messageBuffer !=null && 
 	        		messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_CFG_MAJOR_VERS1_OFFSET]=cfgmajor;
 	        }
 	    }
	    
	    public void setConfigurationMinorVersion1(byte cfgminor){
 	        if (messageBuffer !=null && 
 	        		messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_CFG_MINOR_VERS1_OFFSET]=cfgminor;
 	        }
 	    } 	 
	    
	    public void setApplicationMajorVersion2(byte appmajor){
 	        if (messageBuffer !=null && 
 	        		messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_APP_MAJOR_VERS2_OFFSET]=appmajor;
 	        }
 	    }
	    
	    public void setApplicationMinorVersion2(byte appminor){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_APP_MINOR_VERS2_OFFSET]=appminor;
 	        }
 	    } 	 
	    
	    public void setConfigurationMajorVersion2(byte cfgmajor){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_CFG_MAJOR_VERS2_OFFSET]=cfgmajor;
 	        }
 	    }
	    
	    public void setConfigurationMinorVersion2(byte cfgminor){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_CFG_MINOR_VERS2_OFFSET]=cfgminor;
 	        }
 	    }	
	    
 	    public void setApplicationMajorVersion3(byte appmajor){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_APP_MAJOR_VERS3_OFFSET]=appmajor;
 	        }
 	    }
	    
	    public void setApplicationMinorVersion3(byte appminor){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_APP_MINOR_VERS3_OFFSET]=appminor;
 	        }
 	    } 	 
	    
	    public void setConfigurationMajorVersion3(byte cfgmajor){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_CFG_MAJOR_VERS3_OFFSET]=cfgmajor;
 	        }
 	    }
	    
	    public void setConfigurationMinorVersion3(byte cfgminor){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_CFG_MINOR_VERS3_OFFSET]=cfgminor;
 	        }
 	    }	
	    
 	    public void setApplicationMajorVersion4(byte appmajor){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_APP_MAJOR_VERS4_OFFSET]=appmajor;
 	        }
 	    }
	    
	    public void setApplicationMinorVersion4(byte appminor){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_APP_MINOR_VERS4_OFFSET]=appminor;
 	        }
 	    } 	 
	    
	    public void setConfigurationMajorVersion4(byte cfgmajor){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_CFG_MAJOR_VERS4_OFFSET]=cfgmajor;
 	        }
 	    }
	    
	    public void setConfigurationMinorVersion4(byte cfgminor){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_CFG_MINOR_VERS4_OFFSET]=cfgminor;
 	        }
 	    }	
	    
 	    public void setApplicationMajorVersion5(byte appmajor){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_APP_MAJOR_VERS5_OFFSET]=appmajor;
 	        }
 	    }
	    
	    public void setApplicationMinorVersion5(byte appminor){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_HB_APP_MINOR_VERS5_OFFSET]=appminor;
 	        }
 	    } 	 
 	    
 	  public void setApplicationMajorVersion6(byte appmajor){
	        if (messageBuffer !=null && messageBuffer.length == 64){
	            // Slots 5 and 6 have only application bytes; the plane id starts right after slot
	            // 6 at 50.
	            messageBuffer[ETH_MSG_HB_APP_MAJOR_VERS6_OFFSET]=appmajor;
	        }
	    }
   
   public void setApplicationMinorVersion6(byte appminor){
	        if (messageBuffer !=null && messageBuffer.length == 64){
	            messageBuffer[ETH_MSG_HB_APP_MINOR_VERS6_OFFSET]=appminor;
	        }
	    } 	 
 
	public void setAppType(int apptype) {
		if (messageBuffer != null
				&& messageBuffer.length == 64) {
			// Bits are only OR-ed into byte 59: PRO sets bit 0x02, CABIN_CONTROL ORs zero and
			// leaves the byte unchanged, and any other value writes nothing. Once set, bit 0x02
			// stays set through this method; updateFlagInfo(0xFD, 3, true) clears it, since byte
			// 59 is flags index 3.
			if (apptype == APP_TYPE_CABIN_CONTROL) {
				messageBuffer[ETH_MSG_HB_APPTYPE_ADDR_OFFSET] |= (0x00);
			} else if (apptype == APP_TYPE_CABIN_CONTROL_PRO) {
				messageBuffer[ETH_MSG_HB_APPTYPE_ADDR_OFFSET] |= (0x02);// Set 2nd bit
			}
		}
	}
 	    
 	    
	public void setPlaneId(int planeId) {
		int offsetLengthA = 24;
		int offsetLengthB = 16;
		int offsetLengthC = 8;
		int offsetLengthD = 0;

		if (messageBuffer != null
				&& messageBuffer.length == 64) {

			// Big-endian 32-bit write at 50 to 53: 0x0A0B0C0D gives 0A 0B 0C 0D. The >> on a
			// negative masked value sign-extends, but the byte cast keeps only the low 8 bits, so
			// 0xFF000000 still yields 0xFF.
			messageBuffer[ETH_MSG_HB_PLANEID_OFFSET] = (byte) ((planeId & 0xFF000000) >> offsetLengthA);
			messageBuffer[ETH_MSG_HB_PLANEID_OFFSET + 1] = (byte) ((planeId & 0x00FF0000) >> offsetLengthB);
			messageBuffer[ETH_MSG_HB_PLANEID_OFFSET + 2] = (byte) ((planeId & 0x0000FF00) >> offsetLengthC);
			messageBuffer[ETH_MSG_HB_PLANEID_OFFSET + 3] = (byte) ((planeId & 0x000000FF) >> offsetLengthD);
		}
	}    	
 	    
 	    public void setFanFault(byte faninfo){
	        if (messageBuffer !=null && messageBuffer.length == 64){
	            // Raw fan-fault byte at 54.
	            messageBuffer[ETH_MSG_HB_FAN_FAULT_OFFSET]=faninfo;
	        }
	    }
 	    
 	   public void setTempFault(byte flags){
	        if (messageBuffer !=null && messageBuffer.length == 64){
	            // Raw temp-fault byte at 55.
	            messageBuffer[ETH_MSG_HB_TEMP_FAULT_OFFSET]=flags;
	        }
	    }
	    
	    public byte[] getFlagsInfo(){

	        // Returns a new 4-byte copy of bytes 56 to 59, or null for a missing or wrong-sized
	        // buffer; changing the returned array does not change the message.
	        byte[] info = null;
	        if (messageBuffer !=null && messageBuffer.length == 64){

	            info = new byte[ETH_MSG_HB_FLAGS_INFO_LENGTH];
	            System.arraycopy(messageBuffer, ETH_MSG_HB_FLAGSINFO_OFFSET, 
	            		info, 0, ETH_MSG_HB_FLAGS_INFO_LENGTH);
	        }
	        return info;
	    }
	  
	     /*
	     Returns: +ve value corresponding to index

	    */    
	    public int getFlagInfo(int index){
	        
	    	int info = 0xFF;
	        if(index >= 0 || index <= ETH_MSG_HB_FLAGS_INFO_LENGTH){
	            // Reads byte 56 + index as 0 to 255; indexes 0 to 3 cover the four flag bytes, and
	            // index 3 is also the app-type byte.
	            info = messageBuffer[ETH_MSG_HB_FLAGSINFO_OFFSET + index] & 0xFF;
	        }   
	        
	        return info;
	    }
	           /*
	    
	    This message loads the Flags Information for TCP heartbeat message.
	    
	        index-offset and must be within the Flags Info length (i.e. ETH_MSG_HB_FLAGS_INFO_LENGTH).

	     */
	    public void setFlagsInfo(byte flags, int index){
	        
	    	if ((index >= 0 || index <= ETH_MSG_HB_FLAGS_INFO_LENGTH) 
	        		&& messageBuffer !=null 
	        		&& messageBuffer.length == 64){
	            // Stores the byte at 56 + index; index 3 overwrites byte 59, which setAppType also
	            // uses.
	            messageBuffer[ETH_MSG_HB_FLAGSINFO_OFFSET + index]=flags;
	        }
	    }
	    /*
	    This message loads the Flags Information for TCP heartbeat message.
	        index-offset and must be within the Flags Info length(ETH_MSG_HB_FLAGS_INFO_LENGTH).
	        clearbit-boolean needs to be set to true if want to clear the set bit and false if bit needs 
	        to be set.
	     */
	    public void updateFlagInfo(int flags, int index, boolean clearbit){
	        if ((index >= 0 || index <= ETH_MSG_HB_FLAGS_INFO_LENGTH) 
	        		&& messageBuffer !=null 
	        		&& messageBuffer.length == 64){
	            // With clearbit false the byte is OR-ed with flags; with clearbit true it is
	            // AND-ed, so flags must then be a mask with every bit set except those to clear. A
	            // byte of 0x00 becomes 0x40 after updateFlagInfo(0x40, i, false), and 0x42 becomes
	            // 0x02 after updateFlagInfo(0xBF, i, true). The int flags is narrowed to a byte by
	            // the compound assignment.
	            if(!clearbit)	//if want to set the bit
	                messageBuffer[ETH_MSG_HB_FLAGSINFO_OFFSET + index] |=flags;
	            else
	                messageBuffer[ETH_MSG_HB_FLAGSINFO_OFFSET + index] &=flags;
	        }
	    }  
	    
 	    
	    public void setFlagsInfoBytes(byte[] flags){
	        
	    	// flags must not be null, since its length is read in the test, and must hold exactly
	    	// 4 bytes; they are copied in order to 56 to 59, including app-type byte 59. Other
	    	// lengths write nothing.
	    	int start_index = ETH_MSG_HB_FLAGSINFO_OFFSET;
	        
	    	if (messageBuffer !=null 
	        		&& messageBuffer.length == 64 
	        		&& flags.length == ETH_MSG_HB_FLAGS_INFO_LENGTH){
	            
	            for (int index=0; index < flags.length; index++){
	               messageBuffer[start_index] = flags[index];
	               start_index++;
	            }
	        }
	    }
	    
	    public void setIPAddress(byte[] ipaddress){
	        // The address must be exactly 4 bytes and is stored in array order at 60 to 63; other
	        // lengths or null write nothing.
	        if (ipaddress != null && 
	        		ipaddress.length == ETH_MSG_HB_IP_ADDR_LENGTH &&
	        		messageBuffer !=null &&
	        		messageBuffer.length == 64){
	            messageBuffer[ETH_MSG_HB_IP_ADDR_OFFSET]=ipaddress[0];
	            messageBuffer[ETH_MSG_HB_IP_ADDR_OFFSET+1]=ipaddress[1];
	            messageBuffer[ETH_MSG_HB_IP_ADDR_OFFSET+2]=ipaddress[2];
	            messageBuffer[ETH_MSG_HB_IP_ADDR_OFFSET+3]=ipaddress[3];
	        }
	    }
    
    }    	
    /*
    This class is specialized for Ethernet Media Server messages
     */
    public  static class MediaServerMessage extends EthernetMessage {
    	
        /**
         * The action is one byte at 24; getAction returns 0 to 255, or 0xFF for a missing or
         * wrong-sized buffer.
         */
        public final int ETH_MSG_MEDIA_SERVER_ACTION_OFFSET    = 24;
        
        public MediaServerMessage() {
        	
        }
        public MediaServerMessage(byte[] message) {
            super(message);
        }

        public int getAction() {
            return this.getByteValue(ETH_MSG_MEDIA_SERVER_ACTION_OFFSET);
        }
    } 
    
    /*
    This class is specialized for dynamic feedback messages
     */
    public static class DynamicFeedbackMessage extends EthernetMessage {
    	
        /**
         * Payload layout: unique id big-endian 24 to 27, level 28, length 29, play flag 30,
         * sequence number 31 and 32, count 33 and 34, twenty text bytes 35 to 54, display data
         * type 55.
         */
        public final int ETH_MSG_DYNAMIC_FEEDBACK_UNIQUEID_OFFSET = 24;
        public final int ETH_MSG_DYNAMIC_FEEDBACK_LEVEL_OFFSET = 28;
        public final int ETH_MSG_DYNAMIC_FEEDBACK_LENGTH_OFFSET = 29;
        public final int ETH_MSG_DYNAMIC_FEEDBACK_PLAY_OFFSET = 30;
        public final int ETH_MSG_DYNAMIC_FEEDBACK_SEQNUM_OFFSET = 31;
        public final int ETH_MSG_DYNAMIC_FEEDBACK_COUNT_OFFSET = 33;
        public final int ETH_MSG_DYNAMIC_FEEDBACK_TEXT_OFFSET = 35;
        public final int ETH_MSG_DYNAMIC_FEEDBACK_DISPLAYDATATYPE_OFFSET = 55;
        public final int ETH_MSG_DYNAMIC_FEEDBACK_TEXT_LENGTH = 20;
        
        public DynamicFeedbackMessage() {
        	
        }
        public DynamicFeedbackMessage(byte[] message) {
            super(message);
        }

        public int getUniqueId() {
            // getIntValue returns 0xFFFFFFFF, which is -1, for a missing or wrong-sized buffer,
            // the same as a stored 0xFFFFFFFF.
            return this.getIntValue(ETH_MSG_DYNAMIC_FEEDBACK_UNIQUEID_OFFSET);
        }

        public int getLevel() {
            return this.getByteValue(ETH_MSG_DYNAMIC_FEEDBACK_LEVEL_OFFSET);
        }

        public int getLength() {
            return this.getByteValue(ETH_MSG_DYNAMIC_FEEDBACK_LENGTH_OFFSET);
        }

        public boolean isAtPlay() {
            // Only a stored 1 counts as playing; 0, 2 or the 0xFF returned for a bad buffer all
            // give false.
            return this.getByteValue(ETH_MSG_DYNAMIC_FEEDBACK_PLAY_OFFSET) == 1;
        }

        public int getSequenceNumber() {
            // getShortValue returns 0 for a bad buffer, whereas the byte getters return 0xFF.
            return this.getShortValue(ETH_MSG_DYNAMIC_FEEDBACK_SEQNUM_OFFSET);
        }

        public int getCount() {
            return this.getShortValue(ETH_MSG_DYNAMIC_FEEDBACK_COUNT_OFFSET);
        }

        public String getText() {
        	
        	// Decodes all 20 bytes with the platform default charset; zero padding stays in the
        	// string as NUL characters, so short text comes back 20 characters long. Returns null
        	// for a missing or wrong-sized buffer.
        	String text = null;
        	
        	if (messageBuffer != null && messageBuffer.length == 64) {
        		byte[] buffer = new byte[ETH_MSG_DYNAMIC_FEEDBACK_TEXT_LENGTH];
        		System.arraycopy(messageBuffer, ETH_MSG_DYNAMIC_FEEDBACK_TEXT_OFFSET, buffer, 0,
        				ETH_MSG_DYNAMIC_FEEDBACK_TEXT_LENGTH);
        		text = new String(buffer);
        	}
        	
        	return text;
        }

        public int getDisplayDataType() {
            return this.getByteValue(ETH_MSG_DYNAMIC_FEEDBACK_DISPLAYDATATYPE_OFFSET);
        }
    }
    
    /*
    This class is specialized for Ethernet File Download messages.
     */
    
    public static class DownloadMessage extends EthernetMessage {
        /**
         * Payload layout: software version 24 and 25, processor type 26, file type 27, status 28
         * and 29, error 30 and 31, IP 32 to 35, port 36 and 37, CRC 38 to 41, size 42 to 45. Every
         * multi-byte field is big-endian.
         */
        public int ETH_MSG_DOWNLOAD_SRC_SW_VERSION_OFFSET = 24;
        public int ETH_MSG_DOWNLOAD_PROCESSOR_TYPE_OFFSET = 26;
        public int ETH_MSG_DOWNLOAD_FILE_TYPE_OFFSET = 27;
        public int ETH_MSG_DOWNLOAD_STATUS_OFFSET = 28;
        public int ETH_MSG_DOWNLOAD_ERROR_OFFSET = 30;
        public int ETH_MSG_DOWNLOAD_IP_ADDR_OFFSET = 32;
        public int ETH_MSG_DOWNLOAD_PORT_ADDR_OFFSET = 36;
        public int ETH_MSG_DOWNLOAD_FILE_CRC_OFFSET = 38;
        public int ETH_MSG_DOWNLOAD_FILE_SIZE_OFFSET = 42;
        
        public int ETH_MSG_DOWNLOAD_FILE_CRC_LENGTH = 4;
        public int ETH_MSG_DOWNLOAD_FILE_SIZE_LENGTH  = 4;
    
        
    	public DownloadMessage(byte[] message) {
            super(message);
        }

        public void setSourceSoftwareVersion(int softwareVersion){
            // Keeps the low 16 bits: 0x0203 stores 02 at 24 and 03 at 25.
            int start_index = ETH_MSG_DOWNLOAD_SRC_SW_VERSION_OFFSET;
            if (messageBuffer !=null && messageBuffer.length == 64){                
                messageBuffer[start_index] = (byte)((softwareVersion&0xFF00)>>8);
                messageBuffer[start_index+1] = (byte)(softwareVersion&0xFF);
            }   
        }
    
 	    public int getSourceSoftwareVersion(){
	        // Reverses setSourceSoftwareVersion; 0xFFFF marks a missing or wrong-sized buffer.
	        int start_index = ETH_MSG_DOWNLOAD_SRC_SW_VERSION_OFFSET;
	        int softwareVersion = 0xFFFF;
	        if (messageBuffer !=null && messageBuffer.length == 64){ 
	            softwareVersion = ((messageBuffer[start_index] & 0xFF) << 8) +  
	                    (messageBuffer[start_index + 1] & 0xFF);
	        }
	        return softwareVersion;
	    }
 	    
	    public int getProcessType(){
	        // Returns 0 to 255, or 0xFF for a bad buffer; checkProcessorType compares this value.
	        int processType = 0xFF;
	        if (messageBuffer !=null && messageBuffer.length == 64){
	            processType = messageBuffer[ETH_MSG_DOWNLOAD_PROCESSOR_TYPE_OFFSET] & 0xFF;
	        }
	        return processType;
	    }
	    
 	    public void setProcessType(byte processorType){
	        if (messageBuffer !=null && messageBuffer.length == 64){
	            messageBuffer[ETH_MSG_DOWNLOAD_PROCESSOR_TYPE_OFFSET] = processorType;
	        }
	    }

	    public int getFileType(){
	        int fileType = 0xFF;
	        if (messageBuffer !=null && messageBuffer.length == 64){ 
	            fileType = messageBuffer[ETH_MSG_DOWNLOAD_FILE_TYPE_OFFSET] & 0xFF;
	        }
	        return fileType;
	    }
	    
 	    public void setFileType(byte fileType){
	        if (messageBuffer !=null && messageBuffer.length == 64){
	            messageBuffer[ETH_MSG_DOWNLOAD_FILE_TYPE_OFFSET] = fileType;
	        }
	    }
 	    
 	    public void setStatus(int status){
	        // The send helpers write the status through here, keeping the low 16 bits big-endian.
	        int start_index = ETH_MSG_DOWNLOAD_STATUS_OFFSET;
	        if (messageBuffer !=null && 
	        		messageBuffer.length == 64){                
	            messageBuffer[start_index] = (byte)((status & 0xFF00) >> 8);
	            messageBuffer[start_index+1] = (byte)(status & 0xFF);
	        }
	    }
    
 	    public int getStatus(){
	        // Returns 0 to 65535, or 0xFFFF for a bad buffer; checkDownloadStatus compares this
	        // value.
	        int start_index = ETH_MSG_DOWNLOAD_STATUS_OFFSET;
	        int status = 0xFFFF;
	        if (messageBuffer !=null && 
	        		messageBuffer.length == 64){ 
	            status = ((messageBuffer[start_index] & 0xFF) << 8) +  
	                    (messageBuffer[start_index + 1] & 0xFF);
	        }
	        return status;
	    }
 	    
 	    public void setError(int error){
	        // SendDownloadError writes its error code through here, low 16 bits big-endian at 30
	        // and 31.
	        int start_index = ETH_MSG_DOWNLOAD_ERROR_OFFSET;
	        if (messageBuffer !=null && messageBuffer.length == 64){                
	            messageBuffer[start_index] = (byte)((error&0xFF00)>>8);
	            messageBuffer[start_index+1] = (byte)(error&0xFF);
	        }
	    }
    
	    public int getError(){
	        int start_index = ETH_MSG_DOWNLOAD_ERROR_OFFSET;
	        int error = 0xFFFF;
	        if (messageBuffer !=null && messageBuffer.length == 64){ 
	            error = ((messageBuffer[start_index] & 0xFF) << 8) +  
	                    (messageBuffer[start_index + 1] & 0xFF);
	        }
	        return error;
	    }
	    
 	    public void setIpAddress(byte[] ipAddress){
	        // Accepts arrays of four or more bytes and copies only the first four, in array order;
	        // a shorter array or null writes nothing.
	        int start_index = ETH_MSG_DOWNLOAD_IP_ADDR_OFFSET;
	        
	        if (ipAddress != null && ipAddress.length >= 4 &&
	        		messageBuffer !=null && messageBuffer.length == 64){                
	            
	        	messageBuffer[start_index]=ipAddress[0];
	            messageBuffer[start_index+1]=ipAddress[1];
	            messageBuffer[start_index+2]=ipAddress[2];
	            messageBuffer[start_index+3]=ipAddress[3];
	        }
	    }
    
	    public int getIpAddress(){
	        
	    	// 0xFFFFFFFF is -1 in an int and is returned for a missing or wrong-sized buffer. The
	    	// shifted bytes do not overlap, so + acts as OR: 192, 168, 0, 1 gives 0xC0A80001,
	    	// which is a negative int.
	    	int ipAddress = 0xFFFFFFFF;
	        
	    	int start_index = ETH_MSG_DOWNLOAD_IP_ADDR_OFFSET;
	        if (messageBuffer !=null && messageBuffer.length == 64){ 
	        	ipAddress = ((messageBuffer[start_index] & 0xFF) << 24) + 
	                    ((messageBuffer[start_index + 1] & 0xFF) << 16) +  
	                    ((messageBuffer[start_index + 2] & 0xFF) << 8) +   
	                    ((messageBuffer[start_index + 3] & 0xFF) << 0);    
	        }
	        return ipAddress;
	    }

 	    public void setPortAddress(int portAddress){
	        
	    	// Low 16 bits big-endian: port 8080, which is 0x1F90, stores 1F at 36 and 90 at 37.
	    	int start_index = ETH_MSG_DOWNLOAD_PORT_ADDR_OFFSET;
	        
	    	if (messageBuffer !=null && messageBuffer.length == 64){                
	            
	        	messageBuffer[start_index] = (byte)((portAddress & 0xFF00) >> 8);
	            messageBuffer[start_index+1] = (byte)(portAddress&0xFF);
	        }
	    }
	    
	    public int getPortAddress(){
	        
	    	// Returns 0 to 65535, or 0xFFFF for a bad buffer.
	    	int start_index = ETH_MSG_DOWNLOAD_PORT_ADDR_OFFSET;
	        
	    	int portAddress = 0xFFFF;
	        
	    	if (messageBuffer !=null && messageBuffer.length == 64){ 
	            
	        	portAddress = ((messageBuffer[start_index] & 0xFF) << 8) +  
	                    (messageBuffer[start_index + 1] & 0xFF);
	        }
	   
	    	return portAddress;
	    }
            public void setFileCRC(long fileCRC){
	        
	    	// Writes bits 24 to 31 down to bits 0 to 7 of the long, big-endian. The int literal
	    	// 0xFF000000 is negative and widens to a long mask that also keeps the bits above 31,
	    	// but the byte cast after >> 24 keeps only bits 24 to 31. 0xDEADBEEFL stores DE AD BE
	    	// EF, and bits above 31 are dropped.
	    	int start_index = ETH_MSG_DOWNLOAD_FILE_CRC_OFFSET;
	        
	    	if (messageBuffer !=null && messageBuffer.length == 64){                
	            
	        	messageBuffer[start_index] = (byte)((fileCRC & 0xFF000000) >> 24);
	            messageBuffer[start_index + 1] = (byte)((fileCRC & 0xFF0000) >> 16);
	            messageBuffer[start_index + 2] = (byte)((fileCRC & 0xFF00) >> 8);
	            messageBuffer[start_index + 3] = (byte)(fileCRC & 0xFF);            
	        }
	    }
	    
	    public long getFileCRC(){
	        
	    	// Passes the buffer, offset 38 and length 4 to OSUtilities.longFromBigEndianDataBytes;
	    	// the 64-byte test the setter makes is not applied here.
	    	int start_index = ETH_MSG_DOWNLOAD_FILE_CRC_OFFSET;
	        
	    	long data = OSUtilities.longFromBigEndianDataBytes(
	                messageBuffer, start_index, ETH_MSG_DOWNLOAD_FILE_CRC_LENGTH);
	        
	    	return data;
	    }
 	    
 	    public void setFileSize(long fileSize){
	        
	    	// Same byte split as setFileCRC, into bytes 42 to 45.
	    	int start_index = ETH_MSG_DOWNLOAD_FILE_SIZE_OFFSET;
	        
	    	if (messageBuffer !=null && messageBuffer.length == 64){                
	            
	        	messageBuffer[start_index] = (byte)((fileSize & 0xFF000000) >> 24);
	            messageBuffer[start_index + 1] = (byte)((fileSize & 0xFF0000) >> 16);
	            messageBuffer[start_index + 2] = (byte)((fileSize & 0xFF00) >> 8);
	            messageBuffer[start_index+ 3] = (byte)(fileSize & 0xFF);            
	        }
	    }
 	    
 	    public long getFileSize(){
	        
 	    	// Passes offset 42 and length 4 to the same big-endian helper as getFileCRC.
 	    	int start_index = ETH_MSG_DOWNLOAD_FILE_SIZE_OFFSET;
	        
 	    	long data = OSUtilities.longFromBigEndianDataBytes(
 	               messageBuffer, start_index, ETH_MSG_DOWNLOAD_FILE_SIZE_LENGTH);
	        
 	    	return data;
 	    }

 	    public boolean checkDownloadStatus() {
 	        
 	    	// True only when the 16-bit status equals ETH_MSG_TYPE_STATUS_DOWNLOAD_ASSIGN; with a
 	    	// wrong-sized buffer getStatus returns 0xFFFF, which is compared like any other value.
 	    	boolean checkStatus = false;
 	        
 	    	if (messageBuffer != null) {                
 	            
 	    		if (getStatus() == OSConstants.ETH_MSG_TYPE_STATUS_DOWNLOAD_ASSIGN)
 	                {
 	                    checkStatus = true;
 	                }
 	        }
 	        
 	    	return checkStatus;
 	    }

 	    public boolean checkProcessorType() {
	        
 	    	// True only when the processor type byte equals DOWNLOAD_PROCESSOR_TYPE_PRIMARY.
 	    	boolean checkStatus = false;
	        
 	    	if (messageBuffer != null) {
	            
 	    		int processType = getProcessType();
	            
 	    		if (processType == OSConstants.DOWNLOAD_PROCESSOR_TYPE_PRIMARY) {
	                checkStatus = true;
	            }
	        }
	        
 	    	return checkStatus;
	    }

 	    public boolean checkFileType() {
	        
 	    	// True when the file type is the master package, configuration or graphics library
 	    	// type; every other value gives false.
 	    	boolean checkStatus = false;
	        
 	    	if (messageBuffer != null) {
	            int fileType = getFileType();
	            
 	            if(fileType == OSConstants.DOWNLOAD_FILE_TYPE_MASTER_PACKAGE
	                    ||  fileType == OSConstants.DOWNLOAD_FILE_TYPE_CONFIGURATION
	                    ||  fileType == OSConstants.DOWNLOAD_FILE_TYPE_GRAPHICS_LIBRARY) {
	                
 	    			checkStatus = true;
	            }
	        }               
	        return checkStatus;
	    }
    } 
    

    /*
     This class is specialized for transport messages for the XM device
     */
    public  static class XMTransportMessage extends EthernetMessage {
    	
        /**
         * Static offsets: receiver 24, select channel 25, channel number 26. The setters store the
         * low 8 bits, and the getter returns 0 to 255 or 0xFF for a bad buffer.
         */
        public static final int ETH_MSG_XM_TRANSPORT_RECEIVER_OFFSET = 24;
        public static final int ETH_MSG_XM_TRANSPORT_SELECT_CHANNEL_OFFSET = 25;
        public static final int ETH_MSG_XM_TRANSPORT_SELECTED_CHANNEL_NUMBER_OFFSET = 26;

	    /**
	     * Relies on the implicit super() call for a zero-filled 64-byte buffer.
	     */
	    public XMTransportMessage() {
    	
	    	
        }
        public XMTransportMessage(byte[] message) {
            
        	super(message);
        }

        public void setXmReceiver(int value) {
            
        	this.setByteValue(XMTransportMessage.ETH_MSG_XM_TRANSPORT_RECEIVER_OFFSET, value);
        }

	    public void setSelectChannel(int value) {
            
	    	this.setByteValue(ETH_MSG_XM_TRANSPORT_SELECT_CHANNEL_OFFSET, value);
        }

        public void setChannelNumber(int value) {
            
        	this.setByteValue(XMTransportMessage.ETH_MSG_XM_TRANSPORT_SELECTED_CHANNEL_NUMBER_OFFSET, value);
        }

        public int getChannelNumber() {
            
        	return this.getByteValue(XMTransportMessage.ETH_MSG_XM_TRANSPORT_SELECTED_CHANNEL_NUMBER_OFFSET);
        }
    } 
	
    /*
     This class is specialized for general download messages
     */
    
    public  static class GeneralDownloadMessage extends EthernetMessage {
    	
    	/**
    	 * The instance field initializers below still run before this body, whatever their
    	 * position in the class.
    	 */
    	public GeneralDownloadMessage(){
    		
    	};
    	
        /**
         * Payload layout, different from DownloadMessage: one-byte file type 24, status 25 and
         * error 26, IP 27 to 30, port 31 and 32, CRC 33 to 36, size 37 to 40, storage type 41,
         * playlist name length 42, file name length 43, album art width 44 and 45, height 46 and
         * 47, CRC-check flag 48. Multi-byte fields are big-endian and start on odd as well as even
         * offsets.
         */
        public int ETH_MSG_GEN_DOWNLOAD_FILE_TYPE_OFFSET =24;
        public int ETH_MSG_GEN_DOWNLOAD_STATUS_OFFSET 	= 25;
        public int ETH_MSG_GEN_DOWNLOAD_ERROR_OFFSET	= 26;
        public int ETH_MSG_GEN_DOWNLOAD_IP_ADDR_OFFSET	= 27;
        public int ETH_MSG_GEN_DOWNLOAD_PORT_ADDR_OFFSET = 31;
        public int ETH_MSG_GEN_DOWNLOAD_FILE_CRC_OFFSET 	= 33;
        public int ETH_MSG_GEN_DOWNLOAD_FILE_SIZE_OFFSET	= 37;
        public int ETH_MSG_GEN_DOWNLOAD_STORAGE_TYPE_OFFSET				=41;
        public int ETH_MSG_GEN_DOWNLOAD_PLAYLIST_NAME_LENGTH_OFFSET		=42;
        public int ETH_MSG_GEN_DOWNLOAD_FILE_NAME_LENGTH_OFFSET		    =43;
	    public int ETH_MSG_GEN_DOWNLOAD_ALBUM_ART_WIDTH_OFFSET			=44;
	    public int ETH_MSG_GEN_DOWNLOAD_ALBUM_ART_HEIGHT_OFFSET			=46;
	    public int ETH_MSG_GEN_DOWNLOAD_CRC_CHECK_REQUIRED_OFFSET		=48;
        
	    public int ETH_MSG_DOWNLOAD_FILE_CRC_LENGTH=4;
        public int ETH_MSG_DOWNLOAD_FILE_SIZE_LENGTH   	=4;
        public int ETH_MSG_HB_IP_ADDR_LENGTH   	=4;
    
        public GeneralDownloadMessage(byte[] message) {
            super(message);
        }

      
 	    public int getFileType(){
	        // The stored byte is returned without masking, so 0x80 to 0xFF come back negative: a
	        // stored 0xFF gives -1, while a missing or wrong-sized buffer gives 255. getStatus,
	        // getError and getStorageType read their bytes the same way.
	        int fileType = 0xFF;
	        if (messageBuffer !=null && messageBuffer.length == 64){ 
	            fileType = messageBuffer[ETH_MSG_GEN_DOWNLOAD_FILE_TYPE_OFFSET];
	        }
	        return fileType;
	    }
 	    
 	    public void setFileType(byte fileType){
	        if (messageBuffer !=null && messageBuffer.length == 64){
	            messageBuffer[ETH_MSG_GEN_DOWNLOAD_FILE_TYPE_OFFSET]=fileType;
	        }
	    }
    
 	    
 	    public int getStatus(){
	        // Status is a single signed byte at 25; 255 only signals a bad buffer.
	        int status = 0xFF;
	        if (messageBuffer !=null && messageBuffer.length == 64){ 
	            status = messageBuffer[ETH_MSG_GEN_DOWNLOAD_STATUS_OFFSET];
	        }
	        return status;
	    }
 	    
 	    public void setStatus(byte status){
	        if (messageBuffer !=null && 
	        		messageBuffer.length == 64){        
	            messageBuffer[ETH_MSG_GEN_DOWNLOAD_STATUS_OFFSET]=status;
	        }
	    }
 	    
 	    public int getError(){
	        int error = 0xFF;
	        if (messageBuffer !=null && messageBuffer.length == 64){ 
	            error = messageBuffer[ETH_MSG_GEN_DOWNLOAD_ERROR_OFFSET];
	        }
	        return error;
	    }
	    
 	    public void setError(int error){
	        
	    	// Only the low byte is stored: 0x0102 writes 0x02 at 26.
	    	if (messageBuffer !=null && messageBuffer.length == 64){                
	            
	    		messageBuffer[ETH_MSG_GEN_DOWNLOAD_ERROR_OFFSET]	= (byte)(error & 0xFF);
	        }
	    }
 	    
 	    public void setIpAddress(byte[] ipAddress){
	        // Copies the first four bytes of an array of at least four into 27 to 30; shorter or
	        // null writes nothing.
	        int offset = ETH_MSG_GEN_DOWNLOAD_IP_ADDR_OFFSET;
	        
	        if (ipAddress != null && ipAddress.length >= 4 &&
	        		messageBuffer !=null && messageBuffer.length == 64){                
	            
	        	messageBuffer[offset]=ipAddress[0];
	            messageBuffer[offset+1]=ipAddress[1];
	            messageBuffer[offset+2]=ipAddress[2];
	            messageBuffer[offset+3]=ipAddress[3];
	        }
	    }
    
 	    public int getIpAddress(){
 	    	
 	    	// Big-endian read of 27 to 30; -1 signals a missing or wrong-sized buffer.
 	    	int ipAddress = 0xFFFFFFFF;
 	        
 	    	int offset = ETH_MSG_GEN_DOWNLOAD_IP_ADDR_OFFSET;
 	        
 	    	if (messageBuffer !=null && messageBuffer.length == 64){ 
 	            
 	        	ipAddress = ((messageBuffer[offset] & 0xFF) << 24) + 
 	                    ((messageBuffer[offset + 1] & 0xFF) << 16) +  
 	                    ((messageBuffer[offset + 2] & 0xFF) << 8) +   
 	                    ((messageBuffer[offset + 3] & 0xFF) << 0);    
 	        }
 	   
 	    	return ipAddress;
 	    }

 	    public void setPortAddress(int portAddress){
 	    	
 	    	// Port stored big-endian at 31 and 32, keeping the low 16 bits.
 	    	int port_offset = ETH_MSG_GEN_DOWNLOAD_PORT_ADDR_OFFSET;
 	        
 	    	if (messageBuffer !=null && messageBuffer.length == 64){                
 	            
 	        	messageBuffer[port_offset] = (byte)((portAddress & 0xFF00) >> 8);
 	            messageBuffer[port_offset+1] = (byte)(portAddress&0xFF);
 	        }
 	    }
 	    
 	    public int getPortAddress(){
 	    	int port_offset = ETH_MSG_GEN_DOWNLOAD_PORT_ADDR_OFFSET;
 	        
 	    	int portAddress = 0xFFFF;
 	        
 	    	if (messageBuffer !=null && messageBuffer.length == 64){ 
 	            
 	        	portAddress = ((messageBuffer[port_offset] & 0xFF) << 8) +  
 	                    (messageBuffer[port_offset + 1] & 0xFF);
 	        }
 	        return portAddress;
 	    }
             public void setFileCRC(long fileCRC){
                                                
 	    	// Same byte split as DownloadMessage.setFileCRC, here into bytes 33 to 36.
 	    	int offset = ETH_MSG_GEN_DOWNLOAD_FILE_CRC_OFFSET;
 	        
 	    	if (messageBuffer !=null && messageBuffer.length == 64){                
 	            
 	        	messageBuffer[offset] = (byte)((fileCRC & 0xFF000000) >> 24);
 	            messageBuffer[offset + 1] = (byte)((fileCRC & 0xFF0000) >> 16);
 	            messageBuffer[offset + 2] = (byte)((fileCRC & 0xFF00) >> 8);
 	            messageBuffer[offset + 3] = (byte)(fileCRC & 0xFF);            
 	        }
 	    }
 	    
 	    public long getFileCRC(){
 	        
 	    	// Passes offset 33 and length 4 to OSUtilities.longFromBigEndianDataBytes.
 	    	int offset = ETH_MSG_GEN_DOWNLOAD_FILE_CRC_OFFSET;
 	        
 	    	long data = OSUtilities.longFromBigEndianDataBytes(
 	                messageBuffer, offset, ETH_MSG_DOWNLOAD_FILE_CRC_LENGTH);
 	        
 	    	return data;
 	    }
 	    
         public long getFileCRCUsingLittleEndian(){
 	        
		    	// Reads the same four bytes at 33 to 36 as getFileCRC, but through
		    	// OSUtilities.longFromLittleEndianDataBytes, so the two getters read one field in
		    	// opposite byte orders.
		    	int offset = ETH_MSG_GEN_DOWNLOAD_FILE_CRC_OFFSET;
		        
				long data = OSUtilities.longFromLittleEndianDataBytes(messageBuffer,
						offset, ETH_MSG_DOWNLOAD_FILE_CRC_LENGTH);

		    	return data;
 	    }
 	    
 	    public void setFileSize(long fileSize){
 	        
 	    	// Same byte split as setFileCRC, into bytes 37 to 40.
 	    	int offset = ETH_MSG_GEN_DOWNLOAD_FILE_SIZE_OFFSET;
 	        
 	    	if (messageBuffer !=null && messageBuffer.length == 64){                
 	            
 	        	messageBuffer[offset] = (byte)((fileSize & 0xFF000000) >> 24);
 	            messageBuffer[offset + 1] = (byte)((fileSize & 0xFF0000) >> 16);
 	            messageBuffer[offset + 2] = (byte)((fileSize & 0xFF00) >> 8);
 	            messageBuffer[offset+ 3] = (byte)(fileSize & 0xFF);            
 	        }
 	    }
 	    
 	    public long getFileSize(){
 	        
 	    	// Passes offset 37 and length 4 to the big-endian helper.
 	    	int offset = ETH_MSG_GEN_DOWNLOAD_FILE_SIZE_OFFSET;
 	        
 	    	long data = OSUtilities.longFromBigEndianDataBytes(
 	               messageBuffer, offset, ETH_MSG_DOWNLOAD_FILE_SIZE_LENGTH);
 	        
 	    	return data;
 	    }
 		
 		public int getStorageType(){
 	        // Storage type is a single signed byte at 41; 255 only signals a bad buffer.
 	        int type = 0xFF;
 	        if (messageBuffer !=null && messageBuffer.length == 64){ 
 	            type = messageBuffer[ETH_MSG_GEN_DOWNLOAD_STORAGE_TYPE_OFFSET];
 	        }
 	        return type;
 	    }
 	    
 	    public void setStorageType(byte type){
 	        if (messageBuffer !=null && messageBuffer.length == 64){
 	            messageBuffer[ETH_MSG_GEN_DOWNLOAD_STORAGE_TYPE_OFFSET] = type;
 	        }
 	    }
 		
		public byte getPlayListNameLength() {
 	        // Returns the raw signed byte, or 0 for a bad buffer; lengths above 127 come back
 	        // negative, so 200 reads as -56.
 	        byte length = 0;
 	        if(messageBuffer !=null && messageBuffer.length == 64){
 	        	length = messageBuffer[ETH_MSG_GEN_DOWNLOAD_PLAYLIST_NAME_LENGTH_OFFSET];
 	        }
 	       	return length;
 	    }
  	        		
 	    public void setPlayListNameLength(byte length){
 	        if(messageBuffer !=null && messageBuffer.length == 64){
 	        	messageBuffer[ETH_MSG_GEN_DOWNLOAD_PLAYLIST_NAME_LENGTH_OFFSET] = length;
 	        }
 	    }
 	    
		public byte getFileNameLength() {
			// Same rule as getPlayListNameLength, for the byte at 43.
			byte length = 0;
			if (messageBuffer != null
					&& messageBuffer.length == 64) {
				length = messageBuffer[ETH_MSG_GEN_DOWNLOAD_FILE_NAME_LENGTH_OFFSET];
			}
			return length;
		}

 	    public void setFileNameLength(byte length){
 	        if(messageBuffer !=null && messageBuffer.length == 64){
 	        	messageBuffer[ETH_MSG_GEN_DOWNLOAD_FILE_NAME_LENGTH_OFFSET] = length;
 	        }
 	    }
 	    
	    public int getAlbumArtWidth() {
			// Big-endian read of 44 and 45: bytes 0x01 0x40 give 320; 0 for a bad buffer.
			int width = 0;
			int offset = ETH_MSG_GEN_DOWNLOAD_ALBUM_ART_WIDTH_OFFSET;
			if (messageBuffer != null
					&& messageBuffer.length == 64) {

				width = ((messageBuffer[offset] & 0xFF) << 8)
						+ (messageBuffer[offset + 1] & 0xFF);
			}
			return width;
		}

	    public void setAlbumArtWidth(int width) {
		    
	    	// Keeps the low 16 bits, high byte at 44.
	    	int offset = ETH_MSG_GEN_DOWNLOAD_ALBUM_ART_WIDTH_OFFSET;
			
	    	if (messageBuffer != null
					&& messageBuffer.length == 64) {

				messageBuffer[offset] = (byte) ((width & 0xFF00) >> 8);
				messageBuffer[offset + 1] = (byte) (width & 0xFF);
			}
		}
	    
 	    public int getAlbumArtHeight() {
			
 			// Big-endian read of 46 and 47; 0 for a bad buffer.
 			int height = 0;
			int offset = ETH_MSG_GEN_DOWNLOAD_ALBUM_ART_HEIGHT_OFFSET;
			
 			if (messageBuffer != null
					&& messageBuffer.length == 64) {

				height = ((messageBuffer[offset] & 0xFF) << 8)
						+ (messageBuffer[offset + 1] & 0xFF);
			}
			return height;
		}

	    public void setAlbumArtHeight(int height) {
		    
	    	// Keeps the low 16 bits, high byte at 46.
	    	int offset = ETH_MSG_GEN_DOWNLOAD_ALBUM_ART_HEIGHT_OFFSET;
			
	    	if (messageBuffer != null
					&& messageBuffer.length == 64) {

				messageBuffer[offset] = (byte) ((height & 0xFF00) >> 8);
				messageBuffer[offset + 1] = (byte) (height & 0xFF);
			}
		} 

 	    public void setCRCCalcRequired(int isCRCCalcRequired) {
 	    	
 	    	// One byte at 48; setByteValue keeps the low 8 bits.
 	    	setByteValue(ETH_MSG_GEN_DOWNLOAD_CRC_CHECK_REQUIRED_OFFSET, isCRCCalcRequired);
 	    
 	    }
	    
 	    public int getCRCCalcRequired() {
 	      
 	    	// Returns 0 to 255, or 0xFF for a bad buffer.
 	    	return getByteValue(ETH_MSG_GEN_DOWNLOAD_CRC_CHECK_REQUIRED_OFFSET);
	    } 	    
 	    
     } 
      
    /*
    This class is specialized for xm play messages
     */
    public  static class XMPlayMessage extends EthernetMessage {
    	
    	public XMPlayMessage(){
    		
    	}
        /**
         * Payload layout: receiver 24, action 26, channel 28, category 29, sequence 30, total
         * items 31, sixteen name bytes 32 to 47. Bytes 25 and 27 are not read or written here.
         */
        public static final int ETH_MSG_XM_PLAY_RECEIVER_OFFSET 		= 24;
        public static final int ETH_MSG_XM_PLAY_ACTION_OFFSET 			= 26;
        public static final int ETH_MSG_XM_PLAY_CHANNEL_NUMBER_OFFSET 	= 28;
        public static final int ETH_MSG_XM_PLAY_CATEGORY_NUMBER_OFFSET 	= 29;
        public static final int ETH_MSG_XM_PLAY_SEQUENCE_NUMBER_OFFSET 	= 30;
        public static final int ETH_MSG_XM_PLAY_TOTAL_ITEMS_COUNT_OFFSET = 31;
        public static final int ETH_MSG_XM_PLAY_ACTION_RESULT_OFFSET =32;
		public static final int ETH_MSG_XM_PLAY_ACTION_RESULT_LENGTH = 16;
       
        public XMPlayMessage(byte[] message) {
            super(message);
        }

        public void setXmInstance(int value) {
            this.setByteValue(ETH_MSG_XM_PLAY_RECEIVER_OFFSET, value);
        }
        
        public int getXmInstance() {
            return this.getByteValue(ETH_MSG_XM_PLAY_RECEIVER_OFFSET);
        }

        public void setAction(int value) {
            this.setByteValue(ETH_MSG_XM_PLAY_ACTION_OFFSET, value);
        }
        
        public int getAction() {
            return this.getByteValue(ETH_MSG_XM_PLAY_ACTION_OFFSET);
        }

        public int getChannelNumber() {
            return this.getByteValue(ETH_MSG_XM_PLAY_CHANNEL_NUMBER_OFFSET);
        }

        public void setCategoryNumber(int value) {
            this.setByteValue(ETH_MSG_XM_PLAY_CATEGORY_NUMBER_OFFSET, value);
        }
        
        public int getCategoryNumber() {
        	return this.getByteValue(ETH_MSG_XM_PLAY_CATEGORY_NUMBER_OFFSET);
        }
        
        public int getSequenceNumber() {
            return this.getByteValue(ETH_MSG_XM_PLAY_SEQUENCE_NUMBER_OFFSET);
        }

        public int getNumberOfItems() {
            return  this.getByteValue(ETH_MSG_XM_PLAY_TOTAL_ITEMS_COUNT_OFFSET);
        }
        
		public String getName() {
			// getStringValue decodes the 16 bytes with the platform default charset and keeps zero
			// padding as NUL characters; null for a bad buffer.
			return this.getStringValue(ETH_MSG_XM_PLAY_ACTION_RESULT_OFFSET,
					ETH_MSG_XM_PLAY_ACTION_RESULT_LENGTH);
		}
    } 
    
    /*
    This class is specialized for xm feedback messages
     */
    public  static class XMFeedbackMessage extends EthernetMessage {
    	
    	public XMFeedbackMessage(){
    	
    		
    	}
        /**
         * Payload layout: receiver 24, active channel 25, sixteen title bytes 26 to 41, sixteen
         * artist bytes 42 to 57, signal strength 58.
         */
        public final int ETH_MSG_XM_FEEDBACK_RECEIVER_OFFSET 				= 24;
        public final int ETH_MSG_XM_FEEDBACK_ACTIVE_CHANNEL_NUMBER_OFFSET   = 25;
        public final int ETH_MSG_XM_FEEDBACK_SONG_TITLE_OFFSET     			= 26;
        public final int ETH_MSG_XM_FEEDBACK_ARTIST_NAME_OFFSET  			= 42;
        public final int ETH_MSG_XM_FEEDBACK_SIGNAL_STRENGTH_OFFSET 		= 58;
        
        public final int ETH_MSG_XM_FEEDBACK_SONG_TITLE_LENGTH = 16;
        public final int ETH_MSG_XM_FEEDBACK_ARTIST_NAME_LENGTH = 16;
        
        public XMFeedbackMessage(byte[] message) {
            super(message);
        }
        
        public int getXmInstance() {
            return this.getByteValue(ETH_MSG_XM_FEEDBACK_RECEIVER_OFFSET);
        }

        public int getActiveChannelNumber() {
            return  this.getByteValue(ETH_MSG_XM_FEEDBACK_ACTIVE_CHANNEL_NUMBER_OFFSET);
        }

        public String getSongTitle() {

	        // Title bytes are decoded as is; zero padding is not trimmed.
	        return this.getStringValue(ETH_MSG_XM_FEEDBACK_SONG_TITLE_OFFSET, ETH_MSG_XM_FEEDBACK_SONG_TITLE_LENGTH);
        }

        public String getArtistName() {

            return this.getStringValue(ETH_MSG_XM_FEEDBACK_ARTIST_NAME_OFFSET, ETH_MSG_XM_FEEDBACK_ARTIST_NAME_LENGTH);
        }
        public int getSignalStrength() {
	        // Returns 0 to 255, or 0xFF for a bad buffer.
	        return this.getByteValue(ETH_MSG_XM_FEEDBACK_SIGNAL_STRENGTH_OFFSET);

        }
    } 
    
    /*
     This class is specialized for transport messages for the MIU device
     */
    
	public static class MIUTransportMessage extends EthernetMessage {

		/**
		 * Payload layout: play flags 44, playlist id big-endian 55 to 58, track id big-endian 59
		 * and 60. The offsets are private, so only this class's accessors use them.
		 */
		private final int ETH_MSG_MIU_TRANSPORT_PLAYFLAGS_OFFSET = 44;
		private final int ETH_MSG_MIU_TRANSPORT_PLAYLIST_ID_OFFSET = 55;
		private final int ETH_MSG_MIU_TRANSPORT_UNIQUE_ID_OFFSET = 59;

		public MIUTransportMessage(byte[] message) {
			super(message);
		}

		/**
		 * This method returns the play flags
		 * 
		 * @return The value of play flags
		 */
		public int getPlaylistFlags() {
			// The raw signed byte is returned: 0x80 gives -128, and a bad buffer gives 0.
			int flag = 0;
			if (messageBuffer != null
					&& messageBuffer.length == 64) {
				flag = messageBuffer[ETH_MSG_MIU_TRANSPORT_PLAYFLAGS_OFFSET];
			}
			return flag;
		}

		/**
		 * This method sets the play flags
		 * 
		 * @param flag
		 *            The value to be set for play flag
		 */
		public void setPlaylistFlags(int flag) {
			if (messageBuffer != null
					&& messageBuffer.length == 64) {
				// Keeps the low 8 bits of flag.
				messageBuffer[ETH_MSG_MIU_TRANSPORT_PLAYFLAGS_OFFSET] = (byte) (flag & 0xFF);
			}
		}

		/**
		 * This method sets the play list ID
		 * 
		 * @param playlistID
		 *            The value to be set for play list ID
		 */
		public void setPlaylistID(int playlistID) {
			// Big-endian: 0x00000102 stores 00 00 01 02 at 55 to 58.
			int offset = ETH_MSG_MIU_TRANSPORT_PLAYLIST_ID_OFFSET;
			if (messageBuffer != null
					&& messageBuffer.length == 64) {
				messageBuffer[offset] = (byte) ((playlistID & 0xFF000000) >> 24);
				messageBuffer[offset + 1] = (byte) ((playlistID & 0x00FF0000) >> 16);
				messageBuffer[offset + 2] = (byte) ((playlistID & 0x0000FF00) >> 8);
				messageBuffer[offset + 3] = (byte) (playlistID & 0x000000FF);
			}
		}

		/**
		 * This method returns the play list ID
		 * 
		 * @return The value of play list ID
		 */
		public int getPlaylistID() {
			int offset = ETH_MSG_MIU_TRANSPORT_PLAYLIST_ID_OFFSET;
			int playlistID = 0x00000000;
			if (messageBuffer != null
					&& messageBuffer.length == 64) {
				// Each byte is masked before shifting, so a 0xFF top byte gives a negative int: FF
				// 00 00 01 reads as -16777215.
				playlistID = ((messageBuffer[offset] & 0xFF) << 24)
						| ((messageBuffer[offset + 1] & 0xFF) << 16)
						| ((messageBuffer[offset + 2] & 0xFF) << 8)
						| (messageBuffer[offset + 3] & 0xFF);
			}
			return playlistID;
		}

		/**
		 * This method sets the track id
		 * 
		 * @param trackID
		 *            The value to be set for track id
		 */
		public void setTrackID(int trackID) {
			// Only 16 bits are kept: 0x12345 stores 0x23 at 59 and 0x45 at 60.
			int offset = ETH_MSG_MIU_TRANSPORT_UNIQUE_ID_OFFSET;
			if (messageBuffer != null
					&& messageBuffer.length == 64) {
				messageBuffer[offset] = (byte) ((trackID & 0xFF00) >> 8);
				messageBuffer[offset + 1] = (byte) (trackID & 0x00FF);
			}
		}

		/**
		 * This method returns the track id
		 * 
		 * @return The value of track id
		 */
		public int getTrackID() {
			// Returns 0 to 65535, or 0 for a bad buffer.
			int offset = ETH_MSG_MIU_TRANSPORT_UNIQUE_ID_OFFSET;
			int trackID = 0x00000000;
			if (messageBuffer != null
					&& messageBuffer.length == 64) {
				trackID = ((messageBuffer[offset] & 0xFF) << 8)
						| (messageBuffer[offset + 1] & 0xFF);
			}
			return trackID;
		}
	}

    /*
     This class is specialized for play messages for the MIU device
     */
	public static class MIUPlayMessage extends EthernetMessage {

		/**
		 * Payload layout: play flags byte at 24, category byte at 25.
		 */
		private final int ETH_MSG_MIU_PLAY_FLAGS_OFFSET = 24;
		private final int ETH_MSG_MIU_PLAY_CATEGORY_OFFSET = 25;

		public MIUPlayMessage(byte[] message) {
			super(message);
		}

		/**
		 * This method sets the play(SUB) Category
		 * 
		 * @param category
		 *            The value to be set for category
		 */
		public void setCategory(int category) {
			if (messageBuffer != null
					&& messageBuffer.length == 64) {
				// Keeps the low 8 bits of category.
				messageBuffer[ETH_MSG_MIU_PLAY_CATEGORY_OFFSET] = (byte) (category & 0xFF);
			}
		}

		/**
		 * This method gets the play(SUB) Category
		 * 
		 * @return The value of category
		 */
		public int getCategory() {
			// 255 marks a bad buffer, but the stored byte is not masked, so a stored 0xFF returns
			// -1 and values from 0x80 up are negative.
			int category = 255;
			if (messageBuffer != null
					&& messageBuffer.length == 64) {
				category = messageBuffer[ETH_MSG_MIU_PLAY_CATEGORY_OFFSET];
			}
			return category;
		}

		/**
		 * This method sets the play flag
		 * 
		 * @param flag
		 *            The value to be set for play flag
		 */
		public void setPlayFlags(byte flag) {
			if (messageBuffer != null
					&& messageBuffer.length == 64) {
				// The flag byte is stored as given.
				messageBuffer[ETH_MSG_MIU_PLAY_FLAGS_OFFSET] = flag;
			}
		}
	}

	/**
	 * Wraps a 1600-byte buffer instead of the 64-byte layout and decodes only the function id,
	 * which sits at the same header bytes 12 and 13 as in EthernetMessage.
	 */
	public static class MiuEthernetMessage {

		public byte[] messageBuffer = null;
		public int ETH_MSG_HEADER_MSG_ID_OFFSET = 12;

		/**
		 * This constructor will create a byte array of the maximum MIU
		 * message size
		 */
		public MiuEthernetMessage() {
			// The buffer is always 1600 zero bytes to start with.
			messageBuffer = new byte[1600];
		}

		/**
		 * This constructor will create an Ethernet Message with a byte array
		 * provided
		 * 
		 * @param data
		 *            The byte array intended for the message
		 */
		public MiuEthernetMessage(byte[] data) {
			// Data up to 1600 bytes is copied to the start and the rest stays zero, so a 64-byte
			// message fills bytes 0 to 63; null or longer data leaves all zeros rather than being
			// truncated.
			messageBuffer = new byte[1600];
			if ((data != null)
					&& (data.length <= 1600)) {
				System.arraycopy(data, 0, messageBuffer, 0, data.length);
			}
		}

		/*
		 * Returns function of an Ethernet message
		 */
		public int getFunction() {

			// Big-endian read of bytes 12 and 13: 0x01 0x0A gives 266. Returns 0 when the buffer
			// is null.
			int function = 0;

			int offset = ETH_MSG_HEADER_MSG_ID_OFFSET;
			if (messageBuffer != null
					&& messageBuffer.length <= 1600) {
				function = ((messageBuffer[offset] & 0xFF) << 8)
						+ (messageBuffer[offset + 1] & 0xFF);
			}

			return function;
		}
	}

    /*
    This class is specialized for transport messages for the iPOD device
     */
    public  static class IPODTransportMessage extends EthernetMessage {
        /**
         * No constructor is declared, so only the implicit no-arg one exists and gives a
         * zero-filled 64-byte buffer. Payload layout: play flags 24, art request 25, unique id
         * big-endian 28 to 31.
         */
        public static final int ETH_MSG_IPOD_TRANSPORT_PLAYFLAGS_OFFSET = 24;
        public static final int ETH_MSG_IPOD_TRANSPORT_ARTREQUEST_OFFSET = 25;
        public static final int ETH_MSG_IPOD_TRANSPORT_UNIQUEID_OFFSET = 28;
    
        public void setPlayFlags(int value) {
            setByteValue(IPODTransportMessage.ETH_MSG_IPOD_TRANSPORT_PLAYFLAGS_OFFSET, value);
        }

        public void setArtRequest(int value) {
            setByteValue(IPODTransportMessage.ETH_MSG_IPOD_TRANSPORT_ARTREQUEST_OFFSET, value);
        }
    
        public void setUniqueId(int value) {
            // The unique id is written as four big-endian bytes through setIntValue.
            setIntValue(IPODTransportMessage.ETH_MSG_IPOD_TRANSPORT_UNIQUEID_OFFSET, value);
        }
    }

    /*
    This class is specialized for play messages for the iPOD device
     */
    public static class IPODPlayMessage extends EthernetMessage {
        
    	/**
    	 * Payload layout: category 24 and 25, level 26, request 27, unique id 28 to 31, sequence
    	 * number 32 and 33, play-level info request 34; multi-byte fields are big-endian.
    	 */
    	public static final int ETH_MSG_IPOD_PLAY_CATEGORY_OFFSET = 24;
        public static final int ETH_MSG_IPOD_PLAY_LEVEL_OFFSET = 26;
        public static final int ETH_MSG_IPOD_PLAY_REQUEST_OFFSET = 27;
        public static final int ETH_MSG_IPOD_PLAY_UNIQUEID_OFFSET = 28;
        public static final int ETH_MSG_IPOD_PLAY_SEQNUM_OFFSET = 32;
    	public static final int ETH_MSG_IPOD_PLAY_PLAYLEVELINFO_REQUEST_OFFSET = 34;
    
        public IPODPlayMessage() {
        }
        
        public IPODPlayMessage(byte[] message) {
        	super(message);
    	}

        public void setCategory(int value) {
            // Category 0x0102 stores 01 at 24 and 02 at 25.
            setShortValue(IPODPlayMessage.ETH_MSG_IPOD_PLAY_CATEGORY_OFFSET, value);
        }
        
        public int getCategory() {
            // Returns 0 for a bad buffer.
            return getShortValue(IPODPlayMessage.ETH_MSG_IPOD_PLAY_CATEGORY_OFFSET);
        }
    
        public void setLevel(int value) {
            setByteValue(IPODPlayMessage.ETH_MSG_IPOD_PLAY_LEVEL_OFFSET, value);
        }
        
        public int getLevel() {
            return getByteValue(IPODPlayMessage.ETH_MSG_IPOD_PLAY_LEVEL_OFFSET);
        }
    
        public void setRequest(int value) {
            setByteValue(IPODPlayMessage.ETH_MSG_IPOD_PLAY_REQUEST_OFFSET, value);
        }
    
        public void setUniqueId(int value) {
            setIntValue(IPODPlayMessage.ETH_MSG_IPOD_PLAY_UNIQUEID_OFFSET, value);
        }

        public void setSequnceNumber(int value) {
            // Keeps the low 16 bits at 32 and 33.
            setShortValue(IPODPlayMessage.ETH_MSG_IPOD_PLAY_SEQNUM_OFFSET, value);
        }
        
        public void setPlayLevelInfoRequest(int value) {
        	setByteValue(IPODPlayMessage.ETH_MSG_IPOD_PLAY_PLAYLEVELINFO_REQUEST_OFFSET, value);
    	}
    }

    /*
    This class is specialized for feedback messages for the iPOD device
     */
    public static class IPODFeedbackMessage extends EthernetMessage {
        
    	/**
    	 * Payload layout: status byte at 24, sequence number big-endian at 30 and 31.
    	 */
    	public static final int ETH_MSG_IPOD_FEEDBACK_STATUS_OFFSET = 24;
        public static final int ETH_MSG_IPOD_FEEDBACK_SEQUENCE_NUMBER_OFFSET = 30;
    
        public IPODFeedbackMessage() {
        }
        
        public IPODFeedbackMessage(byte[] message) {
        	super(message);
    	}

        public int getStatus() {
            return getByteValue(IPODFeedbackMessage.ETH_MSG_IPOD_FEEDBACK_STATUS_OFFSET);
        }
    
        public int getSequenceNumber() {
            // Returns 0 to 65535, or 0 for a bad buffer.
            return getShortValue(IPODFeedbackMessage.ETH_MSG_IPOD_FEEDBACK_SEQUENCE_NUMBER_OFFSET);
        }
    }
    
    /*
    This class is specialized for feedback messages for the MIU device
     */
    public  static class MIUFeedbackMessage extends EthernetMessage {

        /**
         * Payload layout: media inventory flag 24, play flags 33, playlist id 55 to 58, track id
         * 59 and 60. Play flags sit at 33 here but at 44 in MIUTransportMessage.
         */
        private final int ETH_MSG_MIU_MEDIA_INVENTORY_FLAG_OFFSET = 24;
    	private final int ETH_MSG_MIU_FEEDBACK_PLAYFLAGS_OFFSET = 33;
        private final int ETH_MSG_MIU_FEEDBACK_PLAYLIST_ID_OFFSET = 55;
        private final int ETH_MSG_MIU_FEEDBACK_UNIQUE_ID_OFFSET = 59;

        public MIUFeedbackMessage(byte[] message) {
            super(message);
        }

        /**
    	 * This method returns the media inventory update
    	 * 
    	 * @return The value of flag
    	 */
        public boolean getMediaInventoryUpdateFlag(){
    		// Only bit 0 of byte 24 counts: 0x03 gives true, 0x02 false.
    		return (messageBuffer[ETH_MSG_MIU_MEDIA_INVENTORY_FLAG_OFFSET] & 0x01) == 0x01;
    	}
        
        /**
    	 * This method returns the play flags
    	 * 
    	 * @return The value of play flags
    	 */
    	public byte getPlayFlags() {
    		// The raw signed byte is returned, so 0x80 gives -128.
    		return messageBuffer[ETH_MSG_MIU_FEEDBACK_PLAYFLAGS_OFFSET];
    	}
        
        /**
    	 * This method returns the play list ID
    	 * 
    	 * @return The value of play list ID
    	 */
    	public int getPlaylistID() {
    		int offset = ETH_MSG_MIU_FEEDBACK_PLAYLIST_ID_OFFSET;
    		int playlistID = 0;
    		if (messageBuffer != null
    				&& messageBuffer.length == 64) {
    			// The top byte needs no mask: a negative byte sign-extends, but shifting by 24
    			// pushes the extra bits out of the int, so 0xFF still becomes 0xFF000000. The
    			// lower bytes are masked so their sign bits cannot spill into the OR.
    			playlistID = (messageBuffer[offset] << 24)
    					| ((messageBuffer[offset + 1] & 0xFF) << 16)
    					| ((messageBuffer[offset + 2] & 0xFF) << 8)
    					| (messageBuffer[offset + 3] & 0xFF);
    		}
    		return playlistID;
    	}
        
        /**
    	 * This method returns the track id
    	 * 
    	 * @return The value of track id
    	 */
    	public int getTrackID() {
    		int offset = ETH_MSG_MIU_FEEDBACK_UNIQUE_ID_OFFSET;
    		int trackID = 0;
    		if (messageBuffer != null
    				&& messageBuffer.length == 64) {
    			// Returns 0 to 65535, or 0 for a bad buffer.
    			trackID = ((messageBuffer[offset] & 0xFF) << 8)
    					| (messageBuffer[offset + 1] & 0xFF);
    		}
    		return trackID;
    	}
    }
    
    /*
    This class is specialized for feedback messages for the AVOD device
     */
    public static class AVODFeedbackMessage extends EthernetMessage {
    
    	/**
    	 * Payload layout: play flags 24, video stream id 40 and 41, content id 45 and 46, language
    	 * id 47; the 16-bit fields are big-endian.
    	 */
    	private static final int ETH_MSG_AVOD_FEEDBACK_PLAYFLAGS_OFFSET = 24;
    	private static final int ETH_MSG_AVOD_FEEDBACK_VIDEO_STREAM_ID_OFFSET = 40;
        private static final int ETH_MSG_AVOD_FEEDBACK_CONTENT_ID_OFFSET = 45;
        private static final int ETH_MSG_AVOD_FEEDBACK_LANGUAGE_ID_OFFSET = 47;
    
        public AVODFeedbackMessage(EthernetMessage ethMessage) {
        	// The base constructor copies the other message's bytes into a new 64-byte array, so
        	// setters here change the copy, not ethMessage. ethMessage must not be null; a buffer
        	// of another length gives an all-zero message.
        	super(ethMessage.messageBuffer);
    	}
    	
        public int getPlayFlags() {
    		// The raw signed byte is returned, so 0x80 gives -128.
    		return messageBuffer[ETH_MSG_AVOD_FEEDBACK_PLAYFLAGS_OFFSET];
    	}
    	
        public void setContentID(int value) {
    		
    		if ((messageBuffer != null) && (messageBuffer.length == 64)) {
                                
                // Content id 0x0102 stores 01 at 45 and 02 at 46; only the low 16 bits are kept.
                messageBuffer[ETH_MSG_AVOD_FEEDBACK_CONTENT_ID_OFFSET] = (byte)((value & 0xFF00) >> 8 );
                messageBuffer[ETH_MSG_AVOD_FEEDBACK_CONTENT_ID_OFFSET + 1] = (byte)(value & 0xFF);           
            }
    	}
    	
        public int getContentID() {
            
    		// Returns 0 to 65535, or 0 for a bad buffer.
    		int value = 0;
    		
    		if ((messageBuffer != null) && (messageBuffer.length == 64)) {
                
            	value = ((messageBuffer[ETH_MSG_AVOD_FEEDBACK_CONTENT_ID_OFFSET] & 0xFF) << 8)
                        + (messageBuffer[ETH_MSG_AVOD_FEEDBACK_CONTENT_ID_OFFSET + 1] & 0xFF);               
            }
            
    		return value;
        }
        
    	public void setVideoStreamID(int value) {
    		
    		if ((messageBuffer != null) && (messageBuffer.length == 64)) {
                                
                // Video stream id stored big-endian at 40 and 41, low 16 bits only.
                messageBuffer[ETH_MSG_AVOD_FEEDBACK_VIDEO_STREAM_ID_OFFSET] = (byte)((value & 0xFF00) >> 8 );
                messageBuffer[ETH_MSG_AVOD_FEEDBACK_VIDEO_STREAM_ID_OFFSET+ 1] = (byte)(value & 0xFF);           
            }
        }
        
        public int getVideoStreamID() {
            
        	// Returns 0 to 65535, or 0 for a bad buffer.
        	int value = 0;
            
    		if ((messageBuffer != null) && (messageBuffer.length == 64)) {
                
                value = ((messageBuffer[ETH_MSG_AVOD_FEEDBACK_VIDEO_STREAM_ID_OFFSET] & 0xFF) << 8)
                        + (messageBuffer[ETH_MSG_AVOD_FEEDBACK_VIDEO_STREAM_ID_OFFSET + 1] & 0xFF);               
            }
            
            return value;
        }

    	public void setLanguageID(int value) {
    		
    		setByteValue(ETH_MSG_AVOD_FEEDBACK_LANGUAGE_ID_OFFSET, value);
    	}
    	 
    	public int getLanguageID() {
    		
    		// The raw signed byte is returned, while setLanguageID stores the low 8 bits, so
    		// setting 200 reads back as -56.
    		return messageBuffer[ETH_MSG_AVOD_FEEDBACK_LANGUAGE_ID_OFFSET];	
    	}	
    }
    
    
    
    
    /*
    This class is specialized for playlist messages for the AVOD device
     */
    public static class AVODPlaylistMessage extends EthernetMessage {
        
    	  
    	/** The byte offset in the EthernetMessage for video stream ID */
    	public static final int ETH_MSG_AVOD_PLAYLIST_VIDEO_STREAM_ID_OFFSET = 24;
    	/** The byte offset in the EthernetMessage for playlist flags */
        public static final int ETH_MSG_AVOD_PLAYLIST_PLAYFLAGS_OFFSET = 26;
        /** The byte offset in the EthernetMessage for album art flags */
        public static final int ETH_MSG_AVOD_PLAYLIST_ALBUM_ARTFLAGS_OFFSET = 27;
        /** The byte offset in the EthernetMessage for wireless blade support */
        public static final int ETH_MSG_AVOD_PLAYLIST_WIRELESS_BLADE_OFFSET  = 49;
        /** The byte offset in the EthernetMessage for max rating supported */
        public static final int ETH_MSG_AVOD_PLAYLIST_MAX_RATING_OFFSET  = 50;
        /** The byte offset in the EthernetMessage for the content ID */
        public static final int ETH_MSG_AVOD_PLAYLIST_CONTENT_ID_OFFSET = 51;
         
        public AVODPlaylistMessage(EthernetMessage ethMessage) {
        	// Copies the other message's bytes, as AVODFeedbackMessage does; ethMessage must not
        	// be null.
        	super(ethMessage.messageBuffer);
    	}
    	
        public int getPlaylistFlags() {
    		
    		// Returns 0 to 255, or 0xFF for a bad buffer.
    		return getByteValue(ETH_MSG_AVOD_PLAYLIST_PLAYFLAGS_OFFSET) ;
    	}

    	public void setPlaylistFlags(int playFlags) {
    	  
    		// Stores the low 8 bits at 26.
    		setByteValue(ETH_MSG_AVOD_PLAYLIST_PLAYFLAGS_OFFSET, playFlags);
    	  	 
        }
		
		/**
		 * This method returns the Album Art flags
		 * 
		 * @return The value of Album Art flags
		 */
    	public int getAlbumArtFlags() {
    		
    		return getByteValue(ETH_MSG_AVOD_PLAYLIST_ALBUM_ARTFLAGS_OFFSET) ;
    	}
    	  
        /**
		 * This method sets the Album Art Flags
		 * 
		 * @param albumArtFlags
		 *            The value of album art flags
		 */
    	public void setAlbumArtFlags(int albumArtFlags) {
    	  
    		setByteValue(ETH_MSG_AVOD_PLAYLIST_ALBUM_ARTFLAGS_OFFSET, albumArtFlags);
    	}
    	
    	/**
    	 * This method sets the Avod Playlist Wireless Blade support
    	 * 
    	 * @param flag
    	 * 			The value of the flag which its wireless blade support or no wireless blade support
    	 */
    	public void setAVODPlaylistWirelessBladeFlag(int flag) {
    		
    	  	// Stores the low 8 bits at 49.
    	  	setByteValue(ETH_MSG_AVOD_PLAYLIST_WIRELESS_BLADE_OFFSET, flag);
    	}
    	
    	/**
    	 * This method gets the Avod Playlist Wireless Blade support
    	 * 
    	 * @return The value of the flag which its wireless blade support or no wireless blade support
    	 */
    	public int getAVODPlaylistWirelessBladeFlag() {
    	  	
    		return getByteValue(ETH_MSG_AVOD_PLAYLIST_WIRELESS_BLADE_OFFSET);
    	} 
    }
    
    /*
    This class is specialized for transport messages for the AVOD device
     */
    public static class AVODTransportMessage extends EthernetMessage {
    	
    	/**
    	 * Payload layout: play flags 24, content id 50 and 51, video stream id 52 and 53, audio
    	 * stream id 54 and 55, language id 56. These offsets differ from AVODFeedbackMessage,
    	 * where the content id is at 45.
    	 */
    	private static final int ETH_MSG_AVOD_TRANSPORT_PLAYFLAGS_OFFSET = 24;
        private static final int ETH_MSG_AVOD_TRANSPORT_CONTENT_ID_OFFSET = 50;
        private static final int ETH_MSG_AVOD_TRANSPORT_VIDEO_STREAM_ID_OFFSET = 52;
        private static final int ETH_MSG_AVOD_TRANSPORT_AUDIO_STREAM_ID_OFFSET = 54;
        private static final int ETH_MSG_AVOD_TRANSPORT_LANGUAGE_ID_OFFSET = 56;
        
        public AVODTransportMessage(EthernetMessage ethMessage) {
    	      // Copies the other message's bytes into a new array; ethMessage must not be null.
    	      super(ethMessage.messageBuffer);
    	}
        
        public int getPlayFlags() {
    		// The raw signed byte is returned, so 0x80 gives -128.
    		return messageBuffer[ETH_MSG_AVOD_TRANSPORT_PLAYFLAGS_OFFSET];
    	}
    	
        public void setContentID(int value) {
    		
    		// 16-bit big-endian via setShortValue, low 16 bits only.
    		setShortValue(ETH_MSG_AVOD_TRANSPORT_CONTENT_ID_OFFSET, value);
    	}
    	
    	public void setVideoStreamID(int value) {
    		
    		setShortValue(ETH_MSG_AVOD_TRANSPORT_VIDEO_STREAM_ID_OFFSET, value);
        }
        
    	public void setAudioStreamID(int value) {
    		
    		setShortValue(ETH_MSG_AVOD_TRANSPORT_AUDIO_STREAM_ID_OFFSET, value);
    	}
    	 
    	public void setLanguageID(int value) {
    		
    		setByteValue(ETH_MSG_AVOD_TRANSPORT_LANGUAGE_ID_OFFSET, value);
    	}
    }
    
    /*
    Base class for the 64 byte Ethernet messages: a 24 byte header followed by 40 bytes of data
     */
    public static class EthernetMessage {
        
    	/**
    	 * The one array every accessor reads and writes. It is public and can be reassigned, which
    	 * is why most accessors first test that it is non-null and exactly 64 bytes, then skip the
    	 * write or return a default.
    	 */
    	public byte[] messageBuffer = null;
    	
        /**
         * Field lengths in bytes; swapEthernetHeaderSourceToDestination sums the destination
         * lengths plus one to size its swap.
         */
        public int ETH_MSG_HEADER_SRC_HWTYPE_LENGTH = 2;
    	public int ETH_MSG_HEADER_DST_HWTYPE_LENGTH = 2;
    	public int ETH_MSG_HEADER_SRC_ID_LENGTH = 2;
    	public int ETH_MSG_HEADER_DST_ID_LENGTH = 2;
    	public int ETH_MSG_HEADER_MSG_TYPE_LENGTH = 2;
    	
    	/**
    	 * Header map: source hardware type 0 and 1, source id 3 and 4, destination hardware type 5
    	 * and 6, destination id 8 and 9, protocol version 10 and 11, message id 12 and 13, type 14
    	 * and 15, connection type 16, priority 17, delay 18 and 19, length 22 and 23. Bytes 2, 7,
    	 * 20 and 21 have no accessor. The two hardware types are stored low byte first and every
    	 * other 16-bit field high byte first.
    	 */
    	public int ETH_MSG_HEADER_SRC_HWTYPE_OFFSET = 0;
    	public int ETH_MSG_HEADER_SRC_ID_OFFSET = 3;
    	public int ETH_MSG_HEADER_DST_HWTYPE_OFFSET = 5;
    	public int ETH_MSG_HEADER_DST_ID_OFFSET = 8;
    	public int ETH_MSG_HEADER_PROTOCOL_VERSION_OFFSET = 10;
    	public int ETH_MSG_HEADER_MSG_ID_OFFSET = 12;
    	public int ETH_MSG_HEADER_MSG_TYPE_OFFSET = 14;
    	public int ETH_MSG_HEADER_CONNECTION_TYPE_OFFSET = 16;
    	public int ETH_MSG_HEADER_MSG_PRIORITY_OFFSET = 17;
    	public int ETH_MSG_HEADER_MSG_DELAY_OFFSET = 18;
    	public int ETH_MSG_HEADER_MSG_LENGTH_OFFSET = 22;
    	/*
    	This constructor will create a byte array equal to the size of Ethernet Message
     	*/
        public EthernetMessage() {
        	// Zero-filled 64-byte buffer.
        	messageBuffer = new byte[64];
        }

        public EthernetMessage(byte[] data) {
            
        	// Input that is not exactly 64 bytes, including null, is ignored and leaves an
        	// all-zero message. A 64-byte input is copied, not shared, so later changes to data do
        	// not reach this object.
        	messageBuffer = new byte[64];

        	if (data != null && data.length == 64) {
        		System.arraycopy(data, 0, messageBuffer, 0, data.length);
            }
        }

        /*
         Method to initialize the Ethernet message byte array
         */
        public void init() {
            
        	// Zeroes the buffer whatever its length; a null buffer is left alone.
        	if (messageBuffer != null) {
            
        		for (int index = 0; index < messageBuffer.length; index++) {
        			messageBuffer[index] = (byte)0;
        		}
            }
        }
        
        /*
        Method to initialize the protocol version, connection type and priority in the Ethernet message header
        */
        public void initializeHeader() {
        
        	// Makes no buffer test, so it needs a non-null buffer of at least 18 bytes. Writes
        	// protocol version 1 as 00 01, connection type 1 and priority 2; other header fields
        	// are untouched.
        	messageBuffer[ETH_MSG_HEADER_PROTOCOL_VERSION_OFFSET] = 0; //Big endian format for the sake of consistency
        	messageBuffer[ETH_MSG_HEADER_PROTOCOL_VERSION_OFFSET + 1] = 1;     
        	messageBuffer[ETH_MSG_HEADER_CONNECTION_TYPE_OFFSET] = 1;
        	messageBuffer[ETH_MSG_HEADER_MSG_PRIORITY_OFFSET] = 2;
        }
        /* 
		 * getMessageHeader accessor method returns the header section of the
		 * Ethernet message  
		 *   
		 * @return returns an array of bytes corresponding to the message (header) section
		 */
		public byte[] getMessageHeader() {
        	
		// Returns a new 24-byte copy of bytes 0 to 23, or 24 zeros for a bad buffer; never null.
		byte[] messageHeader = new byte[24];
        	
			if (messageBuffer != null && messageBuffer.length == 64) {
        		System.arraycopy(messageBuffer, 0, messageHeader, 0, 24);
        	}
        	
			return messageHeader;
        }    
        /* 
		 * getMessageData accessor method returns the data section of the Ethernet
		 * message  
		 *   
		 * @return returns an array of bytes corresponding to the data section
		 */
        public byte[] getMessageData() {
        	
        	// Returns a new 40-byte copy of bytes 24 to 63, or 40 zeros for a bad buffer; never
        	// null.
        	byte[] messageData = new byte[40];
        	
        	if (messageBuffer != null && messageBuffer.length == 64) {
        		System.arraycopy(messageBuffer, 24, messageData, 0, 40);
        	}
        	
        	return messageData;
        }
        
		/*
		 * This message loads a byte array into the given length and offset into
		 * messageBuffer.
		 */
        public void setByteArray(long data, int offset, int length) {
            
        	// Writes the low length bytes of data, least significant byte first: 0x0102 with
        	// length 2 stores 02 then 01. Nothing is written unless offset + length is strictly
        	// below the buffer length and length is at most 8.
        	if (messageBuffer != null &&
            		(offset + length) < (messageBuffer.length)) {
                
            	
            	// A little-endian ByteBuffer puts the least significant byte at index 0, so
            	// copying its first length bytes takes the low-order part of data.
            	ByteBuffer byteBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
                byteBuffer.putLong(data);
                byte[] byteArry = byteBuffer.array();
                
                if (byteArry.length >= length) {
                    
                	System.arraycopy(byteArry, 0, messageBuffer, offset, length);
                }
            }
        }   
    
		/*
		   This message loads a byte String into the byte array given length and offset into messageBuffer.
		*/
        public void setByteArray(String data, int offset, int length) {
            
        	// Encodes with the platform default charset and copies exactly length bytes, so a
        	// longer string is cut off and one that encodes to fewer bytes writes nothing. Null
        	// data or a span where offset + length is not below the buffer length also writes
        	// nothing.
        	byte[] byteArry = null;
        	
        	if (messageBuffer != null &&
            	(offset + length) < (messageBuffer.length) &&
            	data != null) {
            	
            	byteArry = data.getBytes();

        		if (byteArry.length >= length)
                {
        			System.arraycopy(byteArry, 0, messageBuffer, offset, length);
                }
            }
        }
        
        /*
        This message loads a value with a byte offset into messageBuffer.  This method is called when the 
        field data size is 1 byte.
         */
        public void setByteValue(int offset, int data) {
        
        	// Keeps the low 8 bits, so 0x1FF stores 0xFF. The offset is not range-checked: an
        	// offset past 63 throws ArrayIndexOutOfBoundsException.
        	if (messageBuffer != null && messageBuffer.length == 64) {
            
        		messageBuffer[offset] = (byte)(data & 0xFF);
            }
        }
        /*
        This message loads a value with a short offset into messageBuffer. This method 
        is called when translating data that requires 2 bytes to load  the data.
         */
        
        public void setShortValue(int offset, int data) {
            
        	// Keeps the low 16 bits, high byte first: 0xABCD stores AB at offset and CD at offset
        	// + 1, so offset must be at most 62.
        	if (messageBuffer != null && messageBuffer.length == 64) {
                
                messageBuffer[offset] = (byte)((data&0xFF00)>>8);
                messageBuffer[offset + 1] = (byte)(data&0xFF);
            }
        }

        /*
        This message loads a value at the given offset into messageBuffer. This method 
        is called when translating data that requires 4 bytes to load  the data.
         */
        public void setIntValue(int offset, int data) {
            
        	// Big-endian 32-bit write: 0x12345678 stores 12 34 56 78 from offset, so offset must
        	// be at most 60. The byte cast drops the sign bits that >> adds for negative values.
        	int offsetLengthA = 24;
            int offsetLengthB = 16;
    		int offsetLengthC = 8;
    		int offsetLengthD = 0;
        	if (messageBuffer != null && messageBuffer.length == 64) {
        		
                messageBuffer[offset] = (byte)((data & 0xFF000000) >> offsetLengthA);
                messageBuffer[offset + 1] = (byte)((data & 0x00FF0000) >> offsetLengthB);
                messageBuffer[offset + 2] = (byte)((data & 0x0000FF00) >> offsetLengthC);
                messageBuffer[offset + 3] = (byte)((data & 0x000000FF) >> offsetLengthD);
            }
        }
        
        /* 
		   This method obtains a value from messageBuffer for the given offset.
		   applicable only if the data is 1 byte
		 */  
        public int getByteValue(int offset) {
            
        	// 0xFF is returned for a bad buffer, the same as a stored 0xFF, so the two cases
        	// cannot be told apart here.
        	int data = 0xFF;
        	
        	if (messageBuffer != null && messageBuffer.length == 64) {

        		data = messageBuffer[offset] & 0xFF;
        	}
            
        	return data;
        }
        
        /* 
        This method obtains a value from messageBuffer for the given offset. 
        This method is used whe translating 2 bytes of data from the messageBuffer.
         */    
        public int getShortValue(int offset) {
            
        	// The default for a bad buffer is 0, not 0xFF as in getByteValue.
        	int data = 0;
            
        	if (messageBuffer != null && messageBuffer.length == 64) {
                
            	data = ((messageBuffer[offset] & 0xFF) << 8) + (messageBuffer[offset + 1] & 0xFF);
            }
            
        	return data;
        }
        /*
        This method is used when there is a requirement to load data of more than 2 bytes from the messageBuffer.
         */    
        public int getIntValue(int offset) {
            
        	// The default 0xFFFFFFFF is -1. The bytes are combined big-endian; + acts as OR
        	// because the shifted bytes do not overlap.
        	int data = 0xFFFFFFFF;
            
        	if (messageBuffer != null && messageBuffer.length == 64) {
        		
        		data = ((messageBuffer[offset] & 0xFF) << 24) + 
        			((messageBuffer[offset + 1] & 0xFF) << 16) +  
        			((messageBuffer[offset + 2] & 0xFF) << 8) +   
        			((messageBuffer[offset + 3] & 0xFF) << 0);    
            }
            
        	return data;
        }
        
        
        /* 
		This method obtains a byte array from messageBuffer of the given length and offset value.
		this is applicable only for MessageBuffer which is byte format  
		*/
        public byte[] getByteArray(int offset, int length) {
        
        	// A length of zero or less gives null. A positive length always yields a new array,
        	// left zero-filled when the buffer is null or the span runs past its end, rather than
        	// failing.
        	byte[] data = null;
            
        	if (length > 0) {
        		data = new byte[length];

        		if (messageBuffer != null
        				&& (offset + length) <= (messageBuffer.length)) {
        			System.arraycopy(messageBuffer, offset, data, 0, length);
        		}
            }
            
        	return data;
        }
    
        /*
	    This method obtains a String from messageBuffer of the given length and offset value.
		*/  
        public String getStringValue(int offset, int length) {
            
        	byte[] data = null;

        	String result = null;

			// Returns null for a bad buffer; otherwise decodes length bytes from offset with the
			// platform default charset, keeping zero bytes as NUL characters. A span past byte 63
			// throws ArrayIndexOutOfBoundsException.
			if (messageBuffer != null
					&& messageBuffer.length == 64) {
            
                data = new byte[length];
				System.arraycopy(messageBuffer, offset, data, 0, length);
				result = new String(data);
            }
            
        	return result;
        }
   
        
        /*
		   This message obtains the destination device ID from the Ethernet Message header
		 */     
        public int getDestinationDeviceID() {
            
        	// Big-endian read of bytes 8 and 9; only null is tested here, not the buffer length.
        	int deviceID = 0;
        	int offset = ETH_MSG_HEADER_DST_ID_OFFSET;

        	if (messageBuffer != null) {

        		deviceID = ((messageBuffer[offset] & 0xFF) << 8) + (messageBuffer[offset + 1] & 0xFF);
            }
        	
            return deviceID;
        }
    
        /*
		   This message loads the destination deviceID in the Ethernet Message header
		 */
        public void setDestinationDeviceID(int deviceID) {
            
            // Keeps the low 16 bits, high byte at 8.
            if (messageBuffer != null && messageBuffer.length == 64) {
            		
                int offset = ETH_MSG_HEADER_DST_ID_OFFSET;
            	messageBuffer[offset] = (byte)((deviceID & 0xFF00) >> 8);
                messageBuffer[offset + 1] = (byte)(deviceID&0xFF);
            }
        }
    
        /*
		   This message obtains the source device ID from the Ethernet Message header
		 */        
        public int getSourceDeviceID() {
            
        	// Big-endian read of bytes 3 and 4; 0 for a bad buffer, the same as a stored 0.
        	int deviceID = 0;
        	int offset = ETH_MSG_HEADER_SRC_ID_OFFSET;

        	if (messageBuffer != null &&
            		messageBuffer.length == 64) {

        		
        		deviceID = ((messageBuffer[offset] & 0xFF) << 8) + (messageBuffer[offset + 1] & 0xFF);
            }
        	
            return deviceID;
        }
    
        /*
		   This message loads the Source device ID in the Ethernet Message header
		 */
        public void setSourceDeviceID(int deviceID) {
            
            if (messageBuffer != null &&
            		messageBuffer.length == 64) {
            	
                int offset = ETH_MSG_HEADER_SRC_ID_OFFSET;
                messageBuffer[offset]= (byte)((deviceID & 0xFF00) >> 8);
                messageBuffer[offset + 1] = (byte)(deviceID&0xFF);
            }
        } 
    
        
        /*
		This message obtains the destination hardware type from the Ethernet Message header
		 */     
        public int getDestinationHardwareType() {
            
        	int hardwareType = 0;
        	int offset = ETH_MSG_HEADER_DST_HWTYPE_OFFSET;

        	if (messageBuffer != null &&
            		messageBuffer.length == 64) {
                
                // Little-endian: byte 5 is the low byte and byte 6 the high, so 0x34 0x12 reads as
                // 0x1234.
                hardwareType = ((messageBuffer[offset + 1] & 0xFF) << 8) + (messageBuffer[offset] & 0xFF);
            }
        	
            return hardwareType;
        }
    
        /*
		   This message loads the destination hardware type in the Ethernet Message header
		 */ 
        public void setDestinationHardwareType(int hardwareType) {
            
            if (messageBuffer != null &&
            		messageBuffer.length == 64) {
            	
                int offset = ETH_MSG_HEADER_DST_HWTYPE_OFFSET;
                // Mirrors the reader: the high byte goes to offset + 1 and the low byte to offset.
                messageBuffer[offset + 1]= (byte)((hardwareType & 0xFF00) >> 8);
                messageBuffer[offset]=(byte)(hardwareType&0xFF);
            }
        }
    
        /*
		   This message obtains the source hardware type from the Ethernet Message header
		 */ 
        public int getSourceHardwareType() {
            
        	int hardwareType = 0;
        	int offset = ETH_MSG_HEADER_SRC_HWTYPE_OFFSET;

        	if (messageBuffer != null &&
            		messageBuffer.length == 64) {
            	
                // Little-endian read of bytes 0 and 1, as for the destination hardware type.
                hardwareType = ((messageBuffer[offset + 1] & 0xFF) << 8) + (messageBuffer[offset] & 0xFF);
            }
        	
            return hardwareType;
        }

        /*
		   This message sets the source hardware type to the Ethernet Message header
		 */  
        public void setSourceHardwareType(int hardwareType)
        {
            if (messageBuffer != null &&
            		messageBuffer.length == 64)
            {
            	
                int offset = ETH_MSG_HEADER_SRC_HWTYPE_OFFSET;
                // The high byte goes to byte 1 and the low byte to byte 0.
                messageBuffer[offset + 1] = (byte)((hardwareType&0xFF00)>>8);
                messageBuffer[offset] = (byte)(hardwareType&0xFF);
            }
        }
    
        /*
		   Loads the protocol version in the Ethernet Message header
         */
        public void setProtocolVersion(int protocolVersion)
       {
            if (messageBuffer != null &&
            		messageBuffer.length == 64)
            {
            	
            	int offset = ETH_MSG_HEADER_PROTOCOL_VERSION_OFFSET;
                // Big-endian, unlike the hardware types: version 1 stores 00 01.
                messageBuffer[offset] = (byte)((protocolVersion&0xFF00)>>8);
                messageBuffer[offset + 1] = (byte)(protocolVersion&0xFF);
            }
        }
    
        /*
		   This message obtains the Protocol version from the Ethernet Message header
		 */ 
        public int getProtocolVersion()
        {
            
        	int protocolVersion = 0;
        	int offset = ETH_MSG_HEADER_PROTOCOL_VERSION_OFFSET;

        	if (messageBuffer != null &&
            		messageBuffer.length == 64)
            {
                // Returns 0 for a bad buffer.
                protocolVersion = ((messageBuffer[offset] & 0xFF) << 8) + (messageBuffer[offset + 1] & 0xFF);
            }
        	
            return protocolVersion;
        }
        
        /*
		   This message obtains the Function ID from the Ethernet Message header
		 */
        public int getFunction()
        {
            
        	int function = 0;
        	int offset = ETH_MSG_HEADER_MSG_ID_OFFSET;

        	if (messageBuffer != null &&
            		messageBuffer.length == 64)
            {
                
                // Big-endian read of bytes 12 and 13: 0x00 0x2A gives 42; 0 for a bad buffer.
                function = ((messageBuffer[offset] & 0xFF) << 8) + (messageBuffer[offset + 1] & 0xFF);
                // Logs the high byte of the id as a signed decimal under the tag CabinMsg on every
                // call, including calls through getMessageId; 0x80 logs as -128.
                Log.d("CabinMsg", Byte.toString(messageBuffer[offset]));
            }
        	
            return function;
        }
	    
		public int getMessageId() {
			// Returns the same value as getFunction and writes the same log line.
			return getFunction();
		}

		/*
	   This message loads the Function ID in the Ethernet Message
	    */
        public void setMessageId(int id) {
            if (messageBuffer != null 
            		&& messageBuffer.length == 64) {
            	
                int offset = ETH_MSG_HEADER_MSG_ID_OFFSET;
                // Keeps the low 16 bits of id.
                messageBuffer[offset] = (byte)((id & 0xFF00) >> 8); //Big endian format for the sake of consistency
                messageBuffer[offset + 1] = (byte)(id & 0xFF); 
            }
            
        }
    
        /*
		   This message obtains the message type from the Ethernet Message header
		 */
        public int getType() {
            
        	int type = 0;
        	int offset = ETH_MSG_HEADER_MSG_TYPE_OFFSET;

        	if (messageBuffer != null &&
            		messageBuffer.length == 64) {
                
                // Big-endian read of bytes 14 and 15; checkForCommandUpdate switches on this
                // value. Returns 0 for a bad buffer.
                type = ((messageBuffer[offset] & 0xFF) << 8) + (messageBuffer[offset + 1] & 0xFF);
            }
        	
            return type;
        }

        /*
		   This message loads the Message type in the Ethernet Message header.
		 */
        public void setType(int type) {
            
            if (messageBuffer != null &&
            		messageBuffer.length == 64) {

            	int offset = ETH_MSG_HEADER_MSG_TYPE_OFFSET;
                // Keeps the low 16 bits, high byte at 14.
                messageBuffer[offset]= (byte)((type & 0xFF00) >> 8);
                messageBuffer[offset + 1] = (byte)(type & 0xFF);
            }
        
        }
    
        /*
		   This message obtains the connection type from the Ethernet Message header
		 */
        public int getConnectionType() {
            
        	// Returns 0 to 255, or 0xFF for a bad buffer.
        	int connType = 0xFF;

        	if (messageBuffer != null &&
            		messageBuffer.length == 64) {
                
                connType = messageBuffer[ETH_MSG_HEADER_CONNECTION_TYPE_OFFSET] & 0xFF;
            }
        	
            return connType;
        }

        /*
		   This message loads the connection type in the Ethernet Message.
		 */
        public void setConnectionType(int connType) {
            
            if (messageBuffer != null &&
            		messageBuffer.length == 64) {
            	
                // The cast keeps the low 8 bits, so 257 stores 1.
                messageBuffer[ETH_MSG_HEADER_CONNECTION_TYPE_OFFSET] = (byte)connType;
            }
        }
    
        /*
		   This message obtains the Message priority from the Ethernet Message header.
		 */
        public int getMessagePriority() {
            
        	// Returns 0 to 255, or 0xFF for a bad buffer.
        	int priority = 0xFF;
            
        	if (messageBuffer != null &&
            		messageBuffer.length == 64) {
                
        		priority = messageBuffer[ETH_MSG_HEADER_MSG_PRIORITY_OFFSET] & 0xFF;
            }
            
        	return priority;
        }
    
        /*
		   This message loads the Message priority in the Ethernet Message header.
		 */
        public void setMessagePriority(int priority) {
            
            if (messageBuffer != null &&
            		messageBuffer.length == 64) {
            	
                // The cast keeps the low 8 bits of priority.
                messageBuffer[ETH_MSG_HEADER_MSG_PRIORITY_OFFSET] = (byte)priority;
            }
        }

        /*
		   This message obtains the message delay from the Ethernet Message header.
		 */
        public int getMsgDelay() {
            
        	int delay = 0;
        	int offset = ETH_MSG_HEADER_MSG_DELAY_OFFSET;

        	if (messageBuffer != null &&
            		messageBuffer.length == 64) {
                
                // Big-endian read of bytes 18 and 19; 0 for a bad buffer.
                delay = ((messageBuffer[offset] & 0xFF) << 8) + (messageBuffer[offset + 1] & 0xFF);
            }
        	
            return delay;
        }
    
        /*
		   This message loads the message delay in the Ethernet Message header
		 */
        public void setMsgDelay(int msgDelay) {
            
            if (messageBuffer != null &&
            		messageBuffer.length == 64) {
            	
                int offset = ETH_MSG_HEADER_MSG_DELAY_OFFSET;
                // Keeps the low 16 bits, high byte at 18.
                messageBuffer[offset]= (byte)((msgDelay & 0xFF00) >> 8);
                messageBuffer[offset + 1]= (byte)(msgDelay & 0xFF);
            }
        }

        /*
		   This message obtains the message length from the Ethernet Message header
		 */
        public int getMsgLength() {
            
        	int length = 0;
        	int offset = ETH_MSG_HEADER_MSG_LENGTH_OFFSET;
            
        	if (messageBuffer != null &&
            		messageBuffer.length == 64) {
                
                // Big-endian read of bytes 22 and 23; 0 for a bad buffer.
                length = ((messageBuffer[offset] & 0xFF) << 8) + (messageBuffer[offset + 1] & 0xFF);
            }
        	
            return length;
        }
    
        /*
		   This message loads the message length in the Ethernet Message header
		 */
        public void setMsgLength(int msgLength) {
            
            if (messageBuffer != null &&
            		messageBuffer.length == 64) {
            	
            	int offset = ETH_MSG_HEADER_MSG_LENGTH_OFFSET;
            	// Keeps the low 16 bits, high byte at 22.
            	messageBuffer[offset]= (byte)((msgLength & 0xFF00) >> 8);
            	messageBuffer[offset + 1] = (byte)(msgLength & 0xFF);
            	
            }
        }
    } 
	
    /*
    This class is specialized for switch to stream messages
     */
	public static class SwitchToStreamMessage extends EthernetMessage {

		/**
		 * Payload layout: flags 24, audio/video selector 25, and the stream id split into a high
		 * byte at 26 and a low byte at 27.
		 */
		public final int ETH_MSG_SWITCH_STREAM_FLAGS_OFFSET = 24;
		public final int ETH_MSG_SWITCH_STREAM_AV_SELECTOR_OFFSET = 25;
		public final int ETH_MSG_SWITCH_STREAM_STREAM_ID_MSB_OFFSET = 26;
		public final int ETH_MSG_SWITCH_STREAM_STREAM_ID_LSB_OFFSET = 27;

		public SwitchToStreamMessage() {
		}

		public SwitchToStreamMessage(byte[] message) {
			super(message);
		}

		public int getFlags() {
			return getByteValue(ETH_MSG_SWITCH_STREAM_FLAGS_OFFSET);
		}

		public int getAudioVideoSelector() {
			return getByteValue(ETH_MSG_SWITCH_STREAM_AV_SELECTOR_OFFSET);
		}

		public int getStreamIdMSB() {
			// The stream id comes back in two parts; (getStreamIdMSB() << 8) | getStreamIdLSB()
			// rebuilds it, so 0x01 and 0x2C give 300. Each part is 0xFF for a bad buffer, which
			// combined reads as 0xFFFF.
			return getByteValue(ETH_MSG_SWITCH_STREAM_STREAM_ID_MSB_OFFSET);
		}

		public int getStreamIdLSB() {
			return getByteValue(ETH_MSG_SWITCH_STREAM_STREAM_ID_LSB_OFFSET);
		}
	}

   
    /*
    This class is specialized for TCP messages in the Ethernet router device
     */
    public static class TCPConnectionRequestMessage extends EthernetMessage {
        
    	/**
    	 * Payload layout: wireless connection type 24, message type mask 25, server IP 27 to 30,
    	 * client port 31 and 32; byte 26 is not used here.
    	 */
    	public static final short ETH_MSG_MESSAGETYPE_MASK_OFFSET = 25;
        public static final short ETH_MSG_SERVER_IP_ADDRESS_OFFSET = 27;
        public static final short ETH_MSG_CLIENT_PORT_NUMBER_OFFSET  = 31;
    
        public TCPConnectionRequestMessage() {
        }
    
        public TCPConnectionRequestMessage(byte[] messageBuffer) {
            // The parameter shares the field's name; the base constructor copies it only when it
            // is exactly 64 bytes.
            super(messageBuffer);
        }

        /**
    	 * This method sets the value of the Wireless connection type byte within message.
    	 * @param value
    	 * 			The value to be set for wireless connection type
    	 */
        public void setWirelessConnectionType(int value) {
        	// 25 - 1 puts the wireless connection type at byte 24, right before the mask byte.
        	setByteValue(ETH_MSG_MESSAGETYPE_MASK_OFFSET - 1, value);
        }
        
		/**
    	 * This method sets the IP address in a network byte order.
    	 * @param ipAddress
    	 * 			The IP address to be set
    	 */
    	public void setServerIPAddress(int ipAddress) {
    		
    		// Writes the least significant byte first: (ipAddress << 24) >> 24 isolates bits 0 to
    		// 7, << 16 then >> 24 bits 8 to 15, and so on, so 0xC0A80001 stores 01 00 A8 C0. Sign
    		// extension from >> lands only in bits the byte cast discards.
    		int offset = ETH_MSG_SERVER_IP_ADDRESS_OFFSET;
    		if ((messageBuffer != null)
    				&& (messageBuffer.length == 64)) {

    			messageBuffer[offset] = (byte) ((ipAddress << 24) >> 24);
    			messageBuffer[offset + 1] = (byte) ((ipAddress << 16) >> 24);
    			messageBuffer[offset + 2] = (byte) ((ipAddress << 8) >> 24);
    			messageBuffer[offset + 3] = (byte) ((ipAddress) >> 24);
    		}
        }
        
        public short getPortNumber() {
            // Narrowed to short, so ports above 32767 come back negative: 50000 (0xC350) returns
            // -15536. A bad buffer gives 0.
            return (short)getShortValue(ETH_MSG_CLIENT_PORT_NUMBER_OFFSET);
        }
        
        public void setMessageTypeMask(byte maskValue) {    
            // The byte is widened to int and setByteValue stores its low 8 bits at 25.
            setByteValue(ETH_MSG_MESSAGETYPE_MASK_OFFSET, maskValue);
        }
    }
}
