/*
 * Holds one snapshot of flight values as public fields: position, altitude, speeds, angles,
 * distances, time strings, and departure and destination details, plus an owned FlightPlan. The
 * constructor sets every number to zero, sets every string to empty and creates a plan, so no
 * field starts out null. copy overwrites this object with another one's values, field by field.
 * Strings are shared, since they are immutable, while the plan's waypoints are rebuilt through
 * FlightPlan.copy, so the two objects do not share Location instances afterwards.
 */
package com.honeywell.aero.library.cabincontrol.IO;

public class FlightData {

    public double   mFlDataAirspeed;
    public double   mFlDataAirTemp;
    public double   mFlDataAlt;
    public double   mFlDataCalculatedDistToDest;
    public double   mFlDataLatitude;
    public double   mFlDataLongitude;
    public double   mFlDataHeading;
    public double   mFlDataCalculatedHeadWind;
    public double   mFlDataCalculatedHeading;
    public double   mFlDataCalculatedPitchAngle;
    public double   mFlDataCalculatedRollAngle;
    public double   mFlDataCalculatedTravelDist;
    public double   mFlDataDistToDest;
    public int      mFlDataEID;
    public double   mFlDataGroundSpeed;
    public double   mFlDataTrackAngle;
    public double   mFlDataWindAngle;
    public double   mFlDataWindSpeed;
    /**
     * The time fields are kept as strings; nothing in this class parses them, and they start empty
     * rather than null.
     */
    public String   mFlDataTimeAtDeparture;
    public String   mFlDataTimeAtDestination;
    public String   mFlDataTimeToDestination;

    public String   mFlDataDepartureCityName;
    public String   mFlDataDestinationCityName;

    public double   mFlDataDepartureCityLatitude;
    public double   mFlDataDepartureCityLongitude;

    /**
     * The constructor creates this plan once, and copy never reassigns it; copy only refills the
     * plan's contents, so a reference to this plan taken earlier stays tied to this object and
     * sees each copied route.
     */
    public FlightPlan mFlDataFlightPlan;

    public FlightData(){

        mFlDataAirspeed                 = 0.0;
        mFlDataAirTemp                  = 0.0;
        mFlDataAlt                      = 0.0;
        mFlDataCalculatedDistToDest     = 0.0;
        mFlDataLatitude                 = 0.0;
        mFlDataLongitude                = 0.0;
        mFlDataHeading                  = 0.0;
        mFlDataCalculatedHeadWind       = 0.0;
        mFlDataCalculatedHeading        = 0.0;
        mFlDataCalculatedPitchAngle     = 0.0;
        mFlDataCalculatedRollAngle      = 0.0;
        mFlDataCalculatedTravelDist     = 0.0;
        mFlDataDistToDest               = 0.0;
        mFlDataEID                      = 0;
        mFlDataGroundSpeed              = 0.0;
        mFlDataTrackAngle               = 0.0;
        mFlDataWindAngle                = 0.0;
        mFlDataWindSpeed                = 0.0;
        mFlDataTimeAtDeparture          = "";
        mFlDataTimeAtDestination        = "";
        mFlDataTimeToDestination        = "";

        mFlDataDepartureCityName        ="";
        mFlDataDestinationCityName      ="";
        mFlDataDepartureCityLatitude    =0.0;
        mFlDataDepartureCityLongitude   =0.0;
        // This must not be null, because copy calls a method on this plan; a null plan would make
        // every copy throw a NullPointerException.
        mFlDataFlightPlan               =new FlightPlan();
    }

    /**
     * Both flData and its plan must be non-null. For example, if flData has a two-waypoint plan,
     * this plan afterwards holds two new Locations with the same coordinates, and later edits to
     * flData's waypoints leave this object unchanged.
     */
    public void copy(FlightData flData) {

        mFlDataAirspeed = flData.mFlDataAirspeed;
        mFlDataAirTemp = flData.mFlDataAirTemp ;
        mFlDataAlt = flData.mFlDataAlt;
        mFlDataCalculatedDistToDest = flData.mFlDataCalculatedDistToDest;
        mFlDataLatitude = flData.mFlDataLatitude;
        mFlDataLongitude = flData.mFlDataLongitude;
        mFlDataHeading = flData.mFlDataHeading;
        mFlDataCalculatedHeadWind = flData.mFlDataCalculatedHeadWind;
        mFlDataCalculatedHeading = flData.mFlDataCalculatedHeading;
        mFlDataCalculatedPitchAngle = flData.mFlDataCalculatedPitchAngle;
        mFlDataCalculatedRollAngle = flData.mFlDataCalculatedRollAngle;
        mFlDataCalculatedTravelDist = flData.mFlDataCalculatedTravelDist;
        mFlDataDistToDest = flData.mFlDataDistToDest;
        mFlDataEID = flData.mFlDataEID;
        mFlDataGroundSpeed = flData.mFlDataGroundSpeed;
        mFlDataTrackAngle = flData.mFlDataTrackAngle;
        mFlDataWindAngle = flData.mFlDataWindAngle;
        mFlDataWindSpeed = flData.mFlDataWindSpeed;
        mFlDataTimeAtDeparture =flData.mFlDataTimeAtDeparture;
        mFlDataTimeAtDestination=flData.mFlDataTimeAtDestination;
        mFlDataTimeToDestination=flData.mFlDataTimeToDestination;

        mFlDataDepartureCityName=flData.mFlDataDepartureCityName;
        mFlDataDestinationCityName=flData.mFlDataDestinationCityName;

        mFlDataDepartureCityLatitude = flData.mFlDataDepartureCityLatitude;
        mFlDataDepartureCityLongitude = flData.mFlDataDepartureCityLongitude;
        mFlDataFlightPlan.copy(flData.mFlDataFlightPlan);
    }

}
