/*
 * Coordinates network ID resolution for this device through a single shared instance whose state
 * lives in static fields. InitializeIDResolution hands the Wi-Fi manager to the IDResolution
 * library, opens its UDP socket and starts one worker thread. The thread repeats a cycle: until
 * initialization succeeds it waits and calls initIdResWrapper, which reads the hardware type, own
 * IP address and netmask. Once initialized it runs PerformIDResolutionProcedure, and after a
 * successful discovery with heartbeats enabled it answers other devices' discovery messages.
 * Callers can read and change the flags the thread acts on, and IDResolutionGotoSleep and
 * IDResolutionWakeUp reset them so discovery runs again.
 */
package com.honeywell.aero.library.cabincontrol.IDResolution;

import android.net.wifi.WifiManager;
import android.util.Log;

import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class IDResWrapper
{
    /**
     * Byte count of an IPv4 address; it sizes the byte buffers in GetSelfIPAddress and
     * GetSelfNetmask and bounds the byte-reversal loop.
     */
    public final int IPV4_ADDRESS_LENGTH = 4;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the static state below.
     */
    private static IDResWrapper sharedIDResolutionManager = new IDResWrapper();
    private static boolean idResolutionActive = false;
    private static boolean delayedInitIDResolution = false;
    /**
     * Placeholder until initIdResWrapper reads the real value from the system configuration.
     */
    private static short deviceHardwareType = 0xFF;
    /**
     * Copied from the library flag only after both the own IP address and the netmask were
     * obtained; while it is false the worker thread keeps retrying initIdResWrapper.
     */
    private static boolean idResolutionInitialized = false;
    private static short currentDeviceId = 0;
    private static int currentPlaneId  = 0;
    /**
     * @exclude
     * @suppress
     */
    public IDResolution mIdResolutionLib = null;
    private final String TAG = IDResWrapper.class.getSimpleName();
    private static boolean idDiscoveryInResponseMode = false;
    private static boolean proceedToSendHeartbeat = false;
    private static int countToPerformAction = 0;
    private static String idResSelfIpAddress = null;
    private static String idResSelfNetmask   = null;
    /**
     * Holds the outcome of the last PerformIDResolutionProcedure call; together with
     * proceedToSendHeartbeat it moves the worker thread from running discovery to answering
     * discovery messages.
     */
    private static boolean idResolutionDone  = false;
    IDResDeviceIDResponseController mIDResDeviceIDResponseController;

    /**
     * Countdown for ReadyToPerformIDResolution: starting at 2, the first two calls while inactive
     * return false, and only the third or a later call can return true. Nothing resets it.
     */
    private static int idResolutionWaitCycles = 2;

    private IDResWrapper() { } // This is a private constructor

    private enum deviceDiscoveryExitType{
        NO_OTHER_DEVICES,
        NO_OTHER_DEVICES_SAME_DEVICEID,
        DEVICE_SAME_DEVICEID_EXISTS,
        DEVICE_DISCOVERY_COMPLETE,
        DEVICE_INVENTORY_RECEIVED,
        DEVICE_INVENTORY_UNAVAILABLE
    }

    /**
     * @exclude
     * @suppress
     */
     public void InitializeIDResolution(WifiManager wifiManager) {

        delayedInitIDResolution = true;

        mIdResolutionLib = IDResolution.getInstance();

        mIdResolutionLib.setWiFiManager(wifiManager);

        mIdResolutionLib.initializeUDPSocket(true);

        //Start Device ID Response Controller ....
        mIDResDeviceIDResponseController = new IDResDeviceIDResponseController(5000 , 5000);
        mIDResDeviceIDResponseController.activate();
    }

    /**
     * Accesses singleton instance of the IDResWrapper class.
     * @exclude
     * @suppress
     */
    public static IDResWrapper getInstance()
    {
        return sharedIDResolutionManager;
    }

    /**
     * @exclude
     * @suppress
     */
    public void initIdResWrapper()
    {
        // Clearing these flags and idResolutionDone sends the worker thread back through
        // initialization and then discovery.
        idResolutionActive = false;
        proceedToSendHeartbeat = false;
        countToPerformAction = 0;
        idResolutionInitialized = false;
        /* Reset this value to false to retry Id Resolution */
        idResolutionDone = false;

        /* Get the hardware Type */
        deviceHardwareType = (short)OSSystemConfiguration.getInstance().getHardwareType();
        /*
         * Get the self IP Address
         */

        try {
             /* Get the current IP address from the CIO */
            /* byte-array order : Big-Endian. CIO-returned order : Little-Endian. So, Reverse the byte-array. */
            idResSelfIpAddress = GetSelfIPAddress();
            idResSelfNetmask   = GetSelfNetmask();

            // Returning here leaves idResolutionInitialized false, so the worker thread sleeps
            // mInitialExecTime and calls this method again.
            if(idResSelfIpAddress == null){
                Log.e(TAG, "Self IP address is null");
                return;
            }

        } catch (UnknownHostException e) {
            Log.e(TAG, "Error in getting IP Address Address");
            e.printStackTrace();
            return;
        }


        // GetSelfNetmask returns a constant string, so in practice only the IP address decides
        // whether the library flag is copied.
        if( (idResSelfIpAddress != null) &&
            (idResSelfNetmask != null)){

            //Look for ID Resolution Initialization Flag
            idResolutionInitialized = IDResolution.idResolutionLibInitialized;
        }

    }

    /**
     * Perform the ID resolution algorithm.
     * @exclude
     * @suppress
     */
    public boolean PerformIDResolutionProcedure()
    {
        currentDeviceId = (short)OSSystemConfiguration.getInstance().getDeviceID();

        // Counts discovery attempts; only IDResolutionGotoSleep, IDResolutionWakeUp and
        // setCountToPerformAction reset it.
        countToPerformAction++;

        IDResolution.IDResolutionResultType deviceDiscoveryExitState = mIdResolutionLib.PerformDeviceDiscovery(currentDeviceId);

        Log.i(TAG, "IDResolution: PerformIDResolutionProcedure complete");

        boolean procResult = false;
        // Both "no other devices" results enable heartbeats and response mode, and a device with
        // the same ID disables both. DEVICE_DISCOVERY_COMPLETE reports success but keeps the flags
        // as they were. Every other result returns false, which leaves idResolutionDone false, so
        // the worker thread retries discovery on its next cycle.
        switch(deviceDiscoveryExitState) {
            case NO_OTHER_DEVICES:
            case NO_OTHER_DEVICES_SAME_DEVICEID:
                /*
                 * Device should Proceed to Send Heart Beat to Other Devices in the Network
                 */
                proceedToSendHeartbeat = true;
                procResult = true;
                /*
                 * Device should start listening Response mode for Device Discovery from other Devices in the network
                 */
                idDiscoveryInResponseMode = true;
                Log.i(TAG, "IDResolution: PerformIDResolutionProcedure - Result proceedToSendHeartbeat is true");
                break;
            case DEVICE_SAME_DEVICEID_EXISTS:
                proceedToSendHeartbeat = false;
                idDiscoveryInResponseMode = false;
                procResult = true;
                break;
            case DEVICE_DISCOVERY_COMPLETE:
                procResult = true;
                break;
            default:
                procResult = false;
                break;

        }

        idResolutionDone = procResult;
        return procResult;

    }

    /**
     * @exclude
     * @suppress
     */
    public boolean ReadyToPerformIDResolution()
    {
        boolean performIDResolution = false;
        // While a procedure is marked active the countdown pauses and false is returned.
        if( !idResolutionActive )
        {
            idResolutionWaitCycles--;
            // The third call takes the counter from 0 to -1, and true is then returned only if the
            // app is in the foreground and initialization succeeded.
            if( idResolutionWaitCycles < 0 )
                if(!OSSystemConfiguration.getInstance().isAppInBackground())
                    if( getIdResolutionInitialized())
                        performIDResolution = true;
        }

        return performIDResolution;

    }

    //* Get Self Ip Address *//
    private String GetSelfIPAddress() throws UnknownHostException {

        byte[] ipAddrBytesRightOrder = new byte[IPV4_ADDRESS_LENGTH];

        // BigInteger.toByteArray gives the big-endian bytes of the value, which this code treats
        // as the address in reversed order.
        long ipAddrNetworkByteLong = OSIOManager.getInstance().getIpAddress();
        /* Get byte array from long */
        byte[] ipAddrBytes = BigInteger.valueOf(ipAddrNetworkByteLong).toByteArray();

        // A value whose byte array is shorter than four, such as 0 giving one byte, yields null,
        // which initIdResWrapper treats as a failed initialization.
        if(ipAddrBytes.length >=4)
        {
            // Reverses the first four bytes; for example 0x0100A8C0 gives the bytes 01 00 A8 C0,
            // reordered to C0 A8 00 01, which formats as 192.168.0.1.
            for (int i = 0; i < IPV4_ADDRESS_LENGTH ; i++) {
                ipAddrBytesRightOrder[i] = ipAddrBytes[IPV4_ADDRESS_LENGTH-1-i];
            }
        }
        else
            return null;

        InetAddress ipAddressInet = InetAddress.getByAddress(ipAddrBytesRightOrder);
        return ipAddressInet.getHostAddress();
    }

    //* Get Netmask *//
    private String GetSelfNetmask() throws UnknownHostException {

        byte[] netmaskBytesRightOrder = new byte[IPV4_ADDRESS_LENGTH];

        long netmaskNetworkByteLong = OSIOManager.getInstance().getNetmask();
        /* Get byte array from long */
        BigInteger.valueOf(netmaskNetworkByteLong).toByteArray();

        InetAddress.getByAddress(netmaskBytesRightOrder);
        /* The netmask is fixed */
        return "255.255.0.0";
    }

    /**
     * @exclude
     * @suppress
     */
    public void setIdResolutionActive(boolean idResActive)
    {
        idResolutionActive = idResActive;
    }

    /**
     * @exclude
     * @suppress
     */
    public boolean getIdResolutionActive()
    {
        return idResolutionActive;
    }

    /**
     * @exclude
     * @suppress
     */
    public boolean getProceedToSendHeartbeat()
    {
        return proceedToSendHeartbeat;
    }

    /**
     * @exclude
     * @suppress
     */
    public void setCountToPerformAction(int count)
    {
        countToPerformAction = count;
    }

    /**
     * @exclude
     * @suppress
     */
    public int getCountToPerformAction()
    {
        return countToPerformAction;
    }

    /**
     * @exclude
     * @suppress
     */
    public boolean getIdResolutionInitialized()
    {
        return idResolutionInitialized;
    }


    /**
     * @exclude
     * @suppress
     */
    public void IDResolutionGotoSleep(){

        // Clearing idResolutionDone and proceedToSendHeartbeat sends the worker thread back to the
        // discovery branch on its next foreground cycle; IDResolutionWakeUp applies the same
        // reset.
        idResolutionDone = false;
        countToPerformAction = 0;
        proceedToSendHeartbeat = false;
        idDiscoveryInResponseMode = false;
    }


    /**
     * @exclude
     * @suppress
     */
    public void IDResolutionWakeUp(){

        idResolutionDone = false;
        countToPerformAction = 0;
        proceedToSendHeartbeat = false;
        idDiscoveryInResponseMode = false;
    }


    /**
     * @exclude
     * @suppress
     */
    public synchronized void activateIDResolver(boolean activeFlag)
    {

    }

    /**
     * Send a Device Discovery Response Message.
     * @exclude
     * @suppress
     */
    public void DeviceDiscoveryResponder(){

        //Set device and plane info
        currentDeviceId = (short)OSSystemConfiguration.getInstance().getDeviceID();
        // Device and plane IDs are read again before every response, so a reply carries the
        // current configuration.
        currentPlaneId  = OSSystemConfiguration.getInstance().getPlaneID();

        mIdResolutionLib.IDResolutionSetSelfDeviceIdAndPlaneId(currentDeviceId, currentPlaneId);

        //Send response
        mIdResolutionLib.RespondToDeviceDiscoveryMsg();

    }

    /**
     * @exclude
     * @suppress
     */
    public void dealloc()
    {
        
    }

    /**
     * Activate Response to Device Discovery.
     * @exclude
     * @suppress
     */
    public void ActivateDeviceDiscoveryResponder(){
        // Starts the worker thread only if it was not started yet.
        mIDResDeviceIDResponseController.activate();
    }

    /**
     * Deactivate Response to Device Discovery.
     * @exclude
     * @suppress
     */
    public void DeactivateDeviceDiscoveryResponder(){
        mIDResDeviceIDResponseController.deactivate();
    }

    private class IDResDeviceIDResponseController{
        private long                        mInitialExecTime;
        private long                        mPeriodicExecTime;
        private DevIdResponseControllerThread mDevIdResponseControllThread;

        public IDResDeviceIDResponseController( long tInit, long tPeriodic){
            mInitialExecTime = tInit;
            mPeriodicExecTime = tPeriodic;
        }

        /**
         * The thread is created only once; later calls find the field set and do nothing.
         */
        private void activate(){

            if( mDevIdResponseControllThread == null ){
                mDevIdResponseControllThread = new DevIdResponseControllerThread();
                mDevIdResponseControllThread.setName("IDResolution thread");
                mDevIdResponseControllThread.start();
            }
        }

        private void deactivate(){
        }

        /**
         * Called from the worker thread itself; the new delays take effect at its next sleep.
         */
        public void setControllerExecTimes(long tInit, long tPeriodic){
            mInitialExecTime = tInit;
            mPeriodicExecTime = tPeriodic;
        }

        private class DevIdResponseControllerThread extends Thread {


            @Override
            public void run(){
                // The loop has no exit, so the thread runs for the life of the process.
                while(true){

                        /*
                         * If app is in background sleep for 10 sec and execute again
                         */
                        if (OSSystemConfiguration.getInstance().isAppInBackground()) {
                            try {
                                // After this 10 s wait the foreground check below decides whether
                                // this pass does any work.
                                sleep(10000, 0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        try {

                            // Nothing is done while idResolutionActive is set, including when it
                            // was set through setIdResolutionActive.
                            if (!idResolutionActive && !OSSystemConfiguration.getInstance().isAppInBackground()) {

                                //Was ID Resolution initialized? If not, try again after sleep
                                if (!IDResWrapper.getInstance().getIdResolutionInitialized()) {
                                    try {
                                        sleep(mInitialExecTime, 0);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    //Initialize again
                                    initIdResWrapper();

                                } else if (idResolutionDone && proceedToSendHeartbeat)
                                {
                                    if (idDiscoveryInResponseMode) {
                                        //Execute Device Discovery in Response Mode
                                        DeviceDiscoveryResponder();
                                    }

                                } else {

                                    // The flag is set for the length of the procedure, which
                                    // pauses the countdown in ReadyToPerformIDResolution.
                                    idResolutionActive = true;
                                    /* Perform IDResolution Procedure */
                                    PerformIDResolutionProcedure();
                                    idResolutionActive = false;

                                    /*
                                    * If Stack is ready to send inventory, we should provide quicker response to other devices
                                    * otherwise we should wait and conserve power.
                                    */
                                    if (proceedToSendHeartbeat)
                                        setControllerExecTimes(0, 5000);
                                    else
                                        setControllerExecTimes(0, 30000);

                                }

                                try {
                                    // The period starts at 5000 ms and later holds the value
                                    // chosen after the last discovery run.
                                    sleep(mPeriodicExecTime, 0);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "IDResWrapper Encountered exception in Runnable Task - DevIdResponseControllerThread");
                            e.printStackTrace();
                        }
                }
            }

        } //end of class


    }


}
