/*
 * Checks OSUtilities.readString on bytes that have no NUL terminator. It also checks
 * getLocalIpAddress against the host's own interfaces as Java lists them.
 */
package com.honeywell.aero.library.cabincontrol.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** OSUtilities: strings from configuration records and the device's address. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void stringWithoutTerminatorKeepsItsLastCharacter() {
        byte[] text = "Cabin".getBytes(StandardCharsets.US_ASCII);
        // A limit longer than the array stops at the array's end. A limit of 3 keeps the first
        // three bytes, giving "Cab".
        assertEquals("Cabin", OSUtilities.readString(text, 0, 256));
        assertEquals("Cab", OSUtilities.readString(text, 0, 3));
    }

    @Test
    public void localIpAddressIsOneOfTheDevicesAddresses() throws Exception {
        // Collects every non-loopback address of every interface, IPv4 and IPv6 alike.
        List<String> addresses = new ArrayList<>();
        for (NetworkInterface i : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(i.getInetAddresses())) {
                if (!a.isLoopbackAddress()) addresses.add(a.getHostAddress());
            }
        }
        String ip = OSUtilities.getLocalIpAddress();
        // On a host with only loopback addresses the result must be null. Otherwise it must be one
        // of the collected strings, and the message shows both on failure.
        assertTrue(ip + " in " + addresses, addresses.isEmpty() ? ip == null : addresses.contains(ip));
    }
}
