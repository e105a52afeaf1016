package com.honeywell.aero.library.cabincontrol.View;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.R;
import com.honeywell.aero.library.cabincontrol.View.Slider.OSSliderView;

import java.util.ArrayList;

/**
 * Root container of the screen. It fits a fixed reference size into the display, keeping its
 * aspect ratio, and stores the result in the static fields of OSSystemConfiguration that other
 * views read. It also holds queued child views until addContentViews attaches them.
 */
public class OSRootView extends OSContainerLayout {

    //******************************************** Private Variables ***************************************************//

    private static final String TAG = OSRootView.class.getSimpleName();
    /**
     * Stays null until setOnRootViewSizeInitListener is called, and unregisterListeners sets it
     * back to null; while null, size initialisation notifies no one.
     */
    private onRootViewSizeInitListener listener = null;

    /**
     *  @brief Child views queued through addChildView. They are added as subviews, in the order in which
     *  they were queued, when addContentViews is called.
     */
    private ArrayList<OSContainerLayout> mContentViews = new ArrayList<OSContainerLayout>();

    //******************************************** Public Interfaces  ***************************************************//

    /**
     *  @brief When the display size is known and is set across all classes it will intimate its listeners with this callback
     */
    public interface onRootViewSizeInitListener {
        public void onRootViewSizeInitialized();
    }

    //************************************** Constructors ***************************************************//

    public OSRootView(Context context) {
        super(context);
        init();
    }

    public OSRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OSRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    //******************************************** Memory management ***************************************************//

    /**
     *  @brief
     *  Initialize #OSRootView instance.
     */
    private void init() {
        setWillNotDraw(false);
    }

    public void setOnRootViewSizeInitListener(onRootViewSizeInitListener l){
        listener = l;
    }

    public void unregisterListeners(){
        listener = null;
    }

    //******************************************** Override APIs ***************************************************//

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     *  @brief Sets the measured dimension of this view from the scaled display size. When no scaled size is known yet
     *  in landscape mode, the size given by the measure spec is used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int scaledWidth = OSSystemConfiguration.mScaledDisplayWidth;
        int scaledHeight = OSSystemConfiguration.mScaledDisplayHeight;
        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // A negative scaled size means none is known yet, so the size offered by the parent is
        // used instead; e.g. a scaled width of -1 with a spec size of 1280 gives 1280.
        int DisplayWidth = scaledWidth < 0 ? maxWidth : scaledWidth;
        int DisplayHeight = scaledHeight < 0 ? maxHeight : scaledHeight;

