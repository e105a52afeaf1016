/*
 * Holds one process-wide UDP socket that receives broadcast traffic on port 8765. init creates and
 * configures it, and closeMiuUDPSocket releases it. Callers read the public socket field directly,
 * so it is null before init, after a failed init and after close.
 */
package com.honeywell.aero.library.cabincontrol.miu.io;

import android.util.Log;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class OSMiuIOManager {

    /**
     * Eager singleton, created when the class loads.
     */
    private static OSMiuIOManager sharedIOManager = new OSMiuIOManager();
    public DatagramSocket mMiuDatagramSocket = null;
    private final String TAG = OSMiuIOManager.class.getSimpleName();
    private final int MIU_UDP_PORT_NUMBER = 8765;
    /**
     * A zero timeout passed to setSoTimeout makes receive block indefinitely.
     */
    private final int MIU_UDP_TIMEOUT = 0;
    /**
     * Requested receive buffer in bytes; the OS may adjust it, so the actual size is logged after
     * it is set.
     */
    public static final int MIU_UDP_SOCKET_RX_BUFFER_SIZE = 1600;

    /**
     * private constructor
     */
    private OSMiuIOManager() {
    }

    /**
     * method to get instance
     *
     * @return instance of this class
     */
    public static OSMiuIOManager getInstance() {
        return sharedIOManager;
    }

    /**
     * method to close socket
     */
    public void closeMiuUDPSocket() {
        if (mMiuDatagramSocket != null) {
            if (!mMiuDatagramSocket.isClosed()) {
                mMiuDatagramSocket.close();
            }
            // Nulling the field lets init be called again and tells readers no socket is
            // available.
            mMiuDatagramSocket = null;
        }
    }

    /**
     * init method
     */
    public void init(){
        initializeMiuUDPSocket();
    }

    /**
     * method to initialize socket
     */
    private void initializeMiuUDPSocket() {
        try {
            // The socket is created unbound so that reuse-address is set before bind, where it
            // takes effect.
            mMiuDatagramSocket = new DatagramSocket(null);
            mMiuDatagramSocket.setReuseAddress(true);
            mMiuDatagramSocket.setBroadcast(true);
            mMiuDatagramSocket.setSoTimeout(MIU_UDP_TIMEOUT);
            mMiuDatagramSocket.bind(new InetSocketAddress(MIU_UDP_PORT_NUMBER));
            mMiuDatagramSocket.setReceiveBufferSize(MIU_UDP_SOCKET_RX_BUFFER_SIZE);
            Log.d(TAG, "Datagram receiver buffer size " + mMiuDatagramSocket.getReceiveBufferSize());
        } catch (SocketException e) {
            Log.e(TAG, "MIU UDP socket creation failed");
            e.printStackTrace();
            // On failure the partly configured socket is closed, leaving the field null.
            closeMiuUDPSocket();
        }
    }

}
