/*
 * Scrolling strip of one TextView per TickerItem, moved by a Handler loop every 30 ms. The call
 * order is: construct, then addItemsToScrollableTicker, which creates the inner LinearLayout, then
 * startScrollingTicker. updateTicker and stopScrolling need the layout and handler to exist
 * already. itemsList holds the current on-screen order and is rotated as items scroll off the left
 * edge. copyItemsList keeps model order, so model indexes map directly to views. Each view's ID is
 * its item's itemType, which updateTickerItemsValue uses to match views back to items.
 */
package com.honeywell.aero.library.cabincontrol.arincioticker;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ScrollableTickerTape extends HorizontalScrollView {

	/**
	 * Speeds are pixels added to scrollX per 30 ms tick, so 3 gives about 100 px per second.
	 */
	private static final int TICKER_SPEED_FAST = 7;
	private static final int TICKER_SPEED_MEDIUM = 5;
	private static final int TICKER_SPEED_SLOW = 3;

	private Handler handler;
	Runnable runnable;

	private int scrollPos = 0;
	private int scrollMax;

	private double tickerSpeed = 2;
	private boolean loop = true;
	/**
	 * Index into copyItemsList of the item shown in the fixed panel, or -1 for none. When several
	 * items are flagged fixed, the last one in the build loop wins.
	 */
	int fixedItemIndex = -1;


	Context mapContext;

	private LinearLayout scrollableTickertapeLayout;
	private ArrayList<TickerItem> tickerItems;
	ArrayList<TextView> itemsList;
	ArrayList<TextView> copyItemsList;

	public ScrollableTickerTape(Context mapContext, ArrayList<TickerItem> tickerItems) {
		super(mapContext);

		//read the ticker items
		this.mapContext = mapContext;
		this.tickerSpeed = TICKER_SPEED_SLOW;
		this.tickerItems = tickerItems;
		this.itemsList = new ArrayList<TextView>();
		this.copyItemsList = new ArrayList<TextView>();
	}


	/**
	 * Sets the speed for scrolling ticker tape.
	 * valid values are 3, 5 and 7
	 * @param speed
	 */
	public void setScrollingSpeed(int speed) {
		// Any other value is ignored and the current speed is kept.
		if(speed == TICKER_SPEED_FAST || speed == TICKER_SPEED_MEDIUM || speed == TICKER_SPEED_SLOW) {
			this.tickerSpeed = speed;
		} 
	}


	/**
	 * Rebuilds every view from tickerItems in its current order, for example after reordering,
	 * then restarts scrolling. stopScrolling runs first, so a handler from an earlier
	 * startAutoScrolling must exist.
	 */
	public void updateTicker() {
		stopScrolling();
		itemsList.clear();
		copyItemsList.clear();
		scrollableTickertapeLayout.removeAllViews();
			
		for (int i = 0; i < tickerItems.size(); i++) {
			String name = tickerItems.get(i).itemName;
			String value = tickerItems.get(i).itemValue + tickerItems.get(i).itemUnit;
			Spanned spannedText = Html.fromHtml("<b>" + name+"</b>  "+value);


			TextView paramTxtView = new TextView(mapContext);
			paramTxtView.setText(spannedText);
			paramTxtView.setTextColor(Color.BLACK);
			paramTxtView.setTextSize(25);

			paramTxtView.setPadding(40, 0, 0, 0);
			paramTxtView.setId(tickerItems.get(i).itemType);
			paramTxtView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			// The fixed item already appears in the fixed panel, so it is removed here. GONE,
			// unlike INVISIBLE, takes no width.
			if(tickerItems.get(i).isFixedItem) {
				paramTxtView.setVisibility(GONE);
				fixedItemIndex = i;
			}
			
			if(!tickerItems.get(i).isVisible) {
				paramTxtView.setVisibility(GONE);
			}

			// Inserting at i keeps layout, itemsList and copyItemsList aligned with tickerItems
			// indexes.
			scrollableTickertapeLayout.addView(paramTxtView, i);
			
			itemsList.add(paramTxtView);
			copyItemsList.add(paramTxtView);
		}
		
		startScrollingTicker();
	}


	public void addItemsToScrollableTicker() {

		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The 5 px offset is subtracted again when TickerTape computes this view's width.
		this.setX(5);

		scrollableTickertapeLayout = new LinearLayout(mapContext);
		scrollableTickertapeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(scrollableTickertapeLayout);

		for (int i = 0; i < tickerItems.size(); i++) {
			String name = tickerItems.get(i).itemName;
			String value = tickerItems.get(i).itemValue + tickerItems.get(i).itemUnit;
			
			Spanned spannedText = Html.fromHtml("<b>" + name+"</b>  "+value);


			TextView paramTxtView = new TextView(mapContext);
			paramTxtView.setText(spannedText);
			paramTxtView.setTextColor(Color.BLACK);
			paramTxtView.setTextSize(25);

			paramTxtView.setPadding(40, 0, 0, 0);
			paramTxtView.setId(tickerItems.get(i).itemType);
			paramTxtView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			if(tickerItems.get(i).isFixedItem) {
				paramTxtView.setVisibility(GONE);
				fixedItemIndex = i;
			}
			
			if(!tickerItems.get(i).isVisible) {
				paramTxtView.setVisibility(GONE);
			}

			scrollableTickertapeLayout.addView(paramTxtView, i);
			itemsList.add(paramTxtView);
			copyItemsList.add(paramTxtView);


		}
		this.setHorizontalScrollBarEnabled(false);
		this.setBackgroundColor(Color.parseColor("#FFd3d3d3"));
	}

	public void updateTickerItemsValue(){

		// Each view takes the first TickerItem whose itemType equals its ID. A view with no match
		// keeps its text and visibility.
		for (TextView paramTxtView : copyItemsList) {
			int itemType = paramTxtView.getId();

			for(TickerItem tickerItem: tickerItems) {
				if(tickerItem.itemType == itemType) {
					Spanned spannedText = Html.fromHtml("<b>" + tickerItem.itemName+"</b>  " + tickerItem.itemValue + tickerItem.itemUnit);
					paramTxtView.setText(spannedText);

					// The fixed item is kept INVISIBLE with a one-character text rather than GONE,
					// so it still reserves a narrow slot, including its 40 px left padding. A
					// hidden item below still overrides this with GONE.
					if(tickerItem.isFixedItem) {
						paramTxtView.setVisibility(INVISIBLE);

						spannedText = Html.fromHtml("<b>" + ".");
						paramTxtView.setText(spannedText);
						paramTxtView.setVisibility(INVISIBLE);

					}

					if(!tickerItem.isVisible) {
						paramTxtView.setVisibility(GONE);
					}

					break;

				}
			}

		}

	}


	/*
	 *  Hides/Shows the particular ticker Item
	 *  @param index
	 *  @param currentFixedIndex 
	 *  @param isSelected
	 */
	public void updateTickerItem(int index, int currentFixedIndex, boolean isSelected) {

		// The previous fixed item is re-shown only when its index exceeds the new one. For
		// example, old 4 and new 2 makes view 4 visible again, while old 2 and new 4 leaves view 2
		// as it was.
		if(fixedItemIndex > currentFixedIndex) {
			copyItemsList.get(fixedItemIndex).setVisibility(VISIBLE);
			fixedItemIndex = currentFixedIndex;
		}


		Log.v("FixedTicker", Integer.toString(currentFixedIndex) + " " +  Integer.toString(fixedItemIndex));
		
		// index is a model-order position, so it is looked up in copyItemsList, not in the rotated
		// itemsList.
		if(!isSelected) {
			copyItemsList.get(index).setVisibility(GONE);
		}
		else {

			copyItemsList.get(index).setVisibility(VISIBLE);

		}

		// This runs after the show/hide above, so the new fixed item stays hidden even when it is
		// also the selected index.
		if(currentFixedIndex != -1) {
			copyItemsList.get(currentFixedIndex).setVisibility(GONE);
		}
		fixedItemIndex = currentFixedIndex;

		scrollableTickertapeLayout.requestLayout();

	}


	public void startScrollingTicker() {

		//get the width of the first ticker item
		getScrollMaxAmount();

		//start the handler loop for auto scrolling
		startAutoScrolling();

	}


	public void getScrollMaxAmount() {
		// An item that has not been laid out yet has width 0, so the first tick rotates it
		// straight away. This throws if itemsList is empty.
		scrollMax = itemsList.get(0).getWidth();
	}


	public void startAutoScrolling(){
		// Each call makes a new Handler, bound to the calling thread's Looper, and a new Runnable.
		// stopScrolling can only cancel the most recent pair.
		handler = new Handler();
		runnable = new Runnable() {
			public void run() {
				moveScrollView();
				if(loop){
					// The runnable reposts itself while loop is true, giving a 30 ms cadence until
					// removeCallbacks cancels it.
					handler.postDelayed(this, 30L);
				}

			}
		};
		//update ticker every 30ms
		handler.postDelayed(runnable, 30L);
	}

	
	/**
	 * Stops the Scrolling ticker
	 */
	public void stopScrolling() {
		handler.removeCallbacks(runnable);
	}

	/**
	 * Makes the strip look endless by moving the leading view to the end once it has fully
	 * scrolled past. For example, at speed 3 with a 300 px first item, tick 100 reaches 300 and
	 * the item moves to the end. The next item's width becomes the limit and scrolling restarts at
	 * 0. GONE views have width 0, so they rotate on the next tick.
	 */
	public void moveScrollView() {
		//increase the scrollx with timestep
		scrollPos = (int) (getScrollX()+tickerSpeed);
		if(scrollPos >= scrollMax) {

			scrollableTickertapeLayout.removeView(itemsList.get(0));
			scrollableTickertapeLayout.addView(itemsList.get(0));

			itemsList.add(itemsList.get(0));
			itemsList.remove(0);

			getScrollMaxAmount();

			scrollPos  = 0;
		}
		scrollTo(scrollPos, 0);
	}
}
