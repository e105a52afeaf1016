/*
 * Lays out slider children in one horizontal row and drives horizontal scrolling, flinging and
 * re-centering through mStartOffset, the x position of the first child. Scroll, fling (through the
 * base computeScroll) and centering each change mStartOffset and then call positionSliderItems,
 * which rebuilds every child's x from that offset and centers it vertically. Spans, centers and
 * indicator edges come from layout param sizes, while fling limits and scroll clamping use
 * measured getWidth values.
 */
package com.honeywell.aero.library.cabincontrol.View.Slider;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.honeywell.aero.library.cabincontrol.View.OSGraphicsView;
import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;

public final class OSHorizontalSliderView extends OSSliderView{

	public OSHorizontalSliderView(Context context) {
		super(context);
		TAG=OSHorizontalSliderView.class.getSimpleName();
	}
	
	@Override
	protected synchronized void positionSliderItems() {
		int posX=mStartOffset;
		for(int index=0;index<getChildCount();index++){
			OSSurfaceView child=(OSSurfaceView)getChildAt(index);
			child.setX(posX);
			int posY=0;
			OSGraphicsView graphicsView=child.mGraphicsView;
			int sliderHeight=getLayoutParams().height;
			// Vertical centering uses the graphics view's height, not the child's own; without a
			// graphics view the child sits at y 0. Example: slider 80 and graphics 60 give y 10.
			if(graphicsView!=null){
				int graphicsViewHeight=graphicsView.getLayoutParams().height;
				posY=(sliderHeight-graphicsViewHeight)/2;
			}
			child.setY(posY);
			int childViewWidth=child.getLayoutParams().width;
			posX=(int)child.getX()+childViewWidth+mSliderItemSpacing;
		}
		
		// Indicators are refreshed after every reposition, so they follow scrolling and centering.
		if(mIndicatorPresent)
			computeIndicatorsVisibility();
	}
	
	@Override
	protected synchronized boolean canScroll() {
		boolean scrollable=false;
		if(getChildCount()>=1){
			View lastChildView=getChildAt(getChildCount()-1);
			View firstChildView=getChildAt(0);
			int lastChildViewWidth=lastChildView.getLayoutParams().width;
			int rightEdge=(int)lastChildView.getX()+lastChildViewWidth;//Right edge on screen
			int leftEdge=(int)firstChildView.getX();//Left edge on screen
			int childItemsWidth=rightEdge-leftEdge;//Total width of slider items
			int sliderWidth=getLayoutParams().width;//Total width of slider view
			if(sliderWidth<childItemsWidth)//If slider view width is less than slider items width, scrolling is allowed
				scrollable=true;
		}
		return scrollable;
	}
	
	@Override
	protected void setDisplayOffset() {
		if(getChildCount()>0){
			View lastChildView=getChildAt(getChildCount()-1);
			View firstChildView=getChildAt(0);
			int lastChildViewWidth=lastChildView.getLayoutParams().width;
			int rightEdge=(int)lastChildView.getX()+lastChildViewWidth;//Right edge on screen
			int leftEdge=(int)firstChildView.getX();//Left edge on screen
			int centerOfSliderItems=(rightEdge+leftEdge)/2;//center position of all slider items
			int sliderWidth=getLayoutParams().width;
			mStartOffset+=(sliderWidth/2)-centerOfSliderItems;
			if(mStartOffset>0)
				positionSliderItems();
		}
	}
	
	@Override
	protected int differenceBetweenCenterOfActiveItemAndSlider(){
		int diff=0;
		OSSurfaceView child=findActiveItem();
		if(child!=null){
			int left=(int)child.getX();//left edge
			int childWidth=child.getLayoutParams().width;
			int right=left+childWidth;//right edge
			int centerOfChild=(right+left)/2;//center position of active item
			int sliderWidth=getLayoutParams().width;//width of slider view
			int centerOfSlider=sliderWidth/2;
			diff=centerOfSlider-centerOfChild;//difference between centers
		}
		return diff;
	}
	
	@Override
	protected void centerActiveItem(){
		Log.i(TAG, "center active item");
		int diff=differenceBetweenCenterOfActiveItemAndSlider();
		if(diff!=0){
			mStartOffset += diff;
			positionSliderItems();
		}
	}
	
	@Override
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		if(mScrollable){
			if(getChildCount()>=1){
				Log.i(TAG, "onFling");
				int width=getWidth();
				View lastChildView=getChildAt(getChildCount()-1);
				int rightEdge=(int)lastChildView.getX()+lastChildView.getWidth();
				int rightScrollLimit=width/2;
				int leftScrollLimit=mStartOffset-(rightEdge-(width/2));
				mScroller.fling(mStartOffset, 0, (int)velocityX, 0, leftScrollLimit, rightScrollLimit, 0, 0);
				invalidate();
			}
		}
		return true;
	}
	
	@Override
	protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		if(mScrollable){
			View lastChildView=getChildAt(getChildCount()-1);
			View firstChildView=getChildAt(0);
			int rightEdge=(int)lastChildView.getX()+lastChildView.getWidth();
			int leftEdge=(int)firstChildView.getX();
			int deltaX=(int)distanceX;
			int centerOfScrollView=getWidth()/2;
			if(deltaX<0){ //Left to right scroll
				if((leftEdge-deltaX)>centerOfScrollView){
					deltaX=leftEdge-centerOfScrollView;
				}
			} else if(deltaX>0){ //Right to left scroll
				if((rightEdge-deltaX)<centerOfScrollView){
					deltaX=rightEdge-centerOfScrollView;
				}
			}
			mStartOffset-=deltaX;
			positionSliderItems();
			// When the timeout is not 65535, each scroll step that leaves the active item off
			// center restarts the centering timer.
			if(mCenterActiveItemTimeout!=65535){
				boolean centered=isActiveItemCentered();
				if(!centered){
					Log.i(TAG, "calling timeoutToCenterActiveItem");
					timeoutToCenterActiveItem();
				}
			}
		}
		return true;
	}

	@Override
	protected void computeIndicatorsVisibility(){
		if(mStartOffset<0){
			mLeftIndicatorView.setVisibility(View.VISIBLE);
		}else{
			mLeftIndicatorView.setVisibility(View.INVISIBLE);
		}
		
		View lastChildView=getChildAt(getChildCount()-1);
		int childWidth=(lastChildView!=null)?lastChildView.getLayoutParams().width:0;
		int rightEdge=(lastChildView!=null)?(int)lastChildView.getX()+childWidth:0;
		int sliderWidth=getLayoutParams().width;
		if(rightEdge<sliderWidth){
			mRightIndicatorView.setVisibility(View.INVISIBLE);
		}else{
			mRightIndicatorView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected int getScrollerOffset() {
		return mScroller.getCurrX();
	}
}
