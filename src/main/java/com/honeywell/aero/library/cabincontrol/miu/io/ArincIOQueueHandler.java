/*
 * Connects Java code to the ArincIO native library through JNI. Raw packets passed to
 * receiveOvationPackets are queued, and a timer task sends them one at a time to the native
 * decoder. Two more timer tasks poll the native side for decoded flight data and a flight plan and
 * copy them into one shared FlightData object. getFlightData and getFlightPlan return that object
 * or its plan, or null while the matching in-progress flag is set during a copy. The first
 * getInstance call runs init, which starts all three tasks.
 */
package com.honeywell.aero.library.cabincontrol.miu.io;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.honeywell.aero.library.cabincontrol.IO.FlightData;
import com.honeywell.aero.library.cabincontrol.IO.FlightPlan;
import com.honeywell.aero.library.cabincontrol.IO.Location;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

//This class handles the JNI to ArincIO library.
public class ArincIOQueueHandler {
	
	/**
	 * getFlightDataFromNativeIO must return the 25-entry string array read by
	 * sendProcessedFlightInfo, and getFlightPlanFromNativeIO must return the count-prefixed
	 * coordinate array read by sendProcessedFlightPlan.
	 */
	public native void 		sendForDecode(byte[] data, int length);
	public native String[] 	getFlightDataFromNativeIO();
	public native double[] 	getFlightPlanFromNativeIO();
	public native void 		iniInit(String s);

	private FlightData flightData;
	private File myFile;

	public boolean flightRouteChanged = false;

	private ArrayList<byte[]> ovationPackets = new ArrayList<byte[]>();

	private static ArincIOQueueHandler sharedIoHandler = new ArincIOQueueHandler();
	public static boolean initDone = false;

	public boolean arincFlightDataUpdateInProgress = false;
	public boolean arincFlightPlanUpdateInProgress = false;
	public boolean gotMiuData = false;
	
	private ArincIOQueueHandler()
	{
		flightData = new FlightData();
	}

	// shared instance
	public static ArincIOQueueHandler getInstance()
	{
		// The shared instance exists from class load, but its timers start only here on the first
		// call; later calls skip init.
		if(initDone == false)
		{
			sharedIoHandler.init();
			initDone = true;
		}

		return sharedIoHandler;
	}

	static{
	    try{
	        // A load failure is only logged, so the class still loads and the failure appears
	        // later as UnsatisfiedLinkError when a native method is called.
	        System.loadLibrary("ArincIO");
	    }catch(UnsatisfiedLinkError e){
	        Log.v("ArincIO", "Unable to load ArincIO library");
	    }
	}

    // Initialize ArincIO Processing
    public void init()
    {
		// start the periodic packet sending and flight data polling
		sendOvationPacket();
		sendProcessedFlightInfo();
		sendProcessedFlightPlan();
		myFile = OSUtilities.getLogFile("MIULog.txt");
	}

	public void receiveOvationPackets(byte[] arr)
	{
		// Locks the same list the sending task drains, so adds and removals do not interleave and
		// packets stay in arrival order.
		synchronized(ovationPackets){
			ovationPackets.add(arr);
		}
	}

	public void writeToLogFile(String strLog, File myFile)
	{
		// Opens the file in append mode and adds one line per call; nothing is written when
		// external storage is not writable, and open or write errors are only printed.
		if (OSUtilities.isExternalStorageWritable()) {

			OutputStream output;
			try {
				output = new FileOutputStream(myFile, true);
				String logs = strLog + "\n";
				try {
					output.write(logs.getBytes());
					output.flush();
					output.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
	}


	public static String bytesToHex(byte[] in) {
	    final StringBuilder builder = new StringBuilder();
	    for(byte b : in) {
	        // A Byte formatted with %02x prints as its unsigned value in two lowercase digits, so
	        // -1 gives ff and {0x0A, -1} gives 0aff.
	        builder.append(String.format("%02x", b));
	    }
	    return builder.toString();
	}	
	
	public FlightData getFlightData()
	{
		// Returns the shared object itself, so the fields a caller reads can still change on the
		// next timer run.
		if(arincFlightDataUpdateInProgress == false)
			return flightData;
		else
			return null;
	}
    
	public FlightPlan getFlightPlan()
	{
		if(arincFlightPlanUpdateInProgress == false)
			return flightData.mFlDataFlightPlan;
		else
			return null;
	}
    
	// Copy File From Asset to Shared Storage
	private void copyIniFileToExternalStorage(Context con) throws IOException
	{
	    AssetManager assetManager = con.getAssets();
	    
	    InputStream assetIn = null;
	    OutputStream out = null;
	    
	    try {
	        assetIn = assetManager.open("MiuConfigDbIni.ini");
	        File directory = new File(Environment.getExternalStorageDirectory(),"CabinControl"); 
	        if(!directory.exists())
	        	directory.mkdirs();
	        File inifile = new File(directory, "MiuConfigDbIni.ini");
	        out = new FileOutputStream(inifile);
	        byte[] buffer = new byte[1024];
	        int read;
	        while((read = assetIn.read(buffer)) != -1){
	            out.write(buffer, 0, read);
	        }
	        assetIn.close();
	        assetIn = null;
	        out.flush();
	        out.close();
	        out = null;
	    } catch(IOException e) {
	    	e.printStackTrace();
	    }
	}

	public void sendOvationPacket()
	{
		// Create the runnable and schedule it to run every 1000 microseconds;
		// each run sends the oldest queued packet for decoding
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Sends at most one packet per run, oldest first, and calls the decoder while
				// still holding the lock, so receiveOvationPackets waits until decoding returns.
				synchronized(ovationPackets) {
					if(ovationPackets.size()>0) {
						byte[] arr = ovationPackets.remove(0);
						sendForDecode(arr, arr.length);						
					}
				}
			}
		};

		// Each timer task gets its own single-thread executor, and none of these executors is kept
		// or shut down in this class.
		ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1);
		exec.scheduleAtFixedRate(r, 0, 1000, TimeUnit.MICROSECONDS);
	}

