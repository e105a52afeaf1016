package com.honeywell.aero.cabincontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowDialog;

/** Drives the settings panel of the started app: its tab, its groups and the seat-location dialogs. */
final class SettingsPanel {

    private SettingsPanel() {
    }

    /** Taps the tab at the left edge and waits until the panel has slid in. */
    static void open(Activity activity) {
        View panel = activity.findViewById(R.id.settings_fragment_container);
        AppHarness.press(activity, activity.findViewById(R.id.open_arrow_btn), 50);
        // The panel is open once it sits at x 0, the left edge.
        AppHarness.waitFor("the panel to open", 5000, () -> panel.getX() == 0);
    }

    /** Taps the close button beside the panel and waits until the panel is out of sight. */
    static void close(Activity activity) {
        View panel = activity.findViewById(R.id.settings_fragment_container);
        AppHarness.press(activity, activity.findViewById(R.id.close_arrow_btn), 50);
        // Closed means parked one full width to the left, out of sight.
        AppHarness.waitFor("the panel to close", 5000, () -> panel.getX() == -panel.getWidth());
    }

    /** Taps the heading of an accordion group (0 versions, 1 seat location, 2 licence agreement). */
    static void tapGroup(Activity activity, int group) {
        ExpandableListView list = activity.findViewById(R.id.expListView);
        // Turns the group index into its flat row, which counts child rows of expanded groups too.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // getChildAt counts only the visible rows, so the first visible position is subtracted.
        // The group index is passed as the item id.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
        // Gives the group time to expand before callers read its views.
        AppHarness.idle(300);
    }

    /** Taps a button and returns the dialog it shows. */
    static Dialog dialogFrom(View button) {
        button.performClick();
        // Lets the dialog come up before it is read back.
        AppHarness.idle(200);
        // If the button showed nothing, this is whatever dialog was shown last, possibly an
        // earlier one.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button and returns the title of the alert it shows, closing the alert with its OK. */
    static String alertFrom(View button) {
        AlertDialog alert = (AlertDialog) dialogFrom(button);
        String title = shadowOf(alert).getTitle().toString();
        // OK is pressed so the alert is closed before the next step.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return title;
    }

    static void type(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
        // Lets listeners on the field, such as the password check, run before callers assert.
        AppHarness.idle(200);
    }

    static String text(Dialog dialog, int field) {
        return ((EditText) dialog.findViewById(field)).getText().toString();
    }

    /** The drawable resource an image view of the dialog shows (R.drawable.password_correct or _wrong). */
    static int mark(Dialog dialog, int image) {
        // This reads a resource id only for drawables loaded from resources.
        return shadowOf(((ImageView) dialog.findViewById(image)).getDrawable()).getCreatedFromResId();
    }
}
