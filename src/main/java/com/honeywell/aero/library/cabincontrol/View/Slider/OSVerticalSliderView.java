/*
 * Stacks slider children top to bottom from mStartOffset and centers each horizontally, mirroring
 * the horizontal slider's scroll, fling, centering and indicator logic on the y axis. Every
 * movement path adjusts mStartOffset and then calls positionSliderItems, and the base class
 * supplies the scroller, gesture routing and centering timer.
 */
package com.honeywell.aero.library.cabincontrol.View.Slider;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.honeywell.aero.library.cabincontrol.View.OSGraphicsView;
import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;

public class OSVerticalSliderView extends OSSliderView {

	public OSVerticalSliderView(Context context) {
		super(context);
		TAG=OSVerticalSliderView.class.getSimpleName();
	}
	
	@Override
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		if(mScrollable){
			if(getChildCount()>=1){
				Log.i(TAG, "onFling");
				int height=getHeight();
				View lastChildView=getChildAt(getChildCount()-1);
				int bottomEdge=(int)lastChildView.getY()+lastChildView.getHeight();
				int bottomScrollLimit=height/2;
				int topScrollLimit=mStartOffset-(bottomEdge-(height/2));
				mScroller.fling(0, mStartOffset, 0, (int)velocityY, 0, 0, topScrollLimit, bottomScrollLimit);
				invalidate();
			}
		}
		return true;
	}
	
	@Override
	protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if(mScrollable){
			View lastChildView=getChildAt(getChildCount()-1);
			View firstChildView=getChildAt(0);
			int bottomEdge=(int)lastChildView.getY()+lastChildView.getHeight();
			int topEdge=(int)firstChildView.getY();
			int deltaY=(int) distanceY;
			int centerOfScrollView=getHeight()/2;
			if(deltaY<0){ //Top to Bottom
				if((topEdge-deltaY)>centerOfScrollView){
					deltaY=topEdge-centerOfScrollView;
				}
			} else if(deltaY>0 ){ //Bottom to Top
				if((bottomEdge-deltaY)<centerOfScrollView){
					deltaY=bottomEdge-centerOfScrollView;
				}
			}
			mStartOffset -=deltaY;
			positionSliderItems();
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
	protected void positionSliderItems() {
		int posY=mStartOffset;
		for(int index=0;index<getChildCount();index++){
			OSSurfaceView child=(OSSurfaceView)getChildAt(index);
			child.setY(posY);
			int posX=0;
			OSGraphicsView graphicsView=child.mGraphicsView;
			int sliderWidth=getLayoutParams().width;
			if(graphicsView!=null){
				int graphicsViewWidth=graphicsView.getLayoutParams().width;
				posX=(sliderWidth-graphicsViewWidth)/2;
			}
			child.setX(posX);
			int childViewHeight=child.getLayoutParams().height;
			posY=(int)child.getY()+childViewHeight+mSliderItemSpacing;
		}
		
		if(mIndicatorPresent)
			computeIndicatorsVisibility();
	}
	
	@Override
	protected boolean canScroll() {
		boolean scrollable=false;
		if(getChildCount()>=1){
			View lastChildView=getChildAt(getChildCount()-1);
			View firstChildView=getChildAt(0);
			int lastChildViewHeight=lastChildView.getLayoutParams().height;
			int bottomEdge=(int)lastChildView.getY()+lastChildViewHeight;
			int topEdge=(int)firstChildView.getY();
			int childItemsHeight=bottomEdge-topEdge;
			int sliderHeight=getLayoutParams().height;
			if(sliderHeight<childItemsHeight)
				scrollable=true;
		}
		return scrollable;
	}
	
	@Override
	protected void setDisplayOffset() {
		if(getChildCount()>0){
			View lastChildView=getChildAt(getChildCount()-1);
			View firstChildView=getChildAt(0);
			int lastChildViewHeight=lastChildView.getLayoutParams().height;
			int bottomEdge=(int)lastChildView.getY()+lastChildViewHeight;
			int topEdge=(int)firstChildView.getY();
			int centerOfSliderItems=(bottomEdge+topEdge)/2;
			int sliderHeight=getLayoutParams().height;
			mStartOffset+=(sliderHeight/2)-centerOfSliderItems;
			if(mStartOffset>0)
				positionSliderItems();
		}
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
	protected void computeIndicatorsVisibility(){
		if(mStartOffset<0){
			mLeftIndicatorView.setVisibility(View.VISIBLE);
		}else{
			mLeftIndicatorView.setVisibility(View.INVISIBLE);
		}
		
		View lastChildView=getChildAt(getChildCount()-1);
		int childHeight=(lastChildView!=null)?lastChildView.getLayoutParams().height:0;
		int bottomEdge=(lastChildView!=null)?(int)lastChildView.getY()+childHeight:0;
		int sliderHeight=getLayoutParams().height;
		if(bottomEdge<sliderHeight){
			mRightIndicatorView.setVisibility(View.INVISIBLE);
		}else{
			mRightIndicatorView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected int differenceBetweenCenterOfActiveItemAndSlider(){
		int diff=0;
		OSSurfaceView child=findActiveItem();
		if(child!=null){
			int top=(int)child.getY();//top edge
			int childHeight=child.getLayoutParams().height;
			int bottom=top+childHeight;//bottom edge
			int centerOfChild=(bottom+top)/2;//center position of active item
			int sliderHeight=getLayoutParams().height;
			int centerOfSlider=sliderHeight/2;
			diff=centerOfSlider-centerOfChild;//difference between centers
		}
		return diff;
	}
	
	@Override
	protected int getScrollerOffset() {
		return mScroller.getCurrY();
	}
}
