package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 1: entering XM, the app asks the tuner for its lists and shows the categories; a category shows its channels. */
@RunWith(RobolectricTestRunner.class)
public class XmListTest {

    @Test
    public void enteringXmListsTheTunersCategoriesAndACategoryItsChannels() throws Exception {
        XmPage page = XmPage.start();
        // start cleared all frames received before XM was pressed, so these requests come from
        // entering XM and opening the list.
        assertNotNull("categories requested", page.cabin.await(f -> XmPage.isRequest(f, 2), 0));
        assertNotNull("channels requested", page.cabin.await(f -> XmPage.isRequest(f, 8), 0));
        page.press("Jazz");
        // Jazz is category 5, and channels 40, 41 and 42 belong to it, listed in line-up order.
        AppHarness.waitFor("the channels of Jazz", 20000, () -> page.list().equals(List.of("Smooth", "Bebop", "Cool")));
    }
}
