/*
 * Builds a menu from its record and indexes its state controls by group and slider. The record has
 * a 6-byte header (type, active item, level) followed by 2-byte big-endian state-control
 * references. Each reference is resolved through the configuration into an OSStateControl that
 * points back to this menu. Once all controls exist, the group and slider maps are derived from
 * their state configurations. Slider activation writes states through OSModelManager.
 */
package com.honeywell.aero.library.cabincontrol.Model;

import android.util.Log;
import android.util.SparseArray;

import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;

public class OSMenu {

    public boolean hasSlider;
    public int recordNumber;
    public int type;
    public int level;
    public int backLevel;
    public int activeListItem;
    public ArrayList<OSStateControl> stateContolList;
    public SparseArray<ArrayList<OSStateControl>> groupList;
    public SparseArray<OSSlider> sliderList;
    public OSStateControl popupParentStateControl; // the mechanism which opens this menu

    public int numberOfItemsOnMenu;  // to iterate inside the list of stateControl list

    /**
     * Static, so one value is shared by all menus.
     */
    public static int menuOffset;         // the global menu offset

    public OSMenu() {
        hasSlider = false;
        recordNumber = 0;
        type = 0;
        level = 0xFFFF;
        backLevel = 0;
        activeListItem = 0;
        numberOfItemsOnMenu = 0;
        stateContolList = new ArrayList<OSStateControl>();
        sliderList = new SparseArray<OSSlider>();
        groupList = new SparseArray<ArrayList<OSStateControl>>();

        popupParentStateControl = null;
    }

    public OSMenu(int refValue, byte[] menuData, OSConfiguration configuration, byte[] masterData) {

        // Any exception is logged and leaves the menu partly built; for example, groupList and
        // sliderList stay null if it occurs before they are assigned.
        try {
            int offset = 6;

            // For example, a 12-byte record yields 3 references at offsets 6, 8 and 10; an odd
            // trailing byte is dropped by integer division.
            int numberOfStateControl = (menuData.length - 6) / 2;

            type = OSUtilities.readShort(menuData, 0);
            activeListItem = OSUtilities.readShort(menuData, 2);
            level = OSUtilities.readShort(menuData, 4);
            backLevel = 0;

            recordNumber = refValue;
            numberOfItemsOnMenu = numberOfStateControl;
            stateContolList = new ArrayList<OSStateControl>();

            for (int i = 0; i < numberOfStateControl; i++) {
                int localRef = OSUtilities.readBigEndianShort(menuData, offset);
                // record type 6: state control
                byte[] stateData = configuration.readData(masterData, OSConstants.MASTER_TABLE_ENTRY_STATE_CONTROL, localRef);
                OSStateControl tempStateControl = new OSStateControl(this, localRef, stateData, configuration, masterData);
                stateContolList.add(tempStateControl);
                offset += 2;
            }

            // Both maps iterate stateContolList, so they must be built after every state control
            // is added.
            groupList = loadGroupList();
            sliderList = loadSliders();

            if (sliderList.size() > 0) {
                hasSlider = true;
                for (int i = 0; i < sliderList.size(); i++) {
                    OSSlider slider = sliderList.valueAt(i);
                    // The count is cached only after every item has been added to the slider.
                    slider.numberOfItemsOnSlider = slider.sliderItems.size();
                }
            }


        } catch (Exception e) {
            Log.i("Exception", e.toString());
        }

    }

    /**
     * Only the first state configuration of each control decides slider membership, so each
     * control needs at least one configuration. offset counts every control, so stateControlOffset
     * is the index into stateContolList. For example, controls 0 and 2 on slider 5 give slider 5
     * items with offsets 0 and 2.
     */
    private SparseArray<OSSlider> loadSliders() {

        SparseArray<OSSlider> tempList = new SparseArray<OSSlider>();
        OSSlider slider;

        int offset = 0;
        for (OSStateControl stateControl : stateContolList) {
            OSStateConfiguration configuration = stateControl.stateConfigurationList.get(0);
            if (configuration.sliderNumber != 0xFFFF) {
                slider = tempList.get(configuration.sliderNumber);
                if (slider == null) {
                    slider = new OSSlider();
                    slider.sliderNumber = configuration.sliderNumber;
                    tempList.put(slider.sliderNumber, slider);
                }

                OSSliderItem sliderItem = new OSSliderItem();
                sliderItem.stateControlOffset = offset;
                sliderItem.setGroupNumber(configuration.groupID);
                slider.sliderItems.add(sliderItem);
            }
            offset++;
        }

        return tempList;
    }

