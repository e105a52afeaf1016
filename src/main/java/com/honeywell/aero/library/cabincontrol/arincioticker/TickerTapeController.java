package com.honeywell.aero.library.cabincontrol.arincioticker;

import android.content.Context;
import android.content.IntentFilter;
import android.widget.RelativeLayout;

import com.honeywell.aero.library.cabincontrol.IO.FlightData;

import java.util.ArrayList;

/**
 * Singleton joining TickerTapeModel to the TickerTape views. Call setApplicationContext and
 * setTickerLayout, then initTicker, then startTicker. Methods that use tickerTape fail before
 * initTicker.
 */
public class TickerTapeController {

	private TickerTape tickerTape;
	private Context mContext = null;
	private int scrollingTickerSpeed;

	/**
	 * Created at class load. The model is attached on the first getInstance call.
	 */
	private static TickerTapeController sharedTickerTapeController = new TickerTapeController();
	
	private TickerTapeModel tickerTapeModel;

	private RelativeLayout tickerLayout = null;

	private static boolean initDone = false;

	private TickerTapeController() {
		
	}
	
	public void setApplicationContext(Context context) {

		mContext = context;
	}

	public void setTickerSpeed(int speed) {

		// Maps 0, 1 and 2 to the speeds 3, 5 and 7. Any other value passes the previous speed
		// again; the initial 0 is ignored by setScrollingSpeed.
		if(speed == 0) {
			scrollingTickerSpeed = 3;
		}
		else if(speed == 1) {
			scrollingTickerSpeed = 5;

		}
		else if(speed == 2) {
			scrollingTickerSpeed = 7;

		}
		tickerTape.setScrollingTickerSpeed(scrollingTickerSpeed);
	}

	public void updateTickerItemsData(FlightData flightData, ArrayList<String> homeBaseNames, ArrayList<String> homeBaseTimes){

		// The model is updated before the views are refreshed from it.
		tickerTapeModel.updateTickerItems(flightData, homeBaseNames, homeBaseTimes);
		tickerTape.updateTickerTapeItemsValue(tickerLayout, getFixedItem(), tickerTapeModel.tickerItems);

	}

	public void setTickerLayout(RelativeLayout ticker) {
		tickerLayout = ticker;
	}
	
	public void updateScrollableTickerWidth() {
		sharedTickerTapeController.tickerTape.updatescrollableTickerWidth(mContext);

	}
	

	public static TickerTapeController getInstance() {
		if(initDone == false) {
			sharedTickerTapeController.tickerTapeModel = TickerTapeModel.getInstance();
			initDone = true;
		}
		return sharedTickerTapeController;
	}

	public void reorderTicker() {

		//change the position of items participating in ticker tape
		tickerTapeModel.setFixedTickerItem();
		tickerTape.fixedTicker.updateItemValue(getFixedItem());
		tickerTape.reorderScrollingTickerItems();
	}

	public void reorderTickerTapeModel(int from, int to) {
		tickerTapeModel.reorderItems(from,to);
	}
	
	public void initTicker(FlightData flightData, ArrayList<TickerItem> tickerItems) {
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.honeywell.aero.cabincontrol.TickerSliderChanges");
		filter.setPriority(10);

		// Items are loaded and the fixed item is chosen before TickerTape is built, since its
		// constructor needs a non-null fixed item.
		tickerTapeModel.addTickerItems(flightData, tickerItems);

		tickerTapeModel.setFixedTickerItem();
		
		//init the tickerTape from the ticker model items
		tickerTape = new TickerTape(mContext, tickerLayout, getFixedItem(), tickerTapeModel.tickerItems);

	}
	
	
	/**
	 * It is responsible for providing the Fixed Ticker item
	 * @return TickerItem Fixed Item, or null if there is none
	 */
	TickerItem getFixedItem() {
		// Returns the first item flagged as fixed.
		TickerItem tickerItem = null;
		for(TickerItem item : tickerTapeModel.tickerItems) {
			if(item.isFixedItem) {
				tickerItem = item;
				break;
			}

		}
		
		return tickerItem;
	}
	
	
	/**
	 * Checks whether the ticker item of the given type is the Fixed Item
	 * @param itemIndex The type of the ticker item
	 * @return true if it is Fixed Item otherwise false
	 */
	boolean isFixedItem(int itemIndex) {

		boolean isFixed = false;
		// Matches on itemType, not on position in the list.
		for(TickerItem item: tickerTapeModel.tickerItems) {
			if(item.itemType == itemIndex && item.isFixedItem) {
				isFixed = true;
				break;
			}
		}
		return isFixed;
	}


	public void updateTickerTape(int itemIndex, boolean check) {
		int fixedItemIndex;
		//update ticker item to show/hide in ticker tape
		itemIndex = tickerTapeModel.setTickerItemVisibility(itemIndex, check);
		//find the index of the fixed ticker item
		fixedItemIndex = tickerTapeModel.setFixedTickerItem();

		tickerTape.updateTickerTape(itemIndex, fixedItemIndex,check, getFixedItem());
	}

	public void startTicker() {
		tickerTape.startTickerTape();
	}

	
}
