/*
 * Checks that keying 4, 1 and Enter on the XM page's keypad sends the tuner a tune command for
 * channel 41. It then checks that the tuner's feedback reaches the now-playing texts and the
 * category list.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;
import standin.XmTuner;

/** Job 3: a channel number typed on the page's keypad tunes that channel of the receiver on display. */
@RunWith(RobolectricTestRunner.class)
public class XmKeypadTest {

    @Test
    public void aChannelTypedOnTheKeypadIsTuned() throws Exception {
        XmPage page = XmPage.start();
        page.press("4");
        page.press("1");
        page.press("Enter");
        // Null means no transport frame reached the cabin within 10000 ms.
        byte[] tune = page.cabin.await(XmTuner.FN_TRANSPORT, 0, 10000);
        assertNotNull("tune command", tune);
        assertEquals(XmTuner.HW, CabinSystem.hw(tune, 5));
        assertEquals(XmTuner.ID, CabinSystem.u16(tune, 8));
        assertEquals(XmPage.INSTANCE, tune[24]);
        // Keys 0-9 send their digit characters into the box and Enter puts the number in byte 26,
        // so 4 then 1 gives 41.
        assertEquals(41, tune[26]);
        // Bebop and Fast Lane are channel 41's name and song in XmPage's line-up.
        AppHarness.waitFor("now playing", 20000, () -> page.nowPlaying(XmPage.CHANNEL).equals("Bebop"));
        assertEquals("Fast Lane", page.nowPlaying(XmPage.SONG));
        assertEquals(1, page.items().get(1).getStateControl().currentState);   // Jazz, in the category list
    }
}
