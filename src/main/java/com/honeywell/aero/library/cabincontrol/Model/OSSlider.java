package com.honeywell.aero.library.cabincontrol.Model;

import android.graphics.Rect;
import android.util.SparseArray;

import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.View.Slider.OSSliderView;

import java.util.ArrayList;

/**
 * This class is a representation for the Slider record in the xlo file.
 */
public class OSSlider {
    /**
     * List of the Slider items.
     */
    public ArrayList<OSSliderItem> sliderItems = new ArrayList<OSSliderItem>();
    /**
     * Slider number.
     */
    public int sliderNumber;
    /**
     * Actively selected menu item.
     */
    public int activeSliderItem;
    /**
     * Actively selected menu item sequence.
     */
    public int activeSliderItemSequence;
    public int numberOfItemsOnSlider;
    /**
     * Tree view slider flag.
     */
    public boolean treeViewSlider;


    /**
     * Checks whether the slider display is configured to be displayed on top of current displayed menu.
     * @param topMenuIndex
     *          Index of the top of the menus active currently.
     * @param activeMenuList
     *          List of menus active currently.
     * @return It returns true if a menu displayed on top of current displayed menu
     * represents this slider.
     */
    public boolean isOverlaid(int topMenuIndex, ArrayList<OSActiveMenuItem> activeMenuList) {

		boolean isOverlaid = false;


		// Only the menu one above topMenuIndex can overlay this slider. When topMenuIndex is the
		// last entry or beyond, there is no such menu. For example, with 3 menus and topMenuIndex
		// 2 the result is false.
		if (topMenuIndex + 1 >= activeMenuList.size())
		{
			/* no higher displayed menu */
			return isOverlaid;
		}
		System.out.println("topmenuid " + topMenuIndex);
		System.out.println("menulistsize " + activeMenuList.size());
		// Only this one higher entry is checked. Menus further up the list are not checked.
		OSActiveMenuItem higherActiveMenuList = activeMenuList.get(topMenuIndex + 1);

        /* 144 is the display menu type */
        if ((higherActiveMenuList != null) && (higherActiveMenuList.menuActive) && (higherActiveMenuList.type == OSConstants.ACTIVE_SLIDER_OVERLAY))
		{
			// Only an active menu of the slider-overlay type is searched for sliders that cover
			// this one.
			OSMenu menu = OSModelManager.getInstance().getMenu(higherActiveMenuList.menuID);

            if ((menu != null) && (menu.hasSlider)) {

				SparseArray<OSSlider> sliderList = menu.sliderList;
                if (sliderList != null) {
                    // The search stops at the first match. A slider with the same number counts as
                    // overlaid without comparing frames; any other slider counts only if its frame
                    // intersects this one.
                    for (int index = 0; index < sliderList.size(); index++) {
                        OSSlider slider = sliderList.valueAt(index);

                        if (slider != null) {
                            if (slider.sliderNumber == sliderNumber) {
                                isOverlaid = true;
                                break;
                            }

                            /* check whether the two sliders are overlapping */
                            if (isOverlapping(slider)) {
                                isOverlaid = true;
                                break;
                            }
                        }
                    }

                }
            }

		}

		return isOverlaid;
	}

    /**
     * This member method checks whether this slider is overlapping another one.
     * @param secondSlider
     *          Second slider which we need to check overlapping for.
     * @return It returns true if the two sliders are overlapping.
     */
    private boolean isOverlapping(OSSlider secondSlider)
	{


		boolean isOverlapping = false;
		OSModelManager sharedModelInstance = OSModelManager.getInstance();
		OSSliderConfiguration firstSliderConfiguration = sharedModelInstance.getSliderConfiguration(sliderNumber);
		OSSliderConfiguration secondSliderConfiguration = sharedModelInstance.getSliderConfiguration(secondSlider.sliderNumber);

		// Frames are stored as origin plus size, but Rect needs edges. For example, origin (10,20)
		// and size 100x40 give Rect(10,20,110,60).
		int left = firstSliderConfiguration.frame.origin.x;
		int top = firstSliderConfiguration.frame.origin.y;

		Rect firstSliderRect = new Rect(left, top, left + firstSliderConfiguration.frame.size.width, top + firstSliderConfiguration.frame.size.height);

		left = secondSliderConfiguration.frame.origin.x;
		top = secondSliderConfiguration.frame.origin.y;

		Rect secondSliderRect = new Rect(left, top, left + secondSliderConfiguration.frame.size.width, top + secondSliderConfiguration.frame.size.height);

		// Rect.intersect needs a positive overlap, so frames that only share an edge do not count.
		// It also shrinks firstSliderRect to the overlap, which does not matter because the Rect
		// is local.
		if (firstSliderRect.intersect(secondSliderRect))
		{
			isOverlapping = true;
		}

		return isOverlapping;
	}

