/*
 * Holds one process-wide model of the loaded configuration and graphics objects, and answers index
 * lookups into them: menus, surfaces, image names, slider configurations, fonts, colours, state
 * controls and stream items. Per-skin data in surfaceSet, graphicsSet and sliderConfigurationSet
 * is read through mActiveSkin, so the skin chosen with setCurrentSkin decides which inner list
 * every such lookup uses. Most lookups return null, or the 0xFFFF marker for record IDs, when the
 * configuration is absent or an index is out of range. setConfiguration publishes a new
 * configuration and builds its popup manager from it. The static slider helpers move the lit state
 * (1) and off state (0) between state controls when a switch fires, and may forward dynamic-data
 * requests. lockModel and unlockModel form a flag-based lock that callers must pair around model
 * updates.
 */
package com.honeywell.aero.library.cabincontrol.Model;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import com.honeywell.aero.library.cabincontrol.Controller.OSPageInhibitManager;
import com.honeywell.aero.library.cabincontrol.Controller.OSPopUpManager;
import com.honeywell.aero.library.cabincontrol.Controller.OSUserEventOperation;
import com.honeywell.aero.library.cabincontrol.Controller.OSXmProcess;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicDataInfo;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSStreamItem;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSiPodDynamicData;
import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Single shared instance, created eagerly in the static field below; the private constructor stops
 * other code from making a second one.
 */
public class OSModelManager {

    private static final String TAG = OSModelManager.class.getSimpleName();
    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static OSModelManager sharedModelManager = new OSModelManager();

    /**
     * Source of bitmaps, graphic sizes and the skin count that setCurrentSkin checks against.
     */
    private OSGraphicsObjects mGraphicsObjects = null;
    private OSConfiguration mConfiguration = null;
    private OSPopUpManager mPopUpManager = null;
    /**
     * Cached inhibit bytes: filled from the configuration on the first getSystemInhibitData call
     * unless set explicitly, and cleared only by purgeConfigurationObject or setSystemInhibitData.
     */
    private byte[] mSystemInhibitData = null;

    /**
     * Index into the outer per-skin lists of the configuration; setCurrentSkin range-checks it,
     * but the field is public, so callers may also write it directly.
     */
    public int mActiveSkin = 0;

    /**
     * Monitor and flag together form a non-reentrant lock: the flag marks the model as held and
     * the monitor lets waiters sleep until it is cleared.
     */
    private final Object mModelLock = new Object();
    private boolean mModelUpdating = false;

    private int mLoadMediaTargetDeviceType = 0;
    private int mLoadMediaTargetDeviceId = 0;

