package com.honeywell.aero.library.cabincontrol.Model;

import java.util.ArrayList;

/**
 * This class is a representation for the Slider Item record in the xlo file.
 */
public class OSSliderItem {
    /**
     * Selection sequence number.
     */
    public int sequenceNumber = 65535;
    /**
     * Group number to which this slider item belongs.
     */
    public int groupNumber;
    /**
     * Flag indicating whether this item can have children or not.
     */
    public boolean parent = false;
    /**
     * Flag indicating whether this slider item is selected or not.
     */
    public boolean selected = false;
    /**
     * Index of the selected child item.
     */
    public int selectedChildIndex = 65535;
    /**
     * Direct offset of the state item graphic to the slider.
     */
    public int stateControlOffset;
    /**
     * Contains the children of this slider item in case the item is a parent.
     */
    public ArrayList<OSSliderItem> childSliderItems;
    public int contentID = 65535;

    /**
     * Method to set the group number with its corresponding child flag value.
     * @param groupNumber
     *          Group number for the slider item.
     */
    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
        // 65535 is stored unchanged, and parent keeps its previous value.
        if (groupNumber < 65535) {
            // A value above 0xFF marks a parent, and only the low byte is kept as the group. For
            // example, 0x0103 gives a parent in group 3, while 0x0003 gives a non-parent in group
            // 3.
            this.parent = (this.groupNumber > 0xFF);
            if (parent) {
                this.groupNumber = groupNumber & 0x00FF;
            }
        }
    }

    /**
     * This member method gets the index of the child slider item for a given state control offset.
     * @param stateControlOffset
     *          Offset pointing to the state control to which the slider item points.
     * @return It returns the index of the child slider item.
     */
    public int containsChildSliderItem(int stateControlOffset) {
        // 65535 means not found; otherwise the result is the position in childSliderItems.
        int sliderItemIndex = 65535;
        try {
            if (childSliderItems != null) {
                for (int index = 0; index < childSliderItems.size(); index++) {
                    OSSliderItem sliderItem = childSliderItems.get(index);
                    if ((sliderItem != null) && (sliderItem.stateControlOffset == stateControlOffset)) {
                        sliderItemIndex = index;
                        break;
                    }
                }
            }
        } catch (Exception ex) {

        }

        return sliderItemIndex;
    }

    /**
     * Method get the child item at the given index.
     * @param index
     *              Index of the child item required.
     * @return the child item required.
     */
    public OSSliderItem getChildItem(int index) {

        // With no children or an index out of range, null is returned.
        OSSliderItem sliderItem = null;

        try {
            //Any possible index out of bounds exception due to out of bound index would be caught.
            if (childSliderItems != null) {
                sliderItem = childSliderItems.get(index);
            }
        } catch (Exception ex) {
        }

        return sliderItem;
    }
}
