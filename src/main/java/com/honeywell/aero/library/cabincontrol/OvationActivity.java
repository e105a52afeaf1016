/*
 * Acts as the app's single screen: it reads the stored connected system (Select or C series),
 * sizes the device as phone or tablet, and wires the renderer, model, controller, IO manager, ID
 * resolution and a system broadcast receiver before anything is drawn. The controller is handed a
 * MainHandler, and messages arriving there drive status text, progress dialogs, the decode steps
 * and rendering on the main thread. Rendering waits until the root view knows its size and a
 * configuration is loaded, and it is gated by an end-user agreement whose acceptance is stored in
 * the preferences file. Opening a ".bin" attachment through ACTION_VIEW saves it as the master
 * package, switches the device to C series and decodes it. onDestroy releases every component and
 * then ends the process.
 */
package com.honeywell.aero.library.cabincontrol;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.IDResolution.IDResWrapper;
import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Settings.OSSettingFragmentContainer;
import com.honeywell.aero.library.cabincontrol.Settings.OSSettingsFragment;
import com.honeywell.aero.library.cabincontrol.Settings.OSSettingsOpenButton;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;
import com.honeywell.aero.library.cabincontrol.View.OSBackgroundLayout;
import com.honeywell.aero.library.cabincontrol.View.OSPagingDisplay;
import com.honeywell.aero.library.cabincontrol.View.OSRenderer;
import com.honeywell.aero.library.cabincontrol.View.OSRootView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class sets the starting point in application cycle
 * It creates a single window for the app and handles all the actions from external devices like
 * keypad and touch events
 **/
