/*
 * Handles a touch on one item of a slider under the shared model lock. Parent items become the
 * only selected item and trigger a redraw; child items update the slider item and are repackaged
 * as a user event for the common user event processing.
 */
package com.honeywell.aero.library.cabincontrol.Controller;

import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSSliderItem;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;

import java.util.ArrayList;

public class OSSliderEventOperation implements Runnable {

    private OSUserSliderEvent mEvent;

    /**
     * @param event - User slider instance provided to the execute.
     */
    public OSSliderEventOperation(OSUserSliderEvent event) {
        this.mEvent = event;
    }


    /**
     *
     * @param event - Slider Item message.
     */
    private static void processSliderEvent(OSUserSliderEvent event) {

        // here we have to check what is the object (parent or child)
        final OSMenu menu = OSModelManager.getInstance().getMenu(event.menuID);
        // sliderObjectIndex picks the touched item, whose stateControlOffset picks the menu's
        // state control.
        OSSliderItem item = event.sliderItems.get(event.sliderObjectIndex);

        final OSStateControl stateControl = menu.stateContolList.get(item.stateControlOffset);

        // Inhibited: nothing is selected or sent.
        if ((OSPageInhibitManager.getInstance().isSwitchInhibitedForStateControl(stateControl, event.menuID))) {
            return;
        }

        if (item.parent) { // toggle menu button
            // Mark only this element as selected
            for (OSSliderItem child : event.sliderItems) { // deselect all the other
                // Clears every flag, the touched item's included, so exactly one item stays
                // selected.
                child.selected = false;
            }

            item.selected = true;

            // Menu marked dirty before the refresh request is sent.
            OSModelManager.getInstance().setActiveMenuDirty(menu);
            OSController.getInstance().sendDisplayRefreshMessage();
        }

        else { // child object menu button
            // hand over this stuff to sliderbar
            OSModelManager.updateSliderItem(menu, stateControl, false);

            OSUserEventOperation.OSUserEvent osUserEvent = new OSUserEventOperation.OSUserEvent();
            osUserEvent.menuID = event.menuID;
            osUserEvent.buttonDirection = event.buttonDirection;
            osUserEvent.stateControl = stateControl;
            osUserEvent.stateControlIndex = item.stateControlOffset;
            osUserEvent.isFromSlider = true;
            // Always false on this branch.
            osUserEvent.isParent = item.parent;

            // Called while this run still holds the model lock.
            OSUserEventOperation.processUserEvents(osUserEvent);
        }
    }

    @Override
    public void run() {
        OSModelManager.getInstance().lockModel();
        try {
            processSliderEvent(mEvent);
        } finally {
            OSModelManager.getInstance().unlockModel();
        }
    }

    /**
     * Filled by the caller; sliderNumber is not read here.
     */
    public static class OSUserSliderEvent {
        public short buttonDirection;
        public int menuID;
        public ArrayList<OSSliderItem> sliderItems;
        public int sliderNumber;
        public int sliderObjectIndex;
    }
}
