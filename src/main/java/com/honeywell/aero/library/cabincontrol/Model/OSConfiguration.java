/*
 * Parses one binary configuration image into the in-memory model that the rest of the library
 * reads: fonts, colors, slider configurations, graphics and surface sets, menus, match records,
 * the start menu, stream items and dynamic-data info. Master table entries are read from byte 16
 * first, then an ID entry chosen by device ID, then the unit setup list. The unit setup entries
 * are sorted by type and dispatched to one loader each, and all of these fetch their bytes through
 * readData's two-level master/index lookup. The calls must come in order:
 * loadMasterConfigurationRecords, then loadIDControlRecord, then loadUnitSetupData. During
 * loading, menuOffset and displayTableOffset are collected, and afterwards they turn record
 * numbers inside menus and slider indicators into list indexes. At run time, addStatusCommand,
 * addCommandIndex and addXmDevice grow the status item list, the match table command lists and the
 * XM device list.
 */
package com.honeywell.aero.library.cabincontrol.Model;

import android.util.Log;
import android.util.SparseArray;

import com.honeywell.aero.library.cabincontrol.Controller.OSXmProcess;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicDataInfo;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSStreamItem;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds all the data for the Application including the Surface, Font, Graphics Cache and Menu Data
 */
public class OSConfiguration {

    private final static String TAG = OSConfiguration.class.getSimpleName();

    /**
     * Marker that opens each font entry in the font record; the graphics, surface and slider
     * loaders also compare the first big-endian short of their record with it to detect a header
     * carrying skin and item counts.
     */
    public static final int FONT_DATA_BEGIN = 0xFFFA;
    /**
     * Marker that ends a font name: LoadFontData copies name bytes until the next two bytes read
     * as this value.
     */
    public static final int FONT_DATA_END = 0xFFFB;
    /**
     * Filled by LoadFontData in the order entries appear in the record; stays null when no font
     * record is present.
     */
    public ArrayList<OSFont> fonts = null;
    /**
     * One RGB entry per three bytes of the font color record, in record order.
     */
    public ArrayList<OSUtilities.ColorType> fontColors = null;
    /**
     * List index equals menu record number minus menuOffset, which is how loadHomeMenu and
     * loadStartMenu map the record numbers in the start menu data to entries; null until LoadMenus
     * runs.
     */
    public ArrayList<OSMenu> menus = null;
    /**
     * One item per fixed-length match record; addCommandIndex later appends command indexes to
     * every item whose function matches a command.
     */
    public ArrayList<OSMatchItem> matchData = null;
    /**
     * Built by loadHomeMenu from startMenuData and rebuilt in place by loadStartMenu.
     */
    public ArrayList<OSActiveMenuItem> activeMenuList = null;
    /**
     * Outer list has one entry per skin, inner list one OSSliderConfiguration per slider record,
     * in record order.
     */
    public ArrayList<ArrayList<OSSliderConfiguration>> sliderConfigurationSet = null;
    /**
     * Outer list has one entry per graphics set, inner list holds upper-cased file names; entry i
     * of set j is read from graphic object record offset + j * numberOfGraphicsInSet.
     */
    public ArrayList<ArrayList<String>> graphicsSet = null;
    /**
     * Outer list has one entry per skin; display records that read as null are left out, so inner
     * positions can be fewer than the offsets listed.
     */
    public ArrayList<ArrayList<OSSurface>> surfaceSet = null;
    /**
     * Set by LoadGraphicObjects: 1 when the record has no header, otherwise the header value plus
     * one.
     */
    public int numberOfSkins;
    /**
     * Holds 0xFFFF until a start menu of the control type is found; when several are, the last one
     * wins.
     */
    public int rootControlMenuRecordId = 0xFFFF;
    /**
     * Same as the control root, for a start menu of the main type.
     */
    public int rootMainMenuRecordId = 0xFFFF;
    /**
     * Raw start menu record of big-endian shorts, each a menu record number; kept so loadStartMenu
     * can rebuild the active list later without re-reading the image.
     */
    public byte[] startMenuData = null;
    /**
     * Raw inhibit record bytes stored as they are; null when readData rejects the record length.
     */
    public byte[] systemInhibitData = null;
    /**
     * One item per fixed-length stream record; left unchanged (null on first load) when the stream
     * record is missing or empty.
     */
    public ArrayList<OSStreamItem> mStreamList = null;
    /**
     * Singleton that supplies the device ID and the master package flag, and receives the ID
     * actually chosen in loadIDControlRecord.
     */
    private OSSystemConfiguration systemConfiguration = null;
    /**
     * One entry per master table slot in slot order; readData picks an entry by the master table
     * constant passed to it.
     */
    private ArrayList<OSMasterConfigurationRecordType> mConfigMasterRecords = null;
    /**
     * Read from the first eight bytes of the image; the getters below return defaults while it is
     * null.
     */
    private OSConfigControlRecordType mConfigControlRecord = null;
    /**
     * Holds the ID entry that was chosen, or the last one read if none matched; its setupOffset
     * selects which unit setup list loadUnitSetupData reads.
     */
    private IDControlRecordType mIDControlRecord = null;
    // XM Devices list
    public ArrayList<XMDevice> mXmDevicesList = new ArrayList<XMDevice>();
    /**
     * Reset to false at the start of each loadUnitSetupData and set to true when a TCP message
     * type mask record reads as non-null.
     */
    private boolean tcpMessageTypeMaskAvailable;
    private byte tcpMessageTypeMask;
    /**
     * Record number of the first menu listed in the menu unit setup record; subtracting it from a
     * menu record number gives that menu's index in menus.
     */
    private int menuOffset;
    /**
     * Ensures menuOffset is taken only once per instance, even if LoadMenus runs again.
     */
    private boolean menuOffsetLoaded;
    /**
     * Smallest display record offset seen by LoadSurfaceObjects; menus and slider indicator
     * records subtract it so that they index the display list from zero.
     */
    private int displayTableOffset;
    /**
     * Set to true whenever LoadSurfaceObjects lowers displayTableOffset.
     */
    private boolean displayOffsetLoaded;
    /**
     * Graphics per set, taken from the graphics record header or from the record length when there
     * is no header.
     */
    private int numberOfGraphicsInSet;
    /**
     * Created lazily by the first dynamic data loader that gets a non-empty record and then
     * shared, so the iPod, XM, MIU and AVOD categories accumulate in one object.
     */
    public OSDynamicDataInfo dynamicDataInfo;

    /**
     * One item per destination device ID, each grouping the state controls whose commands go to
     * that device; filled by addStatusCommand.
     */
    public ArrayList<OSStatusItem> currentStatusItems;

    public int getNumberOfGraphicsInSet() {
        return numberOfGraphicsInSet;
    }

    /**
     * Create instance of the OSConfiguration
     */
    public OSConfiguration() {
        // The singleton is fetched once and used for both reading and updating the device ID.
        this.systemConfiguration = OSSystemConfiguration.getInstance();
        this.displayOffsetLoaded = false;
        this.menuOffsetLoaded = false;
        // Starts at Integer.MAX_VALUE so that the first real display offset replaces it; without a
        // surface record it keeps this value when the offsets are applied.
        this.displayTableOffset = Integer.MAX_VALUE;
        // Starts true; only the master table and ID loaders set it to false, on a read failure.
        healthOK = true;
        dynamicDataInfo = null;
        // Created empty here so addStatusCommand can append without a null check of its own.
        currentStatusItems = new ArrayList<OSStatusItem>();
    }

    /**********************************************************************************************
     * Methods for Raw Configuration Data
     *********************************************************************************************/
    public boolean healthOK;