        //if not in landscape mode set the view to the scaled display width and height.
        if(getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE)
        {
            Log.i(TAG,"setMeasuredDimension: Width="+scaledWidth+" Height="+scaledHeight);
            setMeasuredDimension(scaledWidth, scaledHeight);
        }
        else {
            // Lets the layout measure its children first; the call below then overwrites the
            // dimension that super recorded.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Log.i(TAG,"setMeasuredDimension: Width="+DisplayWidth+" Height="+DisplayHeight);
            setMeasuredDimension(DisplayWidth, DisplayHeight);
        }

    }

    /**
     *  @param w new size
     *  @param h new size
     *  @param oldw old size
     *  @param oldh old size
     *  @brief scaling of the display happens here. If the new size does not match the scaled display dimensions
     the view is rescaled. If it matches, the view has reached the scaled dimensions
     and the listener for this view is notified that the view size is initialized
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        Log.i(TAG,"Size Changed. Width = "+w+"Height = "+h);
        Log.i(TAG,"Size Changed. scaled width = "+OSSystemConfiguration.mScaledDisplayWidth+"Height = "+OSSystemConfiguration.mScaledDisplayHeight);

        // The first pass usually arrives at the parent's full size. setRendererViewSize then
        // stores the scaled size and requests a layout, and the second pass matches that size and
        // fires the listener. The listener fires only on an exact match of both width and height.
        if((h == OSSystemConfiguration.mScaledDisplayHeight) &&  OSSystemConfiguration.mScaledDisplayWidth == w)
        {
            if(w == OSSystemConfiguration.mScaledDisplayWidth &&  h == OSSystemConfiguration.mScaledDisplayHeight) {
                if(listener != null){
                    listener.onRootViewSizeInitialized();
                }
            }
        }
        else
        {
            // resize after this layout pass, a request made inside it is dropped
            post(() -> setRendererViewSize(w, h));
        }
    }

    /**
     * @param childView The child view to be added to this container
     * @brief Queues the child view; it is added as a subview when addContentViews is called
     */
    public void addChildView(OSContainerLayout childView)
    {
        if(childView != null)
        {
            mContentViews.add(childView);
        }
    }

    //******************************************** Override Methods ***************************************************//

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return super.dispatchTouchEvent(ev);
    }

    //******************************************** Private Functions ***************************************************//

    private float getScaleFactor(int dw, int dh, int rw, int rh)
    {
        float screenScaleFactor;
        // The smaller ratio is taken so the reference size fits on both axes; e.g. a 1200x900
        // display over a 1000x500 reference gives 1.2 and 1.8, so 1.2. A zero reference dimension
        // gives Infinity or NaN, not an exception.
        float scaleFactorW = (float)dw/(float)rw;
        float scaleFactorH = (float)dh/(float)rh;

        if(scaleFactorH < scaleFactorW)
        {
            screenScaleFactor = scaleFactorH;
        }
        else
        {
            screenScaleFactor = scaleFactorW;
        }
        return screenScaleFactor;
    }

    /**
     * @param dw display width
     * @param dh display height
     * @brief This is were the scale factor for the whole display is set. The reference size keeps its aspect ratio
     * and is centered within the display.
     */
    private void setRendererViewSize(int dw, int dh)
    {
        RelativeLayout.LayoutParams layoutParams = null;
        // hardware types 48 and 58 use a 1024x748 reference size, all others 960x600
        int DISPLAY_WIDTH = OSSystemConfiguration.getInstance().getHardwareType() == OSConstants.OS_TABLET_HARDWARE_TYPE_IPAD ||
                OSSystemConfiguration.getInstance().getHardwareType() == OSConstants.OS_TABLET_HARDWARE_TYPE_C_SERIES_IPAD ?
                OSConstants.MCT_TABLET_SCREEN_WIDTH : OSConstants.MCT_PHONE_SCREEN_WIDTH;
        int DISPLAY_HEIGHT = OSSystemConfiguration.getInstance().getHardwareType() == OSConstants.OS_TABLET_HARDWARE_TYPE_IPAD ||
                OSSystemConfiguration.getInstance().getHardwareType() == OSConstants.OS_TABLET_HARDWARE_TYPE_C_SERIES_IPAD ?
                OSConstants.MCT_TABLET_SCREEN_HEIGHT : OSConstants.MCT_PHONE_SCREEN_HEIGHT;

        // The reference size is stored on every call, even when no rescale follows.
        OSSystemConfiguration.mReferenceWidth = DISPLAY_WIDTH;
        OSSystemConfiguration.mReferenceHeight = DISPLAY_HEIGHT;

        Log.i(TAG,"DisplayWidth = "+dw);
        Log.i(TAG,"DisplayHeight = "+dh);

        //scale only when the screen size differs from the scaled size
        if((OSSystemConfiguration.mScaledDisplayWidth != dw) || (OSSystemConfiguration.mScaledDisplayHeight != dh))
        {
            float defScaleFactor = getScaleFactor(dw, dh, DISPLAY_WIDTH, DISPLAY_HEIGHT);

            // With the example above, 1000x500 times 1.2 gives 1200x600, and Math.round keeps the
            // result within a pixel of the display.
            int NewWidth = Math.round(DISPLAY_WIDTH * defScaleFactor);
            int NewHeight = Math.round(DISPLAY_HEIGHT * defScaleFactor);
            int XOffset = 0;
            int YOffset = 0;
            Rect displayRect = new Rect();

            XOffset = (dw - NewWidth)/2;
            displayRect.left = XOffset;
            displayRect.right = displayRect.left+NewWidth;

            // Centring offset; e.g. (900 - 600) / 2 = 150 pixels above and below.
            YOffset = (dh - NewHeight)/2;
            displayRect.top = YOffset;
            displayRect.bottom = displayRect.top+NewHeight;

            Drawable d = getResources().getDrawable(R.drawable.settingsbutton_open);
            int imgWidth = 0;
            int imgHeight = 0;
            if(d != null)
            {
                imgWidth = d.getIntrinsicWidth();
                imgHeight = d.getIntrinsicHeight();
            }

            // These fields must be set before requestLayout, because the next onMeasure and
            // onSizeChanged read them.
            OSSystemConfiguration.mScaleFactor = defScaleFactor;
            OSSystemConfiguration.mScaledDisplayHeight = NewHeight;
            OSSystemConfiguration.mScaledDisplayWidth = NewWidth;

            Log.i(TAG,"NewWidth = "+NewWidth);
            Log.i(TAG,"NewHeight = "+NewHeight);

            layoutParams =new RelativeLayout.LayoutParams(NewWidth, NewHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(layoutParams);
            // Triggers a new measure at NewWidth x NewHeight. Its onSizeChanged then matches the
            // stored size and notifies the listener.
            requestLayout();

            Log.i(TAG, "View layout change");
        }
    }

    /**
     *  @brief Get the current orientation of this container.
     *  @return Current orientation.
     */
    public int getScreenOrientation()
    {
        // Any orientation other than portrait or landscape yields 0, which onMeasure treats like
        // portrait.
        int ORIENTATION_UNDEFINED = 0;
        int orientation = ORIENTATION_UNDEFINED;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        return orientation;
    }

    @Override
    public void addContentViews() {

        // Each queued child builds its own content before it is attached. A pull-up view starts
        // its animation only after it is attached.
        for (int i = 0; i < mContentViews.size(); i++) {

            OSContainerLayout childView = mContentViews.get(i);

            // addChildView rejects null, so the queue never holds a null entry.
            if (childView != null) {
                childView.addContentViews();
            }
            super.addView(childView);

            if(childView instanceof OSPullUpView)
            {
                OSPullUpView pv = (OSPullUpView)childView;
                pv.startPullUpAnimation();
            }
        }

        // Clearing the queue means a second call adds nothing unless new views were queued. A view
        // queued twice would be attached twice, and ViewGroup rejects a child that already has a
        // parent.
        mContentViews.clear();
    }

    public OSSliderView getSliderView(int instance)
    {
        // Returns the first slider with the matching number, whatever its type, or null if none
        // matches.
        OSSliderView slider = null;

        try {
            for (int i = 0; i < getChildCount(); i++) {
                // A child that is not an OSContainerLayout makes this cast fail. The exception is
                // logged and null is returned, even if a later child would match.
                OSContainerLayout childSlider = (OSContainerLayout) getChildAt(i);

                if (childSlider instanceof OSSliderView) {
                    slider = (OSSliderView) childSlider;
                    if (slider.mSliderNumber == instance) {
                        return slider;
                    }
                }
            }
        }
        catch(Exception e)
        {
            Log.e(TAG,"Error in getSliderView");
        }

        return null;
    }

    public OSSliderView getTreeViewSlider(int instance)
    {
        OSSliderView slider = null;

        try {
            for (int i = 0; i < getChildCount(); i++) {
                OSContainerLayout childSlider = (OSContainerLayout) getChildAt(i);

                if (childSlider instanceof OSSliderView) {
                    slider = (OSSliderView) childSlider;

                    // Both the TREE type and the number must match. The first such child wins.
                    if (slider.sliderType == OSSliderView.SliderType.TREE && slider.mSliderNumber == instance) {
                        return slider;
                    }
                }
            }
        }
        catch(Exception e)
        {
            Log.e(TAG,"Error in getTreeViewSlider");
        }

        return null;
    }

    public OSSliderView getDynamicSliderView(int instance)
    {
        OSSliderView slider = null;

        try {
            for (int i = 0; i < getChildCount(); i++) {
                OSContainerLayout childSlider = (OSContainerLayout) getChildAt(i);

                if (childSlider instanceof OSSliderView) {
                    slider = (OSSliderView) childSlider;

                    // Both the DYNAMIC type and the number must match. The first such child wins.
                    if (slider.sliderType == OSSliderView.SliderType.DYNAMIC && slider.mSliderNumber == instance) {
                        return slider;
                    }
                }
            }
        }
        catch(Exception e)
        {
            Log.e(TAG,"Error in getDynamicSliderView");
        }

        return null;
    }

    public OSPullUpView getPullUpForMenuId(int instance)
    {
        try {
            for (int i = 0; i < getChildCount(); i++) {
                OSContainerLayout pullUpChild = (OSContainerLayout) getChildAt(i);

                if (pullUpChild instanceof OSPullUpView) {
                    OSPullUpView pullUpView = (OSPullUpView) pullUpChild;
                    // Returns the first pull-up view with this menu id; a failing cast ends the
                    // search with null.
                    if (pullUpView.getPullUpMenuId() == instance) {
                        return pullUpView;
                    }
                }
            }
        }
        catch(Exception e)
        {
            Log.e(TAG,"Error in getPullUpForMenuId");
        }

        return null;
    }
}
