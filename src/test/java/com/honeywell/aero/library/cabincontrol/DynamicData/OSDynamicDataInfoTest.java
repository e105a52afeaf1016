/*
 * Builds one block of six titles and a play command and loads it through the XM, MIU and AVOD
 * loaders of OSDynamicDataInfo. Each test checks that the 32-byte first title is kept whole.
 */
package com.honeywell.aero.library.cabincontrol.DynamicData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The XM, MIU and AVOD title records of the configuration: six titles of 0 to 32 bytes, then the play command. */
public class OSDynamicDataInfoTest {
    private static final String FULL = "Now Playing Titl";     // 16 characters: 32 bytes in UTF-16LE
    private static final byte[] PLAY = new byte[64];

    static {
        // Only bytes 12 and 13 are non-zero, so the stored play command must equal this array byte
        // for byte.
        PLAY[12] = 0x03;
        PLAY[13] = 0x50;
    }

    private static byte[] titles() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String[] titles = {FULL, "Artist", "Album", "", "Genre", "Last"};
        for (int i = 0; i < titles.length; i++) {
            byte[] t = titles[i].getBytes(StandardCharsets.UTF_16LE);
            // Each title is a flag byte 1 << i (1 for the first, 32 for the sixth), a length byte,
            // then its UTF-16LE bytes; the empty fourth title has length 0.
            out.write(1 << i);
            out.write(t.length);
            out.writeBytes(t);
        }
        out.writeBytes(PLAY);
        return out.toByteArray();
    }

    @Test
    public void anXmTitleOfThirtyTwoBytesIsKept() {
        OSDynamicDataInfo info = new OSDynamicDataInfo();
        info.loadXMCategoryData(titles());
        // Switch functions run from 176 for the first title to 181 for the sixth.
        assertEquals(FULL, info.getXmTitleForSwitchFunction(176));
        assertEquals("Last", info.getXmTitleForSwitchFunction(181));
        assertArrayEquals(PLAY, info.getXmPlayCommand());
    }

    @Test
    public void anMiuTitleOfThirtyTwoBytesIsKept() {
        OSDynamicDataInfo info = new OSDynamicDataInfo();
        info.loadMIUCategoryData(titles());
        assertEquals(FULL, info.miuTitleForSwitchFunction(176));
        assertEquals(32, info.miuTextFieldForSwitchFunction(175));
    }

    @Test
    public void anAvodTitleOfThirtyTwoBytesIsKept() {
        OSDynamicDataInfo info = new OSDynamicDataInfo();
        info.loadAVODCategoryData(titles());
        assertEquals(FULL, info.avodTitleForSwitchFunction(176));
        assertEquals("Last", info.avodTitleForSwitchFunction(181));
    }
}