    /**
     * Reads MAX_MASTER_TABLE_ENTRIES entries of 16 bytes each, as four 4-byte ints, starting at
     * byte 16 and replacing any earlier list. Entry 2, for example, starts at 16 + 2 * 16 = 48 and
     * its dataOffset is at 56. On any read failure it stops, keeps the entries read so far, clears
     * healthOK and returns false.
     */
    public boolean loadMasterConfigurationRecords(byte[] configurationData) {
        boolean retVal = true;

        mConfigMasterRecords = new ArrayList<OSMasterConfigurationRecordType>();

        // The first 16 bytes come before the master table, and every offset stored in the table is
        // relative to this point as well, which is why readData and loadIDControlRecord add 16.
        int ptr = 16;
        for (int i = 0; i < OSConstants.MAX_MASTER_TABLE_ENTRIES; i++) {
            try {
                OSMasterConfigurationRecordType configRecType = new OSMasterConfigurationRecordType();
                configRecType.indexOffset = OSUtilities.readInt(configurationData, ptr);
                ptr += 4;

                configRecType.indexLength = OSUtilities.readInt(configurationData, ptr);
                ptr += 4;

                configRecType.dataOffset = OSUtilities.readInt(configurationData, ptr);
                ptr += 4;

                configRecType.dataLength = OSUtilities.readInt(configurationData, ptr);
                ptr += 4;

                mConfigMasterRecords.add(configRecType);
            } catch (Exception e) {
                // Entries after the failing one are not added, so readData calls for those master
                // entries will fail with an index error on the list.
                Log.i(TAG, "Master Configuration Loading Error");
                healthOK = false;
                retVal = false;
                break;
            }
        }

        return retVal;
    }

    /**
     * Utility function to  load the configuration control record
     *
     * @param configurationData : Details of the control record type
     * @return Status of the loading operation
     */
    public boolean loadConfigurationControlRecord(byte[] configurationData) {
        // Always returns true. It reads, from offset 0, a big-endian unit type short, a major and
        // a minor version byte, and a big-endian 4-byte plane ID; an array shorter than eight
        // bytes throws out of this method instead of returning false.
        boolean retVal = true;

        mConfigControlRecord = new OSConfigControlRecordType();

        int ptr = 0;
        // The mask keeps only bits 0 to 8, so a raw value of 0xFE03 gives a unit type of 3.
        mConfigControlRecord.unitType = 0x01FF & OSUtilities.readBigEndianShort(configurationData, ptr);
        ptr += 2;

        mConfigControlRecord.configVerMajor = configurationData[ptr];
        ptr += 1;

        mConfigControlRecord.configVerMinor = configurationData[ptr];
        ptr += 1;

        mConfigControlRecord.planeID = OSUtilities.readBigEndianInt(configurationData, ptr);

        return retVal;
    }

    /**
     * Utility function to load the ID control record for the current configuration
     *
     * @param configurationData : All configuration data
     * @return Control record type
     */
    public boolean loadIDControlRecord(byte[] configurationData) {
        // Walks 6-byte ID entries (ID, setup offset, default offset as shorts) in the data area of
        // master entry 0. It stops at the first entry whose ID equals the device ID, or at the
        // very first entry when no master package is available, and returns true only if one was
        // chosen. It needs loadMasterConfigurationRecords to have run first.
        boolean retVal = false;

        mIDControlRecord = new IDControlRecordType();

        OSMasterConfigurationRecordType cfgRecType = mConfigMasterRecords.get(0);
        int currentID = this.systemConfiguration.getDeviceID();
        // Data offsets in master entries are relative to byte 16, like every other offset in the
        // table.
        int idRecordPtr = 16 + cfgRecType.dataOffset;
        // Counts down 6 bytes per entry that does not match; with a dataLength of 18 the loop
        // reads three entries and ends when the count reaches 0.
        int remaningRecordLength = cfgRecType.dataLength;

        //If master package not available then we just use information from the first group encountered in the configuration
        boolean useFirstAvailableConfiguration = !this.systemConfiguration.getMasterPackageAvailable();

        try {
            do {
                mIDControlRecord.idNumber = OSUtilities.readShort(configurationData, idRecordPtr);
                idRecordPtr += 2;

                mIDControlRecord.setupOffset = OSUtilities.readShort(configurationData, idRecordPtr);
                idRecordPtr += 2;

                mIDControlRecord.defaultOffset = OSUtilities.readShort(configurationData, idRecordPtr);
                idRecordPtr += 2;

                // When the first available configuration is used, the first entry read matches
                // here whatever its ID.
                if ((mIDControlRecord.idNumber == currentID) || useFirstAvailableConfiguration) {
                    retVal = true;

                    // In case device id was in the request range then we update the device id with what was used.
                    if (mIDControlRecord.idNumber != currentID) {
                        // Writes the chosen ID back so that later users of the device ID see the
                        // one the configuration supplied.
                        this.systemConfiguration.setDeviceID(mIDControlRecord.idNumber);
                    }
                    break;
                }

                remaningRecordLength -= 6;
            } while (remaningRecordLength > 0);
        } catch (Exception e) {
            // Reached only before an entry is chosen, so the method returns false after marking
            // the configuration unhealthy.
            Log.i(TAG, "Error Loading ID Control Recrod");
            healthOK = false;

        }


        return retVal;
    }

    /**
     * Returns the PlaneID
     *
     * @return The PlaneID
     */
    public int getPlaneID() {
        // Each of these getters returns a fixed default (0, or 0xFF for the hardware type) until
        // loadConfigurationControlRecord has run.
        return (this.mConfigControlRecord != null ? this.mConfigControlRecord.planeID : 0);
    }

    /**
     * Returns the Hardware Type of the Configuration
     *
     * @return The Hardware Type
     */
    public int getHardwareType() {
        return (this.mConfigControlRecord != null ? this.mConfigControlRecord.unitType : 0xFF);
    }

    /**
     * Returns the current Configuration Minor Version
     *
     * @return The Minor Version of the configuration
     */
    public byte getConfigurationMinorVersion() {
        return (this.mConfigControlRecord != null ? this.mConfigControlRecord.configVerMinor : 0);
    }

    /**
     * Returns the current Configuration Major Version
     *
     * @return The Major Version of the configuration
     */
    public byte getConfigurationMajorVersion() {
        return (this.mConfigControlRecord != null ? this.mConfigControlRecord.configVerMajor : 0);
    }

    /**
     * Method to load the feature data pointed by the parameter from the passed in configuration
     *
     * @param unitSetupRecordType  : Record type of the information as read from the Index record of all Unit Setup records
     * @param configurationData    : All configuration data
     * @param unitSetupRecordIndex : Index of the Unit Setup Record for this feature from the last Unit Setup Record.
     * @return array of bytes from the feature
     */
    public byte[] readData(byte[] configurationData, int unitSetupRecordType, int unitSetupRecordIndex) {
        // Looks a record up in two levels: the master entry gives an index table and a data area,
        // the index table holds 8-byte (data offset, length) records, and the record at
        // unitSetupRecordIndex is used. For example, with indexOffset 100 and index 3 the index
        // record is at 16 + 100 + 24 = 140, and its data is at 16 + master dataOffset + record
        // dataOffset. Returns null when the length is negative or not below
        // MAX_CONFIGURATION_RECORD_LENGTH.
        IndexRecordType indexRecord = new IndexRecordType();
        byte[] outputBytes = null;

        // An unknown master entry number makes the list lookup throw IndexOutOfBoundsException,
        // which the loaders catch.
        OSMasterConfigurationRecordType configRecType = mConfigMasterRecords.get(unitSetupRecordType);
        // indexRecord.size is 8, the stride of one offset/length pair.
        int ptr = 16 + configRecType.indexOffset + (indexRecord.size * unitSetupRecordIndex);

        indexRecord.dataOffset = OSUtilities.readInt(configurationData, ptr);
        ptr += 4;
        indexRecord.dataLength = OSUtilities.readInt(configurationData, ptr);


        if (indexRecord.dataLength < OSConstants.MAX_CONFIGURATION_RECORD_LENGTH && indexRecord.dataLength >= 0) {
            ptr = indexRecord.dataOffset + 16 + configRecType.dataOffset;
            outputBytes = OSUtilities.readBytes(configurationData, ptr, indexRecord.dataLength);
        } else {
            // Only the local record is changed here; the caller just sees the null result.
            indexRecord.dataLength = 0;
        }

        return outputBytes;
    }

