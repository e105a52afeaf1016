package com.honeywell.aero.library.cabincontrol.DynamicData;

import static org.junit.Assert.assertEquals;

import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The MIU's playlist and inventory files (names of 16 bytes, zero padded) and its play feedback. */
@RunWith(RobolectricTestRunner.class)
public class OSMIUDynamicDataTest {
    private final OSMIUDynamicData miu = OSMIUDynamicData.getInstance();

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        // Little-endian, low byte first; write keeps only the low 8 bits.
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }

    private static byte[] name(String name) {
        // copyOf pads with zeros up to 16 bytes and cuts longer names.
        return Arrays.copyOf(name.getBytes(), 16);
    }

    /** Playlists "Chill" (ID 7, track 1) and an all-blank one (ID 9); track 1 "Night Ride" by a blank artist. */
    @Before
    public void build() {
        OSDynamicData.getInstance().initializePlaylevelInfo();
        // Starting from 65535, a track ID of 1 afterwards can only come from the play feedback.
        OSDynamicData.getInstance().setTrackID(65535);
        OSDynamicDataActiveDevice.getInstance().setDeviceType(3);
        ByteArrayOutputStream playlists = new ByteArrayOutputStream();
        // Count 2. Each playlist is a 16-byte name, a 4-byte ID, a 2-byte track count, then 2-byte
        // track IDs: Chill (7) holds track 1, and the blank one (9) holds none.
        le(playlists, 2, 2);
        playlists.writeBytes(name("Chill"));
        le(playlists, 7, 4);
        le(playlists, 1, 2);
        le(playlists, 1, 2);
        playlists.writeBytes(name(""));
        le(playlists, 9, 4);
        le(playlists, 0, 2);
        miu.buildMIUPlayList(playlists.toByteArray());

        ByteArrayOutputStream inventory = new ByteArrayOutputStream();
        // Count 1, then track ID 1 and four 16-byte names; the second, the artist, is blank.
        le(inventory, 1, 2);
        le(inventory, 1, 2);
        for (String s : new String[] {"Night Ride", "", "Moonlight", "Pop"}) inventory.writeBytes(name(s));
        miu.buildMIUMediaInventory(inventory.toByteArray());
    }

    @Test
    public void namesEndAtTheirPaddingAndBlankOnesHaveNoTitle() {
        assertEquals("Chill", miu.getPlaylistItem(7).name);
        assertEquals("No Title", miu.getPlaylistItem(9).name);
        assertEquals("Night Ride", miu.getTrackNameForID(1));
        assertEquals("No Title", miu.miuMediaInventory.getArtistNameForID(1));
    }

    @Test
    public void aTrackMissingFromTheInventoryIsNotAvailable() {
        // Track 5 is not in the inventory.
        assertEquals("N/A", miu.getTrackNameForID(5));
    }

    /** Play feedback from the MIU (0x0341, play flag 1) for that playlist and track 1. */
    private void play(int playlist) {
        byte[] feedback = new byte[64];
        feedback[0] = 26;
        feedback[4] = 3;
        // Function 0x0341 in bytes 12-13, play flag at 33, one-byte playlist ID at 58, track at
        // 60.
        feedback[12] = 0x03;
        feedback[13] = 0x41;
        feedback[33] = 1;
        feedback[58] = (byte) playlist;
        feedback[60] = 1;
        miu.processMIUMessage(new OSCommandUtilities.EthernetMessage(feedback));
    }

    /** No list is shown (no dynamic slider) and the playlist is not one the MIU listed. */
    @Test
    public void playFeedbackForAPlaylistNotKnownSetsTheTrack() {
        // 8 is neither 7 nor 9.
        play(8);
        assertEquals(1, OSDynamicData.getInstance().getTrackID());
    }
}
