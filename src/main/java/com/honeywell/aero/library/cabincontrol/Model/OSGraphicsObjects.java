package com.honeywell.aero.library.cabincontrol.Model;

import android.graphics.Bitmap;

import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.HashMap;

/**
 * The class to hold information about PNG images and it's size
 */
public class OSGraphicsObjects {
    /**
     * Public maps keyed by graphic name, filled and read directly by callers.
     */
    public HashMap<String,byte[]> mGraphicsPNGData;
    public HashMap<String,Bitmap> mBitmapFactory;
    private HashMap<String, OSUtilities.OSRect.sizeType> mGraphicsData;
    private int mNumberOfSkins=0;
    /**
     * A Boolean wrapper: it starts false, but the setter accepts null, so the getter can return
     * null.
     */
    private Boolean mFileReadSuccess = false;

    /**
     * The constructor for the class
     */
    public OSGraphicsObjects(){
        mGraphicsData = new HashMap<String, OSUtilities.OSRect.sizeType>();
        mGraphicsPNGData = new HashMap<String, byte[]>();
        mBitmapFactory = new HashMap<String, Bitmap>();
    }

    /**
     * The function to set number of skins
     * @param numberOfSkins - The numeric value to store number of
     *                      skins
     */
    public void setNumberOfSkins(int numberOfSkins){
            mNumberOfSkins = numberOfSkins;
    }


    /**
     * The function to get number of skins
     * @return The number of skins for the configuration
     */
    public int getNumberOfSkins(){
        return mNumberOfSkins;
    }

    /**
     * The setter function for loading status of graphics
     * @param loadStatus - The boolean value to store loading status
     */
    public void setGraphicsFileReadStatus(Boolean loadStatus){
            mFileReadSuccess = loadStatus;
    }

    /**
     * The getter function for graphics file loading status
     * @return status of graphics loading
     */
    public Boolean getGraphicsFileReadStatus(){
        return mFileReadSuccess;
    }

    /**
     * The setter function for graphics name and it's size
     * @param graphicName - name of the graphics
     * @param graphicSize - size of the graphics
     */
    public void addGraphicSizeSet(String graphicName, OSUtilities.OSRect.sizeType graphicSize) {

        // A null name or a null size is ignored, and an existing name is overwritten.
        if (graphicName != null && graphicSize != null){
            mGraphicsData.put(graphicName,graphicSize);
        }
    }

    /**
     * The getter arguments for the graphics data
     * @return OSRect.sizeType - object holding graphics size
     */
    public OSUtilities.OSRect.sizeType getGraphicSize(String graphicName) {

        OSUtilities.OSRect.sizeType graphicSize = null;
        // Returns null for a null name, an empty map or an unknown name.
        if (graphicName != null && mGraphicsData.size() != 0){
            graphicSize = mGraphicsData.get(graphicName);
        }
        return graphicSize;
    }
}
