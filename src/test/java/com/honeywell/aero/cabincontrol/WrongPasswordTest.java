/*
 * Unlocks the seat-location list with the right plane ID, then types a wrong one into the same
 * dialog. The wrong ID must bring back the wrong-password mark, hide and empty the list, and
 * disable Remember me. The master package has no added seats, so the right ID shows exactly one
 * location.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Job 3, the wrong password: the wrong-password mark, and the locations shown for the right one go away. */
@RunWith(RobolectricTestRunner.class)
public class WrongPasswordTest {

    @Test
    public void wrongPasswordShowsTheWrongMarkAndNoList() throws Exception {
        // The package is written before start so the app finds it at launch.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "MasterPackage.bin").toPath(),
                new ConfigBuilder("select", 37, 1).masterPackage());
        Activity activity = AppHarness.start();
        AppHarness.agree(activity);
        SettingsPanel.open(activity);
        SettingsPanel.tapGroup(activity, 1);
        Dialog edit = SettingsPanel.dialogFrom(activity.findViewById(R.id.editseat_location));
        SettingsPanel.type(edit, R.id.enter_pwd, "37");
        ListView locations = activity.findViewById(R.id.location_list);
        // With no extra seats in the builder, 37 unlocks a single location.
        assertEquals(1, locations.getCount());

        // Replacing the text makes the dialog check the new entry, undoing the unlock from 37.
        SettingsPanel.type(edit, R.id.enter_pwd, "38");
        assertEquals(R.drawable.password_wrong, SettingsPanel.mark(edit, R.id.password_image));
        assertFalse(locations.isShown());
        assertEquals(0, locations.getCount());
        // With the password wrong, Remember me cannot be turned on.
        assertFalse(edit.findViewById(R.id.rememberme_switch).isEnabled());
    }
}
