package com.honeywell.aero.cabincontrol;

import android.os.Bundle;

import com.honeywell.aero.library.cabincontrol.OvationActivity;

/**
 * A class {@code CabinControlActivity} is the app's launcher: it hands its map wrapper
 * to the controller before the Ovation activity starts.
 */
public class CabinControlActivity extends OvationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CabinControlTabletMapWrapper.getInstance().setObj();
        super.onCreate(savedInstanceState);
    }
}
