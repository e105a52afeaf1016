package com.honeywell.aero.library.cabincontrol.DynamicData;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AVOD server's playlist file: version (8 bytes), blade type, then the list's elements. */
@RunWith(RobolectricTestRunner.class)
public class OSAVODDynamicDataTest {

    @Test
    public void anEmptyLibraryLoadsAnEmptyList() {
        OSAVODDynamicData avod = OSAVODDynamicData.getInstance();
        // The wired blade matches the zero blade type byte of the playlist.
        avod.setRequestingAVODWiredBlade(true);
        byte[] playlist = new byte[12];
        playlist[0] = 1;                        // version 1, wired blade, no elements
        avod.buildAVODPlaylist(playlist, new boolean[1]);
        // An empty playlist must leave the shared dynamic data list empty.
        avod.loadAVODDynamicData(false);
        assertTrue(OSDynamicData.getInstance().getDynamicDataItems().isEmpty());
    }
}