    /**
     * Every configuration of every control is checked, so a control whose configurations name two
     * groups appears in both. A control with two configurations in the same group is added to that
     * group twice. Group 0xFFFF is skipped.
     */
    private SparseArray<ArrayList<OSStateControl>> loadGroupList() {
        SparseArray<ArrayList<OSStateControl>> tempList = new SparseArray<ArrayList<OSStateControl>>();

        for (OSStateControl stateControl : stateContolList) {
            //go through each stateConfigurationList and add the reference into appropriate lists
            for (OSStateConfiguration stateConfiguration : stateControl.stateConfigurationList) {
                if (stateConfiguration.groupID == 0xFFFF) {
                    continue;
                }
                ArrayList<OSStateControl> stateControlGroup = tempList.get(stateConfiguration.groupID);
                if (stateControlGroup != null) {
                    //found the group number so add the current stateControl into the group list
                    stateControlGroup.add(stateControl);
                } else {
                    //group not found so create one and add it back to the groupList
                    ArrayList<OSStateControl> newStateControlGroup = new ArrayList<OSStateControl>();
                    newStateControlGroup.add(stateControl);
                    tempList.put(stateConfiguration.groupID, newStateControlGroup);
                }
            }
        }
        return tempList;

    }

    /**
     * The parameter menuOffset shadows the static field, which this method leaves unchanged.
     */
    public void applyOffsets(int displayTableOffset, int menuOffset) {
        //apply offsets to all the states for the offset passed
        for (OSStateControl stateControl : stateContolList) {
            stateControl.applyOffsets(displayTableOffset, menuOffset);
        }

    }

    /**
     * 0xFFFF returns null; an out-of-range index is caught, printed, and also returns null.
     */
    public OSStateControl getStateControl(int index) {

        OSStateControl stateControl = null;
        if (index != 0xFFFF) {
            try {
                stateControl = stateContolList.get(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stateControl;
    }

    /**
     * Matches by reference identity and returns the first index found, or 0xFFFF when absent or
     * null.
     */
    public int containsStateControl(OSStateControl inStateControl) {
        OSStateControl stateControl;
        int offset = 0xFFFF;
        try {

            if (inStateControl != null && stateContolList != null) {
                for (int i = 0; i < stateContolList.size(); i++) {
                    stateControl = stateContolList.get(i);
                    if (inStateControl == stateControl) {
                        offset = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offset;
    }

    /**
     * Sets the matching slider item's control to state 1 and every other item on every slider to
     * 0, not only on the slider that holds the match. For example, with items 0 and 1 on one
     * slider and 3 on another, offset 1 sets item 1 to 1 and items 0 and 3 to 0.
     */
    public void activateSliderItemByState(int stateControlOffset) {

        OSSlider slider = null;
        OSSliderItem sliderItem = null;
        try {
            if (sliderList != null) {
                for (int i = 0; i < sliderList.size(); i++) {
                    slider = sliderList.valueAt(i);
                    if (slider != null && slider.sliderItems != null) {
                        for (int j = 0; j < slider.sliderItems.size(); j++) {
                            sliderItem = slider.sliderItems.get(j);
                            if (sliderItem != null) {
                                if (sliderItem.stateControlOffset == stateControlOffset) {
                                    OSModelManager.setStateControlCurrentState(getStateControl(sliderItem.stateControlOffset), 0x0001);
                                } else {
                                    OSModelManager.setStateControlCurrentState(getStateControl(sliderItem.stateControlOffset), 0x0000);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
