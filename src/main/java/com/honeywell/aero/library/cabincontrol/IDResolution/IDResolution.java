/*
 * Runs a UDP broadcast handshake that lets a device find peers of its own hardware type and detect
 * whether one already uses a given device ID, and answers the same handshake for peers. One shared
 * instance owns a socket on port 16251, a Wi-Fi multicast lock, prebuilt 64-byte command and
 * response messages and a table of discovered device IDs. Callers set the Wi-Fi manager, then open
 * the socket, then set the local device and plane IDs before discovering or responding. Discovery
 * broadcasts a command, waits, drains responses into the table and compares IDs; responding drains
 * commands and broadcasts a response to each. Both paths read through
 * ReceiveDeviceDiscoveryMessage, whose argument selects which message type it acts on.
 */
package com.honeywell.aero.library.cabincontrol.IDResolution;

import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Discovers other devices on the network and detects device ID conflicts.
 */
public class IDResolution {
    /**
     * Starts true and is set false only when socket creation fails in initializeUDPSocket.
     */
    public static boolean idResolutionLibInitialized = true;

    /**
     * Created in initializeUDPSocket and held only while a receive blocks, so initializeUDPSocket
     * must run before any receive.
     */
    private WifiManager.MulticastLock wifiMcLock;
    private OSCommandUtilities.EthernetDeviceDiscoveryMessage deviceDiscoveryMsg;
    private OSCommandUtilities.EthernetDeviceDiscoveryMessage deviceDiscoveryResponse;
    /**
     * listOfDevicesDisc collects the IDs of devices that answer discovery.
     */
    private ListOfDevices listOfDevicesDisc, listOfDevicesInventory;

    /**
     * PerformDeviceDiscovery returns only NO_OTHER_DEVICES or DEVICE_SAME_DEVICEID_EXISTS; the
     * other values are not produced in this class.
     */
    public enum IDResolutionResultType {
        NO_OTHER_DEVICES,
        NO_OTHER_DEVICES_SAME_DEVICEID,
        DEVICE_SAME_DEVICEID_EXISTS,
        DEVICE_DISCOVERY_COMPLETE,
        DEVICE_INVENTORY_RECEIVED,
        DEVICE_INVENTORY_UNAVAILABLE,
    } ;

    /**
     * Discovery fills only usDeviceId and sets ubDeviceNameLength to 0, leaving deviceName
     * untouched.
     */
    public static class DeviceDictionary{
        public short usDeviceId;
        public byte deviceName[] = new byte[255];      // IDR max supported deviceName byte length is 255
        public byte ubDeviceNameLength;
    }

    public static class ListOfDevices{
        public int numberOfDevices;
        /**
         * The array always has 255 slots, but the constructor fills only the first
         * maxNumOfDevices, so a larger argument throws ArrayIndexOutOfBoundsException and unfilled
         * slots stay null, which the receive path checks for.
         */
        public DeviceDictionary[] device = new DeviceDictionary[255];      // IDR max supported devices 255
        public ListOfDevices(int maxNumOfDevices){
            for(int count=0; count<maxNumOfDevices; count++){
                device[count]=new DeviceDictionary();
            }
        }
    }


    private DatagramSocket mDatagramSocket = null;  // Datagram socket to send/receive device discovery packet to/from other devices in the network
    private WifiManager mWiFiManager = null;
    /**
     * mDeviceId and mPlaneId are copied into every discovery response and stay zero until
     * IDResolutionSetSelfDeviceIdAndPlaneId runs.
     */
    private short mDeviceId;
    private int mPlaneId;

    private final String TAG = IDResolution.class.getSimpleName();

