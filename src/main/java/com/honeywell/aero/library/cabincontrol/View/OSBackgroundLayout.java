package com.honeywell.aero.library.cabincontrol.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.Controller.OSUserEventOperation;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;

/********************************************************************************************************
 @Description:
 This class holds all the pieces of the letterbox colour renderings needed to fill the gaps outside of
 the graphics screen rectangle.
 When graphics is smaller than the MD rendering area, then there would be gaps around the
 graphics rectangle. This class renders these spaces.
 *********************************************************************************************************/
public class OSBackgroundLayout
    extends RelativeLayout
    implements OSRenderer.BackgroundChangeListener, View.OnTouchListener
{

    /**
     * Tile view placed in a letterbox gap. It records whether touches on it are forwarded and
     * which entry of surfaceViewList it belongs to.
     */
    public class BGTileView extends ImageView {
        //Flag to specify if this View should be tracked for Touch events
        public boolean isTouchable = false;
        /**
         * -1 means the tile is linked to no surface view; onTouch then consumes its events without
         * sending anything.
         */
        public int surfaceViewIndex = -1;
        public BGTileView(Context context) {
            super(context);
        }
    }

    private Bitmap mBitmap= null; //Bitmap of entire root view to be rendered

    //Flag to enable or disable the rending of the letterbox color around the menu rectangle.
    private boolean mFillLetterBox = true;

    //Rect of entire root view - this is the size that the rendering should fill
    private Rect mRootViewRect = new Rect(0, 0, 0, 0);

    Rect  leftSrcRect             = new Rect();
    Rect  rightSrcRect            = new Rect();
    Rect  topSrcRect              = new Rect();
    Rect  bottomSrcRect           = new Rect();
    Rect  topLeftCornerSrcRect    = new Rect();
    Rect  topRightCornerSrcRect   = new Rect();
    Rect  bottomLeftCornerSrcRect = new Rect();
    Rect  bottomRightCornerSrcRect= new Rect();

    Rect  dstLeftRect             = new Rect();
    Rect  dstRightRect            = new Rect();
    Rect  dstTopRect              = new Rect();
    Rect  dstBottomRect           = new Rect();
    Rect  topLeftCornerDstRect    = new Rect();
    Rect  topRightCornerDstRect   = new Rect();
    Rect  bottomLeftCornerDstRect = new Rect();
    Rect  bottomRightCornerDstRect= new Rect();

    private String TAG = OSBackgroundLayout.class.getSimpleName();

    /**
     * The position in this list is stored in each tile as surfaceViewIndex, so reordering or
     * removing entries while tiles exist makes those indices point at other surfaces.
     */
    public ArrayList<OSSurfaceView> surfaceViewList = new ArrayList<OSSurfaceView>();

    public enum SideToFill{
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
        NONE
    }

    public OSBackgroundLayout(Context context) {
        super(context);
        init();
    }

    public OSBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OSBackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Must do this to ensure that the View's onDraw callback is called.
        setWillNotDraw(false);
        // The layout listens to itself too, but onTouch returns false for anything that is not a
        // BGTileView, so touches on the layout are not consumed.
        setOnTouchListener(this);
    }

    /********************************************************************************************************
     Adds extra spacer child views given the tiling container and the side of the root view to be filled.
     This is used when the root view is smaller than the MD rendering area and the gap between these two
     needs to be filled with extra views with the appropriate image.
     *********************************************************************************************************/
    private void addChildViewsToFillLetterbox(Bitmap bmp, OSRootView rootView, OSSurfaceView surfaceView, SideToFill sideToFill)
    {
        //image
        BitmapDrawable tileDrawable;

        // NONE adds nothing. Only LEFT and RIGHT produce a subset bitmap; TOP and BOTTOM fall
        // through without adding a tile.
        if(sideToFill != SideToFill.NONE) {
            int bmpWidth  = bmp.getWidth();
            int bmpHeight = bmp.getHeight();

            int rootWidth = 0;
            int rootHeight = 0;
            int viewX = 0;
            int viewY = 0;

            //Determine if this view would be touchable or not. Extract this button rect from surface view
            boolean isTouchable = false;

            //Define the SRC RECT from the input bitmap
            Bitmap subsetBmp = null;

            int relativeX = OSSurfaceView.getRelativeX(surfaceView);
            int relativeY = OSSurfaceView.getRelativeY(surfaceView);
            int surfaceViewWidth = surfaceView.getLayoutParams().width;
            int surfaceViewHeight = surfaceView.getLayoutParams().height;

            OSUtilities.OSRect svTouchArea = surfaceView.getTouchArea();


            //Only fill on the requested side and lengths
            if(sideToFill == SideToFill.LEFT)
            {
                // The first pixel column of the surface bitmap is repeated across the gap. For a
                // 300x80 bitmap with the root at x=40 and this layout at x=0, the tile is 40x80
                // and column 0 is drawn 40 times.
                subsetBmp   = Bitmap.createBitmap(bmp, 0, 0, 1, bmpHeight );
                rootWidth   = (int)(rootView.getX() - getX() );
                rootHeight  = bmpHeight;
                viewX       = 0;
                viewY       = (int)surfaceView.getY();

                if(svTouchArea != null)
                {
                    // Touch forwarding is enabled only when the surface's touch area overlaps the
                    // surface's own rectangle in root coordinates.
                    Rect leftRect = new Rect (relativeX, relativeY,
                                              relativeX + surfaceViewWidth, relativeY + surfaceViewHeight);
                    Rect buttonRect = new Rect (svTouchArea.origin.x, svTouchArea.origin.y,
                                                svTouchArea.origin.x + svTouchArea.size.width,
                                                svTouchArea.origin.y + svTouchArea.size.height);
                    if(buttonRect.intersect(leftRect))
                    {
                        isTouchable = true;
                    }
                }

            }
            else if(sideToFill == SideToFill.RIGHT)
            {
                // The last pixel column is repeated. With this layout 1024 wide and the root at
                // x=40 and 944 wide, the right gap is 1024-(40+944)=40 px.
                subsetBmp   = Bitmap.createBitmap(bmp, bmpWidth - 1, 0, 1, bmpHeight);
                rootWidth   = getWidth() - ((int)rootView.getX() + rootView.getWidth()); //parent width - end_of_right_side_of_root
                rootHeight  = bmpHeight;
                viewX       = (int)rootView.getX() + (int)surfaceView.getX() + bmpWidth;
                viewY       = (int)surfaceView.getY();

                if(svTouchArea != null)
                {
                    // The check rectangle is shifted right by the bitmap width minus one, so it
                    // starts at the bitmap's last column.
                    relativeX += bmpWidth - 1;
                    Rect rightRect = new Rect (relativeX, relativeY,
                                               relativeX + surfaceViewWidth, relativeY + surfaceViewHeight);
                    Rect buttonRect = new Rect (svTouchArea.origin.x, svTouchArea.origin.y,
                                                svTouchArea.origin.x + svTouchArea.size.width,
                                                svTouchArea.origin.y + svTouchArea.size.height);
                    if(buttonRect.intersect(rightRect))
                    {
                        isTouchable = true;
                    }
                }
            }

            //Convert Bitmap to a ImageView
            if(subsetBmp != null) {
                tileDrawable = new BitmapDrawable(getResources(), subsetBmp);
                // Tiling in both directions lets a one-pixel-wide bitmap fill a tile of any size.
                tileDrawable.setTileModeX(Shader.TileMode.REPEAT);
                tileDrawable.setTileModeY(Shader.TileMode.REPEAT);

                BGTileView imageView = new BGTileView(getContext());
                //Set the properties of the View
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(rootWidth, rootHeight));
                imageView.setX(viewX);
                imageView.setY(viewY);
                setBackgroundToView(imageView, tileDrawable);

                //enable the ops for this view
                imageView.isTouchable = isTouchable;
                imageView.setOnTouchListener(this);
                // This resolves to -1 when the surface is not in surfaceViewList.
                imageView.surfaceViewIndex = surfaceViewList.indexOf(surfaceView);

                addView(imageView);
            }
        }
    }

    /*********************************************************************************************************
     Sets the background of the View to be filled. It uses the appropriate API based on the Android version.
     *********************************************************************************************************/
    @SuppressLint("NewApi")
    private void setBackgroundToView(BGTileView view, BitmapDrawable drawable)
    {
        // setBackground exists only from API 16 (JELLY_BEAN); older releases need the deprecated
        // setBackgroundDrawable. The lint suppression covers the newer call.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ) {
            view.setBackgroundDrawable(drawable);
        }
        else
        {
            view.setBackground(drawable);
        }
    }

    /*********************************************************************************************************
     Fill all the pieces of the letter box around the MD rendering required
     *********************************************************************************************************/
    public void fillLetterBox(OSRootView rootView)
    {
        if(rootView != null) {
            try {

                // All existing tiles are dropped first so repeated calls do not stack duplicate
                // tiles.
                removeAllViews();
                for (int index = 0; index < surfaceViewList.size(); index++) {
                    OSSurfaceView surfaceView  = surfaceViewList.get(index);
                    if (surfaceView != null) {
                        // The graphics drawable must be a BitmapDrawable. Any other type, or a
                        // null drawable, throws; the catch below then abandons the remaining
                        // surfaces, and only tiles already added stay.
                        Bitmap bmp = ((BitmapDrawable) surfaceView.mGraphicsView.getDrawable()).getBitmap();
                        if(bmp == null)continue;

                        // cases for right side filling case
                        int viewWidth = surfaceView.getLayoutParams().width;
                        // A surface reaching the root's right edge gets a right tile. A surface
                        // spanning the full width gets both a right and a left tile.
                        if(((OSSurfaceView.getRelativeX(surfaceView) + viewWidth)>= rootView.getWidth())) {
                            addChildViewsToFillLetterbox(bmp, rootView, surfaceView, SideToFill.RIGHT );
                        }

                        // cases for left side filling case
                        if(OSSurfaceView.getRelativeX(surfaceView) == 0)
                            addChildViewsToFillLetterbox(bmp, rootView, surfaceView, SideToFill.LEFT );

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refills every tile, but only when updatedView is the same instance as one held in
     * surfaceViewList. Otherwise this does nothing.
     */
    public void updateLetterbox(OSSurfaceView updatedView, OSRootView rootView )
    {
        boolean bUpdateRequired = false;
        for(int index=0; index<surfaceViewList.size(); index++)
        {
            OSSurfaceView surfaceView = surfaceViewList.get(index);

            if (surfaceView != null)
            {
                if(updatedView == surfaceView)
                {
                    bUpdateRequired = true;
                }
            }
        }

        if(bUpdateRequired) {
            fillLetterBox(rootView);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void clearBackground()
    {
        // Tiles go together with the list so that no tile keeps an index into a cleared list.
        removeAllViews();
        surfaceViewList.clear();
    }


    /*****************************************************************************************************
     Background has changed due to a change in the rendering so, update the background accordingly
     ****************************************************************************************************/
    @Override
    public void onBackgroundChanged(Bitmap bitmap, View rootView)
    {
        // A null bitmap is ignored and the previous bounds are kept.
        if(bitmap != null) {
            mBitmap = bitmap;
            // Bounds are taken from getX/getY, which are relative to the root view's parent.
            mRootViewRect.left = (int) rootView.getX();
            mRootViewRect.right = (int) (rootView.getX() + rootView.getWidth());
            mRootViewRect.top = (int) rootView.getY();
            mRootViewRect.bottom = (int) (rootView.getY() + rootView.getHeight());
            invalidate();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        boolean bTouched = false;

        if(v instanceof BGTileView) {

            BGTileView childView = (BGTileView)v;
            // The pointer id of the action's own index is checked, so secondary-finger downs and
            // ups are skipped.
            int pointerId = event.getPointerId(event.getActionIndex());
            int eventAction = event.getActionMasked();

            //Only make use of events generated from the 1st finger on the screen
            if( (pointerId == 0) && (childView.surfaceViewIndex != -1)) {
                try {
                    // The stored index can be out of range if the list changed after the tiles
                    // were built. The catch below absorbs that.
                    OSSurfaceView surfaceView = surfaceViewList.get(childView.surfaceViewIndex);

                    OSUserEventOperation.OSUserEvent userEvent = new OSUserEventOperation.OSUserEvent();

                    userEvent.stateControl = surfaceView.mStateControl;
                    userEvent.menuID = surfaceView.mMenuId;

                    //Since this is just a background image - we cannot send a relative X, Y coordinate
                    userEvent.isFromSlider  = false;
                    userEvent.isParent      = false;
                    userEvent.eventFromTimer= false;

                    switch(eventAction) {
                        case MotionEvent.ACTION_DOWN:
                            // A touchable down deliberately falls through to the shared send code
                            // below. A non-touchable down is consumed without sending.
                            if (childView.isTouchable == false)
                                return true;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_POINTER_UP:
                            // Only a down maps to press-down. Up, cancel and pointer-up all report
                            // press-up-inside. Moves send nothing.
                            userEvent.buttonDirection = ((event.getAction() == MotionEvent.ACTION_DOWN) ? OSConstants.BUTTON_PRESS_DOWN : OSConstants.BUTTON_PRESS_UP_INSIDE);
                            Log.i("Creating Event for ", Integer.toString(event.getAction()) );
                            OSUserEventOperation operation = new OSUserEventOperation(userEvent);
                            OSController.getInstance().processUserEvent(operation);
                            break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error in event handling");
                    e.printStackTrace();
                }
            }
            // Every tile event is consumed, even those not forwarded.
            bTouched = true;
        }
        return bTouched;
    }

}