    /**
     * Utility function to load the Unit Setup data from the configuration
     *
     * @param configurationData : All configuration data
     */
    public void loadUnitSetupData(byte[] configurationData) {
        // Load all the UnitSetup data from the configurationData and store all the values here.
        try {
            // The setupOffset of the chosen ID entry selects which unit setup list is used, so the
            // ID record must be loaded before this call.
            byte[] unitSetupData = readData(configurationData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP_LIST, mIDControlRecord.setupOffset);
            // Each unit setup entry is 4 bytes (type, record number), and trailing bytes are
            // ignored, so a 10-byte list gives 2 entries.
            int count = unitSetupData.length / 4;
            ArrayList<UnitSetupRecordType> unitSetupRecords = new ArrayList<OSConfiguration.UnitSetupRecordType>();

            int ptr = 0;
            for (int i = 0; i < count; i++) {
                UnitSetupRecordType unitSetupRecord = new UnitSetupRecordType();
                unitSetupRecord.recordType = OSUtilities.readBigEndianShort(unitSetupData, ptr);
                ptr += 2;

                unitSetupRecord.recordNumber = OSUtilities.readBigEndianShort(unitSetupData, ptr);
                ptr += 2;
                unitSetupRecords.add(unitSetupRecord);
            }

            // Loaders run in ascending record type order whatever order the list has in the data,
            // and Collections.sort is stable, so entries of the same type keep their order.
            // loadHomeMenu depends on menus and menuOffset from LoadMenus, so the relative values
            // of these type constants matter.
            Collections.sort(unitSetupRecords, new UnitSetupRecordComparator());
            // Reset first so that a configuration without a mask record reports no mask, even on a
            // reload.
            setTcpMessageTypeMaskAvailable(false);

            for (UnitSetupRecordType unitSetupRecord : unitSetupRecords) {
                switch (unitSetupRecord.recordType) {
                    case OSConstants.UNIT_SETUP_FONT_DATA:
                        LoadFontData(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_FONT_COLOR:
                        LoadFontColor(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_MENU_SLIDER:
                        LoadSliderConfig(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_INHIBIT_DATA:
                        LoadInhibitSystemData(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_GRAPHIC_LOAD:
                        LoadGraphicObjects(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_DISPLAY_LOAD:
                        LoadSurfaceObjects(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_MATCH:
                        LoadMatchTableInformation(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_MENU:
                        LoadMenus(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_START_MENU:
                        loadHomeMenu(configurationData, unitSetupRecord.recordNumber);
                        break;
                    // Save the stream table in a list
                    case OSConstants.UNIT_SETUP_RECORD_STREAM_ID:
                        LoadStreamIdTable(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_TEMP_THRESHOLD:
                        LoadTempThreshold(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_BACKLIGHT_LEVEL:
                        LoadBacklightLevel(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_PAGING_AUDIO_LEVEL:
                        LoadPagingAudioLevel(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_ZONE_INFORMATION:
                        LoadZoneInformation(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_IPOD_CONFIG_DATA:
                        LoadDynamicDataiPodInfo(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_XM_CONFIG_DATA:
                        LoadDynamicDataXmInfo(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_DIAGNOSTIC_DATA:
                        LoadDiagnosticData(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_MIU_DATA:
                        LoadDynamicDataMIUInfo(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_RETURN_TO_HOME:
                        LoadReturnToHome(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_AVOD_DATA:
                        LoadDynamicDataAVODInfo(configurationData, unitSetupRecord.recordNumber);
                        break;
                    case OSConstants.UNIT_SETUP_RECORD_TCP_MESSAGE_TYPE_MASK:
                        LoadTCPMessageTypeMask(configurationData, unitSetupRecord.recordNumber);
                        break;
                    default:
                        break;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // Only index errors are caught here: the loop stops at the failing record, later
            // records are skipped, and the post-processing below still runs.
            Log.e(TAG, "Loading Unit Setup Data : " + e.toString());
        }

        // Apply Offsets to menus so that we get the index to lookup by inefficient search.
        for (OSMenu menu : menus) {
            // Both offsets are only known once every loader has run, so record numbers inside
            // menus are converted to list indexes here rather than during LoadMenus.
            menu.applyOffsets(displayTableOffset, menuOffset);
            // Process the all the slides of this menu to check if there are any slides that have to be
            // shown in drop down form and tree view form.
            if (menu.hasSlider) {
                // Builds the parent/child slider trees before the slider state passes below, which
                // read childSliderItems.
                processSliderGroup(menu.sliderList);
            }
        }

        // Order matters: indicator records are normalized, then tree parents of selected children
        // get state 1, then the active slider items are picked from those states.
        updateSliderIndicatorOffsets();
        updateTreeViewSliders();
        initializeSliders();
    }

    /**
     * For every slider of every menu that has sliders, it picks the active item. A plain item
     * counts when its state control's currentState is 1; for a parent with children, each child
     * whose state control is 1 counts. Later matches overwrite earlier ones, so the last selected
     * item in list order wins. The parent's state control comes from menu.getStateControl, and
     * each child's from stateContolList by index. Any exception is printed and ends the pass for
     * the remaining menus.
     */
    private void initializeSliders() {
        try {
            if (menus != null) {
                for (OSMenu menu : menus) {
                    // Initialize the sliders in ALL menus
                    if (menu != null && menu.hasSlider) {
                        SparseArray<OSSlider> sliderList = menu.sliderList;
                        ArrayList<OSStateControl> stateControlList = menu.stateContolList;
                        if (sliderList != null && stateControlList != null) {
                            // For each slider associated to this menu, initialize
                            // the activeSliderItem based on the list of state controls.
                            for (int j = 0; j < sliderList.size(); j++) {
                                OSSlider slider = sliderList.valueAt(j);
                                if (slider != null) {
                                    ArrayList<OSSliderItem> sliderItemList = slider.sliderItems;
                                    if (sliderItemList != null) {
                                        for (OSSliderItem parentsSliderItem : sliderItemList) {
                                            if (parentsSliderItem != null) {
                                                OSStateControl parentStateControl = menu.getStateControl(parentsSliderItem.stateControlOffset);
                                                if (parentStateControl != null) {
                                                    ArrayList<OSSliderItem> childSliderItems = parentsSliderItem.childSliderItems;
                                                    // No children - this is a simple slider.
                                                    if (childSliderItems == null) {
                                                        // Sets both the state control offset and the
                                                        // sequence number, so the two fields always describe
                                                        // the same item.
                                                        if (parentStateControl.currentState == 1) {
                                                            slider.activeSliderItem = parentsSliderItem.stateControlOffset;
                                                            slider.activeSliderItemSequence = parentsSliderItem.sequenceNumber;
                                                        }
                                                    } else // This is an expandable slider, so lets run through each child item
                                                    {
                                                        for (OSSliderItem childSliderItem : childSliderItems) {
                                                            if (childSliderItem != null) {
                                                                OSStateControl childStateControl = stateControlList.get(childSliderItem.stateControlOffset);
                                                                if (childStateControl != null) {
                                                                    if (childStateControl.currentState == 1) {
                                                                        slider.activeSliderItem = childSliderItem.stateControlOffset;
                                                                        slider.activeSliderItemSequence = childSliderItem.sequenceNumber;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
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

    /**
     * For tree view sliders only: every child whose state control has currentState 1 is flagged as
     * selected, and its parent's state control is set to 1 too. Both lookups index stateContolList
     * by stateControlOffset. Any exception is printed and ends the pass.
     */
    private void updateTreeViewSliders() {
        try {
            if (menus != null) {
                for (OSMenu menu : menus) {
                    // Initialize the sliders in ALL menus
                    if (menu != null && menu.hasSlider) {
                        SparseArray<OSSlider> sliderList = menu.sliderList;
                        ArrayList<OSStateControl> stateControlList = menu.stateContolList;
                        if (sliderList != null && stateControlList != null) {
                            for (int j = 0; j < sliderList.size(); j++) {
                                OSSlider slider = sliderList.valueAt(j);
                                if (slider != null) {
                                    // Only for tree view sliders check which of the parents have a selected child in which case we will have to mark that as having selection
                                    if (slider.treeViewSlider) {
                                        // Slider has tree view / dropdown, get the parents
                                        ArrayList<OSSliderItem> sliderItemList = slider.sliderItems;
                                        if (sliderItemList != null) {
                                            for (OSSliderItem parentsSliderItem : sliderItemList) {
                                                if (parentsSliderItem != null) {
                                                    // Parent has children
                                                    ArrayList<OSSliderItem> childSliderItems = parentsSliderItem.childSliderItems;
                                                    if (childSliderItems != null) {
                                                        // Lets run through each child item, to see if any of them are selected
                                                        for (OSSliderItem childSliderItem : childSliderItems) {
                                                            if (childSliderItem != null) {
                                                                OSStateControl childStateControl = stateControlList.get(childSliderItem.stateControlOffset);
                                                                if (childStateControl != null) {
                                                                    if (childStateControl.currentState == 1) {
                                                                        OSStateControl parentStateControl = stateControlList.get(parentsSliderItem.stateControlOffset);
                                                                        // The child is flagged even when the parent's state
                                                                        // control lookup yields null.
                                                                        childSliderItem.selected = true;
                                                                        if (parentStateControl != null) {
                                                                            parentStateControl.currentState = 1;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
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

    /**
     * For each slider, an item with a groupNumber other than 0xFFFF and the parent flag collects
     * every non-parent item of the same group as its children, and the slider becomes a tree view
     * slider. The collected children are then removed from the top-level list. For example, items
     * P(group 2, parent), A(2), B(2), C(0xFFFF) leave P with children [A, B] and the slider with
     * [P, C] and a count of 2.
     */
    private void processSliderGroup(SparseArray<OSSlider> mSelectedSliderList) {
        // This list is shared across all sliders passed in, so it grows as each slider is
        // processed.
        ArrayList<OSSliderItem> childItems = new ArrayList<OSSliderItem>();
        try {
            // Slider
            for (int i = 0; i < mSelectedSliderList.size(); i++) {
                OSSlider slider = mSelectedSliderList.valueAt(i);
                ArrayList<OSSliderItem> sliderItems = slider.sliderItems;

                // The logic processes the child items and finds out the parents.
                for (OSSliderItem item : sliderItems) {
                    // Items with groups and parent controls can only run through this processing.
                    if (item.groupNumber != 0xFFFF && item.parent) {
                        int groupNumber = item.groupNumber;
                        item.childSliderItems = new ArrayList<OSSliderItem>();
                        for (OSSliderItem childItem : sliderItems) {
                            if (childItem.groupNumber != 0xFFFF && !childItem.parent) {
                                if (childItem.groupNumber == groupNumber) {
                                    item.childSliderItems.add(childItem);
                                    childItems.add(childItem); // The child item has to be removed from the slider item list so that the parent and child do not show together
                                }
                            }
                        }
                        // this is a tree slider, so need to set the tree setting on the slider
                        slider.treeViewSlider = true;
                    }
                }
                // We remove all child items from the slider items now!
                for (OSSliderItem item : childItems) {
                    // Removal happens after the scan because removing from sliderItems inside the
                    // for-each loops above would throw ConcurrentModificationException.
                    sliderItems.remove(item);
                }

                slider.numberOfItemsOnSlider = sliderItems.size(); // Update this number so that cell arrangement happens correctly
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Subtracts displayTableOffset from the start and stop indicator records so they index the
     * loaded display list; with an offset of 40, a start record of 45 becomes 5. Each call
     * subtracts again, so it runs once per load.
     */
    private void updateSliderIndicatorOffsets() {
        if (sliderConfigurationSet != null) {
            for (ArrayList<OSSliderConfiguration> sliderConfigurationList : sliderConfigurationSet) {
                for (OSSliderConfiguration sliderConfiguration : sliderConfigurationList) {
                    if (sliderConfiguration.indicatorPresent) {
                        // We need to normalize the indicator information as well to
                        // fit with the data loaded into the Configuration Data Items
                        sliderConfiguration.startIndicatorRecord -= this.displayTableOffset;
                        sliderConfiguration.stopIndicatorRecord -= this.displayTableOffset;
                    }
                }
            }
        }
    }

    /**
     * Reads a list of big-endian shorts, each an index into the graphic object table whose record
     * holds a file name. The list may start with a header of FONT_DATA_BEGIN, the number of extra
     * sets and the items per set. The shorts of each set follow those of the previous set, and set
     * j adds j * items to every offset, so the sets sit one after another in the graphic object
     * table.
     */
    private void LoadGraphicObjects(byte[] configurationData, int recordNumber) {
        try {
            byte[] servicedata = readData(configurationData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);

            int numberOfGraphicSets = 1;
            int numberOfGraphicsItems = 0;
            int idx = 0;
            if (OSUtilities.readBigEndianShort(servicedata, idx) != FONT_DATA_BEGIN) {
                // Without a header, the whole record is one set of shorts: 12 bytes give 6
                // graphics.
                numberOfGraphicsItems = servicedata.length / 2;
                numberOfSkins = numberOfGraphicSets;
                numberOfGraphicsInSet = numberOfGraphicsItems;
            } else {
                idx++;
                idx++;
                // The header stores the number of sets beyond the first, so a stored 1 gives 2
                // sets.
                numberOfGraphicSets = 1 + OSUtilities.readBigEndianShort(servicedata, idx);
                idx++;
                idx++;
                numberOfGraphicsItems = OSUtilities.readBigEndianShort(servicedata, idx);
                numberOfSkins = numberOfGraphicSets;
                numberOfGraphicsInSet = numberOfGraphicsItems;
                idx++;
                idx++;
            }

            this.graphicsSet = new ArrayList<ArrayList<String>>();

            /* If multiple graphics data are loaded then go through this loop */
            for (int j = 0; j < numberOfGraphicSets; j++) {

                /* Get this data with the offset */
                ArrayList<String> graphicsObjects = new ArrayList<String>();

                for (int i = 0; i < numberOfGraphicsItems; i++) {
                    int offset = OSUtilities.readBigEndianShort(servicedata, idx);
                    // With 3 graphics per set, a short of 10 read for set 1 fetches graphic object
                    // record 13.
                    offset += j * numberOfGraphicsItems; /* Add the offset for this graphics set */
                    byte[] byteArray = readData(configurationData, OSConstants.MASTER_TABLE_ENTRY_GRAPHIC_OBJECT, offset);
                    // new String(byte[]) decodes with the platform default charset before the name
                    // is upper-cased.
                    String fileName = new String(byteArray);
                    graphicsObjects.add((fileName.toUpperCase()));
                    idx += 2;
                }

                /* Return  the graphics list */
                graphicsSet.add(graphicsObjects);

                Log.i("", "Loaded " + Integer.toString(graphicsObjects.size()) + " Graphics Objects");
            }
        } catch (IndexOutOfBoundsException e) {
            // Only index errors are caught; sets completed before the failure stay in graphicsSet.
            Log.i(TAG, "Loading Graphics Objects : " + e.toString());
        }

    }

    /**
     * Uses the same record layout as the graphics loader, but a header's count is the skin count
     * as stored, and offsets are not shifted per skin. Each short is a display record index, and
     * the smallest one seen becomes displayTableOffset. Every surface is built with its skin index
     * and this configuration.
     */
    private void LoadSurfaceObjects(byte[] configurationData, int recordNumber) {
        try {

            byte[] servicedata = readData(configurationData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);
            byte[] displaydata = null;
            int count;
            int skinCount = 1;
            int idx = 0;

            if (OSUtilities.readBigEndianShort(servicedata, idx) != FONT_DATA_BEGIN) {
                count = servicedata.length / 2;
            } else {
                idx += 2;

                // Unlike the graphics header, this count is used as stored, with no extra one
                // added.
                skinCount = OSUtilities.readBigEndianShort(servicedata, idx);

                idx += 2;
                count = OSUtilities.readBigEndianShort(servicedata, idx);

                idx += 2;
            }

            this.surfaceSet = new ArrayList<ArrayList<OSSurface>>();

            for (int i = 0; i < skinCount; i++) {

                ArrayList<OSSurface> surfaces = new ArrayList<OSSurface>();

                for (int j = 0; j < count; j++) {

                    int offset = OSUtilities.readBigEndianShort(servicedata, idx);
                    try {
                        // A failed display read is logged here so the loop moves on to the next
                        // offset instead of ending the whole skin.
                        displaydata = readData(configurationData, OSConstants.MASTER_TABLE_ENTRY_DISPLAY, offset);
                    } catch (IndexOutOfBoundsException ex) {
                        Log.i(TAG, ex.getMessage());
                    }

                    // Keeps the minimum across all skins: offsets 40, 42 and 38 leave
                    // displayTableOffset at 38.
                    if (this.displayTableOffset > offset) {
                        this.displayTableOffset = offset;
                        this.displayOffsetLoaded = true;
                    }

                    // A null result (length rejected by readData) adds no surface, so the inner
                    // list can be shorter than count.
                    if (displaydata != null) {
                        OSSurface surface = new OSSurface(displaydata, i, this);
                        surfaces.add(surface);
                    }

                    idx += 2;
                }

                this.surfaceSet.add(surfaces);
            }

        } catch (IndexOutOfBoundsException e) {
            Log.i(TAG, e.getMessage());
        } catch (Exception e) {
            Log.i(TAG, "Loading Surface : " + e.toString());
        }
    }

    /**
     * Scans the font record byte by byte for FONT_DATA_BEGIN, skipping any other byte. Each entry
     * is the marker, a size byte, a weight short and name bytes up to FONT_DATA_END. Any exception
     * ends the scan, keeping the fonts added so far.
     */
    private void LoadFontData(byte[] configurationData, int recordNumber) {
        // One 100-byte buffer is reused for every name; a longer name overruns it, and the
        // resulting index error ends the font load.
        byte[] fontString = new byte[100];
        int idx = 0;
        try {
            byte[] servicedata = readData(configurationData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);

            int length = servicedata.length;
            fonts = new ArrayList<OSFont>();

            while (idx < length) {
                OSFont font = new OSFont();

                switch (OSUtilities.readIntFrom2Bytes(servicedata, idx)) {
                    case FONT_DATA_BEGIN:
                        int i = 0;

                        // The raw size is scaled by mScaleFactor, divided by mScaledDensity and
                        // rounded up: a raw 21 with scale 1.0 and density 2.0 gives 10.5, stored
                        // as 11.
                        int rawFontSizeFromService = servicedata[idx + 2] & 0x0FF;// mask to an unsigned byte
                        float calculatedFontScale = rawFontSizeFromService * OSSystemConfiguration.mScaleFactor;
                        int scaledFontFormService = (int)Math.ceil(calculatedFontScale/OSSystemConfiguration.mScaledDensity);


                        font.size = scaledFontFormService;

                        // The weight short starts right after the size byte, at marker + 3, and
                        // the name begins 5 bytes after the marker.
                        font.weight = OSUtilities.readShort(servicedata, idx + 3);
                        idx += 5;
                        // The do-while copies at least one name byte before it checks for the end
                        // marker.
                        do {
                            fontString[i] = servicedata[idx];
                            i++;
                            idx++;
                        } while (FONT_DATA_END != OSUtilities.readIntFrom2Bytes(servicedata, idx));
                        fontString[i] = 0;
                        idx += 2;
                        // Only the i copied bytes form the name, so the zero written above does
                        // not appear in it.
                        font.name = new String(fontString, 0, i);
                        fonts.add(font);
                        break;
                    default:
                        idx++;
                        break;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Log.i(TAG, "Load Font Data : Index Out of Bound");
        } catch (Exception e) {
            Log.i(TAG, "Load Font Data : " + e.toString());
        }
    }

    /**
     * Three bytes per color, in red, green, blue order; trailing bytes that do not fill a color
     * are ignored.
     */
    private void LoadFontColor(byte[] configurationData, int recordNumber) {
        int idx = 0;
        try {
            byte[] servicedata = readData(configurationData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);
            int colorCount = servicedata.length / 3;
            this.fontColors = new ArrayList<OSUtilities.ColorType>();

            for (int i = 0; i < colorCount; i++) {

                OSUtilities.ColorType color = new OSUtilities.ColorType();

                // Masking makes each channel 0 to 255, so a stored 0xFF becomes 255 rather than
                // -1.
                color.red = servicedata[idx] & 0xFF; // mask to an unsigned byte
                color.green = servicedata[idx + 1] & 0xFF;
                color.blue = servicedata[idx + 2] & 0xFF;
                idx += 3;

                fontColors.add(color);
            }
        } catch (IndexOutOfBoundsException e) {
            Log.i(TAG, "Load Font Color : Index Out of Bound");
        } catch (Exception e) {
            Log.i(TAG, "Load Font Color : " + e.toString());
        }
    }

    /**
     * Without a header, the record is one skin of fixed-length slider records, counted by dividing
     * the length. With a FONT_DATA_BEGIN header, skin and per-skin counts come from the header and
     * records start after it. idx is not reset between skins, so each skin's records follow the
     * previous skin's.
     */
    private void LoadSliderConfig(byte[] configurationData, int recordNumber) {
        int idx = 0;
        try {
            byte[] setupRecord = readData(configurationData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);

            // This count is replaced by the header value when a header is present.
            int sliderCount = setupRecord.length / OSConstants.UNIT_SETUP_SLIDER_CONFIG_RECORD_LENGTH;

            int skinCount = 1;

            this.sliderConfigurationSet = new ArrayList<ArrayList<OSSliderConfiguration>>();

            if (OSUtilities.readBigEndianShort(setupRecord, idx) == FONT_DATA_BEGIN) {
                idx++;
                idx++;

                skinCount = OSUtilities.readBigEndianShort(setupRecord, idx);

                idx++;
                idx++;

                sliderCount = OSUtilities.readBigEndianShort(setupRecord, idx);

                idx++;
                idx++;
            }


            for (int i = 0; i < skinCount; i++) {
                ArrayList<OSSliderConfiguration> sliderConfigurationList = new ArrayList<OSSliderConfiguration>();

                for (int j = 0; j < sliderCount; j++) {
                    // Each configuration is parsed from its own fixed-length slice of the record.
                    byte[] sliderConfigurationData = OSUtilities.readBytes(setupRecord, idx, OSConstants.UNIT_SETUP_SLIDER_CONFIG_RECORD_LENGTH);
                    OSSliderConfiguration config = new OSSliderConfiguration(sliderConfigurationData);
                    idx += OSConstants.UNIT_SETUP_SLIDER_CONFIG_RECORD_LENGTH;

                    sliderConfigurationList.add(config);

                }

                sliderConfigurationSet.add(sliderConfigurationList);
                Log.i("Loaded ", Integer.toString(sliderCount) + " Slider Configurations");
            }
        } catch (IndexOutOfBoundsException e) {
            Log.i(TAG, "Load Slider Configuration : Index Out of Bound");
        } catch (Exception e) {
            Log.i(TAG, "Load Slider Configuration : " + e.toString());
        }
    }

    /**
     * The record is a list of big-endian shorts, each a menu record number in the menu list table.
     * The first number becomes menuOffset, and each menu is built with index record number minus
     * menuOffset. For example, 200, 201, 202 give offset 200 and indexes 0, 1, 2. Any exception
     * ends loading with the menus built so far.
     */
    private void LoadMenus(byte[] configurationData, int recordNumber) {
        try {
            int idx = 0;
            long menuID;
            byte[] setupRecord = readData(configurationData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);

            int menuCount = setupRecord.length / 2;
            this.menus = new ArrayList<OSMenu>();

            for (int i = 0; i < menuCount; i++) {

                menuID = OSUtilities.readBigEndianShort(setupRecord, idx);
                if (!menuOffsetLoaded) {
                    // Later lookups use record number minus this value as a list index, so they
                    // line up only when the listed numbers run consecutively from the first.
                    menuOffset = (int)menuID;
                    menuOffsetLoaded = true;
                }
                int menuRecordNumber = (int) menuID;
                byte[] menuRecord = readData(configurationData, OSConstants.MASTER_TABLE_ENTRY_MENU_LIST, menuRecordNumber);

                OSMenu menu;
                if (menuRecord == null) {
                    // An empty placeholder keeps later menus at their computed index when a menu
                    // record cannot be read.
                    menu = new OSMenu();
                } else {
                    // The menu constructor receives its list index, its raw record, this
                    // configuration and the whole image.
                    menu = new OSMenu(menuRecordNumber - menuOffset, menuRecord, this, configurationData);
                }

                menus.add(menu);
                idx += 2;

            }
            Log.i("Loaded ", Integer.toString(menuCount) + " Menus");
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Splits the match record into fixed-length items, each parsed at its offset and given empty
     * command lists for addCommandIndex to fill. It has no try of its own, so index errors reach
     * the handler in loadUnitSetupData.
     */
    private void LoadMatchTableInformation(byte[] configurationData, int recordNumber) {
        int idx = 0;
        byte[] servicedata = readData(configurationData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);

        int length = servicedata.length;
        int count = length / OSConstants.UNIT_SETUP_MATCH_DATA_RECORD_LENGTH;
        this.matchData = new ArrayList<OSMatchItem>();

        for (int i = 0; i < count; i++) {
            OSMatchItem matchItem = new OSMatchItem(servicedata, idx);
            matchItem.commandIndex = new ArrayList<OSCommandIndex>();
            matchItem.popupCommandIndex = new ArrayList<OSCommandIndex>();
            matchData.add(matchItem);
            idx += OSConstants.UNIT_SETUP_MATCH_DATA_RECORD_LENGTH;
        }
        Log.i("", "Loaded " + Integer.toString(count) + " Match records");

    }

    /**
     * Each big-endian short in the start menu record is a menu record number, turned into a menus
     * index by subtracting menuOffset, so this must run after LoadMenus. With offset 200, record
     * 205 selects menus.get(5). Every start menu is marked active and gets backLevel 1, and
     * control or main types set the matching root record ID.
     */
    private void loadHomeMenu(byte[] configurationData, int recordNumber) {
        // Local Variable
        ArrayList<OSActiveMenuItem> activeMenuList = new ArrayList<OSActiveMenuItem>();

        this.startMenuData = readData(configurationData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);

        int count = startMenuData.length / 2;
        int idx = 0;


        // Loop and create active menu items
        for (int i = 0; i < count; i++) {
            OSActiveMenuItem menuItem = new OSActiveMenuItem();

            menuItem.menuID = OSUtilities.readBigEndianShort(this.startMenuData, idx) - menuOffset;

            OSMenu menu = menus.get(menuItem.menuID);
            menuItem.type = menu.type;
            menuItem.level = menu.level;
            menuItem.menuActive = true;
            menu.backLevel = 1;

            activeMenuList.add(menuItem);
            idx += 2;

            // Identify the root menus
            if (menu.type == OSConstants.ACTIVE_MENU_TYPE_CONTROL) {
                this.rootControlMenuRecordId = menu.recordNumber;
            } else if (menu.type == OSConstants.ACTIVE_MENU_TYPE_MAIN) {
                this.rootMainMenuRecordId = menu.recordNumber;
            }
        }

        // The field is replaced with a new list here, while loadStartMenu clears and refills the
        // existing one.
        this.activeMenuList = activeMenuList;
        Log.i("", "Loaded Home Menu");
    }

    /**
     * Wrapper utility to load the start menu from the Menus array in the configuration.
     */
    public void loadStartMenu() {
        // Local Variable
        int count = startMenuData.length / 2;
        // Repeats loadHomeMenu's steps from the stored startMenuData. It reuses the existing
        // activeMenuList, so loadHomeMenu must have run first.
        int idx = 0;

        // Cleared in place, so any code holding this list sees the rebuilt contents.
        activeMenuList.clear();

        // Loop and create active menu items
        for (int i = 0; i < count; i++) {
            OSActiveMenuItem menuItem = new OSActiveMenuItem();

            menuItem.menuID = OSUtilities.readBigEndianShort(this.startMenuData, idx) - menuOffset;

            OSMenu menu = menus.get(menuItem.menuID);
            menuItem.type = menu.type;
            menuItem.level = menu.level;
            menuItem.menuActive = true;
            menu.backLevel = 1;

            activeMenuList.add(menuItem);
            idx += 2;

            // Identify the root menus
            if (menu.type == OSConstants.ACTIVE_MENU_TYPE_CONTROL) {
                this.rootControlMenuRecordId = menu.recordNumber;
            } else if (menu.type == OSConstants.ACTIVE_MENU_TYPE_MAIN) {
                this.rootMainMenuRecordId = menu.recordNumber;
            }
        }

        Log.i("", "Loaded Home Menu");
    }

    /**
     * Depth-first walk over the menus a menu's state configurations point to; a menuID of 0xFFFF
     * means no target. Each target that still has backLevel 0 gets the given level and is walked
     * in turn. Start menus already have backLevel 1 from loadHomeMenu, and this check also stops
     * cycles. menuID is used directly as an index into menus, and any exception ends the walk with
     * a log.
     */
    private void assignBackLevelToAllTargetMenus(OSMenu menu, int level) {
        try {
            for (OSStateControl stateControl : menu.stateContolList) {
                for (OSStateConfiguration stateConfig : stateControl.stateConfigurationList) {
                    if (stateConfig.menuID != 0xFFFF) {
                        int nextLevel = level;
                        OSMenu nextMenu = this.menus.get(stateConfig.menuID);
                        if (nextMenu.backLevel == 0) {
                            nextMenu.backLevel = level;
                            // Targets of the pull-up active and control types pass the same level
                            // on, while all other types raise it by one for their own targets.
                            if (nextMenu.type != OSConstants.ACTIVE_MENU_TYPE_PULLUP_ACTIVE && nextMenu.type != OSConstants.ACTIVE_MENU_TYPE_CONTROL) {
                                nextLevel++;
                            }
                            assignBackLevelToAllTargetMenus(nextMenu, nextLevel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    // TODO : For Now: this method will add to the status commands the first one
    // that is found and compatible
    // for the source hardware type device id, if anything changes to more then
    // on compatibility this logic is broken.
    public void addStatusCommand(OSStateControl stateControl, OSCommandItem commandItem) {
        // Groups state controls by the command's destination device ID. When an item for that
        // device exists, the control is added once (compared by identity); otherwise a new item is
        // created with the device's hardware type, unless the device ID is 0xFFFF. A null command
        // changes nothing. Two controls sending to device 7 end up in one item holding both.
        OSCommandUtilities.EthernetMessage message = new OSCommandUtilities.EthernetMessage(commandItem.command);
        boolean commandIndexAdded = false;

        // If the current status items list is not null and the command where we
		/* are adding the state control to is not null */
        if (this.currentStatusItems != null && commandItem.command != null) {
            // If the current status item list has atleast one item
            if (this.currentStatusItems.size() > 0) {
                // loop through every item to see if we can add to any of these
                // items
                for (OSStatusItem statusItem : this.currentStatusItems) {
                    if (statusItem != null) {
                        if (statusItem.deviceID == message.getDestinationDeviceID()) {
                            // Check to ensure that state control is not already
                            // represented in the list
                            for (OSStateControl stateControlItem : statusItem.stateControlList) {
                                // Compared by reference, so only the same state control object
                                // counts as already present.
                                if (stateControlItem == stateControl) {
                                    commandIndexAdded = true;
                                }
                            }
                            // Once the control is added to one matching item, later items with the
                            // same device ID are skipped because the flag is already set.
                            if (!commandIndexAdded) {
                                statusItem.stateControlList.add(stateControl);
                                commandIndexAdded = true;
                            }
                        }
                    }
                }
            }

            if (!commandIndexAdded) {
				/*
                 * It was not added to any items so this should be a new status
				 * item
				 */
                if (message.getDestinationDeviceID() != 0xFFFF) {
                    OSStatusItem newStatusItem = new OSStatusItem();
                    newStatusItem.deviceID = message.getDestinationDeviceID();
                    newStatusItem.hardwareType = message.getDestinationHardwareType();
                    newStatusItem.stateControlList.add(stateControl);
                    this.currentStatusItems.add(newStatusItem);
                }
            }
        }
    }

    public void addCommandIndex(OSStateControl stateControl, OSCommandItem commandItem, int state, boolean inhibit, boolean popup, int commandListIndex) {
        // Adds a separate OSCommandIndex to every match item whose function equals the command's
        // function, recording the state control, its menu, the command and the given state. Popup
        // commands go to popupCommandIndex, and a commandListIndex above 0 marks the entry as
        // secondary. matchData must already be loaded.
        OSCommandUtilities.EthernetMessage message = new OSCommandUtilities.EthernetMessage(commandItem.command);
        int function = message.getFunction();

        if (inhibit) {
            // For inhibit commands, the inhibit header ID replaces the message's own function, so
            // they match inhibit records instead.
            function = OSConstants.ETH_MSG_HEADER_ID_INHIBIT;
        }

        int count = this.matchData.size();
        for (int i = 0; i < count; i++) {
            OSMatchItem match = this.matchData.get(i);

            if (function == match.function) {
                OSCommandIndex commandIndex = new OSCommandIndex();
                commandIndex.stateControl = stateControl;
                if (commandListIndex > 0) {
                    commandIndex.secondaryCommand = true;
                }
                commandIndex.menu = stateControl.menu;
                commandIndex.commandItem = commandItem;
                commandIndex.command = commandItem.command;
                commandIndex.currentState = state;

                if (!popup) {
                    match.commandIndex.add(commandIndex);
                } else {
                    match.popupCommandIndex.add(commandIndex);
                }
            }
        }
    }

    /**
     * Stores the raw inhibit record, and any exception is printed and leaves the previous value in
     * place.
     */
    private void LoadInhibitSystemData(byte[] serviceData, int recordNumber) {
        Log.i("", "Loading Inhibits");
        try {
            this.systemInhibitData = readData(serviceData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts the stream record into fixed-length chunks, one OSStreamItem each; a trailing partial
     * chunk is ignored, so a record 2.5 chunks long gives 2 items.
     */
    private void LoadStreamIdTable(byte[] serviceData, int recordNumber) {
        Log.i("", "Loading Stream Id table");
        int streamIdCount = 0;
        int idx = 0;

        byte stream[] = readData(serviceData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);

        // A missing or empty record returns before the list is created, so mStreamList keeps its
        // earlier value.
        if (stream == null || stream.length <= 0) {
            //skip loading
            return;
        }
        streamIdCount = stream.length / OSConstants.UNIT_SETUP_STREAM_LIST_CONFIG_LENGTH;
        this.mStreamList = new ArrayList<OSStreamItem>();
        for (int i = 0; i < streamIdCount; i++) {
            OSStreamItem streamItem = new OSStreamItem();
            byte streamArray[] = new byte[OSConstants.UNIT_SETUP_STREAM_LIST_CONFIG_LENGTH];
            // Each item gets its own copy of the chunk rather than a view into the record.
            System.arraycopy(stream, idx, streamArray, 0, streamArray.length);
            idx += streamArray.length;
            streamItem.updateStreamInfo(streamArray);
            this.mStreamList.add(streamItem);
        }

    }

    /**
     * Only logs; the record is not read.
     */
    private void LoadTempThreshold(byte[] serviceData, int recordNumber) {
        Log.i("", "Loading Temp Threshold");
        // TODO : Needs to be implemented later
    }

    private void LoadBacklightLevel(byte[] serviceData, int recordNumber) {
        Log.i("", "Loading Backlight level");
        // TODO : Needs to be implemented later
    }

    private void LoadPagingAudioLevel(byte[] serviceData, int recordNumber) {
        Log.i("", "Loading Pagin audio level");
        // TODO : Needs to be implemented later
    }

    private void LoadZoneInformation(byte[] serviceData, int recordNumber) {
        Log.i("", "Loading Zone info");

        // TODO : Needs to be implemented later
    }

    /**
     * A non-empty iPod record is passed to the shared dynamic data object, which is created here
     * if no earlier loader did so.
     */
    private void LoadDynamicDataiPodInfo(byte[] serviceData, int recordNumber) {
        Log.i("", "Loading iPoad dynamic data");
        byte data[] = readData(serviceData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);
        if (data != null && data.length > 0) {
			/*
			 * When configuration supports dynamic data the dynamic data info
			 * object should be created here.
			 */
            if (this.dynamicDataInfo == null) {
                this.dynamicDataInfo = new OSDynamicDataInfo();
            }
            this.dynamicDataInfo.loadiPodCategoryData(data);
        }

    }

    /**
     * Same as the iPod loader, for the XM category.
     */
    private void LoadDynamicDataXmInfo(byte[] serviceData, int recordNumber) {
        Log.i("", "Loading XM Dynamic data");
        byte data[] = readData(serviceData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);
        if (data != null && data.length > 0) {
			/*
			 * When configuration supports dynamic data the dynamic data info
			 * object should be created here.
			 */
            if (this.dynamicDataInfo == null) {
                this.dynamicDataInfo = new OSDynamicDataInfo();
            }
            this.dynamicDataInfo.loadXMCategoryData(data);
        }

    }

    /**
     * Only logs; the record is not read.
     */
    private void LoadDiagnosticData(byte[] serviceData, int recordNumber) {
        Log.i("", "Loading Diag data");
        // TODO : Needs to be implemented later

    }

    /**
     * Same pattern as the other dynamic loaders, but the log line is written for any non-null
     * record, even an empty one.
     */
    private void LoadDynamicDataMIUInfo(byte[] serviceData, int recordNumber) {
        byte data[] = readData(serviceData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);
        if (data != null) {
            if (data.length > 0) {
			    /*
			     * When configuration supports dynamic data the dynamic data info
			     * object should be created here.
			     */
                if (this.dynamicDataInfo == null) {
                    this.dynamicDataInfo = new OSDynamicDataInfo();
                }
                this.dynamicDataInfo.loadMIUCategoryData(data);
            }
            Log.i("", "Loading MIU dynamic data");
        }
    }

    /**
     * Only logs; the record is not read.
     */
    private void LoadReturnToHome(byte[] serviceData, int recordNumber) {
        Log.i("", "Loading Return to HOme");
        // TODO : Needs to be implemented later
    }

    /**
     * Same as the MIU loader, for the AVOD category.
     */
    private void LoadDynamicDataAVODInfo(byte[] serviceData, int recordNumber) {

        byte data[] = readData(serviceData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);
        if (data != null) {
            if (data.length > 0) {
			    /*
			     * When configuration supports dynamic data the dynamic data info
			     * object should be created here.
			     */
                if (this.dynamicDataInfo == null) {
                    this.dynamicDataInfo = new OSDynamicDataInfo();
                }
                this.dynamicDataInfo.loadAVODCategoryData(data);
            }
            Log.i("", "Loading AVOD dynamic data");
        }
    }

    /**
     * Any non-null record marks the mask as available and resets it to 0. The mask byte is taken
     * from data[1] only when the record is exactly 4 bytes long and data[0] is 1, so 01 3C 00 00
     * gives 0x3C while 02 3C 00 00 leaves 0.
     */
    private void LoadTCPMessageTypeMask(byte[] serviceData, int recordNumber) {
        byte data[] = readData(serviceData, OSConstants.MASTER_TABLE_ENTRY_UNIT_SETUP, recordNumber);
        if (data != null) {
            setTcpMessageTypeMaskAvailable(true);
            setTcpMessageTypeMask((byte) 0x00);
            if (data.length == 4 && data[0] == 1) {
                setTcpMessageTypeMask(data[1]);
            }
            Log.i("TCP Conn", "Loading TCp Message type mask data");
        }
    }

    /**
     * Registers the destination device of an XM play message whose action is 2; null messages and
     * other functions or actions are ignored. A device is identified by hardware type, device ID
     * and XM instance together, and the list holds at most 16 devices. Only a newly added device
     * is passed to OSXmProcess.addAndConfigureXm, so repeats and messages past the limit change
     * nothing.
     */
    public void addXmDevice(OSCommandUtilities.XMPlayMessage pMessage)
    {
    	if(pMessage != null)
    	{
    		if ((pMessage.getFunction() != OSConstants.ETH_MSG_HEADER_ID_XM_PLAY)
    				|| (pMessage.getAction() != 2))
    		{
    			return;
    		}

    		boolean bDevicePresent = false;
    		int devHwType = pMessage.getDestinationHardwareType();
    		int devId = pMessage.getDestinationDeviceID();
    		int xmInstanceId = pMessage.getXmInstance();
    		for (int i = 0; i < this.mXmDevicesList.size(); ++i)
    		{
    			XMDevice dev = mXmDevicesList.get(i);
    			if (dev != null){
    				if ((dev.hwType == devHwType)
    						&& (dev.deviceId == devId)
    						&& (dev.xmChannelBits == xmInstanceId))
    				{
    					bDevicePresent = true;
    					break;
    				}
    			}
    		}

    		if ((!bDevicePresent) &&
    				(this.mXmDevicesList.size() < 16))
    		{
    			// Add the XM device to the list.
    			XMDevice xmDevice = new XMDevice();
    			xmDevice.hwType = devHwType;
    			xmDevice.deviceId = devId;
    			xmDevice.xmChannelBits = xmInstanceId;
    			mXmDevicesList.add(xmDevice);
    			// Now send subscribe messages to the requested XM ChannelID.
    			OSXmProcess xmProcess = OSXmProcess.getInstance();
    			xmProcess.addAndConfigureXm(devId, devHwType, xmInstanceId);
    		}
    	}
    }


    public byte getTcpMessageTypeMask() {
        return tcpMessageTypeMask;
    }

    public void setTcpMessageTypeMask(byte tcpMessageTypeMask) {
        this.tcpMessageTypeMask = tcpMessageTypeMask;
    }

    public boolean isTcpMessageTypeMaskAvailable() {
        return tcpMessageTypeMaskAvailable;
    }

    public void setTcpMessageTypeMaskAvailable(boolean tcpMessageTypeMaskAvailable) {
        this.tcpMessageTypeMaskAvailable = tcpMessageTypeMaskAvailable;
    }

    /**********************************************************************************************
     * Structures Used for Configuration Data
     *********************************************************************************************/

    /**
     * Information about the Configuration
     */
    private static class OSConfigControlRecordType {
        /**
         * Big-endian short from offset 0 with only its low 9 bits kept.
         */
        public int unitType;
        public byte configVerMajor;
        public byte configVerMinor;
        /**
         * Big-endian 4-byte value read from offset 4.
         */
        public int planeID;
    }

    /**
     * Master Configuration Record represents each of the sections in the configuration.
     */
    private static class OSMasterConfigurationRecordType {
        /**
         * Relative to byte 16; start of this entry's table of 8-byte index records.
         */
        public int indexOffset;
        public int indexLength;
        /**
         * Relative to byte 16; index records give offsets from here to their data.
         */
        public int dataOffset;
        public int dataLength;
    }

    /**
     * Unit Setup Record
     */
    private static class UnitSetupRecordType {
        /**
         * Chooses the loader in loadUnitSetupData's switch and the order the loaders run in after
         * sorting.
         */
        int recordType;
        /**
         * Index into the index table of the unit setup master entry, passed on to readData.
         */
        int recordNumber;
    }

    /**
     * Orders unit setup entries by ascending recordType and returns 0 for equal types, so a stable
     * sort keeps such entries in their original order.
     */
    public class UnitSetupRecordComparator implements Comparator<UnitSetupRecordType> {

        @Override
        public int compare(UnitSetupRecordType lhs, UnitSetupRecordType rhs) {
            return (lhs.recordType < rhs.recordType ? -1 : (lhs.recordType == rhs.recordType ? 0 : 1));
        }
    }

    /**
     * Information about the corresponding data :: Access to the master configuration data
     */
    private static class IndexRecordType {
        int dataOffset;
        int dataLength;
        /**
         * Stride between index records: two 4-byte ints, so record n starts n * 8 bytes into the
         * index table.
         */
        private int size = 8;
    }


    /**
     * Basic Format for an ID item that determines the Setup and default record that can be used
     */
    private static class IDControlRecordType {
        /**
         * Compared with the device ID in loadIDControlRecord.
         */
        public int idNumber;
        /**
         * Index of the unit setup list record used by loadUnitSetupData.
         */
        public int setupOffset;
        public int defaultOffset;
    }

    /**
     * Class to hold XMPlay device information
     */
    private static class XMDevice
    {
    	public int hwType;
        public int deviceId;
        /**
         * Holds the XM instance ID from the play message and is part of the duplicate check in
         * addXmDevice.
         */
        public int xmChannelBits;
    }

}