    // UDP frame parameters
    private final int UDP_PORT_NUMBER = 0x3F7B;                                   // IDR UDP port number is 16251 (0x3F7B)
    /**
     * Also the fixed size of every sent message and of receiveBuffer, so a received datagram
     * longer than 64 bytes is truncated to 64.
     */
    private final int UDP_SOCKET_RX_BUFFER_SIZE = 64;    // IDR UDP receive packet data inside Ethernet message is 64 bytes
    /**
     * Receive timeout in milliseconds; a 256 ms gap with no packet ends each draining loop.
     */
    private final int UDP_TIMEOUT = 256;

    //  Protocol parameters
    private final int DEVICE_DISC_NUM_RETRIES = 8;
    /**
     * With 8 rounds, discovery takes at least 8 × (2 s + 256 ms), about 18 s, even when nobody
     * answers.
     */
    private final int DEVICE_DISC_RESPONSE_TIME_WAIT_SECS = 2;         // Maximum time duration to wait for response from other devices

    /**
     * Compared with the message type field to tell a discovery command (0) from a response (1).
     */
    private final int ETH_MSG_HEADER_TYPE_COMMAND = 0;
    private final int ETH_MSG_HEADER_TYPE_RESPONSE = 1;

    /**
     * Reused by every receive; its 64-byte length caps what one receive can read.
     */
    private byte receiveBuffer[];                                      // Receive buffer for datagram packet

    /**
     * Received messages whose source hardware type differs from this value are ignored.
     */
    public short mHardwareType;

    /**
     * Next free slot in listOfDevicesDisc; reset only at the start of PerformDeviceDiscovery, so
     * it counts across all rounds and a peer answering in every round is stored once per round.
     */
    private int runningDiscDeviceNumber;

    // private constructor to force use of singleton
    private IDResolution(){
        // The instance is created eagerly below, so init runs during class initialization and the
        // hardware type is read at that moment.
        init();
    }
    private static IDResolution sharedIDResolutionMgr = new IDResolution();
    public static IDResolution getInstance(){
        return sharedIDResolutionMgr;
    }

    private void init(){
        // Initialize the UDP receive buffer
        receiveBuffer = new byte[UDP_SOCKET_RX_BUFFER_SIZE];
        mHardwareType = (short) OSSystemConfiguration.getInstance().getHardwareType();
        listOfDevicesDisc = new ListOfDevices(255);
        listOfDevicesInventory = new ListOfDevices(255);
        // Both messages get zeroed 64-byte buffers that the Build methods fill in place.
        deviceDiscoveryMsg = new OSCommandUtilities.EthernetDeviceDiscoveryMessage(new byte[UDP_SOCKET_RX_BUFFER_SIZE]);
        deviceDiscoveryResponse = new OSCommandUtilities.EthernetDeviceDiscoveryMessage(new byte[UDP_SOCKET_RX_BUFFER_SIZE]);
    }

    public void initializeUDPSocket(boolean flagToSetBroadcast){
        // Requires setWiFiManager first; the lock is created even if the socket then fails.
        wifiMcLock = mWiFiManager.createMulticastLock("com.honeywell.cabincontrol.idresolution");

        try{
            // Binding to the protocol port means this one socket both sends to and receives on
            // port 16251, on every local interface.
            mDatagramSocket = new DatagramSocket(UDP_PORT_NUMBER);
            mDatagramSocket.setBroadcast(flagToSetBroadcast);
            mDatagramSocket.setSoTimeout(UDP_TIMEOUT);
            mDatagramSocket.setReuseAddress(true);
            // Asks for room for ten 64-byte messages so responses arriving during discovery's 2 s
            // wait can queue; the OS may adjust the size, hence the log of the actual value.
            mDatagramSocket.setReceiveBufferSize(UDP_SOCKET_RX_BUFFER_SIZE * 10);
            Log.d(TAG, "IDResolution: Datagram receiver buffer size " + mDatagramSocket.getReceiveBufferSize());
        }catch(SocketException e){
            Log.e(TAG, "UDP socket creation failed");
            e.printStackTrace();
            // After a failure the socket is null, so later sends return -1.
            closeUDPSocket();
            idResolutionLibInitialized = false;
        }
    }

