/*
 * Checks that choosing Bravo in the Action folder fills the five detail controls with Bravo's
 * entry from the library's list.
 */
package com.honeywell.aero.cabincontrol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 2: choosing a title shows its title, duration, language, rating and description. */
@RunWith(RobolectricTestRunner.class)
public class AvodDetailsTest {

    @Test
    public void choosingATitleShowsItsDetails() throws Exception {
        Avod avod = Avod.enter(false);
        avod.choose("Action", "Bravo");
        // Bravo's duration 0:58:30 in the list is expected shown by the app as "0 : 58 : 30".
        AppHarness.waitFor("the details", 20000,
                () -> avod.details().equals(List.of("Bravo", "0 : 58 : 30", "French", "PG", "Two rivals.")));
        avod.cabin.stop();
    }
}
