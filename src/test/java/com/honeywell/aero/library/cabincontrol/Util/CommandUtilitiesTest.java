/*
 * Round-trips fields through the OSCommandUtilities message wrappers, which are built over
 * zero-filled 64-byte arrays, and reads feedback IDs from bytes placed by hand. The last test sets
 * the singleton OSSystemConfiguration's hardware type and device ID. checkForCommandUpdate
 * compares those against a message's destination.
 */
package com.honeywell.aero.library.cabincontrol.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Encoding and decoding of the 64-byte cabin messages. */
@RunWith(RobolectricTestRunner.class)
public class CommandUtilitiesTest {

    @Test
    public void protocolVersionReadsAsWritten() {
        OSCommandUtilities.EthernetMessage message = new OSCommandUtilities.EthernetMessage(new byte[64]);
        message.setProtocolVersion(1);
        assertEquals(1, message.getProtocolVersion());
    }

    @Test
    public void miuTransportIdsReadAsWritten() {
        OSCommandUtilities.MIUTransportMessage message = new OSCommandUtilities.MIUTransportMessage(new byte[64]);
        // The values fill every byte of the 4-byte and 2-byte fields, so a wrong byte order or
        // field width changes the result.
        message.setPlaylistID(0x01020304);
        message.setTrackID(0x0506);
        assertEquals(0x01020304, message.getPlaylistID());
        assertEquals(0x0506, message.getTrackID());
    }

    @Test
    public void miuFeedbackIdsWithHighBytesReadAsSent() {
        // Bytes 55-56 stay zero. Byte 0xC8 is above 0x7F and would turn the ID negative if it were
        // sign-extended.
        byte[] frame = new byte[64];
        frame[57] = 0x01;                      // playlist ID 0x0000_01C8 at 55-58
        frame[58] = (byte) 0xC8;
        frame[59] = 0x01;                      // track ID 0x01C8 at 59-60
        frame[60] = (byte) 0xC8;
        OSCommandUtilities.MIUFeedbackMessage message = new OSCommandUtilities.MIUFeedbackMessage(frame);
        // Both IDs are 0x01 << 8 | 0xC8, which is 456.
        assertEquals(0x01C8, message.getPlaylistID());
        assertEquals(0x01C8, message.getTrackID());
    }

    @Test
    public void commandToAnotherTabletOfTheSameTypeIsNoUpdate() {
        OSSystemConfiguration system = OSSystemConfiguration.getInstance();
        // The tablet has hardware type 48 and device ID 1. A destination of the same type with ID
        // 2 is not an update, while ID 1 is.
        system.setHardwareType(48);
        system.setDeviceID(1);
        OSCommandUtilities.EthernetMessage message = new OSCommandUtilities.EthernetMessage(new byte[64]);
        message.setDestinationHardwareType(48);
        message.setDestinationDeviceID(2);
        assertFalse(OSCommandUtilities.checkForCommandUpdate(message));
        message.setDestinationDeviceID(1);
        assertTrue(OSCommandUtilities.checkForCommandUpdate(message));
    }
}