    public void IDResolutionSetSelfDeviceIdAndPlaneId(short deviceId, int planeId){
        mDeviceId = deviceId;
        mPlaneId = planeId;
    }

    public void setWiFiManager(WifiManager wifiManager){
        mWiFiManager = wifiManager;
    }

    public void closeUDPSocket(){
        // With no socket this does nothing; afterwards sends return -1 until initializeUDPSocket
        // opens a new socket.
        if(mDatagramSocket != null){
            if(mDatagramSocket.isBound()){
                mDatagramSocket.close();
                if(mDatagramSocket.isBound())
                    mDatagramSocket.close();
            }
            mDatagramSocket = null;
        }
    }

    /**
     * Returns 0 when there is no Wi-Fi manager or connection info; getBroadcastAddress treats 0 as
     * unavailable.
     */
    public int getIpAddress(){
        int ipAddress = 0;
        if(mWiFiManager != null) {
            WifiInfo wifiInfo = mWiFiManager.getConnectionInfo();
            if(wifiInfo == null)
                Log.d(TAG, "Could not get wifi info");
            else
                ipAddress = wifiInfo.getIpAddress();
        }
        return ipAddress;
    }

    public int getNetmask(){
        int netmask = 0;
        if(mWiFiManager != null) {
            DhcpInfo dhcpInfo = mWiFiManager.getDhcpInfo();
            if(dhcpInfo == null)
                Log.d(TAG, "Could not get dhcp info");
            else
                netmask = dhcpInfo.netmask;
        }
        return netmask;
    }

