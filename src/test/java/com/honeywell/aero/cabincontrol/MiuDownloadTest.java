/*
 * Acts as the MIU's file server on a local socket, offers the app a playlist download announced as
 * 100 bytes, sends only 40 and closes, then waits for the app's answer to that download.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** MIU files: a playlist download that the MIU ends before the size it announced is answered with a download error. */
@RunWith(RobolectricTestRunner.class)
public class MiuDownloadTest {

    @Test
    public void aDownloadCutShortIsReportedAsFailed() throws Exception {
        CabinSystem cabin = new CabinSystem();
        // Port 0 takes any free local port, and the app makes one connection, so a backlog of 1
        // suffices.
        try (ServerSocket miu = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            MiuSteps.enter(cabin, MiuSteps.MUSIC, "Road Trip", "Chill");
            byte[] offer = CabinSystem.frame(0x1A, MiuPage.MIU_ID, cabin.tabletHw(), cabin.tabletId(), CabinSystem.FN_GENERAL_DOWNLOAD, 0);
            offer[24] = 4;                                              // file type: playlists
            // Bytes 27-30 carry this server's IPv4 address and bytes 31-32 its port, which is
            // where the app connects.
            System.arraycopy(miu.getInetAddress().getAddress(), 0, offer, 27, 4);
            CabinSystem.put(offer, 31, miu.getLocalPort(), 2);
            CabinSystem.put(offer, 37, 100, 4);                         // 100 bytes announced, 40 sent
            offer[48] = 1;
            cabin.send(offer);
            // Closing the socket after 40 bytes ends the stream 60 bytes short of the announced
            // 100.
            try (Socket app = miu.accept()) {
                app.getOutputStream().write(new byte[40]);
            }
            // The answer must carry the general-download function, 3 at offset 14, file type 4
            // echoed at 24 and 1 at 26.
            assertNotNull(cabin.await(f -> CabinSystem.u16(f, 12) == CabinSystem.FN_GENERAL_DOWNLOAD
                    && CabinSystem.u16(f, 14) == 3 && f[24] == 4 && f[26] == 1, 20000));
        } finally {
            cabin.stop();
        }
    }
}
