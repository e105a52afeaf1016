package com.honeywell.aero.library.cabincontrol.arincioticker;

import android.util.Log;

import com.honeywell.aero.library.cabincontrol.IO.FlightData;

import java.text.DecimalFormat;
import java.util.ArrayList;

// This TickerTapeModel class is for creating and handling ticker items
public class TickerTapeModel {


	public Units unit;
	public ArrayList<TickerItem> tickerItems; // ticker items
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
		double roundUp = ((double) Math.round(val * 100) / 100);
		DecimalFormat df = new DecimalFormat("0.00");
		String changedVal = df.format(roundUp);
		return changedVal;
	}

	// This function formats the double val as a rounded integer
	String toIntDoubleVal(double val) {
		double roundUp = Math.round(val);
		DecimalFormat df = new DecimalFormat("0");
		String changedVal = df.format(roundUp);
		return changedVal;
	}

	// This function moves an item from startPos to newPos
	public void reorderItems(int startPos, int newPos) {
		TickerItem d = tickerItems.get(startPos);
		tickerItems.remove(startPos);
		tickerItems.add(newPos, d);
	}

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
		if(fl != null) {
			if(UnitLocale.getDefault() == UnitLocale.Metric) {
				convertToMetric(fl);
				unit.unitsInMetric();
			}
			for (TickerItem ti: selectedItems) {
				switch(ti.itemType){
				case 0: tickerItems.add(new TickerItem(ti.itemName, fl.mFlDataTimeToDestination, "", 0, ti.isVisible)); break; 
				case 1: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataGroundSpeed),unit.GroundSpeed, 1, ti.isVisible)); break; 
				case 2: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataAirTemp), unit.AirTemp, 2, ti.isVisible)); break; 
				case 3: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataAlt), unit.Alt, 3, ti.isVisible)); 
				Log.d("Altitude",Double.toString(fl.mFlDataAlt));break;
				case 4: tickerItems.add(new TickerItem(ti.itemName, formatDoubleVal(fl.mFlDataLatitude), unit.Latitude, 4, ti.isVisible)); break; 
				case 5: tickerItems.add(new TickerItem(ti.itemName, formatDoubleVal(fl.mFlDataLongitude), unit.Longitude, 5, ti.isVisible)); break; 
				case 6: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataHeading), unit.Heading, 6, ti.isVisible)); break; 
				case 7: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataCalculatedHeadWind), unit.CalculatedHeadWind, 7, ti.isVisible)); break; 
				case 8: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataWindSpeed), unit.WindSpeed, 8, ti.isVisible));
				break; 
				case 9: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataCalculatedPitchAngle), unit.CalculatedPitchAngle, 9, ti.isVisible)); break; 
				case 10: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataCalculatedRollAngle), unit.CalculatedRollAngle, 10, ti.isVisible)); break; 
				case 11: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataTrackAngle), unit.TrackAngle, 11, ti.isVisible)); break; 
				case 12: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataWindAngle), unit.WindAngle, 12, ti.isVisible)); break; 
				case 13: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataCalculatedTravelDist), unit.CalculatedTravelDist, 13, ti.isVisible)); break; 
				case 14: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataCalculatedDistToDest), unit.CalculatedDistToDest, 14, ti.isVisible)); break; 
				case 15: tickerItems.add(new TickerItem(ti.itemName,fl.mFlDataTimeAtDeparture, "", 15, ti.isVisible)); 
				Log.d("Time at Depart", fl.mFlDataTimeAtDeparture);
				break; 
				case 16: tickerItems.add(new TickerItem(ti.itemName, fl.mFlDataTimeAtDestination,"", 16, ti.isVisible)); break; 
				case 17: tickerItems.add(new TickerItem(ti.itemName, toIntDoubleVal(fl.mFlDataAirspeed), unit.Airspeed, 17, ti.isVisible)); break;
				case 18: tickerItems.add(new TickerItem(ti.itemName, ti.itemValue, "", 18, ti.isVisible)); break; 
				case 19: tickerItems.add(new TickerItem(ti.itemName, ti.itemValue, "", 19, ti.isVisible)); break; 
				case 20: tickerItems.add(new TickerItem(ti.itemName, ti.itemValue, "", 20, ti.isVisible)); break; 
				case 21: tickerItems.add(new TickerItem(ti.itemName, ti.itemValue, "", 21, ti.isVisible));
				break; 
				}
			}
		}	
	}

	// Marks the item at the given index as the FixedItem
	public void setFixedTickerItem(int index) {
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
	public void updateTickerItems(FlightData flightlightData, ArrayList<String> nearAirPortName, ArrayList<String> nearAirPortTimeStr) {
		if(flightlightData != null) {
			if(UnitLocale.getDefault() == UnitLocale.Metric) {
				convertToMetric(flightlightData);
				unit.unitsInMetric();
			}
			for (TickerItem tk: tickerItems) {
				switch(tk.itemType){
				case 0: tk.itemValue = flightlightData.mFlDataTimeToDestination; break; 
				case 1: tk.itemValue = toIntDoubleVal(flightlightData.mFlDataGroundSpeed);  break; 
				case 2: tk.itemValue = toIntDoubleVal(flightlightData.mFlDataAirTemp);  break; 
				case 3: tk.itemValue = toIntDoubleVal(flightlightData.mFlDataAlt); break; 
				case 4: tk.itemValue = formatDoubleVal(flightlightData.mFlDataLatitude);break; 
				case 5: tk.itemValue = formatDoubleVal(flightlightData.mFlDataLongitude); break; 
				case 6: tk.itemValue = toIntDoubleVal(flightlightData.mFlDataHeading); break; 
				case 7: tk.itemValue = toIntDoubleVal(flightlightData.mFlDataCalculatedHeadWind); break; 
				case 8: tk.itemValue = toIntDoubleVal(flightlightData.mFlDataWindSpeed); break; 
				case 9: tk.itemValue = toIntDoubleVal(flightlightData.mFlDataCalculatedPitchAngle); break; 
				case 10: tk.itemValue = toIntDoubleVal(flightlightData.mFlDataCalculatedRollAngle); break; 
				case 11: tk.itemValue = toIntDoubleVal(flightlightData.mFlDataTrackAngle); break; 
				case 12: tk.itemValue = toIntDoubleVal(flightlightData.mFlDataWindAngle); break; 
				case 13: tk.itemValue = toIntDoubleVal(flightlightData.mFlDataCalculatedTravelDist); break; 
				case 14: tk.itemValue = toIntDoubleVal(flightlightData.mFlDataCalculatedDistToDest); break; 
				case 15: tk.itemValue = flightlightData.mFlDataTimeAtDeparture; break; 
				case 16: tk.itemValue = flightlightData.mFlDataTimeAtDestination;  break;
				case 17: tk.itemValue = toIntDoubleVal(flightlightData.mFlDataAirspeed); break; 
				case 18: tk.itemName =nearAirPortName.get(0); tk.itemValue = nearAirPortTimeStr.get(0);
						  break; 
				case 19: tk.itemName =nearAirPortName.get(1); tk.itemValue = nearAirPortTimeStr.get(1);
						break; 
				case 20: tk.itemName =nearAirPortName.get(2); tk.itemValue = nearAirPortTimeStr.get(2);
					  break; 
				case 21: tk.itemName =nearAirPortName.get(3); tk.itemValue = nearAirPortTimeStr.get(3);
					  break; 
				}
			}
		}		
	}

}
