/*
 * Keeps one shared, ordered list of ticker items and fills it from flight data, turning each
 * numeric reading into text with a unit suffix from the shared Units object. addTickerItems builds
 * items once from a selection, and updateTickerItems then rewrites their values in place for each
 * new FlightData. Both methods first convert the passed FlightData to metric when the default unit
 * locale is metric. The other methods edit the same list: they move items by position, mark one
 * item as the fixed item, and toggle visibility by item type, which also clears the fixed flag of
 * an item being hidden.
 */
package com.honeywell.aero.library.cabincontrol.arincioticker;

import android.util.Log;

import com.honeywell.aero.library.cabincontrol.IO.FlightData;

import java.text.DecimalFormat;
import java.util.ArrayList;

// This TickerTapeModel class is for creating and handling ticker items
public class TickerTapeModel {


	/**
	 * Shared suffix set read by addTickerItems; once it is switched to metric it stays metric,
	 * since Units has no method that restores the imperial suffixes.
	 */
	public Units unit;
	/**
	 * Display order is list order, and every position passed in or returned by the reorder,
	 * fixed-item and visibility methods refers to this list.
	 */
	public ArrayList<TickerItem> tickerItems; // ticker items
	/**
	 * Created eagerly when the class loads; with the constructor private, getInstance always
	 * returns this one object.
	 */
	private static  TickerTapeModel sharedTickerModel = new TickerTapeModel();


	private TickerTapeModel() {
		unit = new Units();
		tickerItems = new ArrayList<TickerItem>();
	}

	public static TickerTapeModel getInstance() {
		return sharedTickerModel;
	}

	// This function formats the double val with two decimals
	String formatDoubleVal(double val) {
		// Math.round gives a long count of hundredths, so 12.345 becomes 1235 and then 12.35; the
		// 0.00 pattern pads short values, so 47.6 prints as 47.60.
		double roundUp = ((double) Math.round(val * 100) / 100);
		DecimalFormat df = new DecimalFormat("0.00");
		String changedVal = df.format(roundUp);
		return changedVal;
	}

	// This function formats the double val as a rounded integer
	String toIntDoubleVal(double val) {
		// Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2; the 0 pattern then
		// prints the whole number with no decimal point.
		double roundUp = Math.round(val);
		DecimalFormat df = new DecimalFormat("0");
		String changedVal = df.format(roundUp);
		return changedVal;
	}

	// This function moves an item from startPos to newPos
	public void reorderItems(int startPos, int newPos) {
		// newPos is an index into the list after the removal: on [A, B, C], reorderItems(0, 2)
		// removes A to leave [B, C], then inserts it at 2 to give [B, C, A]; out-of-range
		// positions make ArrayList throw IndexOutOfBoundsException.
		TickerItem item = tickerItems.get(startPos);
		tickerItems.remove(startPos);
		tickerItems.add(newPos, item);
	}

	/**
	 * Overwrites the fields of the given object, so the caller's FlightData holds the converted
	 * values afterwards; for example a temperature of 50 becomes (50 - 32) * 5 / 9 = 10, a
	 * distance of 100 becomes about 160.93, and an altitude of 32808 becomes 10000.
	 */
	private void convertToMetric(FlightData fl) {
		fl.mFlDataAirTemp = (fl.mFlDataAirTemp - 32) * 5/9;  // fahrenheit to celsius conversion
		fl.mFlDataCalculatedDistToDest *= 1.6093440055847168; // miles to km conversion
		fl.mFlDataDistToDest *= 1.6093440055847168; // miles to km conversion
		fl.mFlDataAlt /= 3.2808; // feet to meters conversion
	}

