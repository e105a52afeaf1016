package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.honeywell.aero.library.cabincontrol.smbstreamer.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** Job 4: a page start while VideoPlayer plays pauses the video; the page's end plays it on. */
@RunWith(RobolectricTestRunner.class)
public class AvodPagingTest {

    @Test
    public void aPagePausesThePlayingVideo() throws Exception {
        // TCP is needed so the app learns the SMB server address; without it playing only shows a
        // message.
        Avod avod = Avod.enter(true);
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, avod.play("Action", "Alpha")).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.smbvideoview));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Page 1 starts while the video plays; the pause is polled for because the page arrives
        // over the network.
        avod.cabin.pageStart(1);
        AppHarness.waitFor("the pause", 20000, () -> video.getCurrentVideoState() == ShadowVideoView.PAUSE);
        avod.cabin.pageEnd();
        AppHarness.waitFor("the video again", 20000, () -> video.getCurrentVideoState() == ShadowVideoView.START);
        avod.cabin.stop();
    }
}
