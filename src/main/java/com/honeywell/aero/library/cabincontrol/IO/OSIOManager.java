/*
 * Runs the app's network I/O as one shared instance: a broadcast-enabled UDP socket on port 8000,
 * a receive thread for it and another for the socket that OSMiuIOManager opens, a Looper-based
 * transmit thread, and a TCP receive thread. Received datagrams go to the ARINC queue or are cut
 * into 64-byte messages and passed to the controller for protocol decoding or paging. Outgoing
 * bytes pass through sendEthernetMessage to the transmit thread, which broadcasts them to the
 * subnet address derived from DHCP data. TCP setup is a state machine in the static
 * mRxTCPConnectionStatus, driven by a retry timer, processTCPConnectionResponseMessage and the TCP
 * thread, which parks until a response moves the state on. Receive threads take their Wi-Fi and
 * multicast locks only when they start, so setWiFiManager must come before startIOOperations for
 * those locks to be taken.
 */
package com.honeywell.aero.library.cabincontrol.IO;

import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.Controller.OSProcessPaging;
import com.honeywell.aero.library.cabincontrol.Controller.OSProtocolDecoderOperation;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSAVODDynamicData;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;
import com.honeywell.aero.library.cabincontrol.miu.io.ArincIOQueueHandler;
import com.honeywell.aero.library.cabincontrol.miu.io.OSMiuIOManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts new DatagramSocket and binds to the UDP port 8000
 * This port number is used for all message communications from this app including LRU
 * Also starts a thread to listen for incoming messages from DatagramSocket
 */

public class OSIOManager {

	/**
	 * TCP link state shared by the UDP and TCP receive threads, the retry timer and the response
	 * handler: 0 no connection, 1 request in progress, 2 request accepted, 3 connected.
	 */
	public static int mRxTCPConnectionStatus;
	/**
	 * One bit per message type expected over TCP: 0x01 type 0, 0x02 type 1, 0x04 type 2, 0x08 type
	 * 3, 0x10 type 4, 0x20 type 7, 0x40 type 8. While the state is 3, UDP copies of these types
	 * are dropped. For example, 0x27 drops types 0, 1, 2 and 7.
	 */
	public static int mRxTCPMessageTypeMask;
	
	//Singleton object
	private static OSIOManager sharedIOManager = new OSIOManager();
	
	private DatagramSocket mDatagramSocket = null; //Datagram socket to send and receive UDP messages
	private WifiManager mWiFiManager = null;

	//Threads for transmitting and receiving messages
	private NetworkRxThread mNetworkRxThread = null;
	private NetworkTxThread mNetworkTxThread = null;
	private NetworkTCPRxThread mNetworkTCPRxThread = null;
	/**
	 * The TCP sockets are stored by the TCP thread after accept and closed together in
	 * closeTCPRXConnection.
	 */
	private ServerSocket mTCPServerSocket = null;
	private Socket mTCPClientSocket = null;
	
	/**
	 * Kept as a signed short from the response message, so readers mask it with 0xFFFF. For
	 * example, a stored -15536 becomes port 50000.
	 */
	private short mTCPClientPortNumber;

	//Class name used for logging
	private final String TAG = OSIOManager.class.getSimpleName();
	
	private final int UDP_PORT_NUMBER = 8000; //UDP port number where the LRUs expect the messages from this app
	/**
	 * Receive buffer for the port 8000 thread. It holds up to 16 messages of 64 bytes per
	 * datagram.
	 */
	private final int UDP_SOCKET_RX_BUFFER_SIZE = 1024; 
	/**
	 * A timeout of 0 makes receive block with no time limit, so the receive thread waits until
	 * data arrives or the socket is closed.
	 */
	private final int UDP_TIMEOUT = 0; //milli seconds
			
	/**
	 * Its init creates the MIU socket that the second receive thread reads.
	 */
	OSMiuIOManager miuIOMgr = OSMiuIOManager.getInstance();
	private NetworkRxThread miuSocketRxThread = null;

	/**
	 * Initialize only the member variables and don't create Datagram socket in the constructor
	 */
	private OSIOManager() 
	{

	}

	/**
	 * Non-null only while connection request retries are scheduled.
	 */
	private Timer mTCPConnectionRequestTimer= null;

	public static OSIOManager getInstance(){
		return sharedIOManager;
	}

	/**
	 * Destination device ID and hardware type written into each TCP connection request the timer
	 * sends.
	 */
	public void setTCPTransmitterClientDeviceID(int mTCPTransmitterClientDeviceID) {
		this.mTCPTransmitterClientDeviceID = mTCPTransmitterClientDeviceID;
	}

