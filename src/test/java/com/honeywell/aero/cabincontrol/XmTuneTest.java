/*
 * Follows a channel chosen from the list: open Jazz, press Cool and check the tune frame. It then
 * waits until the tuner's feedback fills all four now-playing texts and the list marks Cool.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.XmTuner;

import java.util.List;

/** Job 2: choosing a channel tunes it; the tuner's feedback shows in the now-playing texts and the list highlights the channel. */
@RunWith(RobolectricTestRunner.class)
public class XmTuneTest {

    @Test
    public void choosingAChannelTunesItAndShowsWhatItPlays() throws Exception {
        XmPage page = XmPage.start();
        page.press("Jazz");
        AppHarness.waitFor("the channels of Jazz", 20000, () -> page.list().equals(List.of("Smooth", "Bebop", "Cool")));
        page.press("Cool");
        byte[] tune = page.cabin.await(XmTuner.FN_TRANSPORT, 0, 10000);
        assertNotNull("tune command", tune);
        // Cool is channel 42 in XmPage's line-up, and byte 26 carries the channel number.
        assertEquals(42, tune[26]);
        AppHarness.waitFor("now playing", 20000, () -> page.nowPlaying(XmPage.SONG).equals("So What"));
        assertEquals("C Quintet", page.nowPlaying(XmPage.ARTIST));
        assertEquals("Cool", page.nowPlaying(XmPage.CHANNEL));
        assertEquals("Jazz", page.nowPlaying(XmPage.CATEGORY));
        // Cool is item 2 of Smooth, Bebop, Cool; Smooth and Bebop are checked together through
        // their summed state.
        assertEquals(1, page.items().get(2).getStateControl().currentState);
        assertEquals(0, page.items().get(0).getStateControl().currentState + page.items().get(1).getStateControl().currentState);
    }
}
