/*
 * Sets a system inhibit for group byte 1, presses the lights and the shade, clears the inhibit and
 * presses the lights again. Only the recorded commands and the lights' final state decide the
 * result.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;

import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 5: a system inhibit blocks the switches of its group, and clearing it frees them. */
@RunWith(RobolectricTestRunner.class)
public class InhibitTest {
    @Rule
    public final CabinJobs jobs = new CabinJobs();

    @Test
    public void anInhibitBlocksItsGroupUntilCleared() throws Exception {
        CabinControlActivity activity = jobs.start();

        jobs.cabin.inhibit(true, (byte) 1);
        AppHarness.waitFor("the inhibit", 20000, () -> OSModelManager.getInstance().getSystemInhibitData()[0] == 1);
        AppHarness.press(activity, AppHarness.control(activity, CabinJobs.LIGHTS), 150);
        AppHarness.press(activity, AppHarness.control(activity, CabinJobs.SHADE), 150);

        // Presses made during the inhibit are handled before it is cleared, so none of them can be
        // sent afterwards.
        AppHarness.userEventsHandled();
        jobs.cabin.inhibit(false, (byte) 1);
        AppHarness.waitFor("the inhibit cleared", 20000, () -> OSModelManager.getInstance().getSystemInhibitData()[0] == 0);
        AppHarness.press(activity, AppHarness.control(activity, CabinJobs.LIGHTS), 150);
        AppHarness.waitFor("three commands", 20000, () -> jobs.commands().size() == 3);
        // Compared with CommandFeedbackTest, 3 and 2 are the shade's press and release during the
        // inhibit, and 1 is the lights' ON after clearing. The lights' blocked press adds nothing.
        assertEquals(List.of(3, 2, 1), jobs.commands());
        assertEquals(1, CabinJobs.state(activity, CabinJobs.LIGHTS));
    }
}
