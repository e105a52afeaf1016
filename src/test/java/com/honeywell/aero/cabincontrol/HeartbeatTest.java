/*
 * Waits up to 60 s for the first heartbeat frame from unit type 48, then checks that ID resolution
 * had already allowed heartbeats, and checks some of the frame's fields. It then times the gap to
 * the next heartbeat.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.honeywell.aero.library.cabincontrol.IDResolution.IDResWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

import java.util.Arrays;
import java.util.function.Predicate;

/** Job 6: once ID resolution has found no other tablet with its ID, the app's heartbeat comes every 10 s. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    @Rule
    public final CabinJobs jobs = new CabinJobs();

    @Test
    public void heartbeatsFollowIdResolutionEveryTenSeconds() throws Exception {
        jobs.start();
        Predicate<byte[]> heartbeat = f -> CabinSystem.u16(f, 12) == CabinSystem.FN_HEARTBEAT && CabinSystem.hw(f, 0) == 48;

        // The clock is read right after await returns, so the measured gap runs from one
        // heartbeat's arrival to the next.
        byte[] first = jobs.cabin.await(heartbeat, 60000);
        long at = System.currentTimeMillis();
        assertNotNull(first);
        assertTrue(IDResWrapper.getInstance().getProceedToSendHeartbeat());
        assertEquals(4, CabinSystem.u16(first, 14));
        assertEquals(1, CabinSystem.u16(first, 3));
        assertEquals(37, CabinSystem.u16(first, 52));
        assertArrayEquals(new byte[] {127, 0, 0, 2}, Arrays.copyOfRange(first, 60, 64));

        // Allowing 20 s gives room for a late frame, but the 8 to 12 s bound below still requires
        // a gap of about 10 s.
        assertNotNull(jobs.cabin.await(heartbeat, 20000));
        long period = System.currentTimeMillis() - at;
        assertTrue("period " + period, period > 8000 && period < 12000);
    }
}
