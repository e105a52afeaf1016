package com.honeywell.aero.library.cabincontrol.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

/********************************************************************************************************
 @Description:
 Class that acts as the base class for Tiling, Holding and PullUP containers
 ********************************************************************************************************/
public abstract class OSContainerLayout extends RelativeLayout{

    protected int mMenuId;

    public OSContainerLayout(Context context) {
        super(context);
    }

    public OSContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OSContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void addContentViews();

    /********************************************************************************************************
     Updates the frame of the child view on UI including dimensions and position
    ********************************************************************************************************/
    public void updateChildFrame(View child, OSUtilities.OSRect frame)
    {
        // Only OSSurfaceView children are resized and moved. Other children are left unchanged.
        if(child instanceof OSSurfaceView) {
            final OSSurfaceView surfaceView = (OSSurfaceView) child;
            // The frame is in this container's coordinates, and fresh layout params replace any
            // existing ones.
            RelativeLayout.LayoutParams layoutParams = new LayoutParams(frame.size.width, frame.size.height);
            surfaceView.setLayoutParams(layoutParams);
            surfaceView.setX(frame.origin.x);
            surfaceView.setY(frame.origin.y);
        }
    }

    /********************************************************************************************************
     Recursive lookup for a state control specific surface view
     ********************************************************************************************************/
    public OSSurfaceView getSurfaceView(int statecontrolId)
    {
        // Depth-first search that returns the first match found, or null when none matches.
        OSSurfaceView resultView = null;

        //iterate over the surface views and get one that matches
        //else make a recursive call over the child host view
        for(int index=0; index < getChildCount() ; index++)
        {
            // Every child must be an OSContainerLayout. A child of any other type makes this cast
            // throw ClassCastException.
            OSContainerLayout childView = (OSContainerLayout)getChildAt(index);
            if(childView != null)
            {
                if(childView instanceof OSSurfaceView)
                {
                    OSSurfaceView surfaceView = (OSSurfaceView)childView;
                    if(surfaceView.getStateControlId() == statecontrolId)
                    {
                        resultView = surfaceView;
                        break;
                    }
                }
                else//Host Views
                {
                    resultView = childView.getSurfaceView(statecontrolId);
                    if(resultView != null)
                        break;
                }
            }
        }

        return resultView;
    }
}
