/*
 * Builds and refreshes the cabin-control view tree from the model's active menu list.
 * executeRenderingTask starts a RendererAsyncTask. Its background step locks the model and
 * compares the new active menu list with the one seen on the last pass. If they differ, it builds
 * every active menu's surfaces, pull-ups and sliders afresh; if they match, it leaves the work for
 * an in-place update. onPostExecute then, on the UI thread, either swaps the root view's content
 * or updates only the active menus flagged dirty. A static flag and monitor shared by all tasks
 * keep a background pass from starting while the previous UI step or a pull-down animation is
 * still under way.
 */
package com.honeywell.aero.library.cabincontrol.View;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicData.OSDynamicDataItem;
import com.honeywell.aero.library.cabincontrol.Model.OSActiveMenuItem;
import com.honeywell.aero.library.cabincontrol.Model.OSFont;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSSlider;
import com.honeywell.aero.library.cabincontrol.Model.OSSliderConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSSliderItem;
import com.honeywell.aero.library.cabincontrol.Model.OSStateConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.Model.OSSurface;
import com.honeywell.aero.library.cabincontrol.Model.OSSurface.OSTextItem;
import com.honeywell.aero.library.cabincontrol.Model.OSSwitchConfiguration;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities.OSRect;
import com.honeywell.aero.library.cabincontrol.View.Carousel.OSCarousel;
import com.honeywell.aero.library.cabincontrol.View.Carousel.OSCarouselDataItem;
import com.honeywell.aero.library.cabincontrol.View.Carousel.OSCarouselHorizontal;
import com.honeywell.aero.library.cabincontrol.View.Carousel.OSCarouselImageView;
import com.honeywell.aero.library.cabincontrol.View.Carousel.OSCarouselItemView;
import com.honeywell.aero.library.cabincontrol.View.Carousel.OSCarouselVertical;
import com.honeywell.aero.library.cabincontrol.View.Slider.OSHorizontalSliderView;
import com.honeywell.aero.library.cabincontrol.View.Slider.OSSliderView;
import com.honeywell.aero.library.cabincontrol.View.Slider.OSVerticalSliderView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Class for drawing the views based on the model data.
 **/

public final class OSRenderer
{

    /**
     * Log tag, also read by RendererAsyncTask.onPostExecute through the renderer reference.
     */
    private final String TAG = OSRenderer.class.getSimpleName();

    /**
     * Root container that receives every surface, pull-up, slider and indicator view; the renderer
     * only adds to and clears it, and dealloc sets it to null last, after purge has used it.
     */
    private OSRootView mRootView = null;
    /**
     * Active menu list seen on the previous pass, stored by compareActiveMenuList. It is the
     * baseline for the next comparison, the list walked by the partial update in onPostExecute,
     * and the list handed to isOverlaid in drawSlider; it holds the reference returned by the
     * model manager.
     */
    private ArrayList<OSActiveMenuItem> mRendererActiveMenuList = null;
    /**
     * Listener stored by setBackgroundChangeListener; in this class it is only stored, tested for
     * null and cleared, and onBackgroundChanged is never invoked here.
     */
    private BackgroundChangeListener mBackgroundChangeListener = null;
    /**
     * Set by createSurfaceView to the last drawn bitmap whose size equals the scaled display size;
     * purge and dealloc clear it.
     */
    private Bitmap mBackgroundBitmap = null;
    /**
     * Most recently started task. drawActiveMenuList uses its lock and its pull-up animation
     * listener, so it must be assigned before that task's doInBackground runs;
     * executeRenderingTask does this by assigning it before calling execute().
     */
    private RendererAsyncTask mRendererAsyncTask = null;
    /**
     * Background layout whose surfaceViewList is emptied at the start of each full pass and
     * refilled by checkBackgroundFillRequired; onPostExecute's full path uses it without a null
     * check, so it must be set before a full render completes.
     */
    private OSBackgroundLayout mBackgroundLayout = null;
    /**
     * Count of started tasks that have not yet reached their drawing step, guarded by the
     * synchronized accessors below; a value above zero makes executeRenderingTask drop new
     * requests.
     */
    private int mDisplayRefreshRequestCount = 0;

    /**
     * Renderer constructor.
     */
    public OSRenderer (OSRootView rootView)
    {
        mRootView = rootView;
    }

    /**
     * interface bewteen model and view to notify any content change to the view.
     */
    public interface BackgroundChangeListener
    {
        public void onBackgroundChanged (Bitmap backgroundImage, View animView);
    }

    /**
     * Set the background changed listener
     * @param listener listener has to be set
     */
    public void setBackgroundChangeListener(BackgroundChangeListener listener) {
        mBackgroundChangeListener = listener;
    }

    /**
     * assign background layout to manage the background image
     * @param bgLayout
     */
    public void setBackgroundLayout (OSBackgroundLayout bgLayout) {
        mBackgroundLayout = bgLayout;
    }

    /**
     * Synchronized so the read in executeRenderingTask on the caller's thread and the decrement in
     * doInBackground on the worker thread see each other's writes.
     */
    public synchronized int getDisplayRefreshRequestCount() {
        return mDisplayRefreshRequestCount;
    }

    /**
     * Called by executeRenderingTask right after execute(), so the task counts as pending while it
     * waits for the renderer lock and the model lock.
     */
    public synchronized void incrementDisplayRefreshRequestCount() {
        mDisplayRefreshRequestCount++;
    }

    /**
     * Called in doInBackground once the model is locked and before drawing starts, so a request
     * made while this task draws can start another task; that task then waits on the shared
     * renderer flag until this task's onPostExecute releases it.
     */
    public synchronized void decrementDisplayRefreshRequestCount() {
        mDisplayRefreshRequestCount--;
    }

