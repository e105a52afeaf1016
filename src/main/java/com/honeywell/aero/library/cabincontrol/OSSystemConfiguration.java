package com.honeywell.aero.library.cabincontrol;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * The OSSystemConfiguration class contains the current Configuration status of the system and provides interface
 * functions to get and set this parameters.
 */
public final class OSSystemConfiguration {

    /**
     * These static fields are shared by the whole process, not by the singleton. The display sizes
     * stay at -1 until something assigns them.
     */
    public static float mScaleFactor = 1.0f;
    public static int mScaledDisplayWidth = -1;
    public static int mScaledDisplayHeight = -1;
    public static int mReferenceWidth = 0;
    public static int mReferenceHeight = 0;
    public static float mScaledDensity = 1.0f;
    public static float  mDensity = 1.0f;
    /**
     * This is static, but the instance setter and getter below read and write it. init() sets it
     * back to false when the singleton is built.
     */
    public static boolean masterPackageLoaded = false;

    /**
     * Shared instance variable for Singleton class.
     */
    private static OSSystemConfiguration sharedSystemConfiguration = new OSSystemConfiguration();
    /**
     * Class Tag.
     */
    private final String TAG = OSSystemConfiguration.class.getSimpleName();
    private int planeID = 0;
    /**
     * The version fields start at 0xFF (255), which matches the "255.255" default of appVersion.
     * They keep that value until a setter is called.
     */
    private int configurationMinorVersion = 0xFF;
    private int configurationMajorVersion = 0xFF;
    private int graphicsLibraryMajorVersion = 0xFF;
    private int graphicsLibraryMinorVersion = 0xFF;
    private int masterPackageMajorVersion = 0;
    private int masterPackageMinorVersion = 0;

    private SparseArray<String> mDeviceTypeList = null;
    private SparseArray<SparseArray<String>> mDeviceIdListOfEachDeviceType = new SparseArray<>();

    private String appVersion = "255.255";
    private String macAddress;
    private int deviceID = 0;
    /**
     * The persisted location name used to select the device ID.
     */
    private String persistedLocationValue = null;
    /**
     * Starts at 0xFFFF. isDeviceTypeTablet() treats any value outside its listed types, including
     * this one, as a tablet.
     */
    private int hardwareType = 0xFFFF;
    private boolean isNetworkConnected;
    private boolean mDefaultConfigLoaded = false;


    /**
     * An interface to notify the observers and get observed by any classes with change in Configuration version
     */
    public interface onConfigurationVersionChangeListener {
        /**
         * Notify to observer when the Configuration version event is triggered.
         */
        public void onConfigurationVersionChanged();
    }

    /**
     * An interface to notify the observers and get observed by any classes with change in Device ID
     */
    public interface onDeviceIdChangeListener {
        /**
         * Notify to observer when the Device id event is triggered.
         */
        public void onDeviceIdChanged();
    }

    /**
     * An object to hold an array of onConfigurationVersionChangeListener objects.
     */
    private ArrayList<onConfigurationVersionChangeListener> mConfigurationVersionChangeListeners =
            new ArrayList<onConfigurationVersionChangeListener>();
    /**
     * An object to hold an array of onDeviceIdChangeListener objects.
     */
    private ArrayList<onDeviceIdChangeListener> mDeviceIdChangeListeners =
            new ArrayList<onDeviceIdChangeListener>();
    private boolean mMasterLoadingInProgress = false;
    private boolean mAppInBackground = false;
    /**
     * Indicates the current serial connection type.
     */
    private int mConnectedSystem = OSConstants.SYSTEM_TYPE_OVATION_SELECT_SERIES;

    /**
     * Class constructor for Singleton class.
     */
    private OSSystemConfiguration() {
        // Runs once, during static initialisation of sharedSystemConfiguration.
        init();
    }

    /**
     * Returns the shared instance of this Singleton class type {@code OSSystemConfiguration}
     */
    public static OSSystemConfiguration getInstance() {
        return sharedSystemConfiguration;
    }

    /**
     * Initialize the configuration parameter values.
     */
    private void init() {
        System.out.printf(TAG, "init");
        masterPackageLoaded = false;
    }

    /**
     * Sets the planeID stored in PlaneID aircraft message to the instance variable of {@link com.honeywell.aero.library.cabincontrol.OSSystemConfiguration}.
     */
    public synchronized void setPlaneID(int planeID) {
        this.planeID = planeID;
    }

    /**
     * Gets the plane ID.
     */
    synchronized public int getPlaneID() {
        return planeID;
    }

