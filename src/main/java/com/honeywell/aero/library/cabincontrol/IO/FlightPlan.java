/*
 * Stores a route as a list of Location waypoints plus a separate count. Each filling method sets
 * waypointCount to the number of entries it puts in the list, either that many default Locations
 * or, in copy, new Locations built from another plan's coordinates.
 */
package com.honeywell.aero.library.cabincontrol.IO;

import java.util.ArrayList;
import java.util.List;

public class FlightPlan {

    static final int MAX_WAYPOINTS=255;
    public int waypointCount;
    public List<Location> waypoints;

    public FlightPlan(){
        waypointCount=0;
        waypoints=new ArrayList<Location>();
    }
    public FlightPlan(int count){
        waypointCount=count;
        waypoints=new ArrayList<Location>();
        for(int i=0;i<count;i++){
            waypoints.add(new Location());
        }
    }

    public void initFightPlan(int waypointcount){
        waypointCount= waypointcount;
        waypoints=new ArrayList<Location>();
        for(int i=0;i< waypointCount;i++){
            waypoints.add(new Location());
        }
    }


    public void copy(FlightPlan flightPlan){
        waypointCount=flightPlan.waypointCount;
        waypoints=new ArrayList<Location>();
        // The loop runs to the source's count, not to its list size, so the source list must hold
        // at least waypointCount entries.
        for(int i=0;i< flightPlan.waypointCount;i++){
            waypoints.add(new Location(flightPlan.waypoints.get(i).latitude,
                    flightPlan.waypoints.get(i).longitude));
        }
    }

}