	public void sendProcessedFlightInfo()
	{
		// Create the runnable and schedule it to run every 5000 microseconds;
		// each run copies the native flight data into flightData
		Runnable r = new Runnable() {
			@Override
			public void run() {
				String[] tempProcessedFlightInfo = getFlightDataFromNativeIO();
				// The flag is raised only after the native call returns. If an entry is missing or
				// fails to parse, the exception ends this periodic task with the flag still true,
				// and from then on getFlightData returns null.
				arincFlightDataUpdateInProgress = true;
				flightData.mFlDataAirspeed = Double.parseDouble(tempProcessedFlightInfo[0]);
				flightData.mFlDataAirTemp = Double.parseDouble(tempProcessedFlightInfo[1]);
				flightData.mFlDataAlt = Double.parseDouble(tempProcessedFlightInfo[2]);
				flightData.mFlDataCalculatedDistToDest = Double.parseDouble(tempProcessedFlightInfo[3]);
				flightData.mFlDataLatitude = Double.parseDouble(tempProcessedFlightInfo[4]);
				flightData.mFlDataLongitude = Double.parseDouble(tempProcessedFlightInfo[5]);
				flightData.mFlDataHeading = Double.parseDouble(tempProcessedFlightInfo[6]);
				flightData.mFlDataCalculatedHeadWind = Double.parseDouble(tempProcessedFlightInfo[7]);
				flightData.mFlDataCalculatedHeading = Double.parseDouble(tempProcessedFlightInfo[8]);
				flightData.mFlDataCalculatedPitchAngle = Double.parseDouble(tempProcessedFlightInfo[9]);
				flightData.mFlDataCalculatedRollAngle = Double.parseDouble(tempProcessedFlightInfo[10]);
				flightData.mFlDataCalculatedTravelDist = Double.parseDouble(tempProcessedFlightInfo[11]);
				flightData.mFlDataDistToDest = Double.parseDouble(tempProcessedFlightInfo[12]);
				// Entry 13 is parsed as an integer, so a decimal string there throws
				// NumberFormatException; entries 18 to 20, 23 and 24 are kept as text.
				flightData.mFlDataEID = Integer.parseInt(tempProcessedFlightInfo[13]);
				flightData.mFlDataGroundSpeed = Double.parseDouble(tempProcessedFlightInfo[14]);
				flightData.mFlDataTrackAngle = Double.parseDouble(tempProcessedFlightInfo[15]);
				flightData.mFlDataWindAngle = Double.parseDouble(tempProcessedFlightInfo[16]);
				flightData.mFlDataWindSpeed = Double.parseDouble(tempProcessedFlightInfo[17]);
				flightData.mFlDataTimeToDestination = tempProcessedFlightInfo[18];
				flightData.mFlDataTimeAtDeparture = tempProcessedFlightInfo[19];
				flightData.mFlDataTimeAtDestination = tempProcessedFlightInfo[20];
				flightData.mFlDataDepartureCityLatitude = Double.parseDouble(tempProcessedFlightInfo[21]);
				flightData.mFlDataDepartureCityLongitude = Double.parseDouble(tempProcessedFlightInfo[22]);
				flightData.mFlDataDepartureCityName = tempProcessedFlightInfo[23];
				flightData.mFlDataDestinationCityName = tempProcessedFlightInfo[24];
				arincFlightDataUpdateInProgress = false;				
			}
		};

		ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1);
		exec.scheduleAtFixedRate(r, 0, 5000, TimeUnit.MICROSECONDS);
	}

	public void sendProcessedFlightPlan()
	{
		Runnable r = new Runnable() {
			@Override
			public void run() {

				// layout: [count, lat0, lon0, lat1, lon1, ...]
				double[] tempProcessedLatLongValues= getFlightPlanFromNativeIO();
				// A null or empty array returns before any flag changes, so gotMiuData stays false
				// until the native side produces a plan.
				if((tempProcessedLatLongValues == null) || (tempProcessedLatLongValues.length == 0))
				{
					return;
				}
				arincFlightPlanUpdateInProgress = true;
				gotMiuData = true;
				final int maxCount = (tempProcessedLatLongValues.length - 1) / 2;
				// Clamps the header count to the pairs actually present: a 7-entry array holds 3
				// pairs, so a header of 5 becomes 3 and a header of -1 becomes 0.
				final int count = Math.max(0, Math.min((int) tempProcessedLatLongValues[0], maxCount));
				// Each run replaces the plan with a new FlightPlan, so a caller holding the
				// earlier reference keeps the earlier waypoints.
				flightData.mFlDataFlightPlan = new FlightPlan(count);
				int latIndex;
				int lonIndex;
				latIndex = 1;
				lonIndex = 2;
				for(int i=0;i < flightData.mFlDataFlightPlan.waypointCount;i++)
				{
					// i is the waypoint ID           
					flightData.mFlDataFlightPlan.waypoints.set(i, new Location(tempProcessedLatLongValues[latIndex], tempProcessedLatLongValues[lonIndex]));
					latIndex += 2;
					lonIndex += 2;
				}
				arincFlightPlanUpdateInProgress = false;				
			}
		};

		ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1);
		exec.scheduleAtFixedRate(r, 0, 5000, TimeUnit.MICROSECONDS);
	}
}