    /**
     * Sets the configuration minor version included in set status message.
     */
    public synchronized void setConfigurationMinorVersion(int version) {
        // Observers are notified on every call, even when the value is unchanged. They run on the
        // caller's thread while this object's lock is held.
        configurationMinorVersion = version;
        notifyConfigurationVersionChangeToObservers();
    }

    /**
     * Gets the configuration minor version.
     */
    synchronized public int getConfigurationMinorVersion() {
        return configurationMinorVersion;
    }

    /**
     * Sets the configuration Major version included in set status message.
     */
    public synchronized void setConfigurationMajorVersion(int version) {
        // Notifies observers in the same way as the minor version setter. Setting both versions
        // therefore fires the notification twice.
        configurationMajorVersion = version;
        notifyConfigurationVersionChangeToObservers();
    }

    /**
     * Gets the configuration Major version.
     */
    synchronized public int getConfigurationMajorVersion() {
        return configurationMajorVersion;
    }

    /**
     * Gets the graphics library major version.
     */
    synchronized public int getGraphicsLibraryMajorVersion() {
        return graphicsLibraryMajorVersion;
    }

    /**
     * Sets the graphics library major version.
     */
    public synchronized void setGraphicsLibraryMajorVersion(int version) {
        graphicsLibraryMajorVersion = version;
    }

    /**
     * Gets the graphics library minor version.
     */
    synchronized public int getGraphicsLibraryMinorVersion() {
        return graphicsLibraryMinorVersion;
    }

    /**
     * Sets the graphics library minor version.
     */
    public synchronized void setGraphicsLibraryMinorVersion(int version) {
        graphicsLibraryMinorVersion = version;
    }

    /**
     * Gets the master package major version.
     */
    synchronized public int getMasterPackageMajorVersion() {
        return masterPackageMajorVersion;
    }

    /**
     * Sets the master package major version.
     */
    public synchronized void setMasterPackageMajorVersion(int version) {
        masterPackageMajorVersion = version;
    }

    /**
     * Gets the master package minor version.
     */
    synchronized public int getMasterPackageMinorVersion() {
        return masterPackageMinorVersion;
    }

    /**
     * Sets the master package minor version.
     */
    public synchronized void setMasterPackageMinorVersion(int version) {
        masterPackageMinorVersion = version;
    }

    /**
     * Add the class type {@code onConfigurationVersionChangeListener} object to the observer list.
     */
    public synchronized void addConfigurationVersionChangeObserver(onConfigurationVersionChangeListener observer) {
        if (mConfigurationVersionChangeListeners != null) {
            // Duplicates are not checked. An observer added twice is notified twice and must be
            // removed twice.
            mConfigurationVersionChangeListeners.add(observer);
        }
    }

    /**
     * Notify to all the objects from observer list with onConfigurationVersionChanged() method.
     */
    public void notifyConfigurationVersionChangeToObservers() {
        int i = 0;
        if (mConfigurationVersionChangeListeners != null) {
            // Each listener is called in turn on the caller's thread. The size is re-read on every
            // pass of the loop.
            for (i = 0; i < mConfigurationVersionChangeListeners.size(); i++)
                mConfigurationVersionChangeListeners.get(i).onConfigurationVersionChanged();
        }
    }

    /**
     * Remove the class type {@code onConfigurationVersionChangeListener} object from the observers list .
     */
    public synchronized void removeConfigurationVersionChangeObserver(onConfigurationVersionChangeListener observer) {
        if (mConfigurationVersionChangeListeners != null) {
            // Removes only the first matching entry. An observer that is not registered is
            // ignored.
            int index = mConfigurationVersionChangeListeners.indexOf(observer);
            if (index >= 0)
                mConfigurationVersionChangeListeners.remove(index);
        }
    }

    /**
     * Add the class type {@code onDeviceIdChangeListener} object to the observer list.
     */
    public synchronized void addDeviceIdChangeObserver(onDeviceIdChangeListener observer) {
        if (mDeviceIdChangeListeners != null) {
            mDeviceIdChangeListeners.add(observer);
        }
    }

    /**
     * Notify to all the objects from observer list with onDeviceIdChanged() method.
     */
    public void notifyDeviceIdChangeToObservers() {
        int i = 0;
        if (mDeviceIdChangeListeners != null) {
            for (i = 0; i < mDeviceIdChangeListeners.size(); i++)
                mDeviceIdChangeListeners.get(i).onDeviceIdChanged();
        }
    }

