/*
 * Walks the seat-location Edit dialog through one chain of steps: unlocking with the plane ID,
 * picking a seat, changing the password, Remember me, and Restore default. A master package with a
 * second seat is written before the app starts. Every later step depends on the state left by the
 * one before it. The changed password is what unlocks afterwards, and Remember me decides how the
 * next Edit dialog opens. The helpers edit() and seat() open a fresh Edit dialog and read the seat
 * label.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.honeywell.aero.library.cabincontrol.Model.OSConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 3: the plane ID unlocks the master package's seat locations, picking one sets the device ID and
 * reloads the configuration; Change password, Remember me and Restore default.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatLocationTest {

    @Test
    public void passwordUnlocksLocationsAndPickingOneSetsTheDeviceId() throws Exception {
        ConfigBuilder builder = new ConfigBuilder("select", 37, 1);
        // The added seat makes the package list two locations, which the count of 2 below checks.
        builder.seats.put(2, "SEAT 2");
        // The file goes into the app's files directory before start so the app finds it when it
        // launches.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "MasterPackage.bin").toPath(), builder.masterPackage());
        Activity activity = AppHarness.start();
        AppHarness.agree(activity);
        SettingsPanel.open(activity);
        SettingsPanel.tapGroup(activity, 1);
        assertEquals("SEAT 1", seat(activity));

        // the plane ID shows the master package's locations
        Dialog edit = edit(activity);
        // Before anything is typed, the mark shows the wrong password and the location list is
        // hidden.
        assertEquals(R.drawable.password_wrong, SettingsPanel.mark(edit, R.id.password_image));
        assertFalse(activity.findViewById(R.id.location_list).isShown());
        SettingsPanel.type(edit, R.id.enter_pwd, "37");
        assertEquals(R.drawable.password_correct, SettingsPanel.mark(edit, R.id.password_image));
        ListView locations = activity.findViewById(R.id.location_list);
        assertTrue(locations.isShown());
        assertEquals(2, locations.getCount());
        // trim() drops any padding around the item text before comparing.
        assertEquals("SEAT 2", locations.getItemAtPosition(1).toString().trim());
        edit.findViewById(R.id.button_close).performClick();

        // picking SEAT 2 sets device ID 2 and reloads the configuration, which has a part for seat 2
        OSConfiguration before = OSModelManager.getInstance().getConfiguration();
        // Position 1 and id 1 select the second entry, SEAT 2.
        locations.performItemClick(locations.getChildAt(1), 1, 1);
        AppHarness.waitFor("the configuration reloaded", 10000,
                () -> OSModelManager.getInstance().getConfiguration() != null && OSModelManager.getInstance().getConfiguration() != before);
        assertEquals(2, OSSystemConfiguration.getInstance().getDeviceID());
        AppHarness.waitFor("the seat shown", 5000, () -> "SEAT 2".equals(seat(activity)));
        assertEquals("Configuration decoding done", AppHarness.status(activity));
        // Five controls show that the configuration decoded for seat 2 is now on the page.
        assertEquals(5, AppHarness.controls(activity).size());

        // Change password: Mismatch, Empty, then Changed; the new password is the one that unlocks
        edit = edit(activity);
        // Opening Change password closes the Edit dialog, as the next assertion checks.
        Dialog change = SettingsPanel.dialogFrom(edit.findViewById(R.id.change_pwd));
        assertFalse(edit.isShowing());
        SettingsPanel.type(change, R.id.entercurrent_pwd, "37");
        assertEquals(R.drawable.password_correct, SettingsPanel.mark(change, R.id.current_password_image));
        SettingsPanel.type(change, R.id.enternew_pwd, "abc");
        SettingsPanel.type(change, R.id.reenternew_pwd, "abd");
        // Each save returns the title of the alert it raises and closes the alert with OK;
        // different entries give Mismatch.
        assertEquals("Mismatch", SettingsPanel.alertFrom(change.findViewById(R.id.save)));
        SettingsPanel.type(change, R.id.enternew_pwd, "");
        SettingsPanel.type(change, R.id.reenternew_pwd, "");
        // Two empty entries are refused with Empty rather than saved.
        assertEquals("Empty", SettingsPanel.alertFrom(change.findViewById(R.id.save)));
        SettingsPanel.type(change, R.id.enternew_pwd, "abc");
        SettingsPanel.type(change, R.id.reenternew_pwd, "abc");
        assertEquals("Changed", SettingsPanel.alertFrom(change.findViewById(R.id.save)));
        assertFalse(change.isShowing());
        edit = edit(activity);
        SettingsPanel.type(edit, R.id.enter_pwd, "37");
        // After the change, the old plane ID no longer unlocks.
        assertEquals(R.drawable.password_wrong, SettingsPanel.mark(edit, R.id.password_image));
        SettingsPanel.type(edit, R.id.enter_pwd, "abc");
        assertEquals(R.drawable.password_correct, SettingsPanel.mark(edit, R.id.password_image));

        // Remember me: the next Edit opens unlocked, with the password filled in and locked
        edit.findViewById(R.id.rememberme_switch).performClick();
        // Turning on Remember me locks the password field.
        assertFalse(edit.findViewById(R.id.enter_pwd).isEnabled());
        edit.findViewById(R.id.button_close).performClick();
        edit = edit(activity);
        assertEquals("abc", SettingsPanel.text(edit, R.id.enter_pwd));
        assertEquals(R.drawable.password_correct, SettingsPanel.mark(edit, R.id.password_image));
        // The list is filled as soon as the dialog opens, because it opens already unlocked.
        assertEquals(2, ((ListView) activity.findViewById(R.id.location_list)).getCount());

        // Restore default: the plane ID is the password again
        change = SettingsPanel.dialogFrom(edit.findViewById(R.id.change_pwd));
        assertEquals("Reset", SettingsPanel.alertFrom(change.findViewById(R.id.restore_default)));
        // Remember me is still on, so the next Edit opens filled with the restored password 37.
        assertEquals("37", SettingsPanel.text(edit(activity), R.id.enter_pwd));
    }

    private static Dialog edit(Activity activity) {
        // Each call taps the button again and returns the latest dialog shown.
        return SettingsPanel.dialogFrom(activity.findViewById(R.id.editseat_location));
    }

    private static String seat(Activity activity) {
        // trim() removes surrounding whitespace from the seat label before comparison.
        return ((TextView) activity.findViewById(R.id.seat_location_text)).getText().toString().trim();
    }
}
