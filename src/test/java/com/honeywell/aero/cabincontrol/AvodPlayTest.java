/*
 * Starts the real Samba around the whole class, plays Charlie over the TCP channel, and checks
 * both the intent the app starts VideoPlayer with and the bytes its URI serves for a requested
 * range.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.honeywell.aero.library.cabincontrol.smbstreamer.VideoPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Job 3: a title played on this tablet starts VideoPlayer on its stream, and Streamer serves the file's
 * bytes from the real Samba, which the test starts (stubs/samba/smbd.sh, as root) and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class AvodPlayTest {

    @BeforeClass
    public static void startSamba() throws Exception {
        smbd("start");
    }

    @AfterClass
    public static void stopSamba() throws Exception {
        smbd("stop");
    }

    /**
     * Runs the Samba script with the command, merging stderr into stdout so the whole output
     * becomes the failure message when the exit code is not 0.
     */
    private static void smbd(String command) throws Exception {
        Process smbd = new ProcessBuilder("bash", "stubs/samba/smbd.sh", command).redirectErrorStream(true).start();
        String out = new String(smbd.getInputStream().readAllBytes());
        assertEquals(out, 0, smbd.waitFor());
    }

    @Test
    public void playingATitleStreamsItFromSamba() throws Exception {
        Avod avod = Avod.enter(true);
        Intent player = avod.play("Drama", "Charlie");
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        String uri = player.getStringExtra("uri");
        // Only the path is checked; host and port in the URI are left to the app.
        assertEquals("/media/charlie.mp4", new URL(uri).getPath());

        HttpURLConnection http = (HttpURLConnection) new URL(uri).openConnection();
        // Asks for 1000 bytes from offset 70000 (the range is inclusive); the server must answer
        // 206 with exactly those bytes of charlie.mp4.
        http.setRequestProperty("Range", "bytes=70000-70999");
        assertEquals(206, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            byte[] file = Files.readAllBytes(Avod.SHARE.resolve("charlie.mp4"));
            assertArrayEquals(Arrays.copyOfRange(file, 70000, 71000), in.readAllBytes());
        }
        avod.cabin.stop();
    }
}
