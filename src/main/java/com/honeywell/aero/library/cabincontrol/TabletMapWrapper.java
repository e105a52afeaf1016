/*
 * Provides a tablet map hook in which every method does nothing: the void methods have empty
 * bodies, every boolean query returns false and the plane id is a constant. Callers can invoke map
 * setup, flight data updates and map file loading or downloading in any order with no effect and
 * no shared state.
 */
package com.honeywell.aero.library.cabincontrol;

import android.widget.RelativeLayout;

import com.honeywell.aero.library.cabincontrol.Controller.OSBinaryDecoderOperationThread;
import com.honeywell.aero.library.cabincontrol.Controller.OSUserEventOperation;
import com.honeywell.aero.library.cabincontrol.IO.FlightData;
import com.honeywell.aero.library.cabincontrol.IO.FlightPlan;

public class TabletMapWrapper {
    public void initMap(RelativeLayout pipView){};

    public void updateFlightData(FlightData fd,FlightPlan fp){};

    public void startMapActivity(OvationActivity ovationActivity){};

    public void loadMapFiles(OSBinaryDecoderOperationThread mOSBinaryDecoderOperationThread){};

    public void downloadMapFiles(OSBinaryDecoderOperationThread mOSBinaryDecoderOperationThread){}

    /**
     * Returns the default plane id.
     */
    public int getDefaultPlaneId(){
        // The value is fixed and does not depend on any argument or stored state.
        return 37;
    }

    public boolean isTabletMap(){
        return false;
    }

    public boolean mapFilesRequired(){
        return false;
    }

    public void processTabletMapSwitchTypes(OSUserEventOperation.OSUserEvent tempUserEvent) {}

    /**
     * Returns false whatever runnable is passed, including null, so no task is recognised as a map
     * file loader.
     */
    public boolean checkInstanceOfMapFilesLoader(Runnable loadMapRunnable){
        return false;
    }

    /**
     * Stays false even after downloadMapFiles, because that method does nothing.
     */
    public boolean expansionFileDownloaded(){
        return false;
    }

    /**
     * Returns false for any task, so nothing is identified as an expansion file downloader.
     */
    public boolean checkInstanceOfExpansionFileDownloader(Runnable task){
        return false;
    }

    public void removeExpansionFileDownloader(){
    }

    public boolean requireMiu() {
        return false;
    }
}