    /**
     * method which draws the update in each menuItem into the View.
     */
    private boolean drawActiveMenuList () {

        // Returns true for a full rebuild and false when the list matches the previous one. A null
        // list from the model leaves it true, so onPostExecute still clears and re-adds the root
        // content. It runs on the task's worker thread with the model locked.
        boolean bFullRendering = true;

        ArrayList<OSActiveMenuItem> activeMenuList =
            OSModelManager.getInstance().getActiveMenuList();

        if (activeMenuList != null) {

            Log.d(TAG, "Active menu list size " + activeMenuList.size());

            // compareActiveMenuList also stores this list as the new baseline, so it must be
            // called exactly once per pass; the first pass, with no baseline, always compares
            // unequal. Example: old [menu 5 active, menu 7 inactive] and new [menu 5 active, menu
            // 7 active] differ in menuActive at index 1, so the pass is full.
            if (compareActiveMenuList (activeMenuList) == true) {
                bFullRendering = false;
            }

            Log.d(TAG, "Full rendering: " + bFullRendering);

            if (bFullRendering == true) {

                int menuItemIndex = 0;

                // First loop: pull-up menus that are now inactive but flagged for animation are
                // animated closed before anything is rebuilt. Each one blocks this thread, so they
                // run one after another.
                for ( menuItemIndex = 0; (menuItemIndex < activeMenuList.size()); menuItemIndex++) {

                    OSActiveMenuItem activeMenuItem = activeMenuList.get(menuItemIndex);
                    
                    // 161: pull up menu
                    if ((activeMenuItem != null) && (activeMenuItem.menuActive == false)
                            && (activeMenuItem.animateFlag == true)
                            && (activeMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_ACTIVE)) {
                    	
                    	final OSPullUpView pullUpView;

                        pullUpView = mRootView.getPullUpForMenuId(activeMenuItem.menuID);
                        if (pullUpView != null)
                        {
                        	// The animation has to start on the UI thread, so it is posted to the
                        	// root view. This worker thread then waits in lock() until release()
                        	// clears the shared flag, which keeps the rebuild below from running
                        	// before the pull-down has finished.
                        	mRootView.post(new Runnable() {

								@Override
								public void run() {
									// mRendererAsyncTask is read when the runnable runs on the UI
									// thread, not when it is posted.
									pullUpView.startPullDownAnimation(mRendererAsyncTask.mPullUpAnimationListener);
								}
							});
                            // Block this thread until the renderer lock is released.
                            mRendererAsyncTask.lock();
                        }
                    }
                }

                // Emptied before drawing so checkBackgroundFillRequired collects only the
                // edge-touching surfaces created in this pass.
                if (mBackgroundLayout != null) {
                    mBackgroundLayout.surfaceViewList.clear();
                }

                // 160: pull up inactive menu
                for ( menuItemIndex = 0; menuItemIndex < activeMenuList.size(); menuItemIndex++) {

                    // Second loop draws, in list order, every active menu except inactive
                    // pull-ups, which are left for the last loop.
                    OSActiveMenuItem activeMenuItem = activeMenuList.get(menuItemIndex);
                    if ((activeMenuItem != null) && (activeMenuItem.menuActive == true) && 
                            (activeMenuItem.type != OSConstants.ACTIVE_MENU_TYPE_PULLUP_INACTIVE)) {
                        drawActiveMenuItem (activeMenuItem, menuItemIndex);
                        Log.i(TAG, "Draw Active Menu item " + menuItemIndex);
                    }
                }
                
                // Third loop draws the active inactive-pull-up entries last and walks the list
                // backwards, so an entry at a lower index is added to the root view after entries
                // above it.
                for (menuItemIndex = activeMenuList.size(); menuItemIndex > 0; menuItemIndex--) {
                    OSActiveMenuItem activeMenuItem = activeMenuList.get(menuItemIndex - 1);
                    if ((activeMenuItem != null) && (activeMenuItem.menuActive == true) 
                            && (activeMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_INACTIVE)) {
                        drawActiveMenuItem(activeMenuItem, menuItemIndex);
                        Log.i(TAG, "Draw Pullup Inactive Menu item " + menuItemIndex);
                    }
                }
                

            }

        } else {
            Log.e(TAG, "Active menu list is null");
        }

        return bFullRendering;
    }

    /**
     * compare the old and new active list items to know the some changes in any of the items
     * @param activeMenuList new list of activemenu list
     * @return boolean which tells which type of rendering may require
     */
    private boolean compareActiveMenuList (ArrayList<OSActiveMenuItem> activeMenuList) {

        boolean bEqual = false;

        // The lists count as equal only when both exist and have the same size, and every pair
        // whose entries are both non-null agrees on menuActive and menuID. A null entry on either
        // side is not a difference, and fields such as dirty, type or animateFlag are ignored.
        if ((activeMenuList != null) && (mRendererActiveMenuList != null)) {

            int menuItemsSizeOld = mRendererActiveMenuList.size();
            int menuItemsSizeNew = activeMenuList.size();

            // Example: an old list of 3 and a new list of 4 stay unequal without looking at any
            // entry; two empty lists compare equal, which leads to a partial pass.
            if (menuItemsSizeOld == menuItemsSizeNew) {

                int index = 0;

                bEqual = true;

                for (index = 0; index < menuItemsSizeNew; index++) {

                    OSActiveMenuItem menuItemNew = activeMenuList.get(index);
                    OSActiveMenuItem menuItemOld = mRendererActiveMenuList.get(index);

                    if ((menuItemNew != null) && (menuItemOld != null)) {
                        if ((menuItemNew.menuActive != menuItemOld.menuActive) ||
                                (menuItemNew.menuID != menuItemOld.menuID)) {
                            bEqual = false;
                            break;
                        }
                    }
                }
            }
        }

        // Stored in every case, whether equal, unequal or null, so the next call compares against
        // what this pass saw.
        mRendererActiveMenuList = activeMenuList;

        return bEqual;
    }

