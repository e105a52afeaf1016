package com.honeywell.aero.cabincontrol;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

/** Drives the settings panel of the started app: its tab and its groups. */
final class SettingsPanel {

    private SettingsPanel() {
    }

    /** Taps the tab at the left edge and waits until the panel has slid in. */
    static void open(Activity activity) {
        View panel = activity.findViewById(R.id.settings_fragment_container);
        AppHarness.press(activity, activity.findViewById(R.id.open_arrow_btn), 50);
        AppHarness.waitFor("the panel to open", 5000, () -> panel.getX() == 0);
    }

    /** Taps the close button beside the panel and waits until the panel is out of sight. */
    static void close(Activity activity) {
        View panel = activity.findViewById(R.id.settings_fragment_container);
        AppHarness.press(activity, activity.findViewById(R.id.close_arrow_btn), 50);
        AppHarness.waitFor("the panel to close", 5000, () -> panel.getX() == -panel.getWidth());
    }

    /** Taps the heading of an accordion group (0 versions, 1 seat location, 2 licence agreement). */
    static void tapGroup(Activity activity, int group) {
        ExpandableListView list = activity.findViewById(R.id.expListView);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
        AppHarness.idle(300);
    }
}