	// Adds a ticker item, filled from the flight data, for each selected item
	public void addTickerItems(FlightData fl, ArrayList<TickerItem> selectedItems) {
		int[] degree = new int[1];
		degree[0] = 0xB0;
		String strDegree = new String(degree, 0, 1);
		// A null FlightData adds nothing, and new items are appended without clearing tickerItems,
		// so items from earlier calls stay ahead of them.
		if(fl != null) {
			if(UnitLocale.getDefault() == UnitLocale.Metric) {
				convertToMetric(fl);
				unit.unitsInMetric();
			}
			// Each new item copies its name, type and visibility from the selected item, and types
			// outside the switch are skipped; time fields are stored as given with an empty
			// suffix, and homebase entries keep the selected item's own value instead of a flight
			// data value.
			for (TickerItem ti: selectedItems) {
				switch(ti.itemType){
				case TickerItem.kTimeToDestination: tickerItems.add(new TickerItem(ti.itemName, fl.mFlDataTimeToDestination, "", TickerItem.kTimeToDestination, ti.isVisible)); break; 
				case TickerItem.kGroundSpeed: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataGroundSpeed),unit.GroundSpeed, TickerItem.kGroundSpeed, ti.isVisible)); break; 
				case TickerItem.kTemperature: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataAirTemp), unit.AirTemp, TickerItem.kTemperature, ti.isVisible)); break; 
				case TickerItem.kAltitude: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataAlt), unit.Alt, TickerItem.kAltitude, ti.isVisible)); 
				Log.d("Altitude",Double.toString(fl.mFlDataAlt));break;
				case TickerItem.kLatitude: tickerItems.add(new TickerItem(ti.itemName, formatDoubleVal(fl.mFlDataLatitude), unit.Latitude, TickerItem.kLatitude, ti.isVisible)); break; 
				case TickerItem.kLongitude: tickerItems.add(new TickerItem(ti.itemName, formatDoubleVal(fl.mFlDataLongitude), unit.Longitude, TickerItem.kLongitude, ti.isVisible)); break; 
				case TickerItem.kHeading: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataHeading), unit.Heading, TickerItem.kHeading, ti.isVisible)); break; 
				case TickerItem.kHeadWind: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataCalculatedHeadWind), unit.CalculatedHeadWind, TickerItem.kHeadWind, ti.isVisible)); break; 
				case TickerItem.kWindSpeed: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataWindSpeed), unit.WindSpeed, TickerItem.kWindSpeed, ti.isVisible));
				break; 
				case TickerItem.kPitchAngle: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataCalculatedPitchAngle), unit.CalculatedPitchAngle, TickerItem.kPitchAngle, ti.isVisible)); break; 
				case TickerItem.kRollAngle: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataCalculatedRollAngle), unit.CalculatedRollAngle, TickerItem.kRollAngle, ti.isVisible)); break; 
				case TickerItem.kTrackAngle: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataTrackAngle), unit.TrackAngle, TickerItem.kTrackAngle, ti.isVisible)); break; 
				case TickerItem.kWindAngle: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataWindAngle), unit.WindAngle, TickerItem.kWindAngle, ti.isVisible)); break; 
				case TickerItem.kDistanceTraveled: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataCalculatedTravelDist), unit.CalculatedTravelDist, TickerItem.kDistanceTraveled, ti.isVisible)); break; 
				case TickerItem.kDistToDest: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataCalculatedDistToDest), unit.CalculatedDistToDest, TickerItem.kDistToDest, ti.isVisible)); break; 
				case TickerItem.kTimeAtDeparture: tickerItems.add(new TickerItem(ti.itemName,fl.mFlDataTimeAtDeparture, "", TickerItem.kTimeAtDeparture, ti.isVisible)); 
				Log.d("Time at Depart", fl.mFlDataTimeAtDeparture);
				break; 
				case TickerItem.kTimeAtDestination: tickerItems.add(new TickerItem(ti.itemName, fl.mFlDataTimeAtDestination,"", TickerItem.kTimeAtDestination, ti.isVisible)); break; 
				case TickerItem.kAirSpeed: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataAirspeed), unit.Airspeed, TickerItem.kAirSpeed, ti.isVisible)); break;
				case TickerItem.kTimeAtHomebase1: tickerItems.add(new TickerItem(ti.itemName, ti.itemValue, "", TickerItem.kTimeAtHomebase1, ti.isVisible)); break; 
				case TickerItem.kTimeAtHomebase2: tickerItems.add(new TickerItem(ti.itemName, ti.itemValue, "", TickerItem.kTimeAtHomebase2, ti.isVisible)); break; 
				case TickerItem.kTimeAtHomebase3: tickerItems.add(new TickerItem(ti.itemName, ti.itemValue, "", TickerItem.kTimeAtHomebase3, ti.isVisible)); break; 
				case TickerItem.kTimeAtHomebase4: tickerItems.add(new TickerItem(ti.itemName, ti.itemValue, "", TickerItem.kTimeAtHomebase4, ti.isVisible));
				break; 
				}
			}
		}	
	}

	// Marks the item at the given index as the FixedItem
	public void setFixedTickerItem(int index) {
		// Sets the flag without clearing it on other items, so several items can be marked fixed
		// at once.
		TickerItem tickerItem = tickerItems.get(index);
		tickerItem.isFixedItem = true;
	}

	// Sets the first visible item as FixedItem and clears the flag
	// of the next item after it that was marked as FixedItem
	/*This function returns the index of the new FixedItem, or -1 if no item is visible*/

	public int setFixedTickerItem() {
		boolean fixedItemSet = false;
		int index = -1;
		int indexPos = -1;
		
		// Once the first visible item is marked, the loop only looks for the next item already
		// flagged fixed, clears that flag and stops; flags before the first visible item are left
		// alone. Example: [hidden, visible, visible and fixed] marks index 1, clears index 2 and
		// returns 1.
		for (TickerItem tk: tickerItems) {
			index++;
			if(tk.isVisible && fixedItemSet == false) { 
				tk.isFixedItem = true; 
				fixedItemSet = true;
				indexPos = index;
			} else if(fixedItemSet == true && tk.isFixedItem == true ) {
				tk.isFixedItem = false;
				break;
			}
		}
		return indexPos;
	}

	// This function set/reset the visibility of a item based
	// on the value of the value param
	/*This function returns the index of the item of the given type,
	 * or the item count if there is none*/
	public int setTickerItemVisibility(int itemType, boolean value) {

		int index = 0;
		
		// Only the first item of a matching type changes: hiding it also drops its fixed flag,
		// while showing it leaves that flag as it was. With three items and no match, the returned
		// index is 3.
		for (TickerItem tk: tickerItems) {
			if(tk.itemType ==  itemType) { 
				if(tk.isFixedItem == true && value != true) {
					tk.isFixedItem = false;
				}
				tk.isVisible = value;
				break;
			}
			index++;
		}
		
		return index;
	}

	// This function reloads the itemValue of each item from the flight data
	// and the names and times of the nearby airports
	public void updateTickerItems(FlightData flightData, ArrayList<String> nearAirPortName, ArrayList<String> nearAirPortTimeStr) {
		// Rewrites the values of the existing items in place and adds none; a null FlightData
		// leaves every item unchanged.
		if(flightData != null) {
			if(UnitLocale.getDefault() == UnitLocale.Metric) {
				convertToMetric(flightData);
				unit.unitsInMetric();
			}
			for (TickerItem tk: tickerItems) {
				switch(tk.itemType){
				case TickerItem.kTimeToDestination: tk.itemValue = flightData.mFlDataTimeToDestination; break; 
				case TickerItem.kGroundSpeed: tk.itemValue = toIntDoubleVal(flightData.mFlDataGroundSpeed);  break; 
				case TickerItem.kTemperature: tk.itemValue = toIntDoubleVal(flightData.mFlDataAirTemp);  break; 
				case TickerItem.kAltitude: tk.itemValue = toIntDoubleVal(flightData.mFlDataAlt); break; 
				case TickerItem.kLatitude: tk.itemValue = formatDoubleVal(flightData.mFlDataLatitude);break; 
				case TickerItem.kLongitude: tk.itemValue = formatDoubleVal(flightData.mFlDataLongitude); break; 
				case TickerItem.kHeading: tk.itemValue = toIntDoubleVal(flightData.mFlDataHeading); break; 
				case TickerItem.kHeadWind: tk.itemValue = toIntDoubleVal(flightData.mFlDataCalculatedHeadWind); break; 
				case TickerItem.kWindSpeed: tk.itemValue = toIntDoubleVal(flightData.mFlDataWindSpeed); break; 
				case TickerItem.kPitchAngle: tk.itemValue = toIntDoubleVal(flightData.mFlDataCalculatedPitchAngle); break; 
				case TickerItem.kRollAngle: tk.itemValue = toIntDoubleVal(flightData.mFlDataCalculatedRollAngle); break; 
				case TickerItem.kTrackAngle: tk.itemValue = toIntDoubleVal(flightData.mFlDataTrackAngle); break; 
				case TickerItem.kWindAngle: tk.itemValue = toIntDoubleVal(flightData.mFlDataWindAngle); break; 
				case TickerItem.kDistanceTraveled: tk.itemValue = toIntDoubleVal(flightData.mFlDataCalculatedTravelDist); break; 
				case TickerItem.kDistToDest: tk.itemValue = toIntDoubleVal(flightData.mFlDataCalculatedDistToDest); break; 
				case TickerItem.kTimeAtDeparture: tk.itemValue = flightData.mFlDataTimeAtDeparture; break; 
				case TickerItem.kTimeAtDestination: tk.itemValue = flightData.mFlDataTimeAtDestination;  break;
				case TickerItem.kAirSpeed: tk.itemValue = toIntDoubleVal(flightData.mFlDataAirspeed); break; 
				// Homebase items take both name and value from the airport lists by slot, so each
				// list needs at least four entries when a kTimeAtHomebase4 item exists; otherwise
				// get throws IndexOutOfBoundsException.
				case TickerItem.kTimeAtHomebase1: tk.itemName =nearAirPortName.get(0); tk.itemValue = nearAirPortTimeStr.get(0);
						  break; 
				case TickerItem.kTimeAtHomebase2: tk.itemName =nearAirPortName.get(1); tk.itemValue = nearAirPortTimeStr.get(1);
						break; 
				case TickerItem.kTimeAtHomebase3: tk.itemName =nearAirPortName.get(2); tk.itemValue = nearAirPortTimeStr.get(2);
					  break; 
				case TickerItem.kTimeAtHomebase4: tk.itemName =nearAirPortName.get(3); tk.itemValue = nearAirPortTimeStr.get(3);
					  break; 
				}
			}
		}		
	}

}
