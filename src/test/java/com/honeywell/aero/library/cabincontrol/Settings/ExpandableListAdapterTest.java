/*
 * Drives the seat-location child view of the settings adapter under Robolectric. Clicking its edit
 * control opens a dialog, which the tests fetch as the latest dialog shown. The stored password
 * lives in the activity's shared preferences under OSSettingsFragment.kOSPasswordString. The typed
 * helper reports which drawable the password image shows after text is entered, so a test can tell
 * an accepted password from a rejected one. The adapter sits in a static field on
 * OSSettingsFragment and is replaced before each test.
 */
package com.honeywell.aero.library.cabincontrol.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The seat-location password dialog of the settings panel: remember me and a changed password. */
@RunWith(RobolectricTestRunner.class)
public class ExpandableListAdapterTest {

    private Activity activity;
    private LinearLayout seatLocation;

    @Before
    public void panel() {
        OSSystemConfiguration.getInstance().setPlaneID(37);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Group index 1 is "Seat Location", which is the group whose child view is taken below.
        // Each group has one empty child.
        OSSettingsFragment.expandableAdapter = new ExpandableListAdapter(activity,
                new String[]{"Versions", "Seat Location", "Licence"}, new String[][]{{""}, {""}, {""}}, null);
        // Null convertView and parent are passed. The cast fails with ClassCastException if the
        // child view's root is no longer a LinearLayout.
        seatLocation = (LinearLayout) OSSettingsFragment.expandableAdapter.getChildView(1, 0, true, null, null);
    }

    /**
     * Each call clicks the edit control again and returns whichever dialog was shown last.
     */
    private Dialog edit() {
        seatLocation.findViewById(R.id.editseat_location).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the resource ID the password image's drawable was built from, for comparison with
     * R.drawable IDs such as password_correct.
     */
    private static int typed(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.enter_pwd)).setText(password);
        return shadowOf(((ImageView) dialog.findViewById(R.id.password_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rememberMeWaitsForTheRightPassword() {
        // With nothing typed, the remember-me switch must start disabled.
        assertFalse(edit().findViewById(R.id.rememberme_switch).isEnabled());
    }

    @Test
    public void forgettingAChangedPasswordKeepsIt() {
        // commit() writes synchronously, so the stored password is in place before the dialog
        // opens.
        activity.getSharedPreferences((String) null, Context.MODE_PRIVATE).edit()
                .putString(OSSettingsFragment.kOSPasswordString, "abc").commit();
        Dialog edit = edit();
        typed(edit, "abc");
        // Two clicks turn remember-me on and then off again. A freshly opened dialog must still
        // accept "abc" afterwards.
        edit.findViewById(R.id.rememberme_switch).performClick();
        edit.findViewById(R.id.rememberme_switch).performClick();
        assertEquals(R.drawable.password_correct, typed(edit(), "abc"));
    }
}
