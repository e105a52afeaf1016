package com.honeywell.aero.cabincontrol;

import android.widget.RelativeLayout;

import com.honeywell.aero.library.cabincontrol.Controller.OSBinaryDecoderOperationThread;
import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.IO.FlightData;
import com.honeywell.aero.library.cabincontrol.IO.FlightPlan;
import com.honeywell.aero.library.cabincontrol.OvationActivity;
import com.honeywell.aero.library.cabincontrol.TabletMapWrapper;

/**
 * A class {@code CabinControlTabletMapWrapper} is a no-op map wrapper for builds without a tablet map.
 */
public class CabinControlTabletMapWrapper extends TabletMapWrapper {

    /**
     * Created eagerly when the class loads. The constructor is public, so other instances can
     * still be made next to this one.
     */
    private  static CabinControlTabletMapWrapper sharedCabinControlTabletMapWrapper = new CabinControlTabletMapWrapper();

    public CabinControlTabletMapWrapper() {
    }

    public static CabinControlTabletMapWrapper getInstance() {
        return sharedCabinControlTabletMapWrapper;
    }

    /**
     * Does nothing; no map files are loaded in this build.
     * @param loadWindowHandle
     */
    public void loadMapFiles(OSBinaryDecoderOperationThread loadWindowHandle) {
    }

    public void initMap(RelativeLayout pipView) {
    }

    public void updateFlightData(FlightData flightData, FlightPlan flightPlan) {
    }

    public void startMapActivity(OvationActivity activity) {
    }

    /**
     * Always false, so callers treat this build as having no tablet map.
     */
    public boolean isTabletMap() {
        return false;
    }

    /**
     * This method verifies if the instance variable for Map Files Loader is created.
     * @param loadMapRunnable
     * @return always false, as no Map Files Loader exists in this build.
     */
    public boolean checkInstanceOfMapFilesLoader(final Runnable loadMapRunnable) {
        return false;
    }

    /**
     * Registers this instance as the controller's map object, replacing any object set before.
     */
    public void setObj() {
        OSController.getInstance().tabletMapObj = this;
    }
    /**
     * Always false in this build.
     */
    public boolean requireMiu() {
        return false;
    }
}
