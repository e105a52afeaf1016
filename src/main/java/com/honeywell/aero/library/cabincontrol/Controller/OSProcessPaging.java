package com.honeywell.aero.library.cabincontrol.Controller;

import android.util.Log;

import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

/**
 * Handles one received heartbeat. Paging takes priority: the wireless-connection bit is examined
 * only when the paging bit is clear.
 */
public class OSProcessPaging implements Runnable {
	// value indicates which byte of the EthernetHeartBeat message has the paging
	public static final int PAGING_BYTE_IN_FLAGS_INFO = 2;  
	
	// indicates which bit of PAGING_BYTE_IN_FLAGS_INFO is the paging bit
	public static final int PAGING_BIT_IN_HEARTBEAT = 3; 
	
	// ms - time out before cancelling paging
	public static final int PAGING_TIME_BEFORE_CANCELLING = 5000;
	
	// indicates which bit of PAGING_BYTE_IN_FLAGS_INFO signals an available wireless connection
	public static final int AVAIL_WIRELESS_CONNECTION_BIT = 5;
		
	private OSCommandUtilities.EthernetHeartBeatMessage mHeartBeatMessage= null;
	
	/**
	 * A null message leaves mHeartBeatMessage null, so run does nothing.
	 */
	public OSProcessPaging(OSCommandUtilities.EthernetMessage rxMessage){
		if( rxMessage != null)
			mHeartBeatMessage = new OSCommandUtilities.EthernetHeartBeatMessage(rxMessage.messageBuffer);
	}
	
	@Override
	public void run() {
		if(mHeartBeatMessage != null){
			try {
				OSPageInhibitManager pageInhibitManager= OSPageInhibitManager.getInstance();
				if(OSUtilities.bitTest(mHeartBeatMessage.getFlagInfo(PAGING_BYTE_IN_FLAGS_INFO), 
						PAGING_BIT_IN_HEARTBEAT)){
					// this will reset the time out if paging is still activated
					if(pageInhibitManager.isPagingDisplayActive()){
						pageInhibitManager.stopPagingTimer();						
					}
					else{											
						// The first heartbeat with the paging bit set turns the paging display on.
						pageInhibitManager.setPagingDisplayActive(true);						
					}
				}
				else if(OSIOManager.mRxTCPConnectionStatus == OSConstants.IO_MANAGER_TCP_MODE_POLLING && 
						OSModelManager.getInstance().isConfigurationLoaded() &&
						OSUtilities.bitTest(mHeartBeatMessage.getFlagInfo(PAGING_BYTE_IN_FLAGS_INFO), 
							AVAIL_WIRELESS_CONNECTION_BIT)){
					// Start a timer that keeps track of the connection request
					OSIOManager ioManager= OSIOManager.getInstance();
					ioManager.setTCPTransmitterClientDeviceID(mHeartBeatMessage.getSourceDeviceID());
					ioManager.setTCPTransmitterClientHardwareType(mHeartBeatMessage.getSourceHardwareType());
					ioManager.startTCPConnectionRequestTimer();	
					// Leaving the polling status stops later heartbeats from restarting the
					// connection request, since this branch requires polling mode.
					OSIOManager.mRxTCPConnectionStatus = OSConstants.IO_MANAGER_TCP_MODE_PREPARE_CONNECTION;
					Log.d("TCP Conn", "Detected Connection Bit in heartbeat");		
				}
				else if(pageInhibitManager.isPagingDisplayActive()){
					// start timer
					pageInhibitManager.startPagingTimer();					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