	public void setTCPTransmitterClientHardwareType(
			int mTCPTransmiterClientHardwareType) {
		this.mTCPTransmiterClientHardwareType = mTCPTransmiterClientHardwareType;
	}

	public int getTCPTransmitterClientDeviceID() {
		return mTCPTransmitterClientDeviceID;
	}

	public int getTCPTransmitterClientHardwareType() {
		return mTCPTransmiterClientHardwareType;
	}

	private int mTCPTransmiterClientHardwareType;

	//Transmit client info related to TCP
	private int mTCPTransmitterClientDeviceID;
	/** Initializes UDP and TCP connectivity
	 */
	private void init() {
		
		// The socket must be bound before the receive thread is built, because the thread keeps
		// the socket reference passed in here. If binding fails, the reference is null and that
		// thread's run returns at once.
		initializeUDPSocket();

		mNetworkRxThread = new NetworkRxThread(mDatagramSocket, UDP_SOCKET_RX_BUFFER_SIZE, "UDP8000");
		mNetworkRxThread.start();

		mNetworkTxThread = new NetworkTxThread();
		mNetworkTxThread.start();
		
		//start the thread handling TCP connectivity
		mNetworkTCPRxThread = new NetworkTCPRxThread();
		mNetworkTCPRxThread.start();
		// State 0 makes the TCP thread wait in lockWPLThread until a connection response arrives.
		mRxTCPConnectionStatus = 0;
		
		OSController.getInstance().tabletMapObj.requireMiu();
		
		// Must run before the thread below is constructed, since the thread captures
		// mMiuDatagramSocket at construction.
		miuIOMgr.init();
		
		miuSocketRxThread = new NetworkRxThread(miuIOMgr.mMiuDatagramSocket, 1600, "UDP8765");
        
        miuSocketRxThread.start();       
        		
	}
	
	
	private void initializeUDPSocket()
	{
		try {

			// The socket is created unbound so that the reuse-address option is set before bind.
			// That option has no effect once the socket is bound.
			mDatagramSocket = new DatagramSocket(null);

			mDatagramSocket.setReuseAddress(true);
			// Broadcast must be enabled, otherwise sends to the subnet broadcast address are
			// refused.
			mDatagramSocket.setBroadcast(true);

			mDatagramSocket.setSoTimeout(UDP_TIMEOUT);
			mDatagramSocket.bind(new InetSocketAddress(UDP_PORT_NUMBER));
			Log.d(TAG, "Datagram receiver buffer size " + mDatagramSocket.getReceiveBufferSize());
		} catch (SocketException e) {
			Log.e(TAG, "UDP socket creation failed");
			e.printStackTrace();
			// On failure the socket is closed and set to null. The receive thread and transmit
			// handler both check for null.
			closeUDPSocket();
		}

	}
	public  void setWiFiManager(WifiManager wifiManager)
	{
		mWiFiManager = wifiManager;
	}

	/** Closes datagram socket 
	 */
	public void closeUDPSocket()
	{
		// Can be called repeatedly. Afterwards the field is null, so the transmit handler drops
		// later messages.
		if(mDatagramSocket != null)
		{
			if(!mDatagramSocket.isClosed())
			{
				mDatagramSocket.close();
			}
			mDatagramSocket = null;
		}
	}

	/** Start IO activities related to UDP
	 */
	public  void startIOOperations()
	{
		init();
	}
	
	/** Closes instances of Tx and Rx threads 
	 */
	public void stopIOOperations()
	{
		//Stopping application. stop the thread and close the datagram socket
		closeUDPSocket();
		
		// With the reference cleared, sendEthernetMessage logs and returns without queueing
		// anything.
		mNetworkTxThread = null;

		if(mNetworkRxThread != null)
		{
			// cancel only sets a flag, which the thread checks between receives. Closing the
			// socket first makes any blocked receive return with an exception so the loop can
			// reach that check.
			mNetworkRxThread.cancel();
			mNetworkRxThread = null;
		}
		
		if (miuSocketRxThread != null) 
		{
			miuSocketRxThread.cancel();
			miuSocketRxThread = null;
		}
		
		// Closes the socket read by miuSocketRxThread.
		miuIOMgr.closeMiuUDPSocket();
	}

	/**Sends message in message_buffer to LRU 
	 * 
	 * @param message_buffer Buffer representing UDP message to be sent over Ethernet
	 */
	public synchronized void sendEthernetMessage(byte message_buffer[]) {

		//If Network Tx thread is not created then do nothing
		if(mNetworkTxThread == null)
		{
			Log.d(TAG, "Message is not sent as UDP Tx thread is not active and running");
			return;
		}
		
		// The transmit thread copies the buffer before queueing, so the caller can reuse it.
		mNetworkTxThread.sendEthernetMessage(message_buffer);

	}

