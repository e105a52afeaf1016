package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

import java.util.Arrays;

/** Job 7: a heartbeat offering the TCP channel makes the app ask for it, and feedback then comes over TCP. */
@RunWith(RobolectricTestRunner.class)
public class TcpChannelTest {
    @Rule
    public final CabinJobs jobs = new CabinJobs();

    @Test
    public void feedbackOverTheTcpChannelShows() throws Exception {
        CabinControlActivity activity = jobs.start();

        // The heartbeat now offers the TCP channel.
        jobs.cabin.heartbeat(true);
        byte[] request = jobs.cabin.await(CabinSystem.FN_TCP, 0, 20000);
        // The request must come from the unit whose hardware field sits at offset 5.
        assertEquals(CabinSystem.UNIT_HW, CabinSystem.hw(request, 5));
        // Byte 24 is 1 in the request for the channel.
        assertEquals(1, request[24]);
        // Bytes 27 to 30 carry an IPv4 address, 127.0.0.2.
        assertArrayEquals(new byte[] {127, 0, 0, 2}, Arrays.copyOfRange(request, 27, 31));
        AppHarness.waitFor("the TCP channel", 20000, () -> jobs.cabin.tcpConnected() && OSIOManager.mRxTCPConnectionStatus == 3);

        // the unit's feedback now comes over TCP only (the app drops feedback arriving by UDP)
        jobs.lightsOnFromAnotherSeat();
        // The state can only change here through TCP feedback, since UDP feedback is dropped.
        AppHarness.waitFor("the lights on", 20000, () -> CabinJobs.state(activity, CabinJobs.LIGHTS) == 1);
    }
}