    /**
     * Remove the class type {@code onDeviceIdChangeListener} object from the observers list .
     */
    public synchronized void removeDeviceIdChangeObserver(onDeviceIdChangeListener observer) {
        if (mDeviceIdChangeListeners != null) {
            int index = mDeviceIdChangeListeners.indexOf(observer);
            if (index >= 0)
                mDeviceIdChangeListeners.remove(index);
        }
    }

    /**
     * Gets the current selected device ID.
     */
    synchronized public int getDeviceID() {
        return deviceID;
    }

    /**
     * Sets the device ID read from set status message to the instance variable of {@link com.honeywell.aero.library.cabincontrol.OSSystemConfiguration}.
     */
    synchronized public void setDeviceID(int value) {
        // Listeners run while this object's lock is held. A listener can therefore call the
        // synchronized getters again from the same thread.
        deviceID = value;
        notifyDeviceIdChangeToObservers();
    }

    /**
     * Sets the location validated value selected from list view to the instance variable of
     * {@link com.honeywell.aero.library.cabincontrol.OSSystemConfiguration}.
     */
    synchronized public void setPersistedLocationValue(String value) {
        persistedLocationValue = value;
    }

    /**
     * Gets the location validated value selected from list view to the instance variable of
     * {@link com.honeywell.aero.library.cabincontrol.OSSystemConfiguration}.
     */
    synchronized public String getPersistedLocationValue() {
        return persistedLocationValue;
    }

    /**
     * Set whether the master package is available or not.
     */
    synchronized public void setMasterPackageAvailable(boolean value) {
        masterPackageLoaded = value;
    }

    /**
     * Return whether the master package is available or not.
     */
    synchronized public boolean getMasterPackageAvailable() {
        return masterPackageLoaded;
    }

    /**
     * Sets the hardware type.
     */
    synchronized public void setHardwareType(int value) {
        hardwareType = value;
    }

    /**
     * Returns the hardware type.
     */
    synchronized public int getHardwareType() {
        return hardwareType;
    }

    /**
     * Set whether the Network is connected or not.
     */
    synchronized public void setNetworkConnectionStatus(Boolean value) {
        // The Boolean argument is unboxed here, so a null value throws NullPointerException.
        isNetworkConnected = value;
    }

    /**
     * Return whether the Network is connected or not.
     */
    synchronized public Boolean getNetworkConnectionStatus() {
        return isNetworkConnected;
    }

    /**
     * @return the appVersion
     */
    synchronized public String getAppVersion() {
        return appVersion;
    }

    /**
     * @param appVersion the appVersion to set
     */
    synchronized public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * @param: macAddress
     */
    synchronized public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * @return: macAddress
     */
    synchronized public String getMacAddress() {
        return macAddress;
    }

    /**
     * Stores the list of device types; a null list is ignored.
     */
    synchronized public void setDeviceTypeList(SparseArray<String> deviceTypeList) {
        if (deviceTypeList != null) {
            // The reference is stored as given, not copied. clearDeviceTypeList() therefore
            // empties the caller's list too.
            mDeviceTypeList = deviceTypeList;
        }
    }

    /**
     * A procedure to retrieve the selected Device ID from the list configured in device register response
     */
    public synchronized void selectDeviceID() {
        // The device ID list is looked up by the current hardware type. setHardwareType() must be
        // called before this method.
        int deviceType = getHardwareType();
        int selectedDeviceId = 0;
        SparseArray<String> deviceIdList = getDeviceIdList(deviceType);
        // When no list is stored for this hardware type, deviceID is left unchanged and no
        // observers are notified.
        if (deviceIdList != null) {
            // The default is the first key. SparseArray keeps its keys sorted ascending, so this
            // is the smallest device ID in the list.
            selectedDeviceId = deviceIdList.keyAt(0);

            String searchString = getPersistedLocationValue();
            if (searchString != null) {
                // Find the persisted location name in the list and use its device ID
                int  deviceIdIndex, deviceId;
                String strName;
                // Compare case-insensitively
                String searchName = searchString.toLowerCase();
                // The first matching name wins. Entries with a null name are skipped. If nothing
                // matches, the smallest ID chosen above is kept.
                for (deviceIdIndex = 0; deviceIdIndex < deviceIdList.size(); deviceIdIndex++) {
                    deviceId = deviceIdList.keyAt(deviceIdIndex);
                    strName = deviceIdList.get(deviceId);
                    if (strName != null) {
                        // toLowerCase() uses the default locale, so the result can depend on the
                        // device language.
                        strName = strName.toLowerCase();
                        if (strName.equals(searchName)) {
                            selectedDeviceId = deviceId;
                            break;
                        }
                    }
                }
            }
            // This call notifies the device ID observers, even when the selected ID is the same as
            // before.
            setDeviceID(selectedDeviceId);
        }

    }