    /**
     * It updates each menu item with new set of state control items.
     * @param activeMenuItem specific active menu item where update has to be applied on
     */
    private void updateActiveMenuItem (OSActiveMenuItem activeMenuItem) {

        // Updates the existing views of one menu in place and is used only by the partial path in
        // onPostExecute on the UI thread. It never creates surface views, so a state control
        // without a view is skipped entirely.
        OSModelManager sharedModelInstance = OSModelManager.getInstance();

        if (mRootView != null && activeMenuItem != null && sharedModelInstance != null) {

            OSMenu menu = sharedModelInstance.getMenu (activeMenuItem.menuID);
			
			if (menu != null) 
			{
				// One try covers the whole menu. Any exception, such as a parent that is not an
				// OSContainerLayout, ends the update of the remaining state controls and sliders
				// and is only logged.
				try {
					ArrayList<OSStateControl> stateControlItems = menu.stateContolList;
					
					for (OSStateControl stateControl : stateControlItems)
					{
						if (stateControl != null) {
							
							int statControlID = stateControl.stateControlID;
							
							// Surface views are looked up by state control ID, so the IDs the
							// views were registered under when built must match the model's IDs.
							OSSurfaceView surfaceView = mRootView.getSurfaceView(statControlID);
							
							OSSwitchConfiguration switchConfiguration = stateControl.switchConfiguration;
							
							OSStateConfiguration stateConfiguration = sharedModelInstance.getStateConfiguration(stateControl);
							
							// A missing configuration returns from the whole method, so later
							// state controls and the slider rebuild below are also skipped for
							// this menu.
							if (stateConfiguration != null) 
							{

                                int surfaceId = sharedModelInstance.getSurfaceId(stateControl, stateConfiguration, menu);
                                OSSurface surface = sharedModelInstance.getSurfaceForId(surfaceId);

                                if (surfaceView != null) {
                                    // Frame, touch area, text and image are refreshed only when
                                    // the view reports a state change; the control's states are
                                    // copied in first so the view records what it now shows.
                                    if (surfaceView.didStateChange()) {
                                        surfaceView.currentState = stateControl.currentState;
                                        surfaceView.currentStatusState = stateControl.currentStatusState;

                                        if (surface != null) {
                                            // The view's parent is cast to OSContainerLayout and
                                            // asked to move it to the new state's frame; the touch
                                            // area and graphic frame follow the same surface.
                                            OSRect surfaceFrame = surface.frame;

                                            ((OSContainerLayout) surfaceView.getParent()).updateChildFrame(surfaceView, surfaceFrame);


                                            surfaceView.setTouchArea(surface.TouchArea);
                                            surfaceView.updateGraphicsViewFrame(surface.graphicFrame);

                                            updateTextView(surfaceView, surface);

                                            String imageName = OSModelManager.getInstance()
                                                    .getImageNameWithId(surface.graphicItemID);
                                            if (imageName != null) {
                                                Bitmap bitmap = OSModelManager.getInstance()
                                                        .getBitmap(imageName);
                                                if (bitmap != null) {
                                                    surfaceView.mGraphicsView
                                                            .setImageBitmap(bitmap);
                                                    // Each view whose image is replaced is passed to the
                                                    // background layout so the letterbox can be
                                                    // recomputed against the root view.
                                                    if (mBackgroundLayout != null) {
                                                        mBackgroundLayout.updateLetterbox(surfaceView, mRootView);
                                                    }
                                                }
                                            }

                                        }

                                        // A slider linked to this state is notified through its
                                        // view, looked up by the configuration's slider number; a
                                        // missing view is ignored.
                                        if (stateConfiguration.sliderNumber != 65535) {
                                            OSSliderView sliderView = mRootView.getSliderView(stateConfiguration.sliderNumber);
                                            if (sliderView != null) {
                                                sliderView.onContentChanged();
                                            }
                                        }

                                    }

                                    // Switch-driven content is refreshed regardless of
                                    // didStateChange, so keypad text and dynamic data follow the
                                    // model each time the menu is updated.
                                    if (switchConfiguration != null) {
                                        int switchType = switchConfiguration.switchType;
                                        int switchFunction = switchConfiguration.switchFunction;

                                        if ((switchType == OSConstants.SWITCH_TYPE_KEYPAD)
                                                && (switchFunction == OSConstants.SWITCH_FUNCTION_KEYPAD_TEXT_BOX)) {

                                            // Keypad text boxes take their text from the surface
                                            // named by the configuration's displayTableID, not
                                            // from the state's surface.
                                            updateTextView(surfaceView, sharedModelInstance.getSurfaceForId(
                                                    stateConfiguration.displayTableID));

                                        } else if (switchFunction == OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_ARTWORK) {

                                            // Album art replaces the image when present; otherwise
                                            // the surface's configured image is set again, so the
                                            // artwork view falls back to its default graphic.
                                            Bitmap albumArtBitmap =
                                                OSDynamicData.getAlbumArtWork();
                                            if (albumArtBitmap != null) {
                                                surfaceView.mGraphicsView.setImageBitmap(albumArtBitmap);
                                            } else {
                                                String imageName = OSModelManager.getInstance()
                                                        .getImageNameWithId(surface.graphicItemID);
                                                if (imageName != null) {
                                                    albumArtBitmap =
                                                        OSModelManager.getInstance().getBitmap(imageName);
                                                    surfaceView.mGraphicsView.setImageBitmap(albumArtBitmap);
                                                }
                                            }

                                        } else if
                                        ((switchFunction >= OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_1) &&
                                                (switchFunction <= OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_6)) {

                                            // Dynamic-data text functions from TEXT_1 through
                                            // TITLE_6 re-apply the state surface's text items,
                                            // which carry the current dynamic strings.
                                            updateTextView(surfaceView, surface);

                                        }
                                    }
                                }
							}
							else {
								// State configuration should always be present
								return;
							}
						}
					}


                    // Tree-view and dynamic sliders are rebuilt outright: their item views are
                    // removed, created again from the model and re-added, so their item count can
                    // change between updates. Other slider kinds are left as they are.
                    if (menu.hasSlider) {
                        SparseArray<OSSlider> sliderList = menu.sliderList;
                        for (int index = 0; index < sliderList.size(); index++) {

                            OSSlider slider = sliderList.valueAt(index);

                            if (slider.treeViewSlider == true) {

                                OSSliderView sliderView = mRootView.getTreeViewSlider(slider.sliderNumber);
                                if (sliderView != null) {

                                    sliderView.removeSliderViews();
                                    drawSliderItems(sliderView, menu, slider);
                                    sliderView.addContentViews();

                                }

                            } else if (slider.isDynamicSlider()) {

                                OSSliderView sliderView = mRootView.getDynamicSliderView(slider.sliderNumber);
                                if (sliderView != null) {

                                    sliderView.removeSliderViews();
                                    drawSliderItems(sliderView, menu, slider);
                                    sliderView.addContentViews();

                                }
                            }
                        }
                    }

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Error in updateActiveMenuItem");
				}				
			}
        }

    }

    /**
     * It updates the content view 
     * @param surfaceView
     * @param surface
     */
    private void updateTextView(OSSurfaceView surfaceView, OSSurface surface) {
        // Reconciles the text views of an existing surface view with the surface's text items by
        // index; a null view or surface does nothing.
        if (surfaceView != null && surface != null) {
            ArrayList<OSTextItem> textItems = surface.textItems;
            OSRect surfaceFrame = surface.frame;

            if (textItems != null && textItems.size() > 0) {
                // More views than items would leave stale views, so all are removed and recreated.
                // With equal or fewer views, existing ones are reused and missing ones appended.
                // Example: 3 views and 2 items gives all removed and 2 created; 1 view and 3 items
                // gives index 0 updated and 2 created.
                if (textItems.size() < surfaceView.getTextViewsCount()) {
                    surfaceView.removeAllTextViews();
                }

                if (surfaceFrame != null) {
                    for (int index = 0; index < textItems.size(); index++) {
                        OSTextItem textItem = textItems.get(index);
                        if (textItem != null) {
                            OSRect newTextFrame = new OSRect();
                            newTextFrame.copy(textItem.frame);
                            // Updates in place take the frame relative to the surface origin.
                            // Example: a text item at (120, 40) in a surface at (100, 30) becomes
                            // (20, 10); the width and height come unchanged from the copy.
                            newTextFrame.origin.x = textItem.frame.origin.x - surfaceFrame.origin.x;
                            newTextFrame.origin.y = textItem.frame.origin.y - surfaceFrame.origin.y;

                            OSTextView textView = surfaceView.getTextViewAt(index);

                            if (textView != null) {
                                surfaceView.updateTextView(newTextFrame, textItem.label, index);
                            } else {
                                textView = createTextItemView(textItem);

                                if (textView != null) {
                                    // New text views are added with the text item's own frame, as
                                    // in createSurfaceView, and refreshed straight away.
                                    surfaceView.addTextChildItem(textView, textItem.frame);
                                    surfaceView.refreshTextView(textView);
                                }
                            }
                        }
                    }
                }
            } else {
                // With no text items, any existing text views are removed so none is left over
                // from the previous state.
                if (surfaceView.getTextViewsCount() > 0) {
                    surfaceView.removeAllTextViews();
                }
            }
        }
    }

