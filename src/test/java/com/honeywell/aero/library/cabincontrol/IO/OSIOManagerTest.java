/*
 * Plays the LRU against OSIOManager's TCP receive thread. connect sets the port and status 2,
 * starts NetworkTCPRxThread, connects on localhost once it listens and waits for status 3. Each
 * test then closes its socket and polls the static status until it falls back to 0.
 */
package com.honeywell.aero.library.cabincontrol.IO;

import static org.junit.Assert.assertEquals;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ThreadLocalRandom;

/** The TCP push channel an LRU opens to the tablet on the port the tablet was given (status 2 accepted, 3 connected). */
@RunWith(RobolectricTestRunner.class)
public class OSIOManagerTest {

    /** A free port between from and to. */
    private static int freePort(int from, int to) throws IOException {
        while (true) {
            // Binds a random port in [from, to), returns its number once the socket closes, and
            // tries another on any IOException.
            try (ServerSocket s = new ServerSocket(ThreadLocalRandom.current().nextInt(from, to))) {
                return s.getLocalPort();
            } catch (IOException busy) {
            }
        }
    }

    /** Lets the receive thread listen on the port, as an accepted connection request does, and connects as the LRU. */
    private static Socket connect(int port) throws Exception {
        OSController.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
        OSIOManager.getInstance().setTCPClientPortNumber((short) port);
        OSIOManager.mRxTCPConnectionStatus = 2;
        Thread rx = OSIOManager.getInstance().new NetworkTCPRxThread();
        rx.setDaemon(true);
        rx.start();
        // The thread may not be listening yet, so connecting is retried every 50 ms, 101 tries at
        // most, and the last ConnectException is rethrown.
        for (int tries = 0; ; tries++) {
            try {
                Socket lru = new Socket("127.0.0.1", port);
                await(3);
                return lru;
            } catch (ConnectException e) {
                if (tries == 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    private static void await(int status) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, then asserts the status.
        for (int i = 0; i < 100 && OSIOManager.mRxTCPConnectionStatus != status; i++) Thread.sleep(50);
        assertEquals(status, OSIOManager.mRxTCPConnectionStatus);
    }

    @Test
    public void aChannelTheLruClosesIsClosed() throws Exception {
        connect(freePort(20000, 32768)).close();
        await(0);
    }

    @Test
    public void aChannelTheLruResetsIsClosed() throws Exception {
        Socket lru = connect(freePort(20000, 32768));
        // Linger with timeout 0 makes close send a TCP reset instead of a normal close.
        lru.setSoLinger(true, 0);
        lru.close();
        await(0);
    }

    @Test
    public void aPortAbove32767IsListenedOn() throws Exception {
        // A port such as 40000 becomes -25536 after the (short) cast, so this checks the manager
        // still listens on the right port.
        connect(freePort(32768, 61000)).close();
        await(0);
    }
}