    /**
     * This member method checks whether a given slider item is part of this slider items list.
     * @param stateControlID
     *          State control ID of the slider item we need to search for.
     * @return It returns the index of the item if found otherwise 65535 is returned.
     */
    public int containsSliderItem(int stateControlID) {

        // 65535 means not found, the same marker this class uses for no active item or sequence.
        int sliderItemIndex = 65535;

        // Any exception during the search leaves the result at 65535.
        try {

            if (sliderItems != null) {
                for (int index = 0; index < sliderItems.size(); index++) {

                    OSSliderItem sliderItem = sliderItems.get(index);
                    // Items are matched by stateControlOffset. The result is the item's position
                    // in sliderItems, not the offset.
                    if ((sliderItem != null) && (sliderItem.stateControlOffset == stateControlID)) {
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
     * This member method checks if this slider uses dynamic data.
     * @return It returns true if this slider uses dynamic data.
     */
    public boolean isDynamicSlider()
    {

        boolean dynamicSlider = false;

        // If no configuration exists for this slider number, the slider is treated as not dynamic.
        OSSliderConfiguration sliderConfig = OSModelManager.getInstance().getSliderConfiguration(sliderNumber);
        if (sliderConfig != null)
            dynamicSlider = sliderConfig.dynamicData;
        return dynamicSlider;
    }

    /**
     * This member method tells what slider type is this slider (Normal , Dynamic or Tree).
     * @return It returns the SliderType enumerator value.
     */
    public OSSliderView.SliderType getSliderType() {

        OSSliderView.SliderType sliderType;

        // The tree flag takes precedence over the dynamic flag from the configuration.
        if (treeViewSlider)
            sliderType = OSSliderView.SliderType.TREE;
        else if (isDynamicSlider()) {
            sliderType = OSSliderView.SliderType.DYNAMIC;
        } else {
            sliderType = OSSliderView.SliderType.NORMAL;
        }

        return sliderType;
    }

    /**
     * This member method gets the slider item active sequence number.
     * @return It returns sequence number of the actively selected slider item.
     */
    public int getActiveSequence()
	{
		int activeSequence = activeSliderItemSequence;

		// The check is against the item count, not the items' sequenceNumber values. For example,
		// with 3 items a stored sequence of 3 gives 65535.
		if (activeSequence >= sliderItems.size())
		{
			activeSequence = 65535;
		}
		return activeSequence;
	}

    /**
     * this member method gets the state control of the actively selected slider item.
     * @param menu
     *          Owner menu.
     * @return It gets the member state control of the actively selected slider item.
     */
    public OSStateControl getActiveSliderItemStateControl(OSMenu menu) {

        OSStateControl stateControl = null;

        if (menu != null) {
            stateControl = menu.getStateControl(activeSliderItem);
        }

        return stateControl;

    }

    /**
     * This member method deactivates all slider items.
     * @param menu
     *          Owner menu.
     */
    public void deactivateAllSliderItems(OSMenu menu) {

        if (menu != null) {

            // Both markers are set to 65535, meaning none active, before the item states are
            // cleared.
            activeSliderItem = 65535;
            activeSliderItemSequence = 65535;
            for (int index = 0; index < sliderItems.size(); index++) {

                OSSliderItem sliderItem = sliderItems.get(index);

                // Items whose offset is not below numberOfItemsOnMenu are skipped. State 0 is the
                // cleared state; setActiveSliderItem writes 1.
                if ((sliderItem != null) && (menu.stateContolList != null) && (sliderItem.stateControlOffset < menu.numberOfItemsOnMenu)) {
                    menu.stateContolList.get(sliderItem.stateControlOffset).currentState = 0;
                }

            }

        }

    }

    /**
     * This member method sets a new slider item sequence number as the active one.
     * @param sequenceNumber
     *          New sequence number which needs to be active now.
     * @return It returns true if a change has really occurred.
     */
    public boolean setActiveSequence(int sequenceNumber) {
        boolean isItemChanged = true;

        // Any value below the item count is stored and reported as a change, even if it equals the
        // current sequence.
        if (sequenceNumber >= sliderItems.size()) {
            isItemChanged = false;
        } else {
            // Only the sequence is stored. Call setActiveSliderItem to update activeSliderItem and
            // set the state control.
            activeSliderItemSequence = sequenceNumber;

        }
        return isItemChanged;
    }

    /**
     * This member method is the one who really activates the selected slider item.
     * @param menu
     *          Owner menu.
     */
    public void setActiveSliderItem(OSMenu menu) {

        if (menu != null) {

            for (int index = 0; index < sliderItems.size(); index++) {

                OSSliderItem sliderItem = sliderItems.get(index);

                // Every item with the active sequence is set to state 1, and the last match
                // decides activeSliderItem. States set earlier are not cleared here, so call
                // deactivateAllSliderItems first to leave a single active item.
                if ((sliderItem != null) && (sliderItem.sequenceNumber == activeSliderItemSequence)) {

                    activeSliderItem = sliderItem.stateControlOffset;
                    menu.stateContolList.get(sliderItem.stateControlOffset).currentState = 1;

                }

            }

        }

    }


}
