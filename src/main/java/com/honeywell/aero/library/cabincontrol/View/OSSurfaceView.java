/*
 * Turns touches on one control area into user events for the controller, and holds the views that
 * show that control's graphic and status text. Child views are first staged with
 * addGraphicChildItem and addTextChildItem, and only become real children when addContentViews
 * runs. Touch handling converts each event point into coordinates relative to the enclosing
 * OSRootView with getRelativeX and getRelativeY, then tests it against mTouchArea, which must
 * therefore use those root-relative coordinates. Press, release and drag events go to the
 * OSController singleton, with drags on slider-bar switches turned into a slot number by
 * getPartitionInTouchArea.
 */
package com.honeywell.aero.library.cabincontrol.View;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.Controller.OSSliderBarOperation;
import com.honeywell.aero.library.cabincontrol.Controller.OSUserEventOperation;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.Model.OSSwitchConfiguration;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;

public class OSSurfaceView extends OSContainerLayout {

    //******************************************** Private Variables ***************************************************//

    private static final String TAG = OSSurfaceView.class.getSimpleName();

    /**
     * Touch rectangle in coordinates relative to the enclosing OSRootView. While it is null or has
     * zero width or height, every touch counts as outside it.
     */
    private OSUtilities.OSRect  mTouchArea = null;

    /**
     * Text views staged for this surface, in the order they are later added as children. The
     * indexes used by the accessors below are positions in this list.
     */
    private ArrayList<OSTextView> mTextViewList;

    //******************************************** Public Variables ***************************************************//

    public OSStateControl mStateControl;
    /**
     * 0xFFFF marks a state not yet recorded; didStateChange reports no change until both of these
     * fields hold a real value.
     */
    public int currentState = 0xFFFF;
    public int currentStatusState = 0xFFFF;
    public OSGraphicsView mGraphicsView = null;


    //**************************************** Constructors **********************************************************//
    public OSSurfaceView(Context context) {
        super(context);
        mTextViewList  = new ArrayList<OSTextView>();
    }


    //******************************************** Accessors ***************************************************//


    public OSStateControl getStateControl() {
        return mStateControl;
    }

    /**
     * Returns 0xFFFF when no state control is attached, matching the unset marker used by the
     * state fields.
     */
    public int getStateControlId() { return (mStateControl!= null)?mStateControl.stateControlID:0xFFFF;}

    public void setMenuId(int itemId) {
        mMenuId = itemId;
    }

    public void setTouchArea(OSUtilities.OSRect rect) {
        this.mTouchArea = rect;
    }

    public OSUtilities.OSRect getTouchArea() {
        return mTouchArea;
    }


    //******************************************** Public APIs ***************************************************//


    public void addGraphicChildItem(final OSGraphicsView childView, final OSUtilities.OSRect rect)
    {

        // Only the first graphics view is kept, so later calls are ignored while mGraphicsView is
        // set. The view is not attached until addContentViews runs.
        if((null != childView) && (rect!=null) && (null == mGraphicsView))
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.size.width, rect.size.height);
            childView.setLayoutParams(params);
            childView.setX(rect.origin.x);
            childView.setY(rect.origin.y);