    /**
     * each activemenu item has one corresponding menu configuration for it to run.
     * it is has to be drawn based on the configuration data.
     * @param activeMenuItem Active menu item for which the configuration should run
     * @param menuItemIndex sequence location of active menu item in list.
     */
    private void drawActiveMenuItem (OSActiveMenuItem activeMenuItem, int menuItemIndex) {

        // bDrawSlider notes whether any state names a slider, so sliders are built once per menu
        // after the loop; pullUpView gathers every surface of a pull-up menu into one container.
        boolean bDrawSlider = false;
        boolean bPullUp = false;
        OSPullUpView pullUpView = null;

        OSModelManager sharedModelInstance = OSModelManager.getInstance();

        if (mRootView != null && activeMenuItem != null && sharedModelInstance != null) {

            OSMenu menu = sharedModelInstance.getMenu (activeMenuItem.menuID);
			
			if (menu == null) {
				Log.e(TAG, "Menu is null. Menu id = " + activeMenuItem.menuID );
			}
			
			else {

                // 161: pull up menu
                if (menu.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_ACTIVE) {
                    // Pull-up menus put their surfaces into a single pull-up container instead of
                    // adding them to the root view. This checks the menu's own type, while
                    // drawActiveMenuList checks the active item's type.
                    bPullUp = true;
                }

				// One try covers the menu's state controls, so an exception, such as a
				// pullupOffset outside the state control list, stops the remaining controls. The
				// pull-up and slider steps after the catch still run.
				try {
				    ArrayList <OSStateControl> stateControlList = menu.stateContolList;

                    // 160: pull up inactive menu, only the state control at the pull up offset is drawn
                    if (menu.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_INACTIVE) {

                        // Only one control is drawn for an inactive pull-up: the one at the active
                        // item's pullupOffset. It is wrapped in a new single-element list so the
                        // loop below serves both cases.
                        OSStateControl stateControl = stateControlList.get(activeMenuItem.pullupOffset);

                        stateControlList = new ArrayList <OSStateControl> ();

                        stateControlList.add(stateControl);
                    }

                    System.out.println("statecontrolItems count " + stateControlList.size());

					for (OSStateControl stateControl: stateControlList) 
					{
						if (stateControl != null) 
						{
							ArrayList<OSStateConfiguration> stateConfigurationList =  
                                    stateControl.stateConfigurationList;
							//check if any state exist for the state table
							if (stateConfigurationList != null && stateConfigurationList.size() > 0) 
							{

									// The control's current configuration decides whether it is
									// drawn at all and which surface it uses; the surface ID
									// depends on control, configuration and menu together.
									OSStateConfiguration stateConfiguration = sharedModelInstance.
									                                               getStateConfiguration(stateControl);

									if (stateConfiguration != null && 
                                        stateConfiguration.displayTableID != 65535) {

                                        int surfaceId = sharedModelInstance.getSurfaceId(stateControl, stateConfiguration, menu);										
									    OSSurface surface = sharedModelInstance.getSurfaceForId(surfaceId);

										if (surface != null) {

                                            // A configuration that names a slider is not drawn as
                                            // a surface here; it only marks the menu so drawSlider
                                            // runs after the loop.
                                            if (stateConfiguration.sliderNumber == 65535) {

                                            	//update the Surface coordinates w.r.t parent menu
                                                OSSurfaceView surfaceView = createSurfaceView (stateControl, surface, 
                                                		activeMenuItem.menuID);

                                                if (surfaceView != null) {

                                                	if (bPullUp == false) {
                                                        mRootView.addChildView(surfaceView);
                                                	} else {
                                                		// The container is created from the first surface
                                                		// that yields a view, so that surface's frame sets
                                                		// the size and position of the whole pull-up; later
                                                		// surfaces are only added into it.
                                                		if (pullUpView == null) {
                                                			pullUpView = createPullUpView (surface, activeMenuItem.menuID);
                                                			
                                                			// Hide the pull up view when it is to be animated
                                                			if (activeMenuItem.animateFlag == true) {
                                                				pullUpView.setVisibility(View.INVISIBLE);
                                                				
                                                			}
                                                			// The flag is passed on whether or not it is set, so
                                                			// a pull-up drawn without animateFlag is marked as
                                                			// needing no animation.
                                                			pullUpView.setAnimationRequired(activeMenuItem.animateFlag);
                                                		}
                                                		pullUpView.addChildItem(surfaceView);
                                                	}
                                                	
                                                	// Every drawn surface, including those inside a
                                                	// pull-up, is tested against the root view's side
                                                	// edges.
                                                	checkBackgroundFillRequired (surfaceView, surface);
                                                }
                                            } else {
                                                bDrawSlider = true;
                                            }
                                        }
									}
								}						
							}
						}



				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "Error in drawActiveMenu");
				}

				// Add pull up view to root view after the menu content is updated
				// This pull up will include all the pullup child items
				if (bPullUp == true && pullUpView != null) {
					mRootView.addChildView(pullUpView);
				}
				
				//Draw slider items
				if (bDrawSlider == true) {
					// drawSlider receives the list index for its overlay check against the list
					// stored in this pass.
					drawSlider (menu, menuItemIndex);
				}
            }
        }

    }

    /**
     * Adds a surface view to the background layout's list when its graphic's on-screen rectangle
     * reaches or passes the left or right edge of the root view; vertical position plays no part.
     * Example: root at x 0, width 1280, and a graphic from 1200 to 1300 is added; one from 100 to
     * 400 is not.
     */
    private void checkBackgroundFillRequired (OSSurfaceView surfaceView, OSSurface surface) {

        if (surfaceView.mGraphicsView != null && mBackgroundLayout != null) {

            Rect rootViewRect = new Rect((int)mRootView.getX(), (int)mRootView.getY(),
                (int)mRootView.getX() + mRootView.getWidth(), (int)mRootView.getY() + mRootView.getHeight());
            // The on-screen position is the root view's offset plus the surface origin plus the
            // graphic's offset inside the surface, rounded to whole pixels.
            int xOnScreen = Math.round(mRootView.getX() + surface.frame.origin.x + surface.graphicFrame.origin.x);
            int yOnScreen = Math.round(mRootView.getY() + surface.frame.origin.y + surface.graphicFrame.origin.y);
            Rect childViewRect = new Rect(xOnScreen, yOnScreen,
                xOnScreen + surface.graphicFrame.size.width, yOnScreen + surface.graphicFrame.size.height);

            if (childViewRect.left <= rootViewRect.left || childViewRect.right >= rootViewRect.right) {
                mBackgroundLayout.surfaceViewList.add(surfaceView);
            }
        }
    }

    /**
     * used for creating pullup view object for each menu item with type pullup.
     * @param surface surface object has to be added into the pullup item
     * @param menuId menu id for the pullup item
     * @return pullup view created with menu id and surface configuration.
     */
    private OSPullUpView createPullUpView (OSSurface surface, int menuId) {

        // Sized and placed from this single surface's frame, so the first surface of a pull-up
        // menu defines the area of the whole pull-up.
        OSPullUpView pullUpView = new OSPullUpView(mRootView.getContext(), menuId, surface.frame);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (surface.frame.size.width, surface.frame.size.height);
        pullUpView.setLayoutParams(layoutParams);
        pullUpView.setX(surface.frame.origin.x);
        pullUpView.setY(surface.frame.origin.y);

        return pullUpView;
    }

	/**
	 * Creates a horizontal or vertical carousel and fills its adapter with one entry per non-null
	 * dynamic data item, taking the album art as image and the name as text.
	 * createCarouselItemView reads entries by slider item index, so adapter order follows dynamic
	 * data order. drawSlider calls this only with the two carousel types.
	 */
	private OSCarousel createCarouselView(int carouselType)
    {
        OSCarousel carouselView = null;

        OSDynamicData dynamicDataInstance = OSDynamicData.getInstance();

        switch (carouselType) {

        // horizontal carousel
        case OSConstants.HORIZONTAL_SLIDER_CAROUSEL:
            carouselView = new OSCarouselHorizontal(mRootView.getContext());
            break;

        // vertical carousel
        case OSConstants.VERTICAL_SLIDER_CAROUSEL:
            carouselView = new OSCarouselVertical(mRootView.getContext());
            break;
        }
        ArrayList<OSDynamicDataItem> dynamicDataItems = dynamicDataInstance.getDynamicDataItems();
        if (dynamicDataItems != null) {
            ArrayList<OSCarouselDataItem> carouselViewAdapter = new ArrayList<OSCarouselDataItem>();
            for (int index = 0; index < dynamicDataItems.size(); index++) {
                OSDynamicDataItem dynamicDataItem = dynamicDataItems.get(index);
                if (dynamicDataItem != null) {
                    OSCarouselDataItem carouselDataItem = new OSCarouselDataItem();
                    carouselDataItem.setImage(dynamicDataItem.getAlbumArt());
                    carouselDataItem.setText(dynamicDataItem.getName());
                    carouselViewAdapter.add(carouselDataItem);
                }
            }
            carouselView.setAdapter(carouselViewAdapter);
        }
        return carouselView;
    }

    /**
     * method used for creating single carousel item view object
     * @param carousel parent carousel object
     * @param stateControl configuration object from base that is to be rendered on view.
     * @param surface surface has to contain in the each carousel item
     * @param menuId menu id for the carousel item
     * @return carousel view object will be created.
     */
    private OSCarouselItemView createCarouselItemView (OSCarousel carousel, OSStateControl stateControl,
                                               OSSurface surface, int menuId, int index) {

        OSCarouselItemView carouselItemView = null;
        ArrayList<OSCarouselDataItem> adapter = null;
        OSCarouselDataItem dataItem = null;

        // Returns null when the carousel, state control or surface is missing, or when the surface
        // has no frame.
        if ((carousel != null) && (stateControl != null) && (surface != null)) {

            OSRect rectFrame = surface.frame;
            OSRect rectTouchArea = surface.TouchArea;

            if (rectFrame != null) {

                carouselItemView = new OSCarouselItemView(carousel.getContext(), rectFrame.size.width,
                    rectFrame.size.height);
                carouselItemView.setMenuId(menuId);
                carouselItemView.setTouchArea(rectTouchArea);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                        (surface.frame.size.width, surface.frame.size.height);
                carouselItemView.setLayoutParams(layoutParams);
                carouselItemView.setX(rectFrame.origin.x);
                carouselItemView.setY(rectFrame.origin.y);

                adapter = carousel.getAdapter();

                // An item gets its image, state and text only when the adapter has an entry at its
                // index; beyond that it stays an empty frame with a touch area. Example: with 4
                // adapter entries, slider item index 5 yields an empty item view.
                if ((adapter != null) && (index < adapter.size())) {

                    dataItem = adapter.get(index);

                    OSRect graphicFrame = surface.graphicFrame;


                    OSCarouselImageView graphicsView = new OSCarouselImageView(
                        carousel.getContext(), graphicFrame.size.width, graphicFrame.size.height);
                    graphicsView.setImageBitmap(dataItem.getImage());

                    if (stateControl != null) {
                        // The item view keeps the state control and its current states, as
                        // createSurfaceView does for surface views.
                        carouselItemView.mStateControl = stateControl;
                        carouselItemView.currentState = stateControl.currentState;
                        carouselItemView.currentStatusState = stateControl.currentStatusState;
                    }

                    carouselItemView.addGraphicChildItem(graphicsView, graphicFrame);

                    ArrayList<OSTextItem> textItems = surface.textItems;

                    if (textItems != null && textItems.size() > 0) {
                        for (OSTextItem textItem : textItems) {
                            if (textItem != null) {

                                OSRect textItemFrame = textItem.frame;

                                OSTextView textView = new OSTextView(mRootView.getContext());

                                configureTextItemProperties(textView, textItem);

                                // Each text item is styled from the surface but shows the adapter
                                // entry's name instead of its configured label, so all text items
                                // of one carousel item show the same text.
                                textView.setText(dataItem.getText());
                                carouselItemView.addTextChildItem(textView, textItemFrame);
                            }
                        }
                    }
                }
            }
        }

        return carouselItemView;
    }

    /**
     * method used for creating Surface view
     * @param stateControl configuration object from base that is to be rendered on view
     * @param surface surface object which has to be created on view. it may have text and graphics
     * @param menuId base menu id for the surface
     * @return Surface view object will be created
     */
    private OSSurfaceView createSurfaceView (OSStateControl stateControl, OSSurface surface, int menuId) {
		
		// Returns null when the surface or its frame is missing; otherwise it builds the view,
		// then its graphic child, then its text children.
		OSSurfaceView surfaceView = null;
    	       
        if (surface != null) {

            OSRect rectTouchArea = surface.TouchArea;
            OSRect rectFrame = surface.frame;
            ArrayList<OSTextItem> textItems = surface.textItems;

            if (rectFrame != null) {
            	
                surfaceView = new OSSurfaceView(mRootView.getContext());
                surfaceView.setMenuId(menuId);
                surfaceView.setTouchArea(rectTouchArea);
                
                // For a graphic-only surface, the frame grows to at least the graphic's size.
                // rectFrame is the surface's own frame object, so the new size is written back
                // into the model's surface. Example: a 100×50 frame with a 120×40 graphic becomes
                // 120×50.
                if (surface.graphicItemID != 65535 &&
                        (textItems == null || textItems.size() == 0)) {

                	if (rectFrame.size.width < surface.graphicFrame.size.width) {
                		rectFrame.size.width = surface.graphicFrame.size.width;
                	}

                	if (rectFrame.size.height < surface.graphicFrame.size.height) {
                		rectFrame.size.height = surface.graphicFrame.size.height;
                	}
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                        (rectFrame.size.width, rectFrame.size.height);
                surfaceView.setLayoutParams(layoutParams);
                surfaceView.setX(rectFrame.origin.x);
                surfaceView.setY(rectFrame.origin.y);

                // A graphic child is created only for surfaces with a graphic item, and the state
                // fields are set only in this branch, so a text-only surface view gets no state
                // control here.
                if (surface.graphicItemID != 65535) {

                    OSGraphicsView graphicsView = new OSGraphicsView(mRootView.getContext());
                    OSRect graphicFrame = surface.graphicFrame;

                    if (stateControl != null) {
                        surfaceView.mStateControl = stateControl;
                        surfaceView.currentState = stateControl.currentState;
                        surfaceView.currentStatusState = stateControl.currentStatusState;
                    }

                    surfaceView.addGraphicChildItem(graphicsView, graphicFrame);

                    String imageName = OSModelManager.getInstance().
                        getImageNameWithId(surface.graphicItemID);
                    if (imageName != null) {
                        Bitmap bitmap = OSModelManager.getInstance().getBitmap(imageName);

                        // For the dynamic artwork function, album art replaces the configured
                        // image when present; the configured image name must still resolve, or no
                        // image is set at all.
                        if (stateControl != null && stateControl.switchConfiguration != null) {
                            if (stateControl.switchConfiguration.switchFunction == OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_ARTWORK) {

                                Bitmap albumArtBmp = OSDynamicData.getAlbumArtWork();
                                if (albumArtBmp != null) {
                                    bitmap = albumArtBmp;
                                }
                            }
                        }
                        if (bitmap != null) {
                            graphicsView.setImageBitmap(bitmap);
                            // A bitmap exactly the size of the scaled display is kept as the
                            // background bitmap; when several qualify, the last one drawn wins.
                            if (bitmap.getWidth() == OSSystemConfiguration.mScaledDisplayWidth &&
                                    bitmap.getHeight() == OSSystemConfiguration.mScaledDisplayHeight) {
                                mBackgroundBitmap = bitmap;
                            }
                        }
                    }
                }

                if (textItems != null && textItems.size() > 0) {
                	for (OSTextItem textItem : textItems) {
                		if (textItem != null) {
                			
                			OSRect textItemFrame = textItem.frame;
                            OSTextView textView = createTextItemView(textItem);

                            if (textView != null) {
                                // Text children are added with the text item's frame as given in
                                // the model.
                                surfaceView.addTextChildItem(textView, textItemFrame);
                            }
                		}
                	}
                }
            }
        }

        return surfaceView;
    }

    /**
     * method used for creating TextView object.
     * @param textItem configuration object from base that is to be rendered on view
     * @return text view created with the text item
     */
    private OSTextView createTextItemView (OSTextItem textItem) {

        OSTextView textView = null;

        // Returns null for a null item; otherwise returns a new view styled by
        // configureTextItemProperties.
        if (textItem != null) {
            textView = new OSTextView(mRootView.getContext());
            configureTextItemProperties(textView, textItem);
        }

        return textView;
    }

    /**
     * method used for setting all properties for the textview
     * @param textView text view object which has to set property in to
     * @param textItem item which contain the property which has to be applied on textview
     */
    private void configureTextItemProperties(OSTextView textView, OSTextItem textItem) {
        if (textView != null && textItem != null) {
            OSModelManager sharedModelManager = OSModelManager.getInstance();

            // The label is set first; callers may replace it afterwards, as createCarouselItemView
            // does.
            textView.setText(textItem.label);

            // Color and font come from model tables keyed by the item's fontColor and fontType;
            // the font is used without a null check, so every fontType must resolve.
            OSUtilities.ColorType colorType =
                    sharedModelManager.getColorType(textItem.fontColor);

            OSFont font = sharedModelManager.getFontData(textItem.fontType);

            Typeface typeFace = null;

            // Weight maps to two faces: up to FW_NORMAL_REGULAR gives normal sans-serif, and above
            // that up to FW_HEAVY_BLACK gives bold. A heavier weight leaves the view's default
            // typeface.
            if (font.weight <= OSConstants.FW_NORMAL_REGULAR) {
                typeFace = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
            } else if ((font.weight > OSConstants.FW_NORMAL_REGULAR) &&
                    (font.weight <= OSConstants.FW_HEAVY_BLACK)) {
                typeFace = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            }

            if (typeFace != null) {
                textView.setTypeface(typeFace);
            }

            // The size is applied in scaled pixels, so it follows the device's font scale as well
            // as its density.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size);
            textView.setTextColor(colorType.getRGB());

            // A justification value not listed below leaves the view's gravity unchanged.
            switch (textItem.fontJustification) {

            case OSConstants.TEXT_CENTRE_VERT_HORZ:
                textView.setGravity(Gravity.CENTER_VERTICAL);
                break;

            case OSConstants.TEXT_CENTRE_HORZ:
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                break;

            case OSConstants.TEXT_LEFT_JUSTIFY:
                textView.setGravity(Gravity.LEFT);
                break;

            case OSConstants.TEXT_RIGHT_JUSTIFY:
                textView.setGravity(Gravity.RIGHT);
                break;
            }
        }
    }

    /**
     * used for creating all the items within the slider into the sliderview
     * @param sliderView slider view which needs items to be added
     * @param menu menu which contains slider item
     * @param slider slider is the configuration for slider items
     */
    private void drawSliderItems(OSSliderView sliderView, OSMenu menu, OSSlider slider) {
        // Fills a slider view with one child view per slider item. It is used both when drawSlider
        // first builds a slider and when updateActiveMenuItem rebuilds tree-view or dynamic
        // sliders.
        OSModelManager sharedModelInstance = OSModelManager.getInstance();

        ArrayList<OSSliderItem> sliderItems = sharedModelInstance.getSliderItems(slider);

        // The configuration is fetched by slider number and used without a null check, so every
        // slider that reaches here must have one.
        OSSliderConfiguration sliderConfiguration = sharedModelInstance.
                getSliderConfiguration(slider.sliderNumber);

        // 3: horizontal carousel, 4: vertical carousel
        if (sliderConfiguration.sliderType == OSConstants.HORIZONTAL_SLIDER_CAROUSEL ||
                sliderConfiguration.sliderType == OSConstants.VERTICAL_SLIDER_CAROUSEL) {
            // Carousels get a fresh adapter from the current dynamic data before their items are
            // made, so item indexes line up with the latest data; with no dynamic data, the method
            // returns before adding any item.
            OSCarousel carouselView = (OSCarousel)sliderView;

            OSDynamicData dynamicDataInstance = OSDynamicData.getInstance();
            ArrayList<OSDynamicDataItem> dynamicDataItems = dynamicDataInstance.getDynamicDataItems();
            if (dynamicDataItems == null) {
                return;
            }

            ArrayList<OSCarouselDataItem> carouselViewAdapter = new ArrayList<OSCarouselDataItem>();
            for (int index = 0; index < dynamicDataItems.size(); index++) {

                OSDynamicDataItem dynamicDataItem = dynamicDataItems.get(index);
                if (dynamicDataItem != null) {
                    OSCarouselDataItem carouselDataItem = new OSCarouselDataItem();
                    carouselDataItem.setImage(dynamicDataItem.getAlbumArt());
                    carouselDataItem.setText(dynamicDataItem.getName());
                    carouselViewAdapter.add(carouselDataItem);
                }
            }

            carouselView.setAdapter(carouselViewAdapter);
        }

        if (sliderItems != null) {

            // Dynamic sliders show only the first numberOfItemsOnSlider items, and at least one.
            // Example: with 5 items, a count of 3 keeps 3, a count of 0 keeps 1, and a count of 8
            // keeps all 5.
            if (slider.isDynamicSlider()) {
                int dataCount = slider.numberOfItemsOnSlider;

                if (dataCount == 0 && sliderItems.size() > 0) {
                    // subList is a view backed by the original list, so it is copied into a new
                    // list before being handed to the slider view.
                    sliderItems = new ArrayList<OSSliderItem>(sliderItems.subList(0, 1));
                } else {
                    if (dataCount <= sliderItems.size()) {
                        sliderItems = new ArrayList<OSSliderItem>(sliderItems.subList(0, dataCount));
                    }
                }
            }

            if (sliderItems != null) {

                // The slider view receives the trimmed list before any child view is created from
                // it.
                sliderView.mSliderItems = sliderItems;

                for (int sIndex = 0; sIndex < sliderItems.size(); sIndex++) {
                    OSSliderItem sliderItem = sliderItems.get(sIndex);

                    if (sliderItem != null) {
                        OSStateControl stateControl = sharedModelInstance.
                                getStateControlForSliderItem(sliderItem, menu);

                        if (stateControl != null) {

                            // The configuration is chosen explicitly for the control's
                            // currentState, through a different overload from the one
                            // drawActiveMenuItem uses.
                            OSStateConfiguration stateConfiguration =
                                    sharedModelInstance.getStateConfiguration(stateControl,
                                        stateControl.currentState);
                            int surfaceId = sharedModelInstance.getSurfaceId(stateControl,
                                    stateConfiguration, menu);
                            OSSurface surface = sharedModelInstance.getSurfaceForId(surfaceId);

                            if (surface != null) {
                                OSSurfaceView surfaceView = null;
                                OSCarouselItemView carouselView = null;

                                // List sliders get surface views, and carousels get carousel item
                                // views bound to adapter entry sIndex; both use the menu's
                                // recordNumber as the menu ID. Any other slider type adds nothing.
                                switch (sliderConfiguration.sliderType) {

                                // horizontal and vertical list
                                case OSConstants.HORIZONTAL_SLIDER:
                                case OSConstants.VERTICAL_SLIDER:
                                    surfaceView = createSurfaceView (stateControl, surface, menu.recordNumber);
                                    if (surfaceView != null) {
                                        sliderView.addItem(surfaceView);
                                    }
                                    break;

                                // horizontal and vertical carousel
                                case OSConstants.HORIZONTAL_SLIDER_CAROUSEL:
                                case OSConstants.VERTICAL_SLIDER_CAROUSEL:

                                    carouselView = createCarouselItemView ((OSCarousel)sliderView,
                                        stateControl, surface, menu.recordNumber, sIndex);
                                    if (carouselView != null) {
                                        sliderView.addItem(carouselView);
                                    }
                                    break;
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * used for creating and adding sliderview object into the menu
     * @param menu menu which need slider view
     * @return always false
     */
    private boolean drawSlider (OSMenu menu, int menuItemIndex) {
		
		boolean bDrawStatus = false;

        // Builds a view for each slider of the menu that isOverlaid reports as uncovered,
        // positions it, adds optional end indicators, fills it with items and adds it to the root
        // view.
        if (menu != null) {

            OSModelManager sharedModelInstance = OSModelManager.getInstance();

            SparseArray<OSSlider> sliderList = menu.sliderList;

            if (sliderList != null) {
                for (int index = 0; index < sliderList.size(); index++) {

                    OSSlider slider = sliderList.valueAt(index);

                    if (slider != null) {

                        // isOverlaid receives this menu's list index and the list stored by this
                        // pass, so it depends on compareActiveMenuList having run first.
                        if ((slider.isOverlaid (menuItemIndex, 
                        		mRendererActiveMenuList)) == false) {

                            OSSliderConfiguration sliderConfiguration =
                                sharedModelInstance.getSliderConfiguration (slider.sliderNumber);

                            if (sliderConfiguration != null) {

                                OSRect sliderFrame = sliderConfiguration.frame;

                                if (sliderFrame != null) {

                                    OSSliderView sliderView = null;

                                    // Only the two list types and the two carousel types produce a
                                    // view; any other type skips the slider.
                                    switch (sliderConfiguration.sliderType) {

                                    // horizontal list
                                    case OSConstants.HORIZONTAL_SLIDER:
                                        sliderView = new OSHorizontalSliderView(mRootView.getContext());
                                        break;

                                    // vertical list
                                    case OSConstants.VERTICAL_SLIDER:
                                        sliderView = new OSVerticalSliderView(mRootView.getContext());
                                        break;

                                    // horizontal carousel
                                    case OSConstants.HORIZONTAL_SLIDER_CAROUSEL:
                                    	sliderView = createCarouselView(sliderConfiguration.sliderType);
                                        break;

                                    // vertical carousel
                                    case OSConstants.VERTICAL_SLIDER_CAROUSEL:
                                    	sliderView = createCarouselView(sliderConfiguration.sliderType);
                                        break;
                                    }

                                    if (sliderView != null) {

                                        sliderView.setX(sliderFrame.origin.x);
                                        sliderView.setY(sliderFrame.origin.y);

                                        // A copy of the configured frame is shrunk for indicators,
                                        // so the model's slider frame stays the same from pass to
                                        // pass.
                                        OSRect sliderViewFrame = new OSRect();
                                        sliderViewFrame.copy(sliderFrame);

                                        sliderView.mMenuId = menu.recordNumber;
                                        sliderView.mSliderNumber = sliderConfiguration.sliderNumber;
                                        // Centering is on only when the configured value is
                                        // exactly 1.
                                        sliderView.mActiveItemCentered =
                                                (sliderConfiguration.activeItemCentered == 1) ? true: false;
                                        sliderView.mCenterActiveItemTimeout = sliderConfiguration.timeOut;
                                        sliderView.sliderType = slider.getSliderType();
                                        sliderView.mSliderItemSpacing = sliderConfiguration.sliderSpacing;

                                        // Indicators are placed only when both indicator surfaces
                                        // exist and both views are created; otherwise the slider
                                        // keeps its full frame.
                                        if (sliderConfiguration.indicatorPresent) {

                                            sliderView.mIndicatorPresent = true;

                                            OSSurface surfaceOfLeftIndicator =
                                                sharedModelInstance.getSurfaceForId(sliderConfiguration.startIndicatorRecord);
                                            OSSurface surfaceOfRightIndicator =
                                                sharedModelInstance.getSurfaceForId(sliderConfiguration.stopIndicatorRecord);

                                            if ((surfaceOfLeftIndicator != null) && (surfaceOfRightIndicator != null)) {

                                                // Indicators have no state control, so they are
                                                // built with null and show their surface's graphic
                                                // without state fields.
                                                OSSurfaceView leftIndicatorView =
                                                    createSurfaceView(null, surfaceOfLeftIndicator, menu.recordNumber);
                                                OSSurfaceView rightIndicatorView =
                                                    createSurfaceView(null, surfaceOfRightIndicator, menu.recordNumber);

                                                if ((leftIndicatorView != null) && (rightIndicatorView != null)) {

                                                    // Horizontal: the slider shrinks by both indicator
                                                    // widths and moves right by the left indicator's
                                                    // width; the indicators sit at its two ends,
                                                    // centered vertically. Example: x 100, width 600,
                                                    // height 80 with 40×40 indicators gives slider x
                                                    // 140, width 520, left indicator at (100, y+20) and
                                                    // right one at x 660.
                                                    if (sliderConfiguration.sliderType == OSConstants.HORIZONTAL_SLIDER) {

                                                        sliderViewFrame.size.width =
                                                            sliderViewFrame.size.width -
                                                            surfaceOfLeftIndicator.frame.size.width -
                                                            surfaceOfRightIndicator.frame.size.width;

                                                        sliderView.setX(sliderViewFrame.origin.x +
                                                            surfaceOfLeftIndicator.frame.size.width);

                                                        leftIndicatorView.setX(sliderView.getX() -
                                                            surfaceOfLeftIndicator.frame.size.width);
                                                        leftIndicatorView.setY(sliderViewFrame.origin.y +
                                                            (sliderViewFrame.size.height - surfaceOfLeftIndicator.frame.size.height) / 2);

                                                        rightIndicatorView.setX(sliderView.getX() +
                                                            sliderViewFrame.size.width);
                                                        rightIndicatorView.setY(sliderViewFrame.origin.y +
                                                            (sliderViewFrame.size.height - surfaceOfRightIndicator.frame.size.height) / 2);

                                                    } else if (sliderConfiguration.sliderType == OSConstants.VERTICAL_SLIDER) {

                                                        // Vertical mirrors this on the other axis: the
                                                        // height shrinks by both indicator heights, the
                                                        // slider moves down by the first indicator's height,
                                                        // and the indicators sit above and below, centered
                                                        // horizontally. Carousels match neither branch, so
                                                        // their indicators keep the positions
                                                        // createSurfaceView gave them.
                                                        sliderViewFrame.size.height =
                                                            sliderViewFrame.size.height -
                                                            surfaceOfLeftIndicator.frame.size.height -
                                                            surfaceOfRightIndicator.frame.size.height;

                                                        sliderView.setY(sliderViewFrame.origin.y +
                                                            surfaceOfLeftIndicator.frame.size.height);

                                                        leftIndicatorView.setY(sliderView.getY() -
                                                            surfaceOfLeftIndicator.frame.size.height);
                                                        leftIndicatorView.setX(sliderViewFrame.origin.x +
                                                            (sliderViewFrame.size.width - surfaceOfLeftIndicator.frame.size.width) / 2);

                                                        rightIndicatorView.setY(sliderView.getY() +
                                                            sliderViewFrame.size.height);
                                                        rightIndicatorView.setX(sliderViewFrame.origin.x +
                                                            (sliderViewFrame.size.width - surfaceOfRightIndicator.frame.size.width)/2);

                                                    }

                                                    sliderView.mLeftIndicatorView = leftIndicatorView;
                                                    sliderView.mRightIndicatorView = rightIndicatorView;

                                                    RelativeLayout.LayoutParams leftIndicatorLayoutParams = new RelativeLayout.
                                                        LayoutParams(surfaceOfLeftIndicator.frame.size.width,
                                                            surfaceOfLeftIndicator.frame.size.height);

                                                    RelativeLayout.LayoutParams rightIndicatorLayoutParams = new RelativeLayout.
                                                        LayoutParams(surfaceOfRightIndicator.frame.size.width,
                                                            surfaceOfRightIndicator.frame.size.height);

                                                    leftIndicatorView.setLayoutParams(leftIndicatorLayoutParams);
                                                    rightIndicatorView.setLayoutParams(rightIndicatorLayoutParams);

                                                    // Both indicators are added to the root view before
                                                    // the slider view itself.
                                                    mRootView.addChildView(rightIndicatorView);
                                                    mRootView.addChildView(leftIndicatorView);

                                                }
                                            }
                                        }

                                        // Items are created before the layout params are set and
                                        // before the slider view enters the root view.
                                        drawSliderItems(sliderView, menu, slider);

                                        // The layout params use the shrunk frame, so the slider
                                        // fills only the space between its indicators.
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
                                            LayoutParams(sliderViewFrame.size.width, sliderViewFrame.size.height);
                                        sliderView.setLayoutParams(layoutParams);

                                        mRootView.addChildView(sliderView);
                                    }
                                }
                            }
                        	}
                    	
                    }
                }
            }
        }

		return bDrawStatus;
		
	}

    /**
     * Empties the root view and the remembered list, so the next pass compares against an empty
     * list; that is unequal to any non-empty list and forces a full render. The listener,
     * background layout and root view are kept.
     */
    public void purge() {
        mBackgroundBitmap = null;
        if (mRootView != null) {
            mRootView.removeAllViews();
        }

        if (mRendererActiveMenuList != null) {
            mRendererActiveMenuList.clear();
        }
    }

    /**
     * Releases everything purge does, plus the listener, the remembered list and the root view;
     * purge runs first because it still needs the root view.
     */
    public void dealloc() {
        mBackgroundChangeListener = null;
        mBackgroundBitmap = null;

        purge();

        if (mRendererActiveMenuList != null) {
            mRendererActiveMenuList.clear();
            mRendererActiveMenuList = null;
        }

        mRootView = null;
    }


    /**
     * Starts a rendering task only when no started task is still waiting for or holding its model
     * pass; other requests are logged and dropped, not queued. The count is raised after execute()
     * and lowered by the task once it holds the model lock.
     */
    public void executeRenderingTask() {

        if (getDisplayRefreshRequestCount() == 0) {
            mRendererAsyncTask = new RendererAsyncTask(this);
            mRendererAsyncTask.execute();
            incrementDisplayRefreshRequestCount();
        }
        else {
            Log.i(TAG, "Too many refreshes");
        }
    }

    /**
     * Task which renders the onscreen view from the active menu list.
     */
    static class RendererAsyncTask extends AsyncTask<Void, OSActiveMenuItem, Boolean>
    {

        /**
         * Static, so every task instance shares one monitor and one flag. bLock set to true means
         * a finished background pass is awaiting its onPostExecute, or a pull-down animation is
         * running.
         */
        private static final Object mRendererLock = new Object();
        private static boolean bLock = false;

        /**
         * Weak, so a pending task does not keep the renderer alive; if the renderer is collected,
         * doInBackground returns null and onPostExecute does nothing.
         */
        private WeakReference<OSRenderer> mRendererReference = null;

        /**
         * Listener handed to the pull-down animations that drawActiveMenuList starts; it is
         * constructed around this task.
         */
        public Animator.AnimatorListener mPullUpAnimationListener = new OSRendererRendererAsyncTaskClosure(this);


        public RendererAsyncTask (OSRenderer renderer) {
            mRendererReference = new WeakReference<OSRenderer>(renderer);
        }

        /**
         * Sets the shared flag and waits until release() clears it. The loop rechecks the flag, so
         * spurious wakeups and interrupts do not end the wait. It must not run on the thread that
         * is expected to call release(), or it never returns.
         */
        public void lock() {
            synchronized (mRendererLock) {
                bLock = true;
                while (bLock == true) {
                    try {
                        mRendererLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Clears the flag and wakes every waiter, including a blocked lock() and a doInBackground
         * waiting to begin.
         */
        public void release() {
            synchronized (mRendererLock) {
                bLock = false;
                mRendererLock.notifyAll();
            }
        }

        @Override
        protected Boolean doInBackground (Void... params) {

            Boolean status = null;
            OSRenderer renderer = mRendererReference.get();

            if (renderer != null) {

                // Waits until the previous task's onPostExecute releases the flag before touching
                // the model, so a new background pass never overlaps the previous UI update.
                synchronized (mRendererLock)
                {
                    while (bLock == true) {
                        try {
                            Log.i("RendererAsyncTask", "View is drawing. going for waiting");
                            mRendererLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Log.i("RendererAsyncTask", "RendererAsyncTask woke up");
                    }
                }

                Log.i("RendererAsyncTask", "RendererAsyncTask before locking model");

                // The model stays locked for the whole pass, so model changes guarded by the same
                // lock wait until the views for this pass are built.
                OSModelManager.getInstance().lockModel();
                renderer.decrementDisplayRefreshRequestCount();
                status = renderer.drawActiveMenuList();
                OSModelManager.getInstance().unlockModel();

                Log.i("RendererAsyncTask", "RendererAsyncTask after locking model");

                // The flag is raised before returning, so any task started in the meantime waits
                // until this task's onPostExecute calls release().
                synchronized (mRendererLock)
                {
                    bLock = true;
                    Log.i("RendererAsyncTask", "View is locking for drawing");

                }
            }

            // Null only when the renderer has been collected; otherwise it is the full-rendering
            // result of drawActiveMenuList.
            return status;
        }

        @Override
        protected void onPostExecute (Boolean fullRendering) {

            OSRenderer renderer = mRendererReference.get();

            if ((renderer != null) && (fullRendering != null)) {
                try {
                    // Full pass: the root view is emptied and addContentViews is called, then the
                    // letterbox is filled using the surfaces collected in this pass.
                    if (fullRendering) {
                        Log.i("onPostExecute", "Clearing views");

                        renderer.mRootView.removeAllViews();

                        renderer.mRootView.addContentViews();

                        renderer.mBackgroundLayout.fillLetterBox(renderer.mRootView);

                        if (renderer.mBackgroundChangeListener != null) {
                        }
                    } else {

                        // Partial pass: only the entries that are active and marked dirty are
                        // updated in place, read from the list stored in this pass.
                        ArrayList<OSActiveMenuItem> activeMenuList = renderer.mRendererActiveMenuList;

                        for (int menuItemIndex = 0; menuItemIndex < activeMenuList.size(); menuItemIndex++) {

                            OSActiveMenuItem activeMenuItem = activeMenuList.get(menuItemIndex);
                            if ((activeMenuItem != null) && (activeMenuItem.menuActive == true)
                                    && (activeMenuItem.dirty == true)) {
                                renderer.updateActiveMenuItem(activeMenuItem);
                                Log.i(renderer.TAG, "Update Active Menu item");
                            }
                        }
                    }

                    renderer.mRootView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // release() runs in finally, so an exception during the UI update still lets
                    // the next waiting task proceed.
                    release();
                    Log.i("onPostExecute", "View releases lock after drawing");
                }
            }
        }
    }
}
