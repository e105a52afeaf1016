/*
 * Holds the suffix shown after each ticker value, one public string per flight data field, and
 * starts in imperial form.
 */
package com.honeywell.aero.library.cabincontrol.arincioticker;

// This Units class is for creating and containing units for 
// eack ticker items 
public class Units {
	
	public String Airspeed = " knots";
	public String AirTemp = "°F";
	public String Alt = " ft";
	public String CalculatedDistToDest = " nm";
	public String Latitude = "°";
	public String Longitude = "°";
	public String Heading = "°";
	public String CalculatedHeadWind = " knots";
	public String CalculatedHeading = " knots";
	public String CalculatedPitchAngle = "°";
	public String CalculatedRollAngle = "°";
	public String CalculatedTravelDist = "°";
	public String DistToDest = " nm";	
	public String EID = "";
	public String GroundSpeed = " knots";
	public String TrackAngle = "°";
	public String WindAngle = "°";
	public String WindSpeed = " knots";
	public String DepartureCityLatitude = "°";
	public String DepartureCityLongitude = "°";
	/**
	 * Switches only the temperature, the two distance-to-destination fields and the altitude, and
	 * no method in the class switches them back.
	 */
	public void unitsInMetric() {
		AirTemp = "°C";
		CalculatedDistToDest = " Km";
		DistToDest = " Km";
		Alt = " Meters";
	}

}