    /**
     * Sets whether the Default Configuration version was received for Ovation system or not.
     */
    synchronized public void setDefaultConfigLoaded(boolean configLoaded) {
        mDefaultConfigLoaded = configLoaded;
    }

    /**
     * Method used to get the status whether Default Configuration version received for Ovation system or not.
     */
    synchronized public boolean isDefaultConfigLoaded() {
        return mDefaultConfigLoaded;
    }

    /**
     * Get The device type list Details.
     * @return Device type list.
     */
    synchronized public SparseArray<String> getDeviceTypeList() {
        return mDeviceTypeList;
    }

    /**
     * Clear The device type list Details.
     */
    synchronized public void clearDeviceTypeList() {
        if (mDeviceTypeList != null) {
            mDeviceTypeList.clear();
        }
    }

    /**
     * Add Device Identification list CD type wise.
     * @param deviceType device type
     * @param deviceIdList devices id list of perticular type
     */
    synchronized public void addDeviceIdList(int deviceType, SparseArray<String> deviceIdList) {
        // A null list is ignored. A second list for the same device type replaces the first.
        if ((deviceIdList != null) && (mDeviceIdListOfEachDeviceType != null))
            mDeviceIdListOfEachDeviceType.put(deviceType, deviceIdList);
    }

    /**
     * Get Device Id list of perticular device type.
     * @param deviceType device type
     * @return the device id list, or null if none is stored
     */
    synchronized  public SparseArray<String> getDeviceIdList(int deviceType) {
        SparseArray<String> deviceIdList = null;
        if (mDeviceIdListOfEachDeviceType != null)
            deviceIdList = mDeviceIdListOfEachDeviceType.get(deviceType);
        return deviceIdList;
    }

    /**
     * Clear the list containing all the device id list of each device type
     */
    synchronized public void clearDeviceIdListOfEachDeviceType() {
        if (mDeviceIdListOfEachDeviceType != null) {
            mDeviceIdListOfEachDeviceType.clear();
        }
    }

    /**
     * Returns where the device is tablet or not
     */
    public boolean isDeviceTypeTablet() {
        // Tablet is the default. Only the PCU 100/200 left and right types and the two iPhone
        // types return false.
        boolean tabletStatus = true;
        int hardwareType = getHardwareType();

        if ((hardwareType == OSConstants.OS_TABLET_HARDWARE_TYPE_PCU_200_RIGHT) || (hardwareType == OSConstants.OS_TABLET_HARDWARE_TYPE_PCU_200_LEFT) ||
                (hardwareType == OSConstants.OS_TABLET_HARDWARE_TYPE_PCU_100_RIGHT) || (hardwareType == OSConstants.OS_TABLET_HARDWARE_TYPE_PCU_100_LEFT) ||
                (hardwareType == OSConstants.OS_TABLET_HARDWARE_TYPE_IPHONE) || (hardwareType == OSConstants.OS_TABLET_HARDWARE_TYPE_C_SERIES_IPHONE)) {
            tabletStatus = false;
        }
        return tabletStatus;
    }

    /**
     * Sets the master package loading status.
     */
    synchronized public void setMasterLoadingInProgress(boolean isLoading) {
        mMasterLoadingInProgress = isLoading;
    }

    /**
     * Returns wheather the master package loading in progress or not.
     */
    synchronized public boolean isMasterLoadingInProgress() {
        return mMasterLoadingInProgress;
    }

    /**
     * Returns whether the app in background or not.
     */
    synchronized public boolean isAppInBackground() {
        return mAppInBackground;
    }

    /**
     * Set the app background status
     * @param status
     */
    synchronized public void setAppInBackground(boolean status) {
        mAppInBackground = status;
    }

    /**
     * Return which type of serial connection is used.
     */
    public int getConnectedSystem() {
        return mConnectedSystem;
    }

    /**
     * Set the current serial connection type.
     */
    public void setConnectedSystem(int connectedSystem) {
        this.mConnectedSystem = connectedSystem;
    }

    /**
     * Releases memory allocated for observers list.
     */
    public void dealloc(){

        // Only the observer lists are cleared. Every stored configuration value stays as it is.
        if(mConfigurationVersionChangeListeners!=null){
            mConfigurationVersionChangeListeners.clear();
        }

        if(mDeviceIdChangeListeners!=null){
            mDeviceIdChangeListeners.clear();
        }

    }
}