public class OvationActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
    // Variable used to set TAG for logging the static class.
    private static final String TAG = OvationActivity.class.getSimpleName();

    /**
     * Bundle keys that MainHandler reads: the status key for the status, download and decode-error
     * messages, the progress keys for the two progress-dialog messages, and the alert keys for
     * DISPLAY_ALERT_DIALOG.
     */
    public static final String STATUS_MESSAGE_KEY = "STATUS_MESSAGE_KEY";
    public static final String PROGRESS_DIALOG_TITLE = "kProgressDialogTitle";
    public static final String PROGRESS_DIALOG_MESSAGE = "kProgressDialogMessage";
    public static final String ALERT_DIALOG_TITLE = "kAlertDialogTitle";
    public static final String ALERT_DIALOG_MESSAGE = "kAlertDialogMessage";
    /**
     * Message codes matched against msg.what in MainHandler; every value must stay distinct,
     * because two equal constants would be duplicate case labels in its switch and would not
     * compile.
     */
    public static final int GRAPHICS_LOADING_STARTED = 0x00000001;
    public static final int GRAPHICS_LOADING_DONE = 0x00000002;
    public static final int CONFIG_LOADING_STARTED = 0x00000003;
    public static final int CONFIG_LOADING_DONE = 0x00000004;
    public static final int MASTER_PACKAGE_LOADING_STARTED = 0x00000005;
    public static final int MASTER_PACKAGE_LOADING_DONE = 0x00000006;
    public static final int DECODE_CONFIG_GRAPHIC = 0x00000007;
    public static final int DISPLAY_REFRESH = 0x00000008;
    public static final int DISPLAY_STATUS_MESSAGE = 0x00000009;
    public static final int DISPLAY_PROGRESS_DIALOG = 0x0000000A;
    public static final int UPDATE_PROGRESS_DIALOG = 0x0000000B;
    public static final int DISPLAY_WAIT_PROGRESS_DIALOG = 0x0000000D;
    public static final int DISMISS_PROGRESS_DIALOG = 0x0000000C;
    public static final int DISPLAY_ALERT_DIALOG = 0x0000000E;
    public static final int START_SMB_PLAYER = 0x00003000;
    public static final int PAUSE_SMB_PLAYER = 0x00003001;
    public static final int MAP_BUTTON_PRESSED = 0x0000000F;
    public static final int PAGING_DISPLAY__MESSAGE = 0x00000010;
    public static final int MAP_COPY_DONE = 0x00000011;
    public static final int START_MAP_ACTIVITY = 0x00000012;
    public static final int MAP_FILE_DOWNLOAD = 0x00000013;
    public static final int MAP_FILE_DOWNLOAD_FAIL = 0x00000014;
    public static final int MAP_FILE_DOWNLOAD_COMPLETE = 0x00000015;

    //Download Error
    public static final int DOWNLOAD_STARTED = 0x00002000;
    public static final int DOWNLOAD_IN_PROGRESS = 0x00002001;
    public static final int DOWNLOAD_FINISHED = 0x00002002;
    public static final int DOWNLOAD_ERROR = 0x00002003;
    public static final int DECODE_ERROR = 0x00002004;

    //For Graphics and Configuration initialization error
    public static final int ERROR_GRAPHIC_FILE_NOT_FOUND = 0x00001001;
    public static final int ERROR_CONFIG_FILE_NOT_FOUND = 0x00001002;
    public static final int ERROR_MP_FILE_NOT_FOUND = 0x00001003;
    public static final int ERROR_GRAPHICS_DECODING_ERROR = 0x00001004;
    public static final int ERROR_CONFIG_DECODING_ERROR = 0x00001005;

    //Variable to store key value for connected system key
    public static final String SHARED_CONNECTED_SYSTEM_KEY = "SHARED_CONNECTED_SYSTEM_KEY";

    //Preferences
    public static final String PREFS_NAME = "OvationPrefsFile";

    /**
     * Root view for all rendered graphics; its size-initialized callback is what first triggers
     * rendering.
     */
    private OSRootView mOvationView;
    private OSBackgroundLayout mBackgroundView;
    /**
     * Created in init from the root view and released in onDestroy; MainHandler purges it whenever
     * new graphics, configuration or downloads start.
     */
    private OSRenderer mRenderer = null;
    private TextView mStatusDisplayView;
    private ProgressBar mStatusProgressBar;
    /**
     * Indeterminate spinner shown only while map graphics load; it is kept apart from
     * mProgressDialog, so DISMISS_PROGRESS_DIALOG has to choose which of the two to close.
     */
    private ProgressDialog mRingProgressDialog;

    /**
     * Dragging the open button moves the close button to the same Y, so both arrows stay aligned.
     */
    private OSSettingsOpenButton mOpenSettingsBtn;
    private ImageButton mCloseSettingsBtn;
    /**
     * Slide-in settings panel; an X of zero or more means it is on screen, which is how onKeyDown
     * decides whether Back closes it.
     */
    private OSSettingFragmentContainer mSettingsFragmentContainer;
    private OSSettingsFragment mSettingsPreference;

    /**
     * One private preferences file holding both the connected system and the IS_EULA_ACCEPTED
     * flag.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Singletons fetched in init; only the activity's references are cleared in onDestroy.
     */
    OSModelManager mModelManagaer;
    OSIOManager mOSIOManager;
    OSController mOSController;
    MainHandler mMainHandler;
    OvationBroadcastReceiver mBroadcastReceiver;
    IDResWrapper mIdResWrapper;
    /**
     * Read in onCreate before init, so findHardwareType and the IO start decision see the stored
     * system; onSharedPreferenceChanged refreshes it later.
     */
    private int connectedSystem;

    /**
     * Built on first use and then reused, so repeated Wi-Fi drops never stack several identical
     * dialogs.
     */
    AlertDialog mNoWiFiDialog = null;
    /**
     * Public so the broadcast receiver can cancel it; it becomes null once the first LRU status
     * request has been handled.
     */
    public Timer mLRUStatusRequestTimer;

    /**
     * Shared by the horizontal progress dialog and the "cancelling" spinner; null means neither is
     * showing, and every dismiss path resets it to null.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Overlay added over the content view on request; clearPagingDisplay detaches it but keeps the
     * reference.
     */
    private OSPagingDisplay mPagingDisplay;

    // License and agreement
    private Button eulaAccept, agreeAndContinue, licenceAndAgreement, eulaDecline;
    /**
     * Views for the agreement flow: mainLayout is the landing screen with its two buttons, and
     * eulaLayout shows the full text in the WebView.
     */
    private TextView eulaHeader;
    private WebView webView;
    private LinearLayout eulaLayout, mainLayout;
    private String declineMessage;

    /**
     * Cached copy of IS_EULA_ACCEPTED, re-read from preferences each time renderGraphics runs.
     */
    private boolean isEulaAccepted = false;
    private int acceptCounter = 0;

    /**
     * Called once the root view has a measured size, because the renderer needs real dimensions to
     * lay out graphics.
     */
    private OSRootView.onRootViewSizeInitListener mRootViewSizeListener = new OSRootView.onRootViewSizeInitListener() {

        @Override
        public void onRootViewSizeInitialized() {

            // Graphics and configuration are both needed to draw; if either is still missing, the
            // controller checks the map files first and the load messages later reach
            // renderGraphics through MainHandler.
            if (mModelManagaer.getGraphicsObjects() != null && mModelManagaer.getConfiguration() != null) {
                renderGraphics();
            } else {
                mOSController.checkMapFiles();
            }
        }
    };

    /**
     * The order matters: preferences are read before init so hardware type and IO start follow the
     * stored system, and checkIntent runs after init because it needs the settings fragment and
     * the controller.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovation);

        // Avoid system from going to sleep or black screen
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Get Instance of shared preferences
        sharedPreferences = getSharedPreferences(PREFS_NAME, 0);
        //Retrieve connected system from previous session (1 = Select series)
        connectedSystem = sharedPreferences.getInt(SHARED_CONNECTED_SYSTEM_KEY, OSConstants.SYSTEM_TYPE_OVATION_SELECT_SERIES);
        //Also Set shared preference value in System Configuration instance
        OSSystemConfiguration.getInstance().setConnectedSystem(connectedSystem);

        init();

        // Handles a launch that came from opening a master-package attachment.
        checkIntent(getIntent());

        // Reports RESULT_OK to a caller that started this activity for a result.
        setResult(RESULT_OK);
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        //When keypad shows up screen doesn't resume to full screen, this will redraw view in Full Screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Remember app state relative to status bar
        OSSystemConfiguration.getInstance().setAppInBackground(false);

        // Registered only while resumed, so a connected-system change made while paused is not
        // acted on here; the stored value is read again on the next onCreate.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // Start ID Resolution protocol if it was stopped
        IDResWrapper.getInstance().IDResolutionWakeUp();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        //When keypad shows up screen doesn't resume to full screen, this will redraw view in Full Screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Mirrors onResume: the listener is removed, the background flag is set and ID resolution is
     * put to sleep until the next resume wakes it.
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();

        //Stop listening for connected system preference changes
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);

        //Remember app state relative to status bar
        OSSystemConfiguration.getInstance().setAppInBackground(true);

        // Stop ID Resolution protocol
        IDResWrapper.getInstance().IDResolutionGotoSleep();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        // The current intent is checked again on restart; a handled ACTION_VIEW has already had
        // its action cleared, so the same attachment is not imported twice.
        super.onRestart();
        checkIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();

        mMainHandler = null;
        OSIOManager.getInstance().closeTCPRXConnection();
        // Pairs with registerBroadcastReceiver in init; it is called before the receiver field is
        // set to null below.
        unregisterReceiver(mBroadcastReceiver);

        if (mOSController != null) {
            mOSController.dealloc();
            mOSController = null;
        }

        mModelManagaer = null;

        OSSystemConfiguration.getInstance().dealloc();

        if (mOSIOManager != null) {
            mOSIOManager = null;
        }


        if (mOvationView != null) {
            mOvationView.unregisterListeners();
            mOvationView.removeAllViews();
            mOvationView = null;
        }

        if (mRenderer != null) {
            mRenderer.dealloc();
            mRenderer = null;
        }

        if (mIdResWrapper != null) {
            mIdResWrapper.dealloc();
            mIdResWrapper = null;
        }

        mRootViewSizeListener = null;
        mBroadcastReceiver = null;
        mSettingsPreference = null;

        // Listeners are detached so the buttons no longer hold references to this activity's inner
        // classes.
        mOpenSettingsBtn.setOnTouchListener(null);
        mOpenSettingsBtn.setOnClickListener(null);
        mOpenSettingsBtn.removeOnPositionChangeListener();
        mOpenSettingsBtn = null;

        mCloseSettingsBtn.setOnTouchListener(null);
        mCloseSettingsBtn.setOnClickListener(null);
        mCloseSettingsBtn = null;
        mStatusDisplayView = null;
        mStatusProgressBar = null;

        mBackgroundView = null;
        mSettingsFragmentContainer = null;

        eulaAccept = null;
        agreeAndContinue = null;
        licenceAndAgreement = null;
        eulaDecline = null;
        webView = null;
        eulaLayout = null;
        declineMessage = null;

        // Ending the process means every singleton and static field is rebuilt from scratch on the
        // next launch instead of keeping state from this session.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /*
    * Initialization runs only once in the application lifecycle
    * Takes care of creating any object which is used in the application
    *
    * */
    private void init() {
        //Try getting hardware type
        findHardwareType();

        // Get the Java runtime
        Runtime rt = Runtime.getRuntime();

        // Log the maximum heap size
        long maxMemory = rt.maxMemory();
        // Logs the heap ceiling for the process; together with the memory class it helps diagnose
        // bitmap-heavy loads.
        Log.v("onCreate", "maxMemory:" + Long.toString(maxMemory));

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int memoryclass = activityManager.getMemoryClass();
        Log.v("onCreate", "memoryClass:" + Integer.toString(memoryclass));

        // Constructed on the main thread from onCreate, so it binds to the main looper and its
        // cases may touch views directly.
        mMainHandler = new MainHandler(this);

        //Keep the soft keypad hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // UI element related initialization
        mOvationView = (OSRootView) findViewById(R.id.ovation_view);
        // Only registers the callback; rendering starts when the view reports its size.
        mOvationView.setOnRootViewSizeInitListener(mRootViewSizeListener);

        mBackgroundView = (OSBackgroundLayout) findViewById(R.id.background_layout);

        //For Status display at start up
        mStatusDisplayView = (TextView) findViewById(R.id.status_message_textview);
        mStatusProgressBar = (ProgressBar) findViewById(R.id.status_progressview);

        //Container for settings fragment
        mSettingsFragmentContainer = (OSSettingFragmentContainer) findViewById(R.id.settings_fragment_container);
        // The settings fragment is declared in the layout; checkIntent relies on it to reflect a
        // switch to C series.
        mSettingsPreference = (OSSettingsFragment) getFragmentManager().findFragmentById(R.id.settings_fragment);

        // EULA
        eulaHeader = (TextView) findViewById(R.id.eula_header);
        eulaAccept = (Button) findViewById(R.id.eula_accept);

        agreeAndContinue = (Button) findViewById(R.id.agree_and_continue);
        licenceAndAgreement = (Button) findViewById(R.id.license_and_agreement);

        eulaDecline = (Button) findViewById(R.id.eula_decline);
        webView = (WebView) findViewById(R.id.eula_webview);
        eulaAccept = (Button) findViewById(R.id.eula_accept);
        eulaLayout = (LinearLayout) findViewById(R.id.eula_layout);

        // Landing screen shown by showMain until the agreement is accepted.
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        // end EULA

        // Handles all open graphics layer drawing and rendering
        mRenderer = new OSRenderer(mOvationView);

        //Set View on renderer to send back color updates
        mRenderer.setBackgroundChangeListener(mBackgroundView);

        ///Set views on renderer object to clear and redraw background
        mRenderer.setBackgroundLayout(mBackgroundView);

        //Get to mac address for current device
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // The device MAC address is taken from the current Wi-Fi connection info and stored in the
        // system configuration.
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        OSSystemConfiguration.getInstance().setMacAddress(wInfo.getMacAddress());

        //Try to check network status to system variable
        OSSystemConfiguration.getInstance().setNetworkConnectionStatus(checkWiFiStatus());

        //Retrieve instance of Model class
        mModelManagaer = OSModelManager.getInstance();

        //Initialize controller
        mOSController = OSController.getInstance();
        assert mOSController != null;
        // The application context and the handler are the controller's route back to this
        // activity; the message codes above are processed by MainHandler.
        mOSController.setApplicationContext(getApplicationContext());
        mOSController.setHandler(mMainHandler);

        // Don't start IO manager in case of Ovation C-Series. In case of CSeries we will
        // start when we receive an email and decision to start IO manager will be
        // taken in function OvationActivity::onSharedPreferenceChanged()
        mOSIOManager = OSIOManager.getInstance();
        assert mOSController != null;
        // The IO manager keeps the WifiManager; it is started only for Select series, and C series
        // IO is switched by configureDeviceFor* instead.
        mOSIOManager.setWiFiManager(wifiManager);

        //Start IO manager for select series
        if (connectedSystem == OSConstants.SYSTEM_TYPE_OVATION_SELECT_SERIES) {
            mOSIOManager.startIOOperations();
        }


        //Initialize id resolution setup and protocol
        mIdResWrapper = IDResWrapper.getInstance();
        assert mIdResWrapper != null;
        // Sets up ID resolution with the WifiManager; onResume and onPause later wake it and put
        // it to sleep.
        mIdResWrapper.InitializeIDResolution(wifiManager);

        //Register to Broadcast
        mBroadcastReceiver = new OvationBroadcastReceiver(this);
        // Must run before onDestroy can unregister the receiver, and it is registered exactly once
        // per activity.
        registerBroadcastReceiver();

        //Get instances of button for settings view control
        mOpenSettingsBtn = (OSSettingsOpenButton) findViewById(R.id.open_arrow_btn);
        mCloseSettingsBtn = (ImageButton) findViewById(R.id.close_arrow_btn);

        // Open settings view.
        mOpenSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slides the settings panel into view; the close button slides it back.
                mSettingsFragmentContainer.pullOutByAnimating();
            }
        });

        // Close settings view.
        mCloseSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSettingsFragmentContainer.pullInByAnimating();
            }
        });
        mOpenSettingsBtn.setOnPositionChangeListener(new OSSettingsOpenButton.onPositionChangeListener() {
            @Override
            public void onPositionChanged(int X, int Y) {
                // Keeps the close arrow at the open arrow's vertical position as the open arrow is
                // dragged.
                mCloseSettingsBtn.setY(Y);
            }
        });

        // TCP LRU status request timer
        mLRUStatusRequestTimer = new Timer();
        // A one-shot delay of fifteen seconds: the task broadcasts LRU_STATUS_REQUEST, and the
        // receiver then cancels this timer and asks the controller for LRU unit status.
        mLRUStatusRequestTimer.schedule(new LRUStatusRequestTimerTask(), OSConstants.FIFTEEN_SECONDS_IN_MILLI_SECONDS);

        //Delete already created log files
        OSUtilities.deleteLogFile("TCPLog.txt");
        // Log files from the previous run are deleted at every launch, so each session starts with
        // empty logs.
        OSUtilities.deleteLogFile("UDPLog.txt");
        OSUtilities.deleteLogFile("ProtocolDecLog.txt");
        OSUtilities.deleteLogFile("UDPRxLog.txt");
        OSUtilities.deleteLogFile("Counter.txt");
    }


    /**
     * This method looks at the new focused view in Window
     * In case any view which shows up on top view goes away to some other view,
     * this method is invoked for all the lower layer views in Window
     */

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Re-applies full screen whenever focus returns, for example after the soft keypad or a
        // dialog closes.
        super.onWindowFocusChanged(hasFocus);

        //When keypad shows up screen doesn't resume to full screen, this will redraw view in Full Screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /*
         * This method will run only when the configuration and graphics files are initialized
         * Render method will try to replace the black screen with default or configured background color as in configuration file
         *
         * */
    private void renderGraphics() {
        // Reached from the root-view callback, CONFIG_LOADING_DONE, DISPLAY_REFRESH and
        // MAP_COPY_DONE; without acceptance it shows the agreement screen, and acceptance later
        // calls executeRenderingTask itself.
        if (mRenderer != null) {
            // Read fresh each time, so the flag committed by loadSystemUponAcceptingEula takes
            // effect on the next refresh.
            isEulaAccepted = sharedPreferences.getBoolean("IS_EULA_ACCEPTED", false);

            if (isEulaAccepted)
            {
                mRenderer.executeRenderingTask();
            }
            else
            {
                showMain();
            }
        }
    }

    /**
     * The settings arrows are hidden so settings cannot be opened before the agreement is
     * accepted; both landing buttons lead to the agreement text or directly to acceptance.
     */
    private void showMain() {
        mOpenSettingsBtn.setVisibility(View.INVISIBLE);
        mCloseSettingsBtn.setVisibility(View.INVISIBLE);
        mainLayout.setVisibility(View.VISIBLE);

        licenceAndAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEula();
            }
        });

        agreeAndContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSystemUponAcceptingEula();
            }
        });
    }

    /**
     * Shows the bundled agreement text from the app assets, with Accept and Decline buttons.
     */
    private void showEula()
    {
        mOpenSettingsBtn.setVisibility(View.INVISIBLE);
        mCloseSettingsBtn.setVisibility(View.INVISIBLE);
        eulaLayout.setVisibility(View.VISIBLE);
        eulaHeader.setText(R.string.eula_header);
        webView.loadUrl("file:///android_asset/eula.htm");

        eulaAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSystemUponAcceptingEula();
            }
        });

        eulaDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only shows a notice; nothing is stored, so the agreement stays on
                // screen and is asked again on the next render.
                declineMessage = "Please read and accept the End User License Agreement to proceed to use Cabin Control Application";
                showAlertDialog(declineMessage);
            }
        });
    }

    /**
     * commit writes synchronously, so the flag is stored before rendering starts; the commit also
     * fires onSharedPreferenceChanged, which ignores every key except the connected-system key.
     */
    private void loadSystemUponAcceptingEula() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IS_EULA_ACCEPTED", true);
        editor.commit();
        mOpenSettingsBtn.setVisibility(View.VISIBLE);
        mCloseSettingsBtn.setVisibility(View.VISIBLE);
        // Both agreement layouts are hidden so the rendered graphics behind them become visible.
        eulaLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        mRenderer.executeRenderingTask();
    }

    /**
     * The OK button's listener is empty; pressing it still dismisses the dialog, because
     * AlertDialog buttons dismiss by default.
     */
    private void showAlertDialog(String declineMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(OvationActivity.this);
        builder.setTitle("Decline");
        // Add the buttons
        builder.setMessage(declineMessage)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private boolean checkWiFiStatus() {
        //To check network connectivity status
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports only the Wi-Fi network's connected state; the result seeds the network status
        // before any broadcast arrives.
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    private void showNoWiFiStatusDialog() {
        if (mNoWiFiDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.kNoWiFiTitle).setMessage(R.string.kNoWifiMessage).setNegativeButton(R.string.OKButton, null);
            mNoWiFiDialog = builder.create();
        }
        // The isShowing check keeps a second disconnect broadcast from showing the same dialog
        // again.
        if (!mNoWiFiDialog.isShowing()) {
            mNoWiFiDialog.show();
        }
    }

    private void cancelWiFiStatusDialog() {
        // Cancels only a dialog that exists and is on screen, so a reconnect with no dialog does
        // nothing.
        if (mNoWiFiDialog != null && mNoWiFiDialog.isShowing()) {
            mNoWiFiDialog.cancel();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the one in onRestart, see this intent and
        // the cleared action that checkIntent leaves on it.
        setIntent(intent);
        checkIntent(intent);
    }

    /**
     * Only ACTION_VIEW intents are acted on; a saved attachment switches the device to C series,
     * updates the settings fragment, stores the new system and then decodes the package.
     */
    private void checkIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                // handled once: a restart must not take the same attachment again
                intent.setAction(null);
                // Check for email attachment
                String masterPackagePath = saveEmailAttachment(intent);
                // A null path means the attachment was rejected or copying failed; in that case
                // the connected system and the stored preference stay unchanged.
                if (masterPackagePath != null) {
                    //Configure device to Ovation Cseries first in OvationApps
                    configureDeviceForOvationCSeries();

                    //Change Connected system value in Settings fragment and perform UI operations
                    //for the newly connected system to follow
                    mSettingsPreference.onConnectedSystemChanged();

                    //Change value in preferences too, to connected system C series
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // When the listener is registered and the stored value changes,
                    // onSharedPreferenceChanged runs the C-series configuration a second time.
                    editor.putInt(SHARED_CONNECTED_SYSTEM_KEY, OSConstants.SYSTEM_TYPE_OVATION_C_SERIES);
                    editor.commit();

                    // Decode master package
                    OSController.getInstance().decodeMasterPackage(new File(masterPackagePath));
                }
            }
        }
    }

    /**
     * Returns the saved path or null: it accepts only file and content Uris whose file name ends
     * in ".bin", and copies the data over a single fixed file in the app's files directory.
     */
    private String saveEmailAttachment(Intent intent) {
        InputStream is = null;
        FileOutputStream os = null;
        String fullPath = null;
        try {
            Uri uri = intent.getData();
            // A missing data Uri or scheme throws inside the try, and the catch returns null
            // because no path has been set yet.
            String scheme = uri.getScheme();
            String fileName = null;
            if (scheme.equals("file")) {
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments.size() > 0) {
                    // For file Uris the name is the last path segment, for example "pkg.bin" from
                    // /sdcard/Download/pkg.bin.
                    fileName = pathSegments.get(pathSegments.size() - 1);
                }
            } else if (scheme.equals("content")) {
                // For content Uris the display name is asked from the provider, because the Uri
                // path need not contain the file name.
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
                cursor.moveToFirst();
                int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    fileName = cursor.getString(nameIndex);
                }
            } else {
                return null;
            }
            if (fileName == null) {
                return null;
            }
            int n = fileName.lastIndexOf(".");
            // The extension is taken from the last dot and compared case-sensitively: "a.b.bin"
            // passes, while "pkg.BIN" and "bin" (no dot) both return null.
            if (n == -1 || !fileName.substring(n).equals(".bin")) {
                return null;
            }
            // The path is set before the streams open, so a failure during the copy lets the catch
            // delete the partly written file.
            fullPath = getFilesDir() + File.separator + OSConstants.C_SERIES_MASTERPACKAGE_FILE_NAME;
            is = getContentResolver().openInputStream(uri);
            os = new FileOutputStream(fullPath);
            byte[] buffer = new byte[4096];
            int count;
            // Copies in 4096-byte chunks until read returns -1 at end of stream; each new
            // attachment overwrites the previous master package file.
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            os.close();
            is.close();
        } catch (Exception e) {
            // Any failure closes whichever stream was opened, deletes the partial file and returns
            // null.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ex) {
                }
            }
            if (fullPath != null) {
                new File(fullPath).delete();
                fullPath = null;
            }
        }
        return fullPath;
    }

    /**
     * C series uses its own hardware type for tablet or phone and stops IO operations.
     */
    private void configureDeviceForOvationCSeries() {
        OSSystemConfiguration systemConfigurationInstance = OSSystemConfiguration.getInstance();
        //For C series there are two types either OvationC and OvationC tablet
        if (systemConfigurationInstance.isDeviceTypeTablet()) {
            systemConfigurationInstance.setHardwareType(OSConstants.OS_TABLET_HARDWARE_TYPE_C_SERIES_IPAD);
        } else {
            systemConfigurationInstance.setHardwareType(OSConstants.OS_TABLET_HARDWARE_TYPE_C_SERIES_IPHONE);
        }
        systemConfigurationInstance.setConnectedSystem(OSConstants.SYSTEM_TYPE_OVATION_C_SERIES);
        //Stop IO operations for C series
        OSIOManager.getInstance().stopIOOperations();
    }

    /**
     * Select series uses the standard tablet or phone type and starts IO operations, the opposite
     * of the C-series path.
     */
    private void configureDeviceForOvationSelectSeries() {
        OSSystemConfiguration systemConfigurationInstance = OSSystemConfiguration.getInstance();
        //For select series there are only two types mobile or tablet
        if (systemConfigurationInstance.isDeviceTypeTablet()) {
            systemConfigurationInstance.setHardwareType(OSConstants.OS_TABLET_HARDWARE_TYPE_IPAD);
        } else {
            systemConfigurationInstance.setHardwareType(OSConstants.OS_TABLET_HARDWARE_TYPE_IPHONE);
        }
        systemConfigurationInstance.setConnectedSystem(OSConstants.SYSTEM_TYPE_OVATION_SELECT_SERIES);
        OSIOManager.getInstance().startIOOperations();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        //Check for key which is shared preference
        if (key.equals(SHARED_CONNECTED_SYSTEM_KEY)) {
            // Any stored value other than C series is treated as Select series; for example a
            // missing value falls back to the default and restarts IO.
            connectedSystem = sharedPreferences.getInt(key, OSConstants.SYSTEM_TYPE_OVATION_SELECT_SERIES);
            if (connectedSystem == OSConstants.SYSTEM_TYPE_OVATION_C_SERIES) {
                //Configure device to Ovation Cseries
                configureDeviceForOvationCSeries();
            } else {
                //Configure device to Ovation Select series
                configureDeviceForOvationSelectSeries();
            }
        }
    }

    /**
     * This method is responsible for showing status message string
     * on initial app launch, and show appropriate status progress bar
     *
     * @param statusMessage  String to be displayed
     * @param showProgressbar boolean value to show progress bar
     */
    private void displayStatusMessage(String statusMessage, boolean showProgressbar) {
        //set the status string
        mStatusDisplayView.setText(statusMessage);

        //set whether to show progress bar or not
        if (showProgressbar) {
            // INVISIBLE keeps the space the bar takes up, so the status text does not shift when
            // the bar is hidden.
            mStatusProgressBar.setVisibility(View.VISIBLE);
        } else {
            mStatusProgressBar.setVisibility(View.INVISIBLE);
        }
    }


    private void displayRingProgressDialog() {
        // The indeterminate spinner cannot be cancelled by the user; each call replaces the field,
        // so only the latest spinner can be dismissed.
        mRingProgressDialog = ProgressDialog.show(this, "Please wait ...", "Loading Map Graphics Files ...", true);
        mRingProgressDialog.setCancelable(false);
    }

    private void dismissRingProgressDialog() {
        if (mRingProgressDialog != null) {
            mRingProgressDialog.dismiss();
        }
    }

    private void displayProgressDialog(final String dialogTitle, final String dialogMsg, int maxValue, int value) {
        // An existing dialog is reused and has its title, message, style, progress and max
        // overwritten.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setTitle(dialogTitle);
        mProgressDialog.setMessage(dialogMsg);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(value);
        mProgressDialog.setMax(maxValue);
        mProgressDialog.setCancelable(false);
        // Cancel dismisses the dialog, asks the controller to cancel its operation and clears the
        // field, so the next display builds a new dialog.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mProgressDialog.dismiss();
                        OSController.getInstance().processCancelEvent();
                        mProgressDialog = null;

                    }
                });
        mProgressDialog.show();
    }

    private void updateProgressDialog(final String title, final String msg, int max, int value) {
        if (mProgressDialog != null) {
            // Only a value from 1 to max is applied; with max 10, values 0 and 11 leave progress
            // unchanged, while 10 completes it.
            if (value > 0 && value <= mProgressDialog.getMax()) {
                mProgressDialog.setProgress(value);
            }
            // Reaching the maximum closes the dialog and clears the field, so no separate dismiss
            // message is needed.
            if (mProgressDialog.getProgress() == mProgressDialog.getMax()) {
                dismissProgressDialog();
            }

        }
    }

    private void displayWaitingProgressDialog(boolean shouldShow) {
        // The shared dialog is switched to a spinner saying the operation is being cancelled;
        // passing false dismisses whatever dialog the field holds.
        if(shouldShow) {
            if (mProgressDialog == null)
                mProgressDialog = new ProgressDialog(OvationActivity.this);
            mProgressDialog.setTitle("Alert!!!");
            mProgressDialog.setMessage("Cancelling Operation. Please Wait...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        else if(mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog=null;
        }

    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    /**
     * The old overlay is removed first so only one paging display is ever attached, and a new view
     * is built each time.
     */
    public void showPagingDisplay() {
        clearPagingDisplay();
        mPagingDisplay = new OSPagingDisplay(this);
        addContentView(mPagingDisplay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void clearPagingDisplay() {
        if (mPagingDisplay != null) {
            // Detaches the overlay from its parent, which makes a second clear or a clear before
            // any show harmless.
            ViewGroup parent = (ViewGroup) mPagingDisplay.getParent();
            if (parent != null) {
                parent.removeView(mPagingDisplay);
            }
        }
    }

    private void deleteExistingMapGraphics() {
        File directory;
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // path to use to store downloaded map graphics
        directory = cw.getDir("mapGraphicsDir", Context.MODE_PRIVATE);
        // getDir creates the directory if it does not exist; only its direct entries are deleted.
        File fileList[] = directory.listFiles();

        for (int i = 0; i < fileList.length; i++) {
            String name = fileList[i].getName();
            Log.d(TAG, " deleting internal File name=" + name);
            fileList[i].delete();
        }
    }

    /**
     * Method to find the required inSampleSize value
     *
     * @param options   set of bitmap options
     * @param reqWidth  required width of the view/webview
     * @param reqHeight required height of the view/webview
     * @return inSampleSize integer value
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // outWidth and outHeight come from a decode with inJustDecodeBounds set, so no pixels have
        // been loaded yet.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // If neither side is larger than requested, the sample size stays 1 and the image is
        // decoded at full size.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // Ratios are rounded, then the smaller one is used: a 1200x1600 image with a 300x400
            // request gives 4 and 4, so 4; 1000x3000 with 500x1000 gives 2 and 3, so 2.
            final int widthRatio = Math.round((float) width / (float) reqWidth);


            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // The caller guarantees positive request sizes, so the divisions above never divide by
        // zero.
        return inSampleSize;
    }


    /**
     * Decodes in two passes, bounds first and then pixels at the computed sample size; it returns
     * null when either requested size is zero or negative.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;

        // only decode when a valid size is passed
        if ((reqWidth > 0) && (reqHeight > 0)) {

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set this call returns no bitmap and only fills in the
            // image's width and height.
            BitmapFactory.decodeResource(res, resId, options);

            // Calculate inSampleSize. Raw height and width of image
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // inScaled false stops BitmapFactory from rescaling the resource to the screen density
            // after sampling.
            options.inScaled = false;
            options.inPurgeable = true;
            options.inInputShareable = true;

            bitmap = BitmapFactory.decodeResource(res, resId, options);
        }

        return bitmap;
    }

    /**
     * Sets the hardware type from the screen diagonal and the stored connected system, and saves
     * the display densities in static fields.
     */
    private void findHardwareType() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Pixels divided by densityDpi gives inches; densityDpi is the generalised density bucket,
        // so the diagonal is an estimate.
        float widthInches = ((float) metrics.widthPixels / metrics.densityDpi);
        float heightInches = ((float) metrics.heightPixels / metrics.densityDpi);
        double diagonal = Math.sqrt(widthInches * widthInches + heightInches * heightInches);

        // According to the screen resolution it will be either phone or tablet
        //Screen size of 7 inch or more is tablet
        if (Math.ceil(diagonal) >= OSConstants.ANDROID_TABLET_MIN_SIZE_IN_INCHES) {  // screen size (diagonal) >= 7
            if (connectedSystem == OSConstants.SYSTEM_TYPE_OVATION_SELECT_SERIES) {
                OSSystemConfiguration.getInstance().setHardwareType(OSConstants.OS_TABLET_HARDWARE_TYPE_IPAD);
            }
            else {
                OSSystemConfiguration.getInstance().setHardwareType(OSConstants.OS_TABLET_HARDWARE_TYPE_C_SERIES_IPAD);
            }

        } else {
            if (connectedSystem == OSConstants.SYSTEM_TYPE_OVATION_SELECT_SERIES) {
                OSSystemConfiguration.getInstance().setHardwareType(OSConstants.OS_TABLET_HARDWARE_TYPE_IPHONE);
            }
            else {
                OSSystemConfiguration.getInstance().setHardwareType(OSConstants.OS_TABLET_HARDWARE_TYPE_C_SERIES_IPHONE);
            }
        }
        // Stored statically so code without a Context can convert between pixels and
        // density-independent sizes.
        OSSystemConfiguration.mScaledDensity = metrics.scaledDensity;
        OSSystemConfiguration.mDensity = metrics.density;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * This method is used to Initialize broadcast receiver for system broadcasts capturing.
     */
    private void registerBroadcastReceiver() {
        // The custom LRU_STATUS_REQUEST action is included so the timer task's broadcast reaches
        // this same receiver.
        IntentFilter broadcastIntentfilter = new IntentFilter();
        broadcastIntentfilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        broadcastIntentfilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        broadcastIntentfilter.addAction(Intent.ACTION_BATTERY_LOW);
        broadcastIntentfilter.addAction(OSConstants.LRU_STATUS_REQUEST);
        registerReceiver(mBroadcastReceiver, broadcastIntentfilter);
    }

    /**
     * Static and holding only a weak reference, so a registered receiver does not keep a destroyed
     * activity alive; events arriving after the activity is gone are dropped.
     */
    private static class OvationBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<OvationActivity> mActivityReference;

        public OvationBroadcastReceiver(OvationActivity context) {
            mActivityReference = new WeakReference<>(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //Get the reference of data passed by the caller
            OvationActivity activity = mActivityReference.get();
            if (activity == null) return;

            if (action.equals(Intent.ACTION_BATTERY_LOW)) {
                //Nothing is done when battery is low
            } else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                //WiFi is turned ON or OFF
                boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                // The supplicant's connected state drives the no-Wi-Fi dialog: it is shown on
                // disconnect and cancelled on reconnect.
                if (connected) {
                    //connected: dismiss the no WiFi dialog
                    Log.i(TAG, "WiFi Turned ON");
                    activity.cancelWiFiStatusDialog();
                } else {
                    //disconnected: show the no WiFi dialog
                    Log.i(TAG, "WiFi Turned OFF");
                    activity.showNoWiFiStatusDialog();
                }
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // A new network connection sets the status to true and closes the current TCP RX
                // connection.
                if (netInfo.isConnected()) {
                    Log.i(TAG, "Network Connection established");
                    OSSystemConfiguration.getInstance().setNetworkConnectionStatus(true);
                    //Kill TCP RX Connection when network is connected next time
                    OSIOManager.getInstance().closeTCPRXConnection();
                } else {
                    Log.i(TAG, "Network Connection was lost");
                    OSSystemConfiguration.getInstance().setNetworkConnectionStatus(false);
                }
            }
            else if (action.equals(OSConstants.LRU_STATUS_REQUEST)) {
                //Cancel the LRU status request timer
                if (activity.mLRUStatusRequestTimer != null) {
                    // Timer.cancel also ends the timer's background thread; the field is cleared
                    // so later broadcasts skip this step and only repeat the status request.
                    activity.mLRUStatusRequestTimer.cancel();
                    activity.mLRUStatusRequestTimer = null;
                }
                //Request LRU unit status
                OSController.getInstance().executeLRUUnitStatus();
            }
        }
    }

    /**
     * Runs on the main looper and turns message codes from the controller and workers into UI and
     * decode steps; the weak reference lets the activity be collected while messages are still
     * queued.
     */
    static class MainHandler extends Handler {
        private final WeakReference<OvationActivity> mOvationActivity;

        public MainHandler(OvationActivity activity) {
            mOvationActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            OvationActivity theActivity = mOvationActivity.get();
            // Once the activity has been collected, every message falls back to the default
            // Handler behaviour.
            if (theActivity == null) {
                super.handleMessage(msg);
                return;
            }

            switch (msg.what) {

                // A graphics reload clears stored map graphics, the rendered content and the
                // background before showing the loading status with a progress bar.
                case GRAPHICS_LOADING_STARTED:
                    //Clear previous graphics and rendering
                    theActivity.deleteExistingMapGraphics();
                    theActivity.mRenderer.purge();
                    theActivity.mBackgroundView.clearBackground();
                    theActivity.displayStatusMessage("Loading Graphics...", true);
                    break;

                case CONFIG_LOADING_STARTED:
                    //Clear previous rendering
                    theActivity.mRenderer.purge();
                    theActivity.mBackgroundView.clearBackground();
                    theActivity.displayStatusMessage("Loading Configuration...", true);
                    break;

                case MASTER_PACKAGE_LOADING_STARTED:
                    //Clear previous rendering
                    theActivity.mRenderer.purge();
                    theActivity.mBackgroundView.clearBackground();
                    theActivity.displayStatusMessage("Loading Master Package...", true);
                    break;
                // Nothing happens here; drawing waits until CONFIG_LOADING_DONE.
                case GRAPHICS_LOADING_DONE:
                    break;

                // A tablet map first copies its map files and shows an install status; rendering
                // then happens on MAP_COPY_DONE, and without a tablet map it renders at once.
                case CONFIG_LOADING_DONE:
                    theActivity.mBackgroundView.clearBackground();
                    if(OSController.getInstance().tabletMapObj.isTabletMap()){
                        theActivity.mOSController.copyMapFiles();
                        theActivity.displayStatusMessage("Installing map database...", true);
                    }else{
                        theActivity.renderGraphics();
                    }
                    break;

                // Once the master package is loaded, its configuration and graphics are decoded
                // next.
                case MASTER_PACKAGE_LOADING_DONE:
                    //Decode configuration and graphics from the master package
                    OSController.getInstance().decodeConfigAndGraphics();
                    break;

                case DECODE_CONFIG_GRAPHIC:
                    theActivity.mOSController.decodeConfigAndGraphics();
                    break;

                // The status text is shown without a progress bar; a message with no bundle leaves
                // the current status unchanged.
                case DISPLAY_STATUS_MESSAGE: {
                    Bundle statusDisplayMessageData = msg.getData();
                    if (statusDisplayMessageData != null) {
                        String statusMessage = statusDisplayMessageData.getString(STATUS_MESSAGE_KEY);
                        theActivity.displayStatusMessage(statusMessage, false);
                    }
                    break;
                }

                case DISPLAY_REFRESH:
                    theActivity.renderGraphics();
                    break;

                case START_SMB_PLAYER:
                    OSController.getInstance().startSMBPlayer();
                    break;

                // Builds a new themed alert for each message with the title and text from the
                // bundle; OK just closes it.
                case DISPLAY_ALERT_DIALOG: {
                    Bundle alertDialogBundle = msg.getData();
                    if(alertDialogBundle != null) {
                        String dialogTitleMsg = alertDialogBundle.getString(ALERT_DIALOG_TITLE);
                        String dialogMsg = alertDialogBundle.getString(ALERT_DIALOG_MESSAGE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(theActivity, android.R.style.Theme_Dialog));
                        builder.setTitle(dialogTitleMsg).setMessage(dialogMsg).setNegativeButton(R.string.OKButton, null);
                        builder.create().show();
                    }
                    break;
                }

                case DISPLAY_PROGRESS_DIALOG: {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        final String dialogTitleMsg = bundle.getString(PROGRESS_DIALOG_TITLE);
                        final String dialogMsg = bundle.getString(PROGRESS_DIALOG_MESSAGE);
                        // arg1 carries the bar's maximum and arg2 its current value.
                        int maxValue = msg.arg1;
                        int value = msg.arg2;
                        // The exact title "Please Wait" selects the indeterminate ring spinner,
                        // and any other title gets the horizontal bar dialog.
                        if(dialogTitleMsg.equals("Please Wait")) {
                            theActivity.displayRingProgressDialog();
                        } else {
                            theActivity.displayProgressDialog(dialogTitleMsg, dialogMsg, maxValue, value);
                        }
                    }
                    break;
                }

                case UPDATE_PROGRESS_DIALOG: {
                    Bundle bundle = msg.getData();
                    if(bundle != null) {
                        String dialogTitleMsg = bundle.getString(PROGRESS_DIALOG_TITLE);
                        String dialogMsg = bundle.getString(PROGRESS_DIALOG_MESSAGE);
                        int maxValue = msg.arg1;
                        int value = msg.arg2;
                        theActivity.updateProgressDialog(dialogTitleMsg, dialogMsg, maxValue, value);
                    }
                    break;
                }

                case DISMISS_PROGRESS_DIALOG: {
                    // peekData returns null when the sender attached no bundle, unlike getData,
                    // which would create an empty one; so a message with any bundle closes the
                    // ring spinner and one without closes the bar dialog.
                    Bundle bundle = msg.peekData();
                    if(bundle != null) {
                        theActivity.dismissRingProgressDialog();
                    } else {
                        theActivity.dismissProgressDialog();
                    }
                    break;
                }
                case PAGING_DISPLAY__MESSAGE:
                    // arg1 of 1 shows the paging overlay, 0 removes it, and any other value is
                    // ignored.
                    int visibility = msg.arg1;
                    if (visibility == 1) {
                        theActivity.showPagingDisplay();
                    } else if (visibility == 0) {
                        theActivity.clearPagingDisplay();
                    }
                    break;
                // Ends the tablet-map branch started in CONFIG_LOADING_DONE by rendering once the
                // copy is finished.
                case MAP_COPY_DONE:
                    theActivity.renderGraphics();
                    break;
                case MAP_FILE_DOWNLOAD:
                    // arg1 is the percentage; for example 42 shows "Downloading map file...42%"
                    // with the progress bar visible.
                    theActivity.displayStatusMessage("Downloading map file..." + msg.arg1 + "%", true);
                    break;
                case MAP_FILE_DOWNLOAD_FAIL:
                    theActivity.displayStatusMessage("Download failed. Check internet connection..", false);
                    OSController.getInstance().tabletMapObj.removeExpansionFileDownloader();
                    break;
                // The downloader is removed first, the map files are checked again, and then the
                // default master package is decoded.
                case MAP_FILE_DOWNLOAD_COMPLETE:
                    OSController.getInstance().tabletMapObj.removeExpansionFileDownloader();
                    OSController.getInstance().tabletMapObj.mapFilesRequired();
                    OSController.getInstance().decodeDefaultMasterPackage();
                    break;
                case DISPLAY_WAIT_PROGRESS_DIALOG:
                    // arg1 of 1 shows the "cancelling" spinner, and any other value dismisses the
                    // shared progress dialog.
                    theActivity.displayWaitingProgressDialog(msg.arg1 == 1);
                    break;
                case START_MAP_ACTIVITY:
                    OSController.getInstance().tabletMapObj.startMapActivity(theActivity);
                    // A non-cancellable spinner covers the screen while the map activity starts;
                    // this handler and the dialog are passed to a new worker thread.
                    final ProgressDialog ringProgressDialog = ProgressDialog.show(theActivity, "Please wait ...", "Loading Map  ...", true);
                    ringProgressDialog.setCancelable(false);
                    new Thread(new OvationActivityMainHandlerClosure(this, ringProgressDialog)).start();
                    break;
                case DOWNLOAD_STARTED:
                    // A download start clears the rendered content and the status line, then shows
                    // the bundle's message with a progress bar.
                    theActivity.mRenderer.purge();
                    theActivity.mBackgroundView.clearBackground();
                    theActivity.displayStatusMessage("", false);
                    Bundle data = msg.getData();
                    if (data != null) {
                        String message = data.getString(STATUS_MESSAGE_KEY);
                        theActivity.displayStatusMessage(message, true);
                    }
                    break;
                case DOWNLOAD_FINISHED:
                    theActivity.displayStatusMessage("", false);
                    // arg1 selects the next decode step; any type other than the three handled
                    // ones only clears the status line.
                    int fileType = msg.arg1;
                    switch (fileType) {
                        case 8:
                            //Configuration file
                            OSController.getInstance().decodeConfiguration();
                            break;
                        case 15:
                            //Master package
                            OSController.getInstance().decodeConfigAndGraphics();
                            break;
                        case 16:
                            //Try to decode Master package to display default settings
                            OSController.getInstance().decodeDefaultMasterPackage();
                            break;
                    }
                    break;
                case DOWNLOAD_ERROR:
                    // The status line is cleared first so a message-less error still removes the
                    // old progress text.
                    theActivity.displayStatusMessage("", false);
                    Bundle errorData = msg.getData();
                    if (errorData != null) {
                        String errorMessage = errorData.getString(STATUS_MESSAGE_KEY);
                        theActivity.displayStatusMessage(errorMessage, false);
                    }
                    break;
                case DECODE_ERROR:
                    Bundle decodeErrorData = msg.getData();
                    if (decodeErrorData != null) {
                        String decodeStatusMessage = decodeErrorData.getString(STATUS_MESSAGE_KEY);
                        theActivity.displayStatusMessage(decodeStatusMessage, false);
                    }
                    break;
                // Codes without a case here, and any new ones, reach the default Handler
                // behaviour.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press is handled here; held-key repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Close the settings view first if it is open
            if(mSettingsFragmentContainer != null && mSettingsFragmentContainer.getX() >= 0) {
                mSettingsFragmentContainer.pullInByAnimating();
                return true;
            } else {
                closeApplication();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * "Yes" calls finish, which leads to onDestroy and the end of the process; "No" only closes
     * the dialog.
     */
    private void closeApplication() {

        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("Close Cabin Control?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Destroy and finish current activity
                        finish();
                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Runs on the Timer's thread and only broadcasts; the receiver, registered without a handler,
     * gets the broadcast on the main thread, where the LRU request is made.
     */
    private class LRUStatusRequestTimerTask extends TimerTask {

        @Override
        public void run() {
            //Intent broadcast action to be sent
            Intent lruStatusTrackIntent = new Intent();
            lruStatusTrackIntent.setAction(OSConstants.LRU_STATUS_REQUEST);
            OvationActivity.this.sendBroadcast(lruStatusTrackIntent);

        }
    }

}