            mGraphicsView = childView;
        }

    }

    public void addTextChildItem(final OSTextView childView, final OSUtilities.OSRect rect)
    {

        if((null != childView) && (rect!=null))
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.size.width, rect.size.height);
            // Unlike the graphics view, a text rectangle is shifted by this view's own position,
            // so rect is given in the parent's coordinates. For example, origin 120,40 on a
            // surface at 100,30 places the text at 20,10 inside it.
            int x = rect.origin.x - (int)getX();
            int y = rect.origin.y - (int)getY();
            childView.setLayoutParams(params);
            childView.setX(x);
            childView.setY(y);

            // The view is only staged here; addContentViews attaches it.
            mTextViewList.add(childView);
        }

    }

    public void updateGraphicsViewFrame(OSUtilities.OSRect rect)
    {
        // Does nothing when no graphics view was kept, and applies rect's origin as is.
        if((rect!=null) && (null != mGraphicsView))
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.size.width, rect.size.height);
            mGraphicsView.setLayoutParams(params);
            mGraphicsView.setX(rect.origin.x);
            mGraphicsView.setY(rect.origin.y);
        }
    }

    public OSTextView getTextViewAt(int index)
    {
        // An index past the end yields null instead of throwing.
        if(index >= mTextViewList.size())
            return null;
        else
            return mTextViewList.get(index);
    }

    public int getTextViewsCount()
    {
        return mTextViewList.size();
    }

    public void removeAllTextViews()
    {
        // iterate backwards since removeTextViewAt shrinks the list
        for(int i = mTextViewList.size() - 1; i >= 0; i--) {
            removeTextViewAt(i);
        }
    }

    public void removeTextViewAt(int index)
    {
        // Removes the entry from the list and detaches the view, so later indexes shift down by
        // one.
        if(index < mTextViewList.size())
        {
            OSTextView tv = mTextViewList.remove(index);
            super.removeView(tv);
        }
    }

    public void updateTextView(OSUtilities.OSRect rect, String status, int index)
    {
        // Out-of-range indexes and a null rect are ignored. Here the rect origin is applied
        // without subtracting this view's position.
        if((rect != null) && index >= 0 && index < mTextViewList.size())
        {
            OSTextView tv = mTextViewList.get(index);
            if(tv != null)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( rect.size.width, rect.size.height );
                tv.setLayoutParams(params);
                tv.setX(rect.origin.x);
                tv.setY(rect.origin.y);
                tv.setText(status);
            }
        }
    }


    //******************************************** Override Methods ***************************************************//

    /**
     * @param ev The touch event.
     * @return true, so the touch event is intercepted, only when this view has no state control.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return (mStateControl == null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean status = false;
        // Only the pointer with id 0 is handled; events for any other pointer return false.
        int id = event.getPointerId(event.getActionIndex());
        int action = event.getActionMasked();

        try
        {
            OSUserEventOperation op  = null;

            //TODO: Handle Multi touch
            if(id == 0) {
                // Returning true for pointer 0 claims the gesture, so the later move and up events
                // keep arriving here.
                status = true;

                boolean isWithinTouchArea = isEventWithinTouchArea(event);
                OSUserEventOperation.OSUserEvent userEvent = new OSUserEventOperation.OSUserEvent();

                userEvent.stateControl = mStateControl;
                userEvent.menuID = mMenuId;
                userEvent.isFromSlider = false;
                userEvent.isParent = false;
                userEvent.eventFromTimer = false;

                switch (action) {

                    // Release and cancel are forwarded without checking the touch area. In this
                    // branch the action is never a press, so the direction resolves to
                    // BUTTON_PRESS_UP_INSIDE.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:

                        //does not necessary that a ACTION_DOWN has happened in this region when a ACTION_UP happens

                        userEvent.buttonDirection = (event.getAction() == MotionEvent.ACTION_DOWN)?  OSConstants.BUTTON_PRESS_DOWN : OSConstants.BUTTON_PRESS_UP_INSIDE;
                        Log.i("Creating Event for ",Integer.toString(event.getAction()));
                        op = new OSUserEventOperation(userEvent);
                        OSController.getInstance().processUserEvent(op);
                        break;

                    case MotionEvent.ACTION_DOWN:

                        // A press outside the touch area sends nothing but still returns true. The
                        // gesture therefore stays with this view, and its release is still
                        // forwarded.
                        if(!isWithinTouchArea) {
                            return status;
                        }

                        userEvent.buttonDirection = (event.getAction() == MotionEvent.ACTION_DOWN)?  OSConstants.BUTTON_PRESS_DOWN : OSConstants.BUTTON_PRESS_UP_INSIDE;
                        Log.i("Creating Event for ",Integer.toString(event.getAction()));
                        op = new OSUserEventOperation(userEvent);
                        OSController.getInstance().processUserEvent(op);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Drags outside the touch area, and drags on controls whose switch is not
                        // a slider bar, send nothing.
                        if(isWithinTouchArea) {
                            OSStateControl stateControl = mStateControl;

                            userEvent.buttonDirection = OSConstants.BUTTON_PRESS_DOWN;

                            // switch type 5 is a slider; switch function 80 uses a horizontal touch area
                            if (stateControl != null && stateControl.switchConfigID != 0xFFFF) {
                                OSSwitchConfiguration switchConfig = stateControl.switchConfiguration;
                                if (switchConfig != null && switchConfig.switchType == OSConstants.SWITCH_TYPE_SLIDER_BAR) {
                                    boolean isDynamicSlider = (switchConfig.switchFunction == OSConstants.SWITCH_FUNCTION_SLIDER_BAR_HORIZONTAL);
                                    // The slot count comes from the state control's stateLimit.
                                    // Horizontal sliders split the touch area by width and the
                                    // others split it by height.
                                    int offset = getPartitionInTouchArea(stateControl.stateLimit, isDynamicSlider, event);
                                    OSSliderBarOperation sliderBarOp = new OSSliderBarOperation(userEvent, offset);
                                    OSController.getInstance().processSliderBarEvent(sliderBarOp);
                                }
                            }

                        }
                        break;

                    default:
                        break;
                }
            }
        }
        catch(Exception e) {
            // Any failure while building or sending the event is logged, and the method still
            // returns the status set so far.
            Log.e(TAG, "Error in event handling");
            e.printStackTrace();
        }
        return status;
    }

    //******************************************** Private Methods ***************************************************//

    private int getPartitionInTouchArea(int limit, boolean dynamicType, MotionEvent event)
    {
        // Stays 0 when there is no touch area or when limit is not positive.
        float slot = 0;
        int viewX = getRelativeX(this);
        int viewY = getRelativeY(this);

        int eventX = viewX + (int)event.getX();
        int eventY = viewY + (int)event.getY();

        if((mTouchArea != null) && (event != null) && limit > 0)
        {
            int rectLeft = mTouchArea.origin.x;
            int rectRight = rectLeft + mTouchArea.size.width;
            int rectTop = mTouchArea.origin.y;
            int rectBottom = rectTop + mTouchArea.size.height;

            float size; //size of slot

            if(dynamicType)
            {
                size = (float)(rectRight - rectLeft)/limit;
                if(size > 0) {
                    // Adding 0.5 before truncating rounds to the nearest slot boundary. For
                    // example, a 200-pixel-wide area with limit 4 gives 50-pixel slots, so a touch
                    // 60 pixels in yields 1.7, truncated to 1, and a touch 80 pixels in yields
                    // 2.1, truncated to 2.
                    slot = (eventX - rectLeft) / size + 0.5f;
                }
            }
            else
            {
                size = (float)(rectBottom - rectTop)/limit;
                if(size > 0) {
                    slot = (eventY - rectTop) / size + 0.5f;
                }
            }
        }
        return (int)slot;

    }
    /**
     * Sums getX up the parent chain and stops at the first ancestor that is an OSRootView, giving
     * the view's left edge in that root's coordinates. For example, a view at x 10 inside a
     * container at x 100 that sits in the root gives 110.
     */
    public static int getRelativeX(View v)
    {
        int x = 0;
        ViewParent parent = v.getParent();
        if(parent != null && v != null)
        {
            if(parent instanceof OSRootView)
                x = (int)v.getX();
            else
                x = (int)v.getX() + getRelativeX((View)parent);
        }

        return x;
    }

    /**
     * Same walk as getRelativeX, for the vertical offset.
     */
    public static int getRelativeY(View v)
    {
        int y = 0;
        ViewParent parent = v.getParent();
        if(parent != null && v != null)
        {
            if(parent instanceof OSRootView)
                y = (int)v.getY();
            else
                y = (int)v.getY() + getRelativeY((View)parent);
        }

        return y;
    }


    /**
     * Converts the event's view-local point to root-relative coordinates before testing it, since
     * mTouchArea is kept in those coordinates. A missing or empty area counts as a miss.
     */
    private boolean isEventWithinTouchArea(MotionEvent event) {

        if((mTouchArea != null) && (mTouchArea.size.width != 0) && (mTouchArea.size.height != 0))
        {

            //relative cords
            int viewX = getRelativeX(this);
            int viewY = getRelativeY(this);

            int eventX = viewX + (int)event.getX();
            int eventY = viewY + (int)event.getY();

            return mTouchArea.contains(eventX, eventY);
        }
        return false;
    }

    /**
     * Compares the last recorded states with the state control's current ones. Once both recorded
     * values are set, mStateControl must be non-null.
     */
    public boolean didStateChange()
    {
        boolean rc = false;
        if((currentState != 0xFFFF) && (currentStatusState != 0xFFFF))
        {
            rc = !((currentState == mStateControl.currentState) && (currentStatusState == mStateControl.currentStatusState));
        }
        return rc;
    }

    @Override
    public void addContentViews() {

        // The graphics view is added before the text views, so the text draws above it.
        if(mGraphicsView != null) {
            super.addView(mGraphicsView);
        }

        // Text views follow in list order, so later entries draw on top of earlier ones.
        for(int i = 0; i < mTextViewList.size();i++)
        {
            OSTextView tv = mTextViewList.get(i);
            if(tv != null)
                super.addView(tv);
        }
    }

    public void refreshTextView(OSTextView textView)
    {
        if(textView != null)
        {
            boolean isPresentInTheList = false;
            for(int i = 0; i < mTextViewList.size(); i++)
            {
                if(textView == mTextViewList.get(i))
                {
                    isPresentInTheList = true;
                    break;
                }
            }

            // Removing and re-adding the view moves it to the end of the child order, so it draws
            // above its siblings. Views not found in the staged list, compared by reference, are
            // left alone.
            if(isPresentInTheList)
            {
                super.removeView(textView);
                super.addView(textView);
            }
        }
    }

}
