/*
 * Polls ArincIOQueueHandler on a timer and passes the latest flight data and flight plan to the
 * tablet map through OSController; either value may be null while the handler's update is in
 * progress.
 */
package com.honeywell.aero.library.cabincontrol.miu.io;

import android.os.Handler;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.IO.FlightData;
import com.honeywell.aero.library.cabincontrol.IO.FlightPlan;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ArincIOWrapper {
	public FlightData flightData;
	public FlightPlan flightPlan;
	private static ArincIOWrapper sharedArincIOWrapper = new ArincIOWrapper();
	private static boolean initDone = false;

	ScheduledThreadPoolExecutor getFlightDataExec = null;
	Handler getFlightDataHandler;
	Runnable getFlightDataRunnable;
	PlaybackManager flightDataSim;
	Thread threadFlightDataSim;

	public static ArincIOWrapper getInstance()
	{
		if(initDone == false)
			initDone = true;
		return sharedArincIOWrapper;
	}

	/**
	 * Stops only the executor created by the latest readFlightDataFromArincIO call, and shutdown
	 * lets a run already in progress finish.
	 */
	public void stopArincIO() {
		if(getFlightDataExec != null)
		{
			getFlightDataExec.shutdown();
			getFlightDataExec = null;
		}
	}

    public void readFlightDataFromArincIO() {
		// Periodically passes the latest flight data and plan to the tablet map
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// The first getInstance call here also starts the handler's own timers if nothing
				// has started them before.
				flightData = ArincIOQueueHandler.getInstance().getFlightData();
				flightPlan = ArincIOQueueHandler.getInstance().getFlightPlan();
				OSController.getInstance().tabletMapObj.updateFlightData(flightData,flightPlan);
			}
		};

		getFlightDataExec = new ScheduledThreadPoolExecutor(1);
		getFlightDataExec.scheduleAtFixedRate(r, 0, 5000, TimeUnit.MICROSECONDS);
	}
}