    /**
     * Blocks until no holder is recorded, then records one; an interrupt is logged and the loop
     * keeps waiting, so it does not end the wait. A thread that calls this twice without
     * unlockModel in between waits forever on itself.
     */
    public void lockModel(){
        synchronized (mModelLock) {
            while (mModelUpdating) {
                try {
                    mModelLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "acquired lock for model");
            mModelUpdating = true;
        }
    }

    /**
     * Clears the flag and wakes every waiter; the loop body runs at most once because it sets the
     * flag false. The holder is not checked, so any thread can release, and calling it while
     * unlocked does nothing.
     */
    public void unlockModel(){
        synchronized (mModelLock) {
            while (mModelUpdating) {
                Log.i(TAG, "releasing acquired lock for model");
                mModelUpdating = false;
                mModelLock.notifyAll();
            }
        }
    }

    public static OSModelManager getInstance()
    {
        return sharedModelManager;
    }

    private OSModelManager() {
        Init();
    }

    private void Init(){
    }

    /**
     * Synchronized on this, the same monitor used by the configuration getter and setter and by
     * the active-menu list blocks.
     */
    public synchronized void setGraphicsObjects(OSGraphicsObjects mModelGraphicObjects) {
        this.mGraphicsObjects = mModelGraphicObjects;
    }

    public synchronized OSGraphicsObjects getGraphicsObjects() {
        return mGraphicsObjects;
    }

    /**
     * Returns a fresh list of clones made under this object's lock, so callers can edit items
     * freely and the model only changes when the list is passed to setActiveMenuList. Null when no
     * configuration or no active list is loaded; an item whose clone fails is logged and left out,
     * so the copy can be shorter than the model's list.
     */
    public ArrayList<OSActiveMenuItem> getActiveMenuList() {
        ArrayList<OSActiveMenuItem> localList = null;
        if((mConfiguration != null) && (mConfiguration.activeMenuList != null)){
            localList = new ArrayList<>();
            synchronized (this) {
                for (OSActiveMenuItem item : mConfiguration.activeMenuList) {
                    try {
                        localList.add((OSActiveMenuItem) item.clone());
                    } catch (CloneNotSupportedException e) {
                        Log.e(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        return localList;
    }

    public int getLoadMediaTargetDeviceType() {
        return mLoadMediaTargetDeviceType;
    }

    public void setLoadMediaTargetDeviceType(int mLoadMediaTargetDeviceType) {
        this.mLoadMediaTargetDeviceType = mLoadMediaTargetDeviceType;
    }

    public int getLoadMediaTargetDeviceId() {
        return mLoadMediaTargetDeviceId;
    }

    public void setLoadMediaTargetDeviceId(int mLoadMediaTargetDeviceId) {
        this.mLoadMediaTargetDeviceId = mLoadMediaTargetDeviceId;
    }

    /**
     * Needs a loaded configuration; with none the field access throws.
     */
    public OSDynamicDataInfo getDynamicData(){
        return this.getConfiguration().dynamicDataInfo;
    }

    /**
     * Returns the model's own list for the active skin, not a copy.
     */
    public ArrayList<OSSurface> getSurfaceList()
    {
        return mConfiguration.surfaceSet.get(mActiveSkin);
    }

    public void loadStartMenu()
    {
        if(mConfiguration != null) {
            mConfiguration.loadStartMenu();
        }
    }

    /**
     * Replaces the contents in place (clear, then add each) under this object's lock, so other
     * holders of the model's list see the new items; the given items themselves are stored, not
     * copies. Needs a loaded configuration.
     */
    public void setActiveMenuList(ArrayList<OSActiveMenuItem> menuList) {
        synchronized (this) {
            mConfiguration.activeMenuList.clear();
            for (OSActiveMenuItem item : menuList) {
                mConfiguration.activeMenuList.add(item);
            }
        }
    }

    /**
     * Read-modify-write through a cloned list: every entry whose menuID equals the menu's
     * recordNumber is marked dirty, then the whole list is written back. For recordNumber 7 and
     * two entries with menuID 7, both end up dirty; with no active list nothing is written.
     */
    public void setActiveMenuDirty(OSMenu menu) {
        ArrayList<OSActiveMenuItem> activeMenuList = getActiveMenuList();
        if (activeMenuList == null) {
            return;
        }
        for (OSActiveMenuItem menuItem : activeMenuList) {
            if (menu.recordNumber == menuItem.menuID) {
                menuItem.dirty = true;
            }
        }
        setActiveMenuList(activeMenuList);
    }

    /**
     * With no configuration the field read throws, and the catch turns that into a logged null
     * result.
     */
    public ArrayList<OSMenu> getMenuList()
    {
        ArrayList<OSMenu> menus = null;
        try {
            menus = mConfiguration.menus;
        } catch (Exception e) {
            Log.e(TAG, "Exception in getMenuList");
        }
        return menus;
    }

    /**
     * 0xFFFF is the result when the configuration cannot be read, the same marker other lookups
     * here use for no record.
     */
    public int getRootControlMenuRecord()
    {
        int rootControlMenuRecordId = 0xFFFF;
        try {
            rootControlMenuRecordId = mConfiguration.rootControlMenuRecordId;
        } catch (Exception e) {
            Log.e(TAG, "Exception in getRootControlMenuRecord");
        }
        return rootControlMenuRecordId;
    }

    public int getRootMainMenuRecord()
    {
        int rootMainMenuRecordId = 0xFFFF;
        try {
            rootMainMenuRecordId = mConfiguration.rootMainMenuRecordId;
        } catch (Exception e) {
            Log.e(TAG, "Exception in getRootMainMenuRecord");
        }
        return rootMainMenuRecordId;
    }

    /**
     * Lets callers test before calling getTCPMessageTypeMask, which has no null guard of its own.
     */
    public boolean isTCPMessageTypeMaskAvailable()
    {
        if(mConfiguration == null) {
            return false;
        }

        return mConfiguration.isTcpMessageTypeMaskAvailable();
    }

    /**
     * Precondition: a configuration is loaded; check isTCPMessageTypeMaskAvailable first.
     */
    public byte getTCPMessageTypeMask()
    {
        return mConfiguration.getTcpMessageTypeMask();
    }

    /**
     * Treats the menu ID as a position in the menus list. An ID at or past the end gives null; a
     * negative ID makes get throw, which is logged and also gives null, as does a missing
     * configuration.
     */
    public OSMenu getMenu(int ID) {

        OSMenu menu = null;
        try {
            if (ID < mConfiguration.menus.size()) {
                menu = mConfiguration.menus.get(ID);
            }
        }catch (Exception e){
            Log.e(TAG, "Exception getMenu : " + e.toString());
        }
        return menu;
    }

    /**
     * The field is assigned first because getRootControlMenuRecord, getRootMainMenuRecord and
     * getMatchData all read it. The popup manager is built and its analysis run before it is
     * published, so readers never see an unanalysed manager. Passing null drops the popup manager
     * but leaves any cached inhibit data in place.
     */
    public synchronized void setConfiguration(OSConfiguration mConfiguration) {
        this.mConfiguration = mConfiguration;
        if (mConfiguration != null) {
            OSPopUpManager popUpManager = new OSPopUpManager(getRootControlMenuRecord(), getRootMainMenuRecord());
            ArrayList<OSMatchItem> matchData = this.getMatchData();
            popUpManager.performPopUpAnalysis(matchData);
            setPopUpManager(popUpManager);

            // Notify of configuration change to XM process, only if devices exist
            if (mConfiguration.mXmDevicesList.size() > 0) {
                // OSXmProcess is told about the change only when the new configuration lists
                // devices; the device list itself must not be null.
                OSXmProcess.getInstance().notifyXmConfigurationChanged();
            }
        } else {
            this.mPopUpManager = null;
        }
    }

    public synchronized OSConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * Unsynchronized read, unlike getConfiguration.
     */
    public boolean isConfigurationLoaded() {
        return (this.mConfiguration != null);
    }

    public void setPopUpManager(OSPopUpManager mPopUpManager) {
        this.mPopUpManager = mPopUpManager;
    }

    public OSPopUpManager getPopUpManager() {
        return this.mPopUpManager;
    }

    /**
     * Ignored when graphics objects are not set or the index is out of range; with 3 skins, values
     * 0 to 2 are accepted and 3 or -1 leaves the skin unchanged.
     */
    public void setCurrentSkin(int skin) {
        if(mGraphicsObjects != null){
            if(skin >= 0 && skin < mGraphicsObjects.getNumberOfSkins()){
                mActiveSkin = skin;
            }
        }
    }

    /**
     * Each guard returns null, as does an ID past the end; for example with the active skin
     * holding 3 surfaces, ID 2 returns the third surface and ID 4 returns null.
     */
    public OSSurface getSurfaceForId(int surfaceId)
    {
        OSSurface surface = null;

        if(mConfiguration == null) {
            return surface;
        }

        if(surfaceId < 0) {
            return surface;
        }

        ArrayList<ArrayList<OSSurface>> arraySurfaceList = mConfiguration.surfaceSet;
        if(arraySurfaceList == null || arraySurfaceList.size() <= 0) {
            return surface;
        }

        if(mActiveSkin < 0) {
            return surface;
        }

        ArrayList<OSSurface> surfaceList = arraySurfaceList.get(mActiveSkin);
        if(surfaceList == null || surfaceList.size() <= 0) {
            return surface;
        }

        if(surfaceId < surfaceList.size()) {
            surface = surfaceList.get(surfaceId);
        }

        return surface;
    }

    /**
     * Chooses the state index from currentState, or from currentStatusState when a status
     * configuration ID is set. For currentState 0, currentStatusState 2 and statusStateConfigID 5,
     * the third configuration is returned. The chosen index is used without a range check, so it
     * must lie within the list.
     */
    public OSStateConfiguration getStateConfiguration(OSStateControl stateControl)
    {
        OSStateConfiguration stateConfiguration = null;
        if(stateControl == null) {
            return stateConfiguration;
        }

        ArrayList<OSStateConfiguration> stateConfigurationList = stateControl.stateConfigurationList;
        if(stateConfigurationList == null || stateConfigurationList.isEmpty() == true) {
            return stateConfiguration;
        }

        int currentStateIndex = stateControl.currentState;
        if(stateControl.statusStateConfigID != 0xFFFF) {
            // A status state configuration is assigned, so the status state selects the configuration.
            currentStateIndex = stateControl.currentStatusState;
        }

        stateConfiguration = stateConfigurationList.get(currentStateIndex);

        return stateConfiguration;
    }

    /**
     * Follows a redirect: when stateUpdateId is set, the menu at position menuId is searched and
     * the first state control whose stateControlID matches is returned. With no redirect, no such
     * menu or no match, the given control comes back unchanged.
     */
    public OSStateControl getStateControlToUpdate(OSStateControl stateControl, int menuId)
    {
        OSStateControl stateControlToUpdate = stateControl;

        if(stateControl == null || menuId < 0) {
            return stateControlToUpdate;
        }

        OSMenu menuToUpdate = this.getMenu(menuId);
        if(menuToUpdate == null) {
            return stateControlToUpdate;
        }

        if(stateControl.stateUpdateId != 0xFFFF) {

            for(OSStateControl stateControlItem:menuToUpdate.stateContolList) {
                if(stateControlItem.stateControlID == stateControl.stateUpdateId) {
                    stateControlToUpdate = stateControlItem;
                    break;
                }
            }
        }

        return stateControlToUpdate;
    }

    /**
     * Same guard chain as getSurfaceForId, reading graphicsSet for the active skin; any failed
     * guard or out-of-range ID yields null.
     */
    public String getImageNameWithId(int imageId)
    {
        String imageName = null;

        if(imageId < 0) {
            return imageName;
        }

        if(mConfiguration == null) {
            return imageName;
        }

        ArrayList<ArrayList<String>> graphicObjectSets = mConfiguration.graphicsSet;
        if(graphicObjectSets == null || graphicObjectSets.size() <= 0) {
            return imageName;
        }

        if(mActiveSkin < 0) {
            return imageName;
        }

        ArrayList<String> imageSets = graphicObjectSets.get(mActiveSkin);
        if(imageSets == null || imageSets.size() <= 0) {
            return imageName;
        }

        if(imageId < imageSets.size()) {
            imageName = imageSets.get(imageId);
        }

        return imageName;
    }

    /**
     * The active skin index is used on the outer list without a range check, so it must be within
     * sliderConfigurationSet; the slider number itself is range-checked and gives null when out of
     * range.
     */
    public OSSliderConfiguration getSliderConfiguration(int sliderNumber)
    {
        OSSliderConfiguration sliderConfiguration = null;

        if(mConfiguration == null) {
            return sliderConfiguration;
        }

        if(sliderNumber < 0) {
            return sliderConfiguration;
        }

        ArrayList<ArrayList<OSSliderConfiguration>> sliderConfigSetList = mConfiguration.sliderConfigurationSet;
        if(sliderConfigSetList == null) {
            return sliderConfiguration;
        }

        ArrayList<OSSliderConfiguration> sliderConfigurationList = sliderConfigSetList.get(mActiveSkin);
        if(sliderConfigurationList == null || sliderConfigurationList.size() <= 0) {
            return sliderConfiguration;
        }

        if(sliderNumber < sliderConfigurationList.size()) {
            sliderConfiguration = sliderConfigurationList.get(sliderNumber);
        }

        return sliderConfiguration;
    }

    /**
     * Null for a null menu, a missing list, a negative offset or an offset at or past the end.
     */
    public OSStateControl getStateControlAtOffset(OSMenu menu, int stateControloffset)
    {
        OSStateControl stateControl = null;

        if(menu == null) {
            return stateControl;
        }

        ArrayList<OSStateControl> stateControlList = menu.stateContolList;
        if(stateControlList == null) {
            return stateControl;
        }

        if(stateControloffset < 0) {
            return stateControl;
        }

        if(stateControlList.size() <= 0) {
            return stateControl;
        }

        if(stateControloffset < stateControlList.size()) {
            stateControl = stateControlList.get(stateControloffset);
        }

        return stateControl;
    }

    /**
     * Uses the caller's state index rather than the control's own state, with full range checks;
     * an index at or past the end gives null.
     */
    public OSStateConfiguration getStateConfiguration(OSStateControl stateControl, int state)
    {
        OSStateConfiguration stateConfiguration = null;

        if(stateControl == null) {
            return stateConfiguration;
        }

        if(state < 0) {
            return stateConfiguration;
        }

        ArrayList<OSStateConfiguration> stateConfigurationList = stateControl.stateConfigurationList;
        if(stateConfigurationList != null && stateConfigurationList.size() > 0) {
            if(state < stateConfigurationList.size()) {
                stateConfiguration = stateConfigurationList.get(state);
            }
        }

        return stateConfiguration;
    }

    /**
     * When the page inhibit manager reports the switch as inhibited, the inhibitDisplay of the
     * first command replaces the normal display; otherwise displayTableID is returned. For example
     * inhibited, with no redirect and a first command whose inhibitDisplay is 12, the result is
     * 12; not inhibited, it is displayTableID. stateConfiguration and menu must not be null.
     */
    public int getSurfaceId(OSStateControl stateControl, OSStateConfiguration stateConfiguration, OSMenu menu)
    {
        int surfaceId = 0xFFFF;

        ArrayList<OSCommandItem> commandList = stateConfiguration.commandList;
        if(commandList != null && commandList.size() > 0) {

            OSPageInhibitManager pageInhibitManager = OSPageInhibitManager.getInstance();
            if(pageInhibitManager.isSwitchInhibitedForStateControl(stateControl, menu.recordNumber) == true) {

                // Without a redirect, the inhibit display comes from this configuration's own
                // first command.
                if(stateControl.stateUpdateId == 0xFFFF) {

                    OSCommandItem commandItem = commandList.get(0);
                    if(commandItem != null && commandItem.inhibitDisplay != 0xFFFF) {
                        surfaceId = commandItem.inhibitDisplay;
                    }
                }
                else {

                    // With a redirect, the inhibit display comes from the first command of the
                    // redirected control's current-state configuration, indexed without a range
                    // check.
                    OSStateControl stateUpdateControl = this.getStateControlToUpdate(stateControl, menu.recordNumber);
                    ArrayList<OSStateConfiguration> stateUpdateConfigurationList = stateUpdateControl.stateConfigurationList;
                    if(stateUpdateConfigurationList != null && stateUpdateConfigurationList.size() > 0) {

                        OSStateConfiguration stateUpdateConfiguration = stateUpdateConfigurationList.get( stateUpdateControl.currentState);
                        if(stateUpdateConfiguration != null) {

                            ArrayList<OSCommandItem> stateUpdateConfigCommandList = stateUpdateConfiguration.commandList;
                            if(stateUpdateConfigCommandList != null && stateUpdateConfigCommandList.size() > 0) {

                                OSCommandItem stateUpdateConfigCommandItem = stateUpdateConfigCommandList.get(0);
                                if(stateUpdateConfigCommandItem != null && stateUpdateConfigCommandItem.inhibitDisplay != 0xFFFF) {
                                    surfaceId = stateUpdateConfigCommandItem.inhibitDisplay;
                                }
                            }

                        }

                    }

                }

            }

        }

        // 0xFFFF still here means no inhibit display applied, so the normal display table is used.
        if(surfaceId == 0xFFFF) {
            surfaceId = stateConfiguration.displayTableID;
        }

        return surfaceId;
    }

    /**
     * The parent control is found by the item's stateControlOffset. A parent with a selected child
     * gives that child's control; a parent without one gives the first child control whose
     * currentState is 1, or the parent itself if none is lit; a non-parent item gives its own
     * control.
     */
    public OSStateControl getStateControlForSliderItem(OSSliderItem sliderItem, OSMenu menu)
    {
        //In case of normal/parent slider, the given slider item is a parent item and the stateControl will match the parent.
        //In case of child slider put for this item, then here it is a child slider item and hence we should return the child state control.
        OSStateControl stateControl = null;

        if(sliderItem == null || menu == null) {
            return stateControl;
        }

        ArrayList<OSStateControl> stateControlsList = menu.stateContolList;
        ArrayList<OSSliderItem> childSliderItemsList = sliderItem.childSliderItems;

        if(stateControlsList != null) {

            OSStateControl parentStateControl = stateControlsList.get(sliderItem.stateControlOffset);
            if(parentStateControl != null) {

                if(sliderItem.parent == true && sliderItem.selectedChildIndex != 0xFFFF) {

                    if(childSliderItemsList != null) {
                        OSSliderItem childSliderItem = childSliderItemsList.get(sliderItem.selectedChildIndex);
                        OSStateControl childStateControl = stateControlsList.get(childSliderItem.stateControlOffset);
                        stateControl = childStateControl;
                    }

                }
                else {

                    if(sliderItem.parent == true) {

                        // Parent items reaching this loop must have a child list, since it is not
                        // null-checked on this path.
                        for(OSSliderItem childSliderItem:childSliderItemsList) {

                            if(childSliderItem == null) {
                                continue;
                            }

                            OSStateControl childStateControl = stateControlsList.get(childSliderItem.stateControlOffset);
                            if(childStateControl!= null) {
                                if(childStateControl.currentState == 1) {
                                    stateControl = childStateControl;
                                    break;
                                }
                            }
                        }

                        if(stateControl == null) {
                            stateControl = parentStateControl;
                        }
                    }
                    else {
                        stateControl = parentStateControl;
                    }

                }

            }

        }

        return stateControl;
    }

    /**
     * For a tree-view slider, returns the child list of the first selected top-level item; if none
     * is selected, or the slider is not tree-view, the top-level list is returned. The model's own
     * list is returned, not a copy.
     */
    public ArrayList<OSSliderItem> getSliderItems(OSSlider slider)
    {
        ArrayList<OSSliderItem> sliderItemList = (slider != null) ? slider.sliderItems : null;
        if(slider != null && slider.treeViewSlider == true && sliderItemList != null) {

            for(OSSliderItem sliderItem:sliderItemList) {

                if(sliderItem == null) {
                    continue;
                }

                if(sliderItem.selected == true) {
                    sliderItemList = sliderItem.childSliderItems;
                    break;
                }
            }

        }

        return sliderItemList;
    }

    /**
     * Returns the model's own list, or null with no configuration.
     */
    public ArrayList<OSStatusItem> getCurrentStatusData()
    {
        return (this.mConfiguration == null) ? null : this.mConfiguration.currentStatusItems;
    }

    public ArrayList<OSStreamItem> getStreamList(){
        return (this.mConfiguration != null) ? this.mConfiguration.mStreamList : null;
    }

    /**
     * Linear search returning the first item whose stream number equals streamId, or null when
     * none matches or no stream list exists.
     */
    public OSStreamItem getStreamingInformation(int streamId)
    {
        OSStreamItem streamItem = null;

        ArrayList<OSStreamItem> streamItemList = this.getStreamList();
        if(streamItemList != null){
            //Loop through streamItemList to find the stream item matching streamId.
            for(OSStreamItem tempStreamItem : streamItemList){
                if(tempStreamItem != null && tempStreamItem.getStreamNumber() == streamId) {
                    streamItem = tempStreamItem;
                    break;
                }
            }
        }

        return streamItem;

    }

    /**
     * Filters match data by function code in original order; returns null, not an empty list, when
     * nothing matches.
     */
    public ArrayList<OSMatchItem> getMatchItems(int messageFunction)
    {
        ArrayList<OSMatchItem> selectedMatchItems = null;

        ArrayList<OSMatchItem> matchItems = this.getMatchData();
        if(matchItems!= null && matchItems.size() > 0) {

            for(int matchItemIdx = 0; matchItemIdx  < matchItems.size(); matchItemIdx ++) {

                OSMatchItem matchItem = matchItems.get(matchItemIdx);
                if(matchItem != null) {
                    if(matchItem.function == messageFunction) {
                        if(selectedMatchItems == null) {
                            selectedMatchItems = new ArrayList<>();
                        }
                        selectedMatchItems.add(matchItem);
                    }
                }
            }

        }

        return selectedMatchItems;
    }

    /**
     * Finds every slider in the menu whose sliderNumber equals the control's slider number and
     * moves the lit state to the firing control. Returns true when the selection changed: for
     * tree-view and plain sliders that means the control was not already at state 1, and for a
     * dynamic slider with ready data it means the control was found among its items. Any exception
     * is printed and the value reached so far is returned.
     */
    public static boolean updateSliderItem(OSMenu menu, OSStateControl stateControl, boolean bUpdateDynamicInfo)
    {
        boolean bStateChanged = false;

        if(stateControl == null || menu == null){
            return bStateChanged;
        }

        try {
            OSDynamicData dynamicDataInstance = OSDynamicData.getInstance();

            int stateControlOffset = menu.containsStateControl(stateControl);
            int stateControlSliderNumber = stateControl.getSliderNumber();

            // 0xFFFF from either call means the control is not in this menu or has no slider, so
            // nothing is updated.
            if(stateControlOffset != 0xFFFF && stateControlSliderNumber != 0xFFFF){

                SparseArray<OSSlider> sliderList = menu.sliderList;
                if(sliderList != null) {
                    for (int index = 0; index < sliderList.size(); index++) {

                        OSSlider slider = sliderList.valueAt(index);

                        if (slider == null) {
                            continue;
                        }

                        // The loop does not stop at a match, so each slider sharing the number is
                        // processed.
                        if (slider.sliderNumber == stateControlSliderNumber) {

                            if (slider.treeViewSlider == true) {
                                if (stateControl.currentState != 1) {
                                    bStateChanged = true;
                                }
                                updateTreeViewSliderItem(menu, slider, stateControl);
                            } else if (slider.isDynamicSlider() == false) {

                                if (stateControl.currentState != 1) {
                                    bStateChanged = true;
                                }

                                // Underline the state control which fired the switch change.
                                for (OSSliderItem sliderItem : slider.sliderItems) {

                                    if (sliderItem == null) {
                                        continue;
                                    }

                                    // Every item is set to 0 before the firing control is set to
                                    // 1, so only that control stays lit.
                                    OSStateControl currentStateControl = menu.getStateControl(sliderItem.stateControlOffset);
                                    setStateControlCurrentState(currentStateControl, 0);
                                }

                                setStateControlCurrentState(stateControl, 1);
                                // Stores the control's offset within the menu, not the item's
                                // position within the slider.
                                slider.activeSliderItem = stateControlOffset;
                            }

                            boolean bDynamicSlider = slider.isDynamicSlider();
                            // Dynamic sliders are only updated once OSDynamicData reports its data
                            // ready; otherwise control falls to the stream-request branch below.
                            if (bDynamicSlider == true && dynamicDataInstance.isDataReady() == true) {

                                // Underline the state control which fired the switch change.
                                for (OSSliderItem sliderItem : slider.sliderItems) {

                                    if (sliderItem == null) {
                                        continue;
                                    }

                                    OSStateControl currentStateControl = menu.getStateControl(sliderItem.stateControlOffset);
                                    setStateControlCurrentState(currentStateControl, 0);

                                    if (sliderItem.stateControlOffset == stateControlOffset) {
                                        slider.activeSliderItem = stateControlOffset;
                                        slider.activeSliderItemSequence = sliderItem.sequenceNumber;

                                        setStateControlCurrentState(menu.getStateControl(sliderItem.stateControlOffset), 1);
                                        bStateChanged = true;

                                        // bDynamicSlider is already true here, so this only tests
                                        // whether playback is active.
                                        if (bDynamicSlider && dynamicDataInstance.isAtPlay() == true) {

                                            if (stateControl.switchConfiguration != null) {
                                                int switchType = stateControl.switchConfiguration.switchType;
                                                switch (switchType) {
                                                    // For the one handled switch type, the play-level
                                                    // text is reset and refreshed and a play-level
                                                    // request is issued through OSiPodDynamicData.
                                                    case OSConstants.SWITCH_TYPE_IPOD: {
                                                        OSDynamicData.initializePlayLevelText();
                                                        OSDynamicData.updatePlayLevelText();
                                                        OSiPodDynamicData.getInstance().requestiPodPlayLevelInfo();
                                                    }
                                                    break;

                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (bUpdateDynamicInfo == true && bStateChanged == true) {
                                // For the state switch change, check if the command item of state configuration contains switch to stream command,
                                // if yes, send the request to update new dynamic information.

                                OSiPodDynamicData.getInstance().cancelActiveTimers();

                                // Reads the configuration for the state just assigned above, so
                                // the commands scanned are those of the newly selected state.
                                OSStateConfiguration stateConfiguration = stateControl.getCurrentStateConfiguration();
                                if (stateConfiguration == null) {
                                    // An early return here also skips any further sliders with the
                                    // same number.
                                    return bStateChanged;
                                }

                                ArrayList<OSCommandItem> commandList = stateConfiguration.commandList;
                                if (commandList == null) {
                                    return bStateChanged;
                                }

                                for (int commandIndex = 0; commandIndex < commandList.size(); commandIndex++) {
                                    OSCommandItem commandItem = commandList.get(commandIndex);

                                    // Only commands of exactly OS_COMMAND_LENGTH are parsed as
                                    // switch-to-stream messages.
                                    if (commandItem == null || commandItem.commandLength != OSConstants.OS_COMMAND_LENGTH) {
                                        continue;
                                    }

                                    OSCommandUtilities.SwitchToStreamMessage message = new OSCommandUtilities.SwitchToStreamMessage(commandItem.command);
                                    // Every parsed command is checked for a stream update, but
                                    // only the four listed function codes go on to a dynamic-data
                                    // request, and the message is sent over Ethernet only when
                                    // that request reports success.
                                    dynamicDataInstance.checkStreamUpdateForDynamicDevice(message);

                                    int messageFunction = message.getFunction();
                                    if (messageFunction == 0x660 || messageFunction == 0x670 || messageFunction == 0x680 || messageFunction == 0x8000) {
                                        boolean status = OSUserEventOperation.processDynamicDataRequest(message);
                                        if (status) {
                                            OSIOManager.getInstance().sendEthernetMessage(message.messageBuffer);
                                        }
                                    }
                                }

                            }

                        }

                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return bStateChanged;
    }

    /**
     * For each item, the item's control is turned off; a parent item also has its children turned
     * off, its selected flag cleared and its child index reset to 0xFFFF. Then, if the firing
     * control is one of the item's children, both child and parent are lit and the slider's active
     * fields point at that child; otherwise the item is lit if its own control has the firing
     * control's ID.
     */
    public static void updateTreeViewSliderItem(OSMenu menu, OSSlider slider, OSStateControl stateControl)
    {
        if(menu == null || slider == null || stateControl == null) {
            return;
        }

        try {
            ArrayList<OSSliderItem> sliderItems = slider.sliderItems;
            if (sliderItems != null) {

                // The firing control must belong to this menu; otherwise nothing changes.
                int stateControlOffset = menu.containsStateControl(stateControl);

                if (stateControlOffset != 0xFFFF) {

                    for (OSSliderItem sliderItem : sliderItems) {

                        if (sliderItem == null) {
                            continue;
                        }

                        OSStateControl parentStateControl = menu.getStateControl(sliderItem.stateControlOffset);
                        if (sliderItem.parent == true) {

                            //"off-lit" for all parent items
                            setStateControlCurrentState(parentStateControl, 0);

                            sliderItem.selected = false;

                            ArrayList<OSSliderItem> childSliderItems = sliderItem.childSliderItems;
                            if (childSliderItems != null) {

                                //Turn off lit the child items too.
                                for (OSSliderItem childSliderItem : childSliderItems) {

                                    if (childSliderItem == null) {
                                        continue;
                                    }

                                    OSStateControl childStateControl = menu.getStateControl(childSliderItem.stateControlOffset);
                                    if (childStateControl != null) {
                                        setStateControlCurrentState(childStateControl, 0);
                                    }
                                }

                                sliderItem.selectedChildIndex = 0xFFFF; //Reset any child selected index.
                            }
                        }
                        else {
                            //"off-lit" the one with current stateControlId
                            setStateControlCurrentState(parentStateControl, 0);
                        }

                        //1. For each parent, check on button press, if any of the child item is selected or not. If selected, then
                        //   Turn off lit the earlier one and turn on lit the new one. Both of them would be parent types, also update the selected index on the parent.
                        //2. If no child item selected.then turn on lit the corrent one.
                        int childSliderItemOffset = sliderItem.containsChildSliderItem(stateControlOffset);
                        // Example: firing control is the second child (child offset 1) of a parent
                        // item, so selectedChildIndex becomes 1, child and parent controls are set
                        // to 1, activeSliderItem gets the control's menu offset and
                        // activeSliderItemSequence that child's sequence number.
                        if (childSliderItemOffset != 0xFFFF) {

                            if (sliderItem.selectedChildIndex == 0xFFFF) {
                                sliderItem.selectedChildIndex = childSliderItemOffset;
                            } else {

                                //Next press, turn off lit this one and turn on lit the last one.
                                OSSliderItem curSelectedChildItem = sliderItem.getChildItem(sliderItem.selectedChildIndex);
                                OSStateControl childStateControl = menu.getStateControl(curSelectedChildItem.stateControlOffset);
                                setStateControlCurrentState(childStateControl, 0);

                                sliderItem.selectedChildIndex = childSliderItemOffset;
                            }

                            OSSliderItem curSelectedChildItem = sliderItem.getChildItem(sliderItem.selectedChildIndex);
                            setStateControlCurrentState(stateControl, 1);
                            setStateControlCurrentState(parentStateControl, 1);

                            sliderItem.selected = true;

                            slider.activeSliderItem = stateControlOffset;
                            slider.activeSliderItemSequence = curSelectedChildItem.sequenceNumber;
                        }
                        else {

                            //"lit" the one with current stateControl Id.
                            if (parentStateControl.stateControlID == stateControl.stateControlID) {
                                setStateControlCurrentState(stateControl, 1);

                                slider.activeSliderItem = stateControlOffset;
                                slider.activeSliderItemSequence = sliderItem.sequenceNumber;
                            }

                        }

                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null controls are ignored; the value is stored without a range check against the
     * configuration list.
     */
    public static void setStateControlCurrentStatusState(OSStateControl stateControl, int currentState) {
        if (stateControl == null) {
            return;
        }

        try {
            stateControl.currentStatusState = currentState;
        } catch (Exception ex) {
            //Invalid state
        }
    }

    /**
     * The slider helpers use 1 for lit and 0 for off; null controls are ignored and the value is
     * not range-checked.
     */
    public static void setStateControlCurrentState(OSStateControl stateControl, int currentState) {

        if (stateControl == null) {
            return;
        }

        try {
            stateControl.currentState = currentState;
        } catch (Exception ex) {
            //Invalid state
        }
    }

    /**
     * Null with no configuration, a negative index, no colour list or an index at or past the end.
     */
    public OSUtilities.ColorType getColorType(int index)
    {
        OSUtilities.ColorType colorType = null;

        if(mConfiguration == null) {
            return colorType;
        }

        if(index < 0) {
            return colorType;
        }

        ArrayList<OSUtilities.ColorType> colorTypeList = mConfiguration.fontColors;
        if(colorTypeList == null) {
            return colorType;
        }

        if(index < colorTypeList.size()) {
            colorType = colorTypeList.get(index);
        }

        return colorType;
    }

    /**
     * Same guards as getColorType, applied to the font list.
     */
    public OSFont getFontData(int index)
    {
        OSFont fontData = null;

        if(mConfiguration == null) {
            return fontData;
        }

        if(index < 0) {
            return fontData;
        }

        ArrayList<OSFont> fontDataList = mConfiguration.fonts;
        if(fontDataList == null) {
            return fontData;
        }

        if(index < fontDataList.size()) {
            fontData = fontDataList.get(index);
        }

        return fontData;
    }

    public ArrayList<OSMatchItem> getMatchData()
    {
        return (this.mConfiguration != null) ? this.mConfiguration.matchData : null;
    }

    /**
     * Lazy cache: the first call with a loaded configuration copies its inhibit bytes, and later
     * calls return that copy even after setConfiguration replaces the configuration, until
     * purgeConfigurationObject or setSystemInhibitData changes it.
     */
    public byte[] getSystemInhibitData()
    {
        if((this.mSystemInhibitData == null) && (this.mConfiguration != null))
        {
            this.mSystemInhibitData = this.mConfiguration.systemInhibitData;
        }

        return this.mSystemInhibitData;
    }

    public void setSystemInhibitData(byte[] systemInhibitData)
    {
        this.mSystemInhibitData = systemInhibitData;
    }

    /**
     * Null when graphics objects are not set; otherwise the lookup is left to OSGraphicsObjects.
     */
    public OSUtilities.OSRect.sizeType getGraphicSize(String graphicName)
    {
        OSUtilities.OSRect.sizeType graphicSize = null;

        if(mGraphicsObjects != null){
            graphicSize = mGraphicsObjects.getGraphicSize(graphicName);
        }
        return graphicSize;
    }

    /**
     * Resolves each active entry's menuID through getMenu, so menuID is taken as a list position,
     * then compares record numbers. True on the first active entry whose menu has the given menu's
     * recordNumber.
     */
    public boolean isMenuActive(OSMenu menu)
    {
        boolean menuActiveStatus = false;

        if(menu == null)
        {
            return menuActiveStatus;
        }

        ArrayList<OSActiveMenuItem> activeMenuItemList = getActiveMenuList();
        if(activeMenuItemList == null)
        {
            return menuActiveStatus;
        }

        for (OSActiveMenuItem activeMenuItem : activeMenuItemList) {

            if (activeMenuItem.menuActive == true) {

                OSMenu activeMenu = getMenu(activeMenuItem.menuID);
                if (activeMenu == null) {
                    continue;
                }

                if (activeMenu.recordNumber == menu.recordNumber) {
                    menuActiveStatus = true;
                    break;
                }

            }
        }

        return menuActiveStatus;
    }

    /**
     * True when any active entry is both active and of the overlay slider type; works on a cloned
     * list, so no lock is held during the scan.
     */
    public boolean isOverlaySliderActive()
    {
        boolean isSliderActive = false;

        ArrayList<OSActiveMenuItem> activeMenuItemList = getActiveMenuList();
        if(activeMenuItemList == null)
        {
            return isSliderActive;
        }
        for (OSActiveMenuItem activeMenuItem : activeMenuItemList)
        {
            if(activeMenuItem.menuActive == true && activeMenuItem.type == OSConstants.ACTIVE_SLIDER_OVERLAY)
            {
                isSliderActive = true;
                break;
            }
        }

        return isSliderActive;
    }

    /**
     * Same scan as isOverlaySliderActive, testing for the frame menu type.
     */
    public boolean isFrameMenuActive()
    {
        boolean isFrameMenuActive = false;

        ArrayList<OSActiveMenuItem> activeMenuItemList = getActiveMenuList();
        if(activeMenuItemList == null)
        {
            return isFrameMenuActive;
        }
        for (OSActiveMenuItem activeMenuItem : activeMenuItemList)
        {
            if(activeMenuItem.menuActive == true && activeMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_FRAME)
            {
                isFrameMenuActive = true;
                break;
            }
        }

        return isFrameMenuActive;
    }

    /**
     * True for a slider-bar switch, or for a control with no switch configuration and more than
     * one state. Example: no switch configuration and stateLimit 3 gives true, stateLimit 1 gives
     * false. The argument must not be null.
     */
    public boolean isSliderBarProcessRequired(OSStateControl stateControlToUpdate)
    {
        boolean sliderBarProcessNeeded = false;

        OSSwitchConfiguration switchConfigurationToUpdate = stateControlToUpdate.switchConfiguration;
        if((switchConfigurationToUpdate != null && switchConfigurationToUpdate.switchType == OSConstants.SWITCH_TYPE_SLIDER_BAR) || (switchConfigurationToUpdate == null && stateControlToUpdate.stateLimit > 1))
        {
            sliderBarProcessNeeded = true;
        }
        return sliderBarProcessNeeded;
    }

    /**
     * Null for a null name or when graphics objects are not set; otherwise the result comes from
     * the graphics objects' bitmap store.
     */
    public Bitmap getBitmap(String imagename)
    {
        Bitmap bitmap = null;
        if(imagename != null && this.mGraphicsObjects != null)
        {
            bitmap = mGraphicsObjects.mBitmapFactory.get(imagename);
        }
        return bitmap;
    }

    /**
     * Clears the configuration and the cached inhibit bytes without locking; the popup manager and
     * active skin are left as they are.
     */
    public void purgeConfigurationObject()
    {
        mConfiguration = null;
        mSystemInhibitData = null;
    }

    public void purgeGraphicObject(){
        this.mGraphicsObjects = null;
    }

    /**
     * Drops both the configuration and the graphics objects; the singleton itself stays and can be
     * loaded again through the setters.
     */
    public void dealloc()
    {
        this.purgeConfigurationObject();
        this.purgeGraphicObject();
    }

}
