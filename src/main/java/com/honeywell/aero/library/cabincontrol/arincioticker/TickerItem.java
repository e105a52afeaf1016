/*
 * Data holder for one ticker entry. It has name, value and unit strings joined into the displayed
 * text, an integer type from the constants below, and two flags: whether the entry is shown at all
 * and whether it belongs in the fixed panel. The type also serves as the entry's view ID in
 * ScrollableTickerTape and is how views are matched back to items. Every constructor and copy
 * duplicates the strings with new String. Only the copying paths can set isFixedItem true; the
 * controller's model sets it afterwards.
 */
package com.honeywell.aero.library.cabincontrol.arincioticker;

public class TickerItem{

	/**
	 * These types become Android view IDs, so each must be unique among the displayed items.
	 */
	public static final int kTimeToDestination = 0;
	public static final int kGroundSpeed = 1;
	public static final int kTemperature = 2;
	public static final int kAltitude = 3;
	public static final int kLatitude = 4;
	public static final int kLongitude = 5;
	public static final int kHeading = 6;
	public static final int kHeadWind = 7;
	public static final int kWindSpeed = 8;
	public static final int kPitchAngle = 9;
	public static final int kRollAngle = 10;
	public static final int kTrackAngle = 11;
	public static final int kWindAngle = 12;
	public static final int kDistanceTraveled = 13;
	public static final int kDistToDest = 14;
	public static final int kTimeAtDeparture = 15;
	public static final int kTimeAtDestination = 16;
	public static final int kAirSpeed = 17;
	public static final int kTimeAtHomebase1 = 18;
	public static final int kTimeAtHomebase2 = 19;
	public static final int kTimeAtHomebase3 = 20;
	public static final int kTimeAtHomebase4 = 21;
	
	/**
	 * kNone equals View.NO_ID (-1), so a view given this type has no ID.
	 */
	public static final int kNone = -1;
	
	public String itemName;
	public String itemValue;
	public String itemUnit;
	
	public boolean isFixedItem;
	public boolean isVisible;
	
	public int itemType;

	public TickerItem(String name, String value, String unit, int type){
		// new String throws NullPointerException for a null argument, so every string passed here
		// must be non-null.
		itemName = new String(name);
		itemValue = new String(value);
		itemUnit = new String(unit);
		itemType = type;
		isVisible = true;
		isFixedItem = false;
	}
	
	public TickerItem(){
		itemName = new String();
		itemValue = new String();
		itemUnit = new String();
		isFixedItem = false;
		isVisible = true;
		itemType = kNone;
	}
	
	public TickerItem(String name, String value, String unit, int type, boolean visibility){
		itemName = new String(name);
		itemValue = new String(value);
		itemUnit = new String(unit);
		itemType = type;
		isVisible = visibility;
		isFixedItem = false;
	}
	
	public TickerItem(TickerItem element){
		itemName = new String(element.itemName);
		itemValue = new String(element.itemValue);
		itemUnit = new String(element.itemUnit);
		itemType = element.itemType;
		isVisible = element.isVisible;
		isFixedItem = element.isFixedItem;
	}

	/**
	 * Unlike the copy constructor, copy overwrites this object in place, so every holder of this
	 * reference sees the new values.
	 */
	public void copy(TickerItem element){
		itemName = new String(element.itemName);
		itemValue = new String(element.itemValue);
		itemUnit = new String(element.itemUnit);
		itemType = element.itemType;
		isVisible = element.isVisible;
		isFixedItem = element.isFixedItem;
	}
}
