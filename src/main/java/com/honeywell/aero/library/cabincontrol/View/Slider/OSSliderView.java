/*
 * Base for a scrollable row or column of slider items. Views queued with addItem are attached in
 * addContentViews, then onContentChanged positions them, decides whether scrolling is possible and
 * either centers the whole set or centers the active item. Every touch is intercepted and routed
 * through a GestureDetector to down, scroll, fling and single-tap handlers, while subclasses
 * supply the axis geometry that moves items through mStartOffset. Flings run on a shared Scroller
 * that computeScroll polls each frame, and a Timer can recenter the active item after
 * mCenterActiveItemTimeout seconds by posting back to the UI thread. Taps reach OSController as
 * slider events carrying the tapped index.
 */
package com.honeywell.aero.library.cabincontrol.View.Slider;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.Controller.OSSliderEventOperation;
import com.honeywell.aero.library.cabincontrol.Model.OSSliderItem;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.View.OSContainerLayout;
import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class OSSliderView extends OSContainerLayout {

	public enum SliderType {
		NORMAL,
		TREE,
		DYNAMIC
	}

	protected String TAG = OSSliderView.class.getSimpleName();

	/**
	 * Only forwarded with each tap event; this class never reads its contents.
	 */
	public ArrayList<OSSliderItem> mSliderItems=null;

	/**
	 * Sent as sliderNumber in each tap event.
	 */
	public int mSliderNumber=65535;
	public int mSliderItemSpacing = 0;

	public boolean  mActiveItemCentered = false; /*!< boolean to indicate whether active item should be centered*/

	/**
	 * Position of the first item along the slider's axis; negative once items are scrolled past
	 * the start. Every layout is derived from it.
	 */
	protected int mStartOffset;
	/**
	 * Set by onContentChanged; scroll and fling do nothing while it is false.
	 */
	protected boolean mScrollable;

	protected static final int SWIPE_MIN_DISTANCE = 120;
	protected static final int SWIPE_THRESHOLD_VELOCITY = 200;


	protected Scroller mScroller;
	protected GestureDetector mGesture;

	public OSSurfaceView mLeftIndicatorView=null;
	public OSSurfaceView mRightIndicatorView=null;

	public boolean mIndicatorPresent=false;//to indicate whether slider has indicators

	protected Timer mCenterActiveItemTimer=null;
	/**
	 * In seconds. 0 never starts a timer, and with 65535 scroll steps and finished flings never
	 * request one.
	 */
	public int mCenterActiveItemTimeout=65535;/*!< timeout in seconds after which active item is centered*/

	//Array list contain views corresponding to the slider items
	protected ArrayList<OSSurfaceView> mSliderChildViews=new ArrayList<OSSurfaceView>();
	
	//Refers to type of slider enum
    public SliderType sliderType = SliderType.NORMAL;

	public OSSliderView(Context context) {
		super(context);
		mStartOffset=0;
		mScrollable=false;
	}
	
	/**
	 * Creates the scroller and gesture detector on first use; addContentViews calls it, and touch
	 * dispatch and computeScroll use both objects.
	 */
	protected void init(){
		if(mScroller==null) mScroller=new Scroller(getContext());
		if(mGesture==null) mGesture=new GestureDetector(getContext(), mOnGesture);
	}
	
	protected abstract boolean canScroll();
	protected abstract void setDisplayOffset();
	protected abstract int differenceBetweenCenterOfActiveItemAndSlider();
	protected abstract void centerActiveItem();
	protected abstract void computeIndicatorsVisibility();
	protected abstract void positionSliderItems();
	protected abstract int getScrollerOffset();
	
	/**
	 * Any new touch stops a running fling where it is.
	 */
	protected boolean onDown(MotionEvent e) {
		mScroller.forceFinished(true);
		return true;
	}
	
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {return false;}
	
	protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {return false;}
	
	/**
	 * Builds a press-down event and hands it to the controller singleton. sliderObjectIndex is
	 * first set to 65535 and then overwritten, so the tapped index is what is sent.
	 */
	protected void onSingleTapConfirmed(MotionEvent e, View item, int index){
		OSSliderEventOperation.OSUserSliderEvent userSliderEvent=new OSSliderEventOperation.OSUserSliderEvent();
		userSliderEvent.buttonDirection=OSConstants.BUTTON_PRESS_DOWN;
		userSliderEvent.menuID=mMenuId;
		userSliderEvent.sliderItems=mSliderItems;
		userSliderEvent.sliderObjectIndex=65535;
		userSliderEvent.sliderNumber=mSliderNumber;
		userSliderEvent.sliderObjectIndex=index;
		
		OSSliderEventOperation sliderEventOperation=new OSSliderEventOperation(userSliderEvent);
		OSController.getInstance().processSliderEvent(sliderEventOperation);
	}
	
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()){
			mStartOffset = getScrollerOffset();
			cancelActiveItemCenteringTimer();
			positionSliderItems();
			if(mScroller.isFinished()){
				if(mCenterActiveItemTimeout!=65535){
					boolean centered=isActiveItemCentered();
					if(!centered){
						Log.i(TAG, "calling timeoutToCenterActiveItem");
						timeoutToCenterActiveItem();
					}
				}
			}
			postInvalidate();
		}
	}
	
	protected boolean isActiveItemCentered() {
		int difference=differenceBetweenCenterOfActiveItemAndSlider();
		return (difference==0);
	}
	
	//Find out if motion event is with in the view
	protected boolean isEventWithinView(MotionEvent event, View view){
		Rect viewRect = new Rect();
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		int _left = loc[0];
		int _right = _left + view.getWidth();
		int _top = loc[1];
		int _bottom = _top + view.getHeight();
		viewRect.set(_left, _top, _right, _bottom);
		
		return viewRect.contains((int)event.getRawX(), (int)event.getRawY());
	}
	
	@Override
	public void addContentViews() {
		init();
		for(int index=0;index<mSliderChildViews.size();index++){
			OSSurfaceView surfaceView=mSliderChildViews.get(index);
			if(surfaceView!=null){				
				surfaceView.addContentViews();
				super.addView(surfaceView, index);
			}
		}		
		onContentChanged();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
	
	protected boolean mScrolling=false;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled=super.dispatchTouchEvent(ev);
		if (!mGesture.onTouchEvent(ev)) {
			if ((ev.getAction()& MotionEvent.ACTION_MASK)==MotionEvent.ACTION_UP) {
				if(mScrolling){
					mScrolling=false;
					onScrollFinished();
				}
			}
		} else {
			handled = true;
		}
		return handled;
	}
	
	protected void onScrollFinished(){
		Log.i(TAG, "scroll finished");
	}
	
	/**
	 * Forwards detector callbacks to the overridable methods; onScroll also marks a drag in
	 * progress for dispatchTouchEvent.
	 */
	private GestureDetector.SimpleOnGestureListener mOnGesture=new GestureDetector.SimpleOnGestureListener() {
		
		@Override
		public boolean onDown(MotionEvent e) {
			return OSSliderView.this.onDown(e);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
			return OSSliderView.this.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			mScrolling=true;
			return OSSliderView.this.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			for(int index=0;index<getChildCount();index++){
				View item=getChildAt(index);
				if (isEventWithinView(e, item)){
					OSSliderView.this.onSingleTapConfirmed(e,item, index);
					Log.d(TAG, "Slider Item selected");
					break;
				}
			}
			return true;
		}
		
	};
	
	/**
	 * Positioning must come before canScroll, which measures placed children. Content that fits is
	 * centered as a block, and content that scrolls centers its active item instead.
	 */
	public void onContentChanged() {
		positionSliderItems();
		mScrollable = canScroll();
		if(!mScrollable)	setDisplayOffset();
		if(mScrollable)	centerActiveItem();
	}

	/**
	 * The first child whose state control has currentState 1 counts as active; -1 when none does.
	 * findActiveItem uses the same rule.
	 */
	protected int findActiveItemIndex(){
		for(int index=0;index<getChildCount();index++){
			OSSurfaceView view=(OSSurfaceView)getChildAt(index);
			if(view!=null){
				OSStateControl stateControl=view.mStateControl;
				if(stateControl!=null && stateControl.currentState==1){
					return index;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Clearing the field lets later calls see that no timer is pending.
	 */
	protected void cancelActiveItemCenteringTimer(){
		if(mCenterActiveItemTimer!=null){
			mCenterActiveItemTimer.cancel();
			mCenterActiveItemTimer=null;
		}
	}
	
	//Start timer with the timeout to center active item
	protected void timeoutToCenterActiveItem(){
		if(mCenterActiveItemTimeout!=0){
			cancelActiveItemCenteringTimer();
			try{
				Log.i(TAG, "mCenterActiveItemTimeout "+mCenterActiveItemTimeout);
				mCenterActiveItemTimer=new Timer();
				centerActiveItemTimerTask timerTask=new centerActiveItemTimerTask(this);
				mCenterActiveItemTimer.schedule(timerTask, mCenterActiveItemTimeout*1000, mCenterActiveItemTimeout*1000);
			}catch(IllegalArgumentException e){
				mCenterActiveItemTimer=null;
				e.printStackTrace();
			} catch(IllegalStateException e){
				mCenterActiveItemTimer=null;
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Holds the slider weakly so a pending timer does not keep it reachable. run executes on the
	 * timer thread, so centering is posted to the view's UI thread.
	 */
	private static class centerActiveItemTimerTask extends TimerTask{
		private final WeakReference<OSSliderView> sliderReference;

	    public centerActiveItemTimerTask(OSSliderView sliderView) {
	    	sliderReference=new WeakReference<OSSliderView>(sliderView);
	    }

	    @Override
	    public void run() {
	        final OSSliderView sliderView = sliderReference.get();
	        if (sliderView != null){
	        	sliderView.post(new Runnable() {
					
					@Override
					public void run() {
						sliderView.centerActiveItem();
					}
				});
	        	Log.i(sliderView.TAG, "Cancelling timer");
	        	sliderView.cancelActiveItemCenteringTimer();
	        }
	    }
	}
	
	protected OSSurfaceView findActiveItem(){
		OSSurfaceView activeItem=null;
		for(int index=0;index<getChildCount();index++){
			OSSurfaceView view=(OSSurfaceView)getChildAt(index);
			if(view!=null){
				OSStateControl stateControl=view.mStateControl;
				if(stateControl!=null && stateControl.currentState==1){
					activeItem=view;
					break;
				}
			}
		}
		
		return activeItem;
	}
	
	/**
	 * Null views are ignored; added views appear only after addContentViews.
	 */
	public void addItem(OSSurfaceView view){
		if(view!=null) mSliderChildViews.add(view);
	}
	
	@Override
	public void removeAllViews(){		
		mSliderChildViews.clear();
		super.removeAllViews();
		mLeftIndicatorView=null;
		mRightIndicatorView=null;
	}

	public ArrayList<OSSurfaceView> getSliderViews()
	{
		// Returns the live list, so caller changes alter what addContentViews attaches.
		return mSliderChildViews;
	}

	public void removeSliderViews()
	{
		mSliderChildViews.clear();

		super.removeAllViews();

		mStartOffset = 0;
	}
}
