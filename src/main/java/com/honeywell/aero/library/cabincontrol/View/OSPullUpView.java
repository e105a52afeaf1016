/*
 * Holds a pull-up menu whose surface views sit inside one inner layout, and that inner layout is
 * what gets animated. addChildItem queues each surface view after shifting it into this view's
 * coordinates. addContentViews then builds and attaches the queued views, and afterwards attaches
 * the inner layout to this view. startPullUpAnimation slides the inner layout up by one view
 * height, but only when animation was enabled. startPullDownAnimation always slides it down by
 * that height and reports to an optional listener.
 */
package com.honeywell.aero.library.cabincontrol.View;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;

/*****************************************************************************************************************************
 @Description:
 Class modeling view for Pull Up Menu
 *****************************************************************************************************************************/
public class OSPullUpView extends OSContainerLayout {
	private static final String TAG = OSPullUpView.class.getSimpleName();
	/**
	 * Shared by both the pull-up and the pull-down animation.
	 */
	private int ANIMATION_DURATION_MILLISECS = 800; //menu will pullup in 800 ms
	private OSPullUpContainerLayout mContainerLayout = null;

	/**
	 * Kept only until the constructor stores the real menu id.
	 */
	private int menuId = 0xFFFF;
	/**
	 * Only startPullUpAnimation checks this flag; the pull-down animation runs regardless.
	 */
	private boolean bAnimate = false; //Animate the pull up when started

	/***********************************************************************************************************
	* @Description:
	* Layout that holds the surface views of the pull up menu and is moved by the animations
	***********************************************************************************************************/
	private class OSPullUpContainerLayout extends OSContainerLayout
	{
		/**
		 * Queued children; they are attached only when addContentViews runs, not when queued.
		 */
		private ArrayList<OSSurfaceView> mChildViews = new ArrayList<OSSurfaceView>();

        public OSPullUpContainerLayout(Context context) {
            super(context);
        }

		@Override
		public void addContentViews() {
			// Each surface view builds its own content before it is attached to this layout.
			for(int index = 0; index < mChildViews.size(); index++) {
				OSSurfaceView surfaceView = mChildViews.get(index);
				if(surfaceView != null) {
					surfaceView.addContentViews();
					super.addView(surfaceView);
				}
			}
		}

		public void addChildItem(OSSurfaceView childView)
		{
			if(childView != null)
				mChildViews.add(childView);
		}

		@Override
		public void updateChildFrame(View child, OSUtilities.OSRect frame)
		{
			if(child instanceof OSSurfaceView) {
				final OSSurfaceView surfaceView = (OSSurfaceView) child;
				RelativeLayout.LayoutParams layoutParams = new LayoutParams(frame.size.width, frame.size.height);
				surfaceView.setLayoutParams(layoutParams);
				// The frame is given in the parent's coordinates, so this view's position is
				// subtracted; for example frame x 300 with the pull-up view at x 100 gives 200.
				surfaceView.setX(frame.origin.x - OSPullUpView.this.getX());
				surfaceView.setY(frame.origin.y - OSPullUpView.this.getY());
			}
		}

	}

	public OSPullUpView(Context context, int menuId, OSUtilities.OSRect frame) {
		super(context);

		// The inner layout takes the frame's size only; its origin is not applied here.
		mContainerLayout = new OSPullUpContainerLayout(getContext());
		RelativeLayout.LayoutParams layoutParams =new LayoutParams(frame.size.width, frame.size.height);
		mContainerLayout.setLayoutParams(layoutParams);
		this.menuId = menuId;
	}

	public int getPullUpMenuId()
	{
		return menuId;
	}

	public void setAnimationRequired(boolean animate)
	{
		bAnimate = animate;
	}

	@Override
	public void addContentViews() {
		mContainerLayout.addContentViews();
		// The inner layout is attached after its children, so every addChildItem call must come
		// before this.
		super.addView(mContainerLayout);
	}


	public void addChildItem(OSSurfaceView childView) {
		if(childView != null) {
			// This view's own x and y must already be set, or the child keeps its parent-relative
			// position.
			childView.setX(childView.getX() - this.getX());
			childView.setY(childView.getY() - this.getY());
			mContainerLayout.addChildItem(childView);
		}
	}



	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w,h,oldw,oldh);
	}

	/**********************************************************************************
	 Starts the pullup animation of loading the view
     **********************************************************************************/
	public void startPullUpAnimation() {

		if(bAnimate) {

			// Made visible first so that the slide is seen from its first frame.
			setVisibility(View.VISIBLE);

			// Relies on layout params already being set on this view.
			int height = this.getLayoutParams().height;
			float y = mContainerLayout.getY();

			// With height 300 and y 0, y animates from 300 to 0, so the contents rise into view
			// from below.
			ObjectAnimator animator = ObjectAnimator.ofFloat(mContainerLayout, "y", height + y, y);
			animator.setDuration(ANIMATION_DURATION_MILLISECS);
			animator.start();
		}

	}

	/**********************************************************************************
	 Starts the pulldown animation of closing the view
     **********************************************************************************/
	public void startPullDownAnimation(Animator.AnimatorListener animatorListener) {
		int height = this.getLayoutParams().height;
		float y = mContainerLayout.getY();

		Log.i(TAG, "Pullup closing animation started");
		Log.i(TAG, "PullUp: height = " + height + " : Y = " +  y);

        // The reverse of the pull-up: with y 0 and height 300 it goes from 0 to 300, and the
        // listener receives the end or cancel callback.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContainerLayout, "y", y, height + y);
		if(animatorListener != null) {
			animator.addListener(animatorListener);
		}
        animator.setDuration(ANIMATION_DURATION_MILLISECS);
        animator.start();
	}
}