	/**
	 * Returns the Wi-Fi address as Android's packed int, or 0 when no manager or connection info
	 * is available. getBroadcastAddress reads its lowest byte as the first octet.
	 */
	public int getIpAddress() 
	{
		int localIP = 0;

		if(mWiFiManager != null)
		{
			WifiInfo connectionInfo = mWiFiManager.getConnectionInfo();
			
			if(connectionInfo == null)
			{
				Log.d(TAG, "Could not get wifi info");
			}else
			{
				localIP = connectionInfo.getIpAddress();
			}
		}
		return localIP; 
	}
	
	/** Returns local subnet
	 */
	public int getNetmask()
	{
		// Packed like getIpAddress, or 0 when no manager or DHCP info is available.
		int netmask = 0;
		
		if(mWiFiManager != null)
		{
			DhcpInfo localDhcpInfo = mWiFiManager.getDhcpInfo();
			
			if(localDhcpInfo == null)
			{
				Log.d(TAG, "Could not get dhcp info");
			}else
			{
				netmask = localDhcpInfo.netmask;
			}
		}

		return netmask;
	}
	
	/**
	 * Returns the hashCode of the first non-loopback address over all interfaces, of either
	 * address family. This is not the packed Wi-Fi value getIpAddress returns. Returns 0 when no
	 * address is found or the enumeration throws.
	 */
	public int getLocalIpAddress() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {

						return inetAddress.hashCode();
					}
				}
			}
		} 
		catch (SocketException ex) 
		{
			Log.e(TAG, ex.toString());
		}
		return 0;
	}
	
	/**
	 * Returns null when there is no manager, no DHCP info or a zero IP address. The transmit
	 * handler skips sending in that case.
	 */
	public InetAddress getBroadcastAddress() throws UnknownHostException {
		
		InetAddress broadcastAddress = null;
		
		if(mWiFiManager != null)
		{
			DhcpInfo localDhcpInfo = mWiFiManager.getDhcpInfo();
			if(localDhcpInfo == null)
			{
				Log.d(TAG, "Could not get dhcp info");
			}else
			{
				int subnet = localDhcpInfo.netmask;
				int ipaddr = getIpAddress();
				if(ipaddr != 0)
				{
					int broadcast = (ipaddr & subnet) | ~subnet;
					byte[] quads = new byte[4];
					// The packed int holds the first octet in its lowest byte, so shifting by k*8
					// yields the octets in address order.
					for (int k = 0; k < 4; k++)
						quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
					return InetAddress.getByAddress(quads);
				}else
				{
					Log.d(TAG, "Could not get local ip address");
				}
			}
		}
		
		return broadcastAddress;
	}
	
	 /**
	  * Returns the broadcast of the first InterfaceAddress on the first non-loopback interface
	  * that has one. That value is null for an IPv6 entry. Returns null when no such interface
	  * exists.
	  */
	 public InetAddress getLocalBroadcast() throws SocketException
	    {
	        System.setProperty("java.net.preferIPv4Stack", "true");
	        for (Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces(); niEnum.hasMoreElements();)
	        {
	            NetworkInterface ni = niEnum.nextElement();
	            if (!ni.isLoopback())
	            {
	                for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses())
	                {
	                    return interfaceAddress.getBroadcast();                    
	                }
	            }
	        }
	        return null;
	    }

	/**
	 * One instance reads each UDP socket: "UDP8000" for the LRU socket and "UDP8765" for the MIU
	 * socket. Each runs until cancel and a receive have both happened.
	 */
	public class NetworkRxThread extends Thread 
	{
		private WifiManager.MulticastLock mMultiCastLock = null;
		private WifiManager.WifiLock mWifiLock = null;
		private DatagramSocket mSocket;
		int socketReceiveBufferSize;
		/**
		 * Set by cancel and checked only when a receive returns or throws.
		 */
		private boolean bCancelled = false;
		int rxCount = 0;
		String threadName ;
		
		NetworkRxThread(DatagramSocket socket, int bufferSize, String name)
		{
			super(name);
			mSocket = socket;
			socketReceiveBufferSize = bufferSize;
			
			this.threadName = name;
		}

		/**
		 * Creates and acquires the lock once per thread. It does nothing without a WifiManager. On
		 * Android a multicast lock keeps the Wi-Fi interface from filtering out multicast packets.
		 */
		private void acquireMulticastLock()
		{
			if(mWiFiManager == null)
				return;

			if(mMultiCastLock == null)
			{
				mMultiCastLock = mWiFiManager.createMulticastLock("com.honeywell.aero.cabincontrol");

				if(mMultiCastLock != null)
				{
					mMultiCastLock.acquire();
				}

				if(mMultiCastLock.isHeld())
				{
					Log.i(TAG,"Holding multicast lock");
				}
			}
		}
		
		/**
		 * A Wi-Fi lock keeps the radio active while the thread waits for packets.
		 */
		private void acquireWiFiLock()
		{
			if(mWiFiManager == null)
				return;

			if(mWifiLock == null)
			{
				mWifiLock = mWiFiManager.createWifiLock("com.honeywell.aero.cabincontrol");

				if(mWifiLock != null)
				{
					mWifiLock.acquire();
				}

				if(mWifiLock.isHeld())
				{
					Log.i(TAG,"Holding WiFi lock");
				}
			}
		}
		
		/**
		 * Releases only a lock this thread created. dealloc calls this and releaseWiFiLock on the
		 * port 8000 thread.
		 */
		public void releaseMulticastLock()
		{
			if(mMultiCastLock != null)
			{
				mMultiCastLock.release();
			}
		}

		public void releaseWiFiLock()
		{
			if(mWifiLock != null)
			{
				mWifiLock.release();
			}
		}
		
		
		public void run()
		{

			int length;
			// A null socket means binding failed. The thread then ends without taking any locks.
			if(mSocket != null)
			{
				// length of socket receive buffer
				length = socketReceiveBufferSize;
				byte[] buffer = new byte[length];
				// One packet and buffer are reused for every receive. getData returns that same
				// buffer each time.
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				byte[] cmddata = new byte[64]; //Ethernet messages are 64 bytes long
				byte[] miuData = null;
				
				acquireMulticastLock();
				acquireWiFiLock();
				while(bCancelled == false)
				{
					try {
						
						mSocket.receive(packet);
						
						byte[] rawData = packet.getData();
						// The whole buffer is wrapped as an MIU message first, to check whether it
						// belongs on the ARINC queue.
						OSCommandUtilities.MiuEthernetMessage miuMessage = new OSCommandUtilities.MiuEthernetMessage(rawData);
						//ARINC input packets from the MIU go to the ARINC queue
						if( miuMessage.getFunction() == 24688 
								&& miuMessage.getFunction()!= 0
								&& !OSSystemConfiguration.getInstance().isDefaultConfigLoaded()) 
						{
							Log.d(TAG, "MIU UDP packet received.");
							
							// The entire receive buffer goes to the ARINC handler, not just the
							// received length.
							miuData = miuMessage.messageBuffer;
							ArincIOQueueHandler osArincIoQueueHandler = ArincIOQueueHandler.getInstance();
							osArincIoQueueHandler.receiveOvationPackets(miuData);
						} else {

						// The datagram is handled as consecutive 64-byte messages.
						length = packet.getLength();
						Log.i(TAG, "Packet Length " + length);
						// creating a byte packet from received Datagram packet 

						for(int packetIndex = 0; packetIndex < length / 64; packetIndex++)
						{
							// length / 64 drops any partial tail. For example, a 200-byte datagram
							// yields 3 messages and ignores the last 8 bytes, and under 64 bytes
							// yields none.
							System.arraycopy(packet.getData(), packetIndex * 64, cmddata, 0, cmddata.length);
							OSCommandUtilities.EthernetMessage ethernetMessage = new OSCommandUtilities.EthernetMessage(cmddata);
							// don't accept message from local machine or with invalid destination 
							if(OSCommandUtilities.checkForValidSourceAndDestination(ethernetMessage))
							{
								// Function 0 is ignored in both branches. Function 5376 goes to
								// the paging branch below, and every other value goes to protocol
								// decoding.
								if(ethernetMessage.getFunction() != 5376 && ethernetMessage.getFunction()!= 0  )
								{	
									rxCount++;
									Log.d(TAG, "UDP packet received count = "+ rxCount);
									Log.d(TAG,"Length of received data "+ length);
									OSUtilities.writeToLogFile(OSUtilities.printBytesToString("UDPRxThread", "UDP Packet: ", ethernetMessage.messageBuffer), OSUtilities.getLogFile("UDPRxLog.txt"));
								
									//Do not send the broadcasted messages to decoding thread if TCP connection is on one LRU is having issue 
									if(mRxTCPConnectionStatus != 3 )
									{
										// With no live TCP connection, every valid message is
										// decoded.
										OSController.getInstance().addProtocolDecoderOperation(new OSProtocolDecoderOperation(ethernetMessage));
									}else
									{
										// While connected, a type whose mask bit is set is
										// dropped, since it arrives over TCP instead. With mask
										// 0x27, types 0, 1, 2 and 7 are dropped, and types 3 and 8
										// are still decoded.
										if( ((ethernetMessage.getType() == 0) && ((mRxTCPMessageTypeMask & 0x01) == 0x01)) || 
											((ethernetMessage.getType() == 1) && ((mRxTCPMessageTypeMask & 0x02) == 0x02)) ||
											((ethernetMessage.getType() == 2) && ((mRxTCPMessageTypeMask & 0x04) == 0x04)) ||
											((ethernetMessage.getType() == 3)  && ((mRxTCPMessageTypeMask & 0x08) == 0x08)) || 
											((ethernetMessage.getType() == 7) && ((mRxTCPMessageTypeMask & 0x20) == 0x20)) ||
											((ethernetMessage.getType() == 8) && ((mRxTCPMessageTypeMask & 0x40) == 0x40))  )
										{
											//Do nothing
										}else
										{
										Log.d("UDP Packet", "sending upd for decoding");
										OSController.getInstance().addProtocolDecoderOperation(new OSProtocolDecoderOperation(ethernetMessage));
										}
									}
								}
								else if ( !OSCommandUtilities.isLoopBackMessage(ethernetMessage) && ethernetMessage.getFunction() != 0  )
								{
									if(mRxTCPConnectionStatus != 3 )
									{
										// Paging messages are queued unless they are loopback
										// copies.
										OSController.getInstance().addProcessPagingOperation(new OSProcessPaging(ethernetMessage));
									}else
									{
										// Type 4 is dropped while connected if mask bit 0x10 is
										// set.
										if((ethernetMessage.getType() == 4) && ((mRxTCPMessageTypeMask & 0x10) == 0x10))
										{
											//Do Nothing
										}else
										{	
											
											// Only reached while connected. For hardware type 54,
											// bytes 60 to 63 are read as an IPv4 address.
											if(ethernetMessage.getSourceHardwareType() == 54)
											{
												int offset = 60;
												String smbServerIPAddress = String.valueOf(ethernetMessage.messageBuffer[offset++] & 0xFF) + "." + String.valueOf(ethernetMessage.messageBuffer[offset++] & 0xFF) 
														+ "." + String.valueOf(ethernetMessage.messageBuffer[offset++] & 0xFF) + "." + String.valueOf(ethernetMessage.messageBuffer[offset++] & 0xFF);

												Log.d("NetworkRxThread", "NetworkRxThread smbIPAddress="+smbServerIPAddress);
												OSAVODDynamicData.getInstance().setSmbServerIPAddress(smbServerIPAddress);
											}
											
										OSController.getInstance().addProcessPagingOperation(new OSProcessPaging(ethernetMessage));
										}
									}
								}

							}
						}
					}
					
					} catch (IOException e) {
						// The loop continues after any IOException, including the one thrown when
						// the socket is closed under it.
						Log.e(TAG, "UDP packet receive exception");
						e.printStackTrace();


					}
				}
			}
		}

		public void cancel()
		{
			bCancelled = true;
		}

	}


	/** Handles producing message from worker threads to Network Tx thread
	 * 
	 */
	public class NetworkTxThread extends Thread 
	{

		/**
		 * Created inside run on this thread, so it stays null until the thread has started
		 * running.
		 */
		private Handler mTxThreadHandler = null;
		public final static int SEND_DATA = 1;
		public final static String DATA_PACKET_KEY ="DATAPACKETKEY";
		private final String TAG = NetworkTxThread.class.getSimpleName();

		/**
		 * Looper.prepare must precede creating the Handler, which binds to the current thread's
		 * looper. Looper.loop then blocks, handling queued sends one at a time.
		 */
		public void run()
		{
			//Android Looper sets up the message loop in this thread
			Looper.prepare();

			mTxThreadHandler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					switch(msg.what)
					{
					case SEND_DATA:

						// The outer socket field is read when each message is handled, so messages
						// queued after closeUDPSocket are dropped.
						if(mDatagramSocket == null)
						{
							//Socket is not created yet
							Log.d(TAG, "Datagram socket not created");
							return;
						}
						Bundle bundle = msg.getData();
						if(bundle != null)
						{
							byte[] datapacket = bundle.getByteArray(DATA_PACKET_KEY);
							
							if(datapacket != null)
							{
								InetAddress bc_addr = null;
								try {
									//get broadcast address based on the dhcp information
									bc_addr = getBroadcastAddress();
									if(bc_addr == null)
									{
										Log.e(TAG, "Broadcast address is null");
										return;
									}
								} catch (UnknownHostException e1) 
								{
									Log.e(TAG, "Error in getting broadcast Address");
									e1.printStackTrace();
									return;
								}

								//Sending broad cast message
								DatagramPacket datagrampacket = new DatagramPacket(datapacket,datapacket.length, bc_addr,UDP_PORT_NUMBER);

								try {
									mDatagramSocket.send(datagrampacket);
								} catch (IOException e) 
								{
									Log.d(TAG, "Ethernet message send failed");
									e.printStackTrace();

								}
							}
		
						}
						break;
					default:
						super.handleMessage(msg);
						break;
					}//End of msg.what switch
				}//End of handle message


			};
			Looper.loop();
		}//End of run

		/**
		 * Copies the caller's bytes into a Bundle and posts them to the handler. The send itself
		 * happens on the transmit thread.
		 */
		public synchronized void  sendEthernetMessage(byte[] Datapacket)
		{
			assert (mTxThreadHandler != null) : "NetworkTxThread handler is null";
			if(Datapacket != null)
			{
				Message msg = mTxThreadHandler.obtainMessage();
				msg.what = SEND_DATA;
				Bundle bundle = new Bundle();
				byte[] tempDataPkt = new byte[Datapacket.length];
				System.arraycopy(Datapacket, 0, tempDataPkt, 0,Datapacket.length );
				bundle.putByteArray(DATA_PACKET_KEY, tempDataPkt);
				msg.setData(bundle); //Setting bundle data to be transferred
				mTxThreadHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Moves the TCP state machine on from a response message. A type 1 response counts only while
	 * a request is in progress (state 1). It stores the port before setting state 2 and waking the
	 * TCP thread, which reads that port, then stops the retry timer. A type 3 response with byte
	 * 33 equal to 4 resets the link unless it is already connected.
	 */
	public void processTCPConnectionResponseMessage(OSCommandUtilities.EthernetMessage rxMessage)
	{
		Log.i("TCP Conn", "Processing TCP Conncetion Response");
		OSCommandUtilities.TCPConnectionRequestMessage msg = new OSCommandUtilities.TCPConnectionRequestMessage(rxMessage.messageBuffer);

		//Type 1: connection response, type 3: connection error
		if(msg.getType() == 1)
		{
			if(mRxTCPConnectionStatus == 1)
			{
				setTCPClientPortNumber(msg.getPortNumber());
				mRxTCPConnectionStatus = 2;

				//Resuming network management thread waiting for TCP traffic
				mNetworkTCPRxThread.unlockWPLThread();

				// Once a response is accepted, no further requests are sent.
				stopTCPConnectionRequestTimer();
			}
		}else if(msg.getType() == 3)
		{
			if(rxMessage.messageBuffer[33] == 4)
			{
				if(mRxTCPConnectionStatus != 3 )
				{
					mRxTCPConnectionStatus = 0;

					closeTCPRXConnection();

					System.out.println("Error in TCP Connction Response\n");
					Log.i("TCP Conn", "Master Server sent Error");
				}
			}
		}
	}

	/**
	 * Runs the TCP side of the state machine. It loops for the life of the process and parks while
	 * idle, so it uses no CPU then.
	 */
	public class NetworkTCPRxThread extends Thread 
	{
		private Object mTcpLock = new Object();	
		private boolean bTcpThreadWaiting = false;

		/**
		 * Blocks the calling thread until unlockWPLThread clears the flag. The while loop covers
		 * spurious wakeups, and an interrupt is logged without ending the wait.
		 */
		public void lockWPLThread()
		{
			//Locking on the WPL promise object
			synchronized (mTcpLock) 
			{

				//Wait until the WPL promise is met
				bTcpThreadWaiting = true;
				while(bTcpThreadWaiting)
				{
					try 
					{
						mTcpLock.wait();				
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}				
			}
		}


		/**
		 * Clears the flag and wakes waiters. The loop body runs at most once, and nothing happens
		 * if no thread is waiting.
		 */
		public void unlockWPLThread()
		{
			synchronized (mTcpLock) 
			{
				while(bTcpThreadWaiting)
				{
					bTcpThreadWaiting = false;
					mTcpLock.notifyAll();
				}	
			}

		}

		public void run()
		{
			InputStream instream = null;
			while(true)
			{
				try
				{
				switch(mRxTCPConnectionStatus)
				{
				case 0: //no connection
				case 1: //connection request in progress
				{
					// Parks here. After a wake-up, the outer loop reads the state again.
					lockWPLThread();
				}
				break;
				
				case 2: //connection request accepted
				{
					try {

						// Masks the signed short to an unsigned port number before listening on
						// it.
						ServerSocket servSock = new ServerSocket(OSIOManager.getInstance().getTCPClientPortNumber() & 0xFFFF);

						OSIOManager.getInstance().setTCPServerSocket(servSock);

						// Blocks until the peer connects to the announced port.
						Socket clientsock = servSock.accept();

						Log.i("TCP Conn", "Creating Server Socket");

						instream = clientsock.getInputStream();

						OSIOManager.getInstance().setTCPClientSocket(clientsock);
						// State 3 also makes the UDP receive thread start filtering by
						// mRxTCPMessageTypeMask.
						mRxTCPConnectionStatus = 3;
						Intent intent = new Intent();
						intent.setAction("com.honeywell.aero.cabincontrol.action.LRU_STATUS_REQUEST");
						OSController.getInstance().getApplicationContext().sendBroadcast(intent);
						Log.i("TCP Conn", "TCP Transmitter HW type " + OSIOManager.getInstance().getTCPTransmitterClientHardwareType());
						Log.i("TCP Conn", "TCP Transmitter Device Id " + OSIOManager.getInstance().getTCPTransmitterClientDeviceID());
						Log.i("TCP Conn", "Connection Successful");
					} catch (SocketException e) {
						e.printStackTrace();
						Log.e(TAG, "Server socket creation failed");
						// Back to state 0, so the thread parks on its next pass.
						mRxTCPConnectionStatus = 0;
						Log.e("TCP Conn", "Creating Server Socket failed : "+ e.getMessage());
					}
				}
				break;
				
				case 3: //connected
				{
					try {
						if(instream == null)
						{
							mRxTCPConnectionStatus = 0;
							closeTCPRXConnection();
							Log.i("TCP Conn", "*** Error : Input stream null ****");
							break;
						}
						
						// Reads up to 64 bytes at a time. A read may return fewer bytes, so each
						// read's count goes with the data to packetHandler.
						byte[] rxBuffer = new byte[64];
						int rxlength;

						TCPPacketsHandler packetHandler = new TCPPacketsHandler();
						while(mRxTCPConnectionStatus == 3)
						{
							// Blocks for data. It returns -1 at end of stream, and the else branch
							// then closes the connection.
							rxlength = instream.read(rxBuffer);

							if(rxlength > 0){

								packetHandler.push(rxBuffer, rxlength);
								byte[] tcpPacket =new byte[rxlength];

								System.arraycopy(rxBuffer, 0, tcpPacket, 0, rxlength);

								OSUtilities.writeToLogFile(OSUtilities.printBytesToString("TCP Thread", "TCP Packet: ", tcpPacket), OSUtilities.getLogFile("TCPLog.txt"));
	
								Log.d("NetworkTCPRxThread","Received Message bytes udpPacket" + tcpPacket);

							}else
							{
								OSUtilities.writeToLogFile("TCP Thread: Invalid data length", OSUtilities.getLogFile("TCPLog.txt"));
								Log.i("TCP Conn", "Invalid data length "+ rxlength);
								closeTCPRXConnection();
							}
						}
					
						// Reached once closeTCPRXConnection or another path has moved the state
						// away from 3.
						Log.i("TCP Conn", "*****Something went wrong TCP Disconnected*****");

					} catch (Exception e) {
						e.printStackTrace();
						Log.e("TCP Conn", "Exception while reading TCP Stream");
						// Only IOExceptions close the connection. Other exceptions leave the state
						// at 3, so the next pass re-enters the read loop with a new handler.
						if (e instanceof IOException)
							closeTCPRXConnection();
					}
				}
				break;
				}
				}catch(Exception e)
				{
					e.printStackTrace();
					Log.e("TCP Thread Exception", e.getMessage());
				}
			}
		}

	}	

	/**
	 * Sets state 0 first so the read loop ends, then closes the client socket so a blocked read
	 * throws. The server socket is closed only when a client socket exists.
	 */
	public void closeTCPRXConnection()
	{
		mRxTCPConnectionStatus = 0;
		try
		{
			if(mTCPClientSocket != null)
			{
				mTCPClientSocket.close();
				mTCPServerSocket.close();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			Log.e(TAG,"Exception while closing TCP Rx connection");
		}
	}

	/**
	 * Scheduled every 2 s after a 2 s delay. It sends at most three requests, at about 2, 4 and 6
	 * s, and only while the state is 1. Ticks in any other state do nothing.
	 */
	private class TCPConnectionRequestTimer extends TimerTask
	{
		private int numberOfTries = 0; 
		public TCPConnectionRequestTimer()
		{

		}

		public void run()
		{
			try
			{
					if(numberOfTries < 3 && OSIOManager.mRxTCPConnectionStatus == 1)
					{
						Log.i("TCP Conn", "Sending Connection Request message : " + Integer.toString(numberOfTries));
						OSCommandUtilities.TCPConnectionRequestMessage msg = new OSCommandUtilities.TCPConnectionRequestMessage();
						OSCommandUtilities.loadEthernetHeaderLocalSource(msg);
						msg.setDestinationDeviceID(OSIOManager.getInstance().getTCPTransmitterClientDeviceID());
						msg.setDestinationHardwareType(OSIOManager.getInstance().getTCPTransmitterClientHardwareType());
						msg.initializeHeader();
						msg.setMessageId(0x1120);
						msg.setConnectionType(1);
						msg.setType(0);
						msg.setProtocolVersion(1);
						msg.setMessagePriority(2);
						msg.setMsgLength(40);
						msg.setWirelessConnectionType(1);
						// The packed Wi-Fi address becomes the server address that the peer
						// connects back to.
						int localIPAddress = OSIOManager.getInstance().getIpAddress(); 
						msg.setServerIPAddress(localIPAddress);
						byte messageTypeMask = 0;
						// Without a mask from the model, 0x27 requests types 0, 1, 2 and 7.
						if (!OSModelManager.getInstance().isTCPMessageTypeMaskAvailable()){
							messageTypeMask = 0x27;
						}else
						{
							messageTypeMask = OSModelManager.getInstance().getTCPMessageTypeMask();
						}
						// Stored statically so the UDP filter drops exactly the types requested
						// over TCP.
						mRxTCPMessageTypeMask = messageTypeMask;
						msg.setMessageTypeMask(messageTypeMask);
						OSIOManager.getInstance().sendEthernetMessage(msg.messageBuffer);
						numberOfTries=numberOfTries+1;
						// Stops the timer after the third send, whatever the outcome.
						if(numberOfTries >= 3)
						{
							OSIOManager.getInstance().stopTCPConnectionRequestTimer();
						}
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				Log.e("TCP Conn", "TCP Connection timer exception : "+ e.getMessage());
			}
		}
	}

	/**
	 * Cancels any running schedule so only one timer exists. Each start gets a new task, so the
	 * retry count begins at 0 again.
	 */
	public void startTCPConnectionRequestTimer()
	{
		stopTCPConnectionRequestTimer();
		if(mTCPConnectionRequestTimer == null)
		{
			mTCPConnectionRequestTimer = new Timer();
			mTCPConnectionRequestTimer.scheduleAtFixedRate(new TCPConnectionRequestTimer(), 2000L, 2000L);
		}
	}

	/**
	 * Timer.cancel discards pending runs and may be called from the timer's own task. Logs on
	 * every call, even when no timer exists.
	 */
	public void stopTCPConnectionRequestTimer()
	{
		if(mTCPConnectionRequestTimer != null)
		{
			mTCPConnectionRequestTimer.cancel();
			mTCPConnectionRequestTimer = null;
		}
		Log.i("TCP Conn", "Stopping TCP Connection Timer");
	}

	/**
	 * Closes both UDP sockets and releases the locks held by the port 8000 receive thread.
	 */
	public void dealloc()
	{
		//release the datagram socket
		closeUDPSocket(); 

		if(mNetworkRxThread != null)
		{
			mNetworkRxThread.releaseMulticastLock();
			mNetworkRxThread.releaseWiFiLock();
		}

		miuIOMgr.closeMiuUDPSocket();
	}



	/**
	 * Signed value. Use getTCPClientPortNumber() & 0xFFFF to get the real port.
	 */
	public short getTCPClientPortNumber()
	{
		return mTCPClientPortNumber;
	}

	public void setTCPClientPortNumber( short port_number)
	{
		mTCPClientPortNumber = port_number;
	}

	public NetworkTCPRxThread getNetworkTCPRxThread(){
		return mNetworkTCPRxThread;
	}

	public void setNetworkTCPRxThread(NetworkTCPRxThread networkTCPRxThread){
		this.mNetworkTCPRxThread = networkTCPRxThread;
	}

	public ServerSocket getTCPServerSocket(){
		return this.mTCPServerSocket;
	}

	public void setTCPServerSocket(ServerSocket server){
		this.mTCPServerSocket =server;
	}

	public Socket getTCPClientSocket(){
		return this.mTCPClientSocket;
	}

	public void setTCPClientSocket(Socket client){
		this.mTCPClientSocket= client;
	}



}
