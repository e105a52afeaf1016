package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;
import standin.MediaTarget;

/** Issue 11, job 4: the server's delete-all makes the tablet send the delete command to the load-media target. */
@RunWith(RobolectricTestRunner.class)
public class LoadMediaDeleteTest {

    @Test
    public void deleteAllGoesToTheTarget() throws Exception {
        LoadMediaListTest.start();
        LoadMediaListTest.cabin.command("loadmedia delete");
        // Waits up to 10 s for a frame with the delete-all function; null means none came.
        byte[] frame = LoadMediaListTest.cabin.await(MediaTarget.FN_DELETE_ALL, 0, 10000);
        assertNotNull("no delete command", frame);
        // The hw value at offset 5 must be the MIU (26), the 16-bit value at offset 8 the device
        // (5), and byte 24 must be 0x80.
        assertEquals(LoadMediaListTest.MIU, CabinSystem.hw(frame, 5));
        assertEquals(LoadMediaListTest.DEVICE, CabinSystem.u16(frame, 8));
        assertEquals(0x80, frame[24] & 0xFF);
    }
}