    /**
     * Returns null rather than throwing when Wi-Fi, DHCP info or the local address is missing.
     */
    public InetAddress getBroadcastAddress() throws UnknownHostException {
        InetAddress broadcastAddress = null;
        if(mWiFiManager != null) {
            DhcpInfo dhcpInfo = mWiFiManager.getDhcpInfo();
            if(dhcpInfo == null) {
                Log.d(TAG, "Could not get dhcp info");
            } else {
                int ipAddress = getIpAddress();
                if(ipAddress == 0) {
                    Log.d(TAG, "Could not get local ip address");
                } else {
                    int broadcast = (ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
                    byte[] quads = new byte[4];
                    // Emits the int's lowest byte as the first octet, the byte order in which
                    // WifiInfo and DhcpInfo pack addresses.
                    for (int k = 0; k < 4; k++)
                        quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
                    broadcastAddress = InetAddress.getByAddress(quads);
                }
            }
        }
        return broadcastAddress;
    }

    /**
     * Only closes the socket; the instance stays the shared singleton.
     */
    public void dealloc(){
        closeUDPSocket();
    }

    /**
     * Compares currentDeviceId, not mDeviceId, with the collected IDs after each round and returns
     * at the first match; finding devices with other IDs still yields NO_OTHER_DEVICES.
     */
    public IDResolutionResultType PerformDeviceDiscovery(short currentDeviceId){
        byte i =0; // Loop Variables
        int status;
        IDResolutionResultType idResResultType = IDResolutionResultType.NO_OTHER_DEVICES;

        runningDiscDeviceNumber = 0;
        // Resetting both counters drops the previous run's entries; old slot contents are
        // overwritten as new responses arrive.
        listOfDevicesDisc.numberOfDevices = 0;              // Set number of devices to zero

        // Build Device Discovery Message
        BuildDeviceDiscoveryMessage();

        Log.d(TAG, "IDResolutionNetwork: PerformDeviceDiscovery - Built DeviceDiscoveryMessage");

        // All rounds reuse the one message built above.
        for(i=0; i<DEVICE_DISC_NUM_RETRIES; i++){
            status=0;                               // Reset response receive status

            // Send Device Discovery Broadcast message on the network
            SendDeviceDiscoveryMessage();

            Log.d(TAG, "IDResolutionNetwork: PerformDeviceDiscovery - Sent DeviceDiscoveryMessage");

            try {
                // Responses queue in the socket buffer during this wait and are read afterwards;
                // the send result is not checked, so a failed send still waits.
                Thread.sleep(DEVICE_DISC_RESPONSE_TIME_WAIT_SECS * 1000, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // ReceiveDeviceDiscoveryMessage returns 0 for any packet that arrives, filtered or
            // not, and -1 on timeout or error, so this drains until 256 ms pass with nothing
            // received.
            while(status==0){
                status = ReceiveDeviceDiscoveryMessage(ETH_MSG_HEADER_TYPE_RESPONSE);
            }
            // Check for device with same deviceId
            for (int j = runningDiscDeviceNumber - 1; j >= 0; j--) {
                if (listOfDevicesDisc.device[j].usDeviceId == currentDeviceId) {
                    // Device with same deviceId exists - this device cannot join the network
                    idResResultType = IDResolutionResultType.DEVICE_SAME_DEVICEID_EXISTS;
                    return idResResultType;
                }
            }
        }

        Log.d(TAG, "IDResolutionNetwork: PerformDeviceDiscovery - Procedure Complete");

        return idResResultType;
    }

    // *******************************************
    // * Device Discovery Network Layer Sections *
    // *******************************************
    public void BuildDeviceDiscoveryMessage(){
        // Build Device discovery command
        if(deviceDiscoveryMsg != null){
            // Message header section
            OSCommandUtilities.loadEthernetMessageHeader(deviceDiscoveryMsg, OSConstants.ETH_MSG_HEADER_ID_RC_DEVICE_DISCOVERY);
            // Unlike the response, the type is not set here; receivers in command mode compare
            // whatever this header holds with 0.
            OSCommandUtilities.loadEthernetHeaderLocalSource(deviceDiscoveryMsg);
            OSCommandUtilities.loadEthernetHeaderDestinationAll(deviceDiscoveryMsg);

            // Receivers answer a command only when byte 24 of the message equals 1.
            deviceDiscoveryMsg.setDeviceDiscoveryMessageBit(1);
        }
    }

    /**
     * The response carries this device's ID and plane ID; peers running discovery read the ID back
     * from bytes 3 and 4.
     */
    public void BuildDeviceDiscoveryResponse(){
        if(deviceDiscoveryResponse != null){
            OSCommandUtilities.loadEthernetMessageHeader(deviceDiscoveryResponse, OSConstants.ETH_MSG_HEADER_ID_RC_DEVICE_DISCOVERY);
            OSCommandUtilities.loadEthernetHeaderLocalSource(deviceDiscoveryResponse);
            OSCommandUtilities.loadEthernetHeaderDestinationAll(deviceDiscoveryResponse);

            // Populate Device information
            deviceDiscoveryResponse.setType(ETH_MSG_HEADER_TYPE_RESPONSE);
            deviceDiscoveryResponse.setDeviceDiscoveryMessageBit(1);
            deviceDiscoveryResponse.setDeviceId(mDeviceId);
            deviceDiscoveryResponse.setPlaneId(mPlaneId);
        }
    }

    /**
     * Returns -1 when there is no message or broadcasting fails, otherwise 0.
     */
    public int SendDeviceDiscoveryMessage(){
        int err=-1;

        if(deviceDiscoveryMsg != null) {
            err = SendBroadcastUdpProtocolMessage(deviceDiscoveryMsg);
        }

        return err;
    }

    // Send raw IDR UDP packet
    public int SendBroadcastUdpProtocolMessage(OSCommandUtilities.EthernetMessage theMessage){

        int err=-1;
        // Always sends exactly 64 bytes from the start of the message buffer.
        byte packetData[] = theMessage.getByteArray(0,UDP_SOCKET_RX_BUFFER_SIZE);

        if ((packetData != null) && (mDatagramSocket != null)) {
            InetAddress broadcastAddress;
            try {
                // The address comes from OSIOManager, not from this class's getBroadcastAddress.
                broadcastAddress = OSIOManager.getInstance().getBroadcastAddress();
                if(null == broadcastAddress){
                    Log.e(TAG,"Broadcast address is null");
                    return err;
                }
            } catch (UnknownHostException e) {
                Log.e(TAG,"Error in getting broadcast Address");
                e.printStackTrace();
                return err;
            }

            // Create UDP packet to be sent over the network
            DatagramPacket packet = new DatagramPacket(packetData, packetData.length, broadcastAddress, UDP_PORT_NUMBER);

            try {
                // While the app is in the background the packet is skipped but 0 is still
                // returned, so callers cannot tell a skipped send from a sent one.
                if (!OSSystemConfiguration.getInstance().isAppInBackground())
                    mDatagramSocket.send(packet);
                err = 0;
            } catch (IOException e) {
                Log.d(TAG, "Ethernet broadcast message send failed");
                e.printStackTrace();
            }
        }else{
            Log.d(TAG, "IDResolution: SendBroadcastUdpProtocolMessage - Null packet or datagram socket");
        }

        return err;
    }

    // Send point-to point (unicast) UDP packet
    public int SendPointedUdpProtocolMessage(OSCommandUtilities.EthernetMessage ethernetMessage, InetAddress sendToAddress){

        // Unlike the broadcast variant, err starts at 0 and becomes -1 only on a null packet or
        // socket or a send exception; the background skip also returns 0.
        int err = 0;
        byte packetData[] = ethernetMessage.getByteArray(0, UDP_SOCKET_RX_BUFFER_SIZE);

        if ((packetData != null) && (mDatagramSocket != null)) {
            // Create UDP packet to be sent over the network
            DatagramPacket packet = new DatagramPacket(packetData, packetData.length, sendToAddress, UDP_PORT_NUMBER);

            try {
                if (!OSSystemConfiguration.getInstance().isAppInBackground())
                    mDatagramSocket.send(packet);
            } catch (IOException e) {
                Log.d(TAG, "Ethernet message send failed");
                e.printStackTrace();
                err = -1;
            }
        }else{
            Log.d(TAG, "IDResolution: SendPointedUdpProtocolMessage - Null packet or datagram socket");
            err = -1;
        }

        return err;
    }

    // ethernetMessageType may be command or response
    public int ReceiveDeviceDiscoveryMessage(int ethernetMessageType) {

        int err = 0;
        // Built on receiveBuffer, so each call overwrites the previous packet.
        DatagramPacket packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        OSCommandUtilities.EthernetMessage receivedMessageHeader;
        byte[] receiveMessage = new byte[UDP_SOCKET_RX_BUFFER_SIZE];

        try {
            // The multicast lock lets Wi-Fi deliver broadcast and multicast packets to the app; it
            // is released after a packet arrives and in both catch blocks.
            wifiMcLock.acquire();
            mDatagramSocket.receive(packet);
            wifiMcLock.release();

            // Process received packet
            int length = packet.getLength();
            // Treats the datagram as a run of 64-byte messages, but with a 64-byte buffer the
            // length is at most 64: a full packet gives one pass, anything shorter gives none and
            // the call still returns 0.
            for (int i = 0; i < length / UDP_SOCKET_RX_BUFFER_SIZE; i++) {
                // Copy received UDP packet into a single IDR message
                System.arraycopy(packet.getData(), i * UDP_SOCKET_RX_BUFFER_SIZE, receiveMessage, 0, receiveMessage.length);

                // Process IDR message
                receivedMessageHeader = new OSCommandUtilities.EthernetMessage(receiveMessage);

                // Ignore Loopback message received
                if (OSCommandUtilities.isLoopBackMessage(receivedMessageHeader)) {
                    continue;
                }

                // Check for Function and Device Type
                if ((receivedMessageHeader.getFunction() != OSConstants.ETH_MSG_HEADER_ID_RC_DEVICE_DISCOVERY) ||
                        (receivedMessageHeader.getSourceHardwareType() != mHardwareType))
                    // Discard this Ethernet IDR message
                    continue;

                // In response mode incoming commands are ignored, and in command mode incoming
                // responses are ignored.
                if (ethernetMessageType == ETH_MSG_HEADER_TYPE_RESPONSE) {
                    // Receive the response from other devices in the network
                    if (receivedMessageHeader.getType() == ETH_MSG_HEADER_TYPE_RESPONSE) {
                        // Once 255 entries are stored, further responses are dropped without
                        // ending the loop; the null check covers slots the constructor left empty.
                        if (runningDiscDeviceNumber >= listOfDevicesDisc.device.length
                                || listOfDevicesDisc.device[runningDiscDeviceNumber] == null) {
                            // Device list is full
                            continue;
                        }
                        // Source device ID is stored big-endian in bytes 3 and 4
                        listOfDevicesDisc.device[runningDiscDeviceNumber].usDeviceId = (short) (((receiveMessage[3] & 0xFF) * 256) + (receiveMessage[4] & 0xFF));
                        // The ID above reads bytes 3 and 4 high byte first: 0x01 and 0x2C give
                        // 300, while 0xFF and 0xFF give -1 after the short cast. No name is read,
                        // so its length is stored as 0.
                        listOfDevicesDisc.device[runningDiscDeviceNumber].ubDeviceNameLength = 0x00; // Maximum device name length is less than 256 bytes
                        err = 0;
                        // Increment discovered running number of devices
                        runningDiscDeviceNumber++;
                        // Store discovered number of devices
                        listOfDevicesDisc.numberOfDevices = runningDiscDeviceNumber;
                        Log.i(TAG, "IDResolution: ReceiveDeviceDiscoveryMessage - Received Device Discovery Response: " + runningDiscDeviceNumber);
                    }
                } else if (ethernetMessageType == ETH_MSG_HEADER_TYPE_COMMAND) {
                    // Read from the copied message rather than the header object; only a value of
                    // exactly 1 triggers a response.
                    byte discIdentifier = receiveMessage[24];            // Device discovery identifier

                    if ((receivedMessageHeader.getType() == ETH_MSG_HEADER_TYPE_COMMAND) && (discIdentifier == 1)) {
                        // Rebuilt for each command received, so the response reflects the current
                        // device and plane IDs.
                        BuildDeviceDiscoveryResponse();
                        // The send result becomes the return value, so a failed send returns -1
                        // and ends RespondToDeviceDiscoveryMsg's loop.
                        err = SendBroadcastUdpProtocolMessage(deviceDiscoveryResponse);
                        Log.i(TAG, "IDResolution: ReceiveDeviceDiscoveryMessage - Received ID Discovery Command and sent response back");
                    }
                }
            } // end of loop over IDR messages in a single UDP packet

        } catch(SocketTimeoutException e){
            // No packet arrived within 256 ms; returning -1 is what ends both draining loops.
            wifiMcLock.release();
            err = -1;
        }
        catch ( IOException e ) {
            wifiMcLock.release();
            Log.e(TAG, "UDP packet receive exception");
            e.printStackTrace();
            err = -1;
        }
        return err;
    }

    /**
     *  There may be several devices connected to the WiFi network, if any one is running device Discovery
     *  then other devices should respond
     */
    public int RespondToDeviceDiscoveryMsg() {

        // ReceiveDeviceDiscoveryMessage returns only 0 or -1, so this answers commands until a 256
        // ms silence or a failed send, and the method always returns -1.
        int status = 0;

        while(status==0) {
            status = ReceiveDeviceDiscoveryMessage(ETH_MSG_HEADER_TYPE_COMMAND);
        }

        return status;
    }
}
