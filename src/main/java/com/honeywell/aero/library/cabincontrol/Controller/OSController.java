package com.honeywell.aero.library.cabincontrol.Controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.honeywell.aero.library.cabincontrol.DynamicData.OSAVODDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicDataActiveDevice;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSMediaDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSiPodDynamicData;
import com.honeywell.aero.library.cabincontrol.IDResolution.IDResWrapper;
import com.honeywell.aero.library.cabincontrol.IO.OSDownloadHandler;
import com.honeywell.aero.library.cabincontrol.IO.OSGeneralDownloadOperation;
import com.honeywell.aero.library.cabincontrol.IO.OSGeneralDownloadOperationThread;
import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.Model.OSConfigurationDecoderOperation;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.Model.OSStatusItem;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.OvationActivity;
import com.honeywell.aero.library.cabincontrol.TabletMapWrapper;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.smbstreamer.Config;
import com.honeywell.aero.library.cabincontrol.smbstreamer.Streamer;
import com.honeywell.aero.library.cabincontrol.smbstreamer.VideoPlayer;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

/**
 * Process-wide singleton built eagerly when the class loads. Its constructor starts the heartbeat
 * scheduler and the worker threads, so they run before any context or handler is set.
 */
public class OSController {
	
   /* Class/Member Variables
	* ======================
	*/
	//Heart beat message timer interval value
	private static final long HEARTBEAT_EXECUTOR_HEARTBEAT_MILLISEC = 10000;	
	
	//Application Context
	private Context mApplicationContext = null;
	// Handler to communicate with the main thread (UI thread)
	private Handler mMainthreadHandler = null;	
	// Binary Decoder Operation thread
	OSBinaryDecoderOperationThread mOSBinaryDecoderOperationThread = null;
	// User event operation thread
	OSUserEventsOperationThread mUserEventsOperationThread = null;
	//Protocol decoder thread
    OSProtocolDecoderOperationThread mProtocolDecoderOperationThread = null;
    //General download thread
    OSGeneralDownloadOperationThread mGeneralDownloadOperationThread = null;
    //Flag for back button processing
	private boolean backButtonProcessing;
	//Flag to track whether overlay slider is active
	private boolean overlaySliderActive;
	//Flag to track whether the frame menu is active
	private boolean frameMenuActive;	
	//Timer used to repeat the switch event
	private Timer repeatSwitchTimer;
	//Last switch pressed
	private OSUserEventOperation.OSUserEvent lastSwitch;
	//Slider bar jitter controller
	private OSSliderBarJitterController mSliderBarJitterController = new OSSliderBarJitterController();
	//Singleton
	private static OSController sharedController = new OSController();	
	//Controller that periodically sends the heartbeat.
	OSHearBeatController mHeartBeatController;
	//Heartbeat message sent to the devices.
	OSHeartbeat mHeartbeat;
	//Handles download requests.
	private OSDownloadHandler mDownloadHandler;
	//Instance of media server
	private OSMediaServer mMediaServer = null;
	//Instance of the SMB Streamer
	Streamer smbStreamer;
	//NtlmPasswordAuthentication
	NtlmPasswordAuthentication auth;
	//SMB path to stream
	Config smbConfig=new Config();
	
	//Static tag
    private static final String TAG = OSController.class.getSimpleName();
	
    /**
     * Turns download callbacks into main-thread messages. Unknown file types send nothing on start
     * or error. Only the master package toggles the loading flag.
     */
    private OSDownloadHandler.DownloadListener mDownloadListener = new OSDownloadHandler.DownloadListener(){
    	
		@Override
		public void onDownloadStarted(int filetype) {
			// Stays true only for the three known file types.
			boolean msgToSend = true;
			Message message = new Message();
			message.what = OvationActivity.DOWNLOAD_STARTED;						
			Bundle data = new Bundle();
			message.setData(data);

			switch(filetype){
			case OSConstants.DOWNLOAD_FILE_TYPE_CONFIGURATION:
				data.putString("STATUS_MESSAGE_KEY", "Downloading Configuration Package...");
				break;
			case OSConstants.DOWNLOAD_FILE_TYPE_GRAPHICS_LIBRARY:
				data.putString("STATUS_MESSAGE_KEY", "Downloading Graphics Package...");
				break;
			case OSConstants.DOWNLOAD_FILE_TYPE_MASTER_PACKAGE:
				//Modify master package loading flag to true.
				OSSystemConfiguration.getInstance().setMasterLoadingInProgress(true);
				data.putString("STATUS_MESSAGE_KEY", "Downloading Master Package...");
				break;
			default:
				msgToSend = false;
			}
			if(msgToSend){
				sendMessage(message);
			}
		}
		
		@Override
		public void onDownloadInProgress() {
			//Nothing needed yet.
		}

		@Override
		public void onDownloadFinished(int filetype) {			
			// Unlike start and error, this message is always sent, whatever the type. The file
			// type travels in arg1, not in a bundle.
			Message message = new Message();
			message.what = OvationActivity.DOWNLOAD_FINISHED;
			message.arg1 = filetype;										
			sendMessage(message);
			switch (filetype) {
			case OSConstants.DOWNLOAD_FILE_TYPE_MASTER_PACKAGE:
				//Master package download finished, reset the loading flag.
				OSSystemConfiguration.getInstance().setMasterLoadingInProgress(false);
				break;

			default:
				break;
			}
			
		}

		@Override
		public void onDownloadError(int filetype) {
			boolean msgToSend = true;
			Message message = new Message();
			message.what = OvationActivity.DOWNLOAD_ERROR;						
			Bundle data = new Bundle();
			message.setData(data);
			switch(filetype){
			case OSConstants.DOWNLOAD_FILE_TYPE_CONFIGURATION:
				data.putString("STATUS_MESSAGE_KEY", "Error occured while downloading Configuration Package.");
				break;
			case OSConstants.DOWNLOAD_FILE_TYPE_GRAPHICS_LIBRARY:
				data.putString("STATUS_MESSAGE_KEY", "Error occured while downloading Graphics Package.");
				break;
			case OSConstants.DOWNLOAD_FILE_TYPE_MASTER_PACKAGE:
				//Modify the master package loading flag upon download error.
				OSSystemConfiguration.getInstance().setMasterLoadingInProgress(false);
				data.putString("STATUS_MESSAGE_KEY", "Error occured while downloading Master Package.");
				break;
			default:
				msgToSend = false;
			}
			if(msgToSend){
				sendMessage(message);
			}
		}		
	};
	
	//Result array to track menu progession for back up
	public ArrayList<OSMenuHistory> menuHistory;
	
	public boolean smbPlayerActivityRunning=false;
	
	public TabletMapWrapper tabletMapObj;
	
	/**
	 * init runs before menuHistory and repeatSwitchTimer exist, so init must not touch either of
	 * them.
	 */
	private OSController() {
		this.init();
		menuHistory = new ArrayList<OSMenuHistory>();
		repeatSwitchTimer = new Timer();		
	}

	public static OSController getInstance() {
		return sharedController;
	}

    /**
     * <h1>setHandler</h1>
     *
     * @param handler
     * @return The return type is : void
     * <p>
     *     The handler is used to send messages to the main thread.
     * </p>
     * </p>
     */
	public void setHandler(Handler handler) {
		mMainthreadHandler = handler;
	}
	
    public Handler getHandler() {
		return mMainthreadHandler;
	}	
	
    /**
     * <h1>init</h1>
     *
     * <p>
     *     Initialise the heart beat controller, threads
     * </p>
     */
	public void init(){

		// An initial delay of 0 and a period of 10000 ms send the first heartbeat at once and then
		// one every 10 s. That first tick can run before mHeartbeat is assigned at the end of
		// init, which is why sendHeartbeat checks mHeartbeat for null.
		mHeartBeatController		= new OSHearBeatController(0, HEARTBEAT_EXECUTOR_HEARTBEAT_MILLISEC);

		mHeartBeatController.activate();
		
		mOSBinaryDecoderOperationThread = new OSBinaryDecoderOperationThread("Decoder thread", this);
		mOSBinaryDecoderOperationThread.start();
		
		// The thread is started before its looper is read. The handler is bound to that looper, so
		// enqueued operations run on that thread.
		Looper decoderThreadLooper = mOSBinaryDecoderOperationThread.getLooper();
		OSOperationThread.OSOperationThreadHandler mDecoderThreadHandler = new OSOperationThread.OSOperationThreadHandler(decoderThreadLooper);
		mOSBinaryDecoderOperationThread.setHandler(mDecoderThreadHandler);
		
		mUserEventsOperationThread = new OSUserEventsOperationThread("User Event Thread");
		mUserEventsOperationThread.start();
		
		Looper userEventOperationLooper = mUserEventsOperationThread.getLooper();
		OSOperationThread.OSOperationThreadHandler userEventThreadHandler = new OSOperationThread.OSOperationThreadHandler(userEventOperationLooper);
		mUserEventsOperationThread.setHandler(userEventThreadHandler);
		
		mProtocolDecoderOperationThread = new OSProtocolDecoderOperationThread("Protocol Decoder Thread");
		mProtocolDecoderOperationThread.start();
		
		Looper protocolDecoderLooper = mProtocolDecoderOperationThread.getLooper();
		OSOperationThread.OSOperationThreadHandler protocolDecoderHandler = new OSOperationThread.OSOperationThreadHandler(protocolDecoderLooper);
		mProtocolDecoderOperationThread.setHandler(protocolDecoderHandler);
		
		mGeneralDownloadOperationThread = new OSGeneralDownloadOperationThread("Protocol Decoder Thread");
		mGeneralDownloadOperationThread.start();
		
		Looper mGeneralDownloadOperationThreadLooper = mGeneralDownloadOperationThread.getLooper();
		OSOperationThread.OSOperationThreadHandler generalDownloadHandler = new OSOperationThread.OSOperationThreadHandler(mGeneralDownloadOperationThreadLooper);
		mGeneralDownloadOperationThread.setHandler(generalDownloadHandler);
		
		this.backButtonProcessing = false;
		this.overlaySliderActive = false;
		this.frameMenuActive = false;
		mHeartbeat = new OSHeartbeat();		
	}
    /**
     * <h1>checkMapFiles</h1>
     *
     * @return The return type is : void
     * <p>
     *     Checks if map files are required and does the necessary step of transfer / default load.
     * </p>
     * </p>
     */
	public void checkMapFiles(){
		// Only the thread is checked here. tabletMapObj must be assigned before this is called.
		if(mOSBinaryDecoderOperationThread != null){
			if(tabletMapObj.mapFilesRequired()){
				tabletMapObj.downloadMapFiles(mOSBinaryDecoderOperationThread);
			}else{
				decodeDefaultMasterPackage();
			}
		}
	}
	
	public void decodeDefaultMasterPackage(){
		if(mOSBinaryDecoderOperationThread != null){
			mOSBinaryDecoderOperationThread.enqueueOperation(new OSMasterPackageDecoderOperation());
		}
	}
	
	public void decodeMasterPackage(File file){
		if(mOSBinaryDecoderOperationThread != null){
			mOSBinaryDecoderOperationThread.enqueueOperation(new OSMasterPackageDecoderOperation(file));
		}
	}
    /**
     * <h1>copyMapFiles</h1>
     *
     * @return The return type is : void
     * <p>
     *     Copy map files from external to internal storage.
     * </p>
     * </p>
     */
	public void copyMapFiles(){
		if(mOSBinaryDecoderOperationThread != null){
			tabletMapObj.loadMapFiles(mOSBinaryDecoderOperationThread);
		}
	}
	
    /**
     * <h1>decodeConfigAndGraphics</h1>
     *
     * @return The return type is : void
     * <p>
     *     Enqueue graphics and configuration operation.
     * </p>
     * </p>
     */
	public void decodeConfigAndGraphics(){
		// Graphics is enqueued before configuration on the same decoder thread.
		decodeGraphics();
		decodeConfiguration();
	}
	
    /**
     * <h1>decodeConfiguration</h1>
     *
     * @return The return type is : void
     * <p>
     *     Enqueue configuration operation.
     * </p>
     * </p>
     */
	public void decodeConfiguration(){		
		if(mOSBinaryDecoderOperationThread != null){
			//Clear the existing configuration object from model manager.
			OSModelManager.getInstance().purgeConfigurationObject();
			mOSBinaryDecoderOperationThread.enqueueOperation(new OSConfigurationDecoderOperation());
		}
	}
	
    /**
     * <h1>addProcessPagingOperation</h1>
     *
     * @param operation
     * @return The return type is : void
     * <p>
     *     Adds a process paging operation to the queue.
     * </p>
     * </p>
     */
	public void addProcessPagingOperation(OSProcessPaging operation){
		if(operation != null && mProtocolDecoderOperationThread != null){
			mProtocolDecoderOperationThread.enqueueOperation(operation);	
		}
	}
	
    /**
     * <h1>addProtocolDecoderOperation</h1>
     *
     * @param operation
     * @return The return type is : void
     * <p>
     *     Adds a protocol decoder operation to the queue.
     * </p>
     * </p>
     */	
	public void addProtocolDecoderOperation(OSProtocolDecoderOperation operation){
		if(operation != null && mProtocolDecoderOperationThread != null){
			mProtocolDecoderOperationThread.enqueueOperation(operation);
		}
	}
    /**
     * <h1>addGeneralDownloadOperation</h1>
     *
     * @param operation
     * @return The return type is : void
     * <p>
     *     Adds a general download operation to the queue.
     * </p>
     * </p>
     */	
	public void addGeneralDownloadOperation(OSGeneralDownloadOperation operation){
		if(operation != null && mGeneralDownloadOperationThread != null){
			mGeneralDownloadOperationThread.enqueueOperation(operation);
		}
	}
    /**
     * <h1>processUserEvent</h1>
     *
     * @param operation - OSUserEventOperation
     * @return The return type is : void
     * <p>
     *     Adds the user event operation into the user event queue
     * </p>
     * </p>
     */
	public void processUserEvent(OSUserEventOperation operation){		
		// There is no null check here. init in the constructor always sets this thread, and
		// nothing here clears it.
		mUserEventsOperationThread.enqueueOperation(operation);
	}
	
    /**
     * <h1>processSliderBarEvent</h1>
     *
     * @param operation - OSSliderBarOperation
     * @return The return type is : void
     * <p>
     *     Adds the slider bar operation into the user event queue
     * </p>
     * </p>
     */
	public void processSliderBarEvent(OSSliderBarOperation operation){
		mUserEventsOperationThread.enqueueOperation(operation);		
	}
	
    /**
     * <h1>processSliderEvent</h1>
     *
     * @param operation - OSSliderEventOperation
     * @return The return type is : void
     * <p>
     *     Adds the slider event operation into the user event queue
     * </p>
     * </p>
     */
	public void processSliderEvent(OSSliderEventOperation operation){
		mUserEventsOperationThread.enqueueOperation(operation);	
	}
	
	
	public void setApplicationContext(Context context){
		this.mApplicationContext = context;
	}
	
	public Context getApplicationContext(){
		return mApplicationContext;
	}
	
	/**
     * Timer is used here to repeatedly send switch event when 
     * switch is kept pressed down.
     */
	public void setLastSwitch(OSUserEventOperation.OSUserEvent userEvent){
		// Non-null starts or restarts auto-repeat: the event is resent every 150 ms after a 150 ms
		// delay. Null stops repeating. A cancelled java.util.Timer cannot be scheduled again, so
		// each restart builds a new Timer.
		this.lastSwitch = userEvent;
		if(lastSwitch != null){
			repeatSwitchTimer.cancel();
			repeatSwitchTimer = new Timer();
			TimerTask repeatTask =
	        	new TimerTask(){
	            	public void run() {
	                	// This is checked again because a run can start after setLastSwitch(null)
	                	// has been called.
	                	if (lastSwitch != null){
	                		// This sets the flag on the shared event object itself, so every later
	                		// operation built from it carries the flag too.
	                		lastSwitch.eventFromTimer = true;
	                		OSUserEventOperation operation = new OSUserEventOperation(lastSwitch);
	                		processUserEvent(operation);
	                	}
	                }
	        	};
			    repeatSwitchTimer.schedule(repeatTask, 150, 150);
			    Log.i("Timer","");
		}else{
			// After this the timer is cancelled. The next non-null call replaces it before
			// scheduling anything.
			repeatSwitchTimer.purge();
			repeatSwitchTimer.cancel();
		}
	}
	
	public OSUserEventOperation.OSUserEvent getLastSwitch(){
		return lastSwitch;
	}
	
	public void setBackButtonProcessing(boolean state){
		this.backButtonProcessing = state;
	}
	
	public boolean getBackButtonProcessing(){
		return this.backButtonProcessing;
	}
	
	public void setOverlaySliderActive(boolean state){
		this.overlaySliderActive = state;
	}
	
	public boolean getOverlaySliderActive(){
		return this.overlaySliderActive;
	}
	
	public void setFrameMenuActive(boolean state){
		this.frameMenuActive = state;
	}
	
	public boolean getFrameMenuActive(){
		return this.frameMenuActive;
	}

    /**
     * <h1>sendDisplayRefreshMessage</h1>
     *
     * @return The return type is : void
     * <p>
     *     Sends the command to refresh the display to the main thread.
     * </p>
     * </p>
     */	
	public synchronized void sendDisplayRefreshMessage(){
		Message displayRefreshMessage = new Message();
		displayRefreshMessage.what = OvationActivity.DISPLAY_REFRESH;
		sendMessage(displayRefreshMessage);
	}
	
	/**
	 * When no handler is set (before setHandler or after dealloc), the message is silently
	 * dropped.
	 */
	public synchronized void sendMessage(Message msg){
		if (mMainthreadHandler != null){	
			mMainthreadHandler.sendMessage(msg);
		}
	}
	
	public void sendStatusMessage(String statusMessage){
		Message msg = new Message();
		msg.what = OvationActivity.DISPLAY_STATUS_MESSAGE;
		Bundle data = new Bundle();
		data.putString("STATUS_MESSAGE_KEY",  statusMessage);
		msg.setData(data);
		sendMessage(msg);		
	}
	
	public void sendDisplayProgressDialogMessage(String title, String message, int totalPages, int currentPage){
	    Message msg = new Message();
		msg.what = OvationActivity.DISPLAY_PROGRESS_DIALOG;
		// arg1 carries the page total and arg2 the current page.
		msg.arg1 = totalPages;
		msg.arg2 = currentPage;
		Bundle data = new Bundle();
		data.putString("kProgressDialogTitle",  title);
		data.putString("kProgressDialogMessage",  message);
		msg.setData(data);
		sendMessage(msg);
	}
	
	public void sendUpdateProgressDialogMessage(String title, String message, int totalPages, int currentPage){
	    Message msg = new Message();
		msg.what = OvationActivity.UPDATE_PROGRESS_DIALOG;
		msg.arg1 = totalPages;
		msg.arg2 = currentPage;
		Bundle data = new Bundle();
		data.putString("kProgressDialogTitle",  title);
		data.putString("kProgressDialogMessage",  message);
		msg.setData(data);
		sendMessage(msg);
	}
	
	public void sendDismissDisplayProgressDialogMessage(){
	    Message msg = new Message();
		msg.what = OvationActivity.DISMISS_PROGRESS_DIALOG;
		sendMessage(msg);
	}
	
	/**
	 * This uses the same what as the plain dismiss. The receiver tells the two apart by the
	 * DISMISS_RING_PROGRESSDIALOG bundle key.
	 */
	public void sendDismissRingProgressDialogMessage(){
	    Message msg = new Message();
		msg.what = OvationActivity.DISMISS_PROGRESS_DIALOG;
		Bundle data = new Bundle();
		data.putString("DISMISS_RING_PROGRESSDIALOG",  "DISMISS");
		msg.setData(data);
		sendMessage(msg);
	}
	
	public void sendDisplayWaitProgressDialogMessage(int showDialog){
	    Message msg = new Message();
		msg.what = OvationActivity.DISPLAY_WAIT_PROGRESS_DIALOG;
		msg.arg1 = showDialog;
		sendMessage(msg);
	}
	
	public void sendDisplayAlertDialogMessage(String title, String message){
	    Message msg = new Message();
		msg.what = OvationActivity.DISPLAY_ALERT_DIALOG;
		Bundle data = new Bundle();
		data.putString("kAlertDialogTitle",  title);
		data.putString("kAlertDialogMessage",  message);
		msg.setData(data);
		sendMessage(msg);
	}
	
	public void processCancelEvent()
	{
		OSDynamicDataActiveDevice	dynamicDataActiveDeviceInfo = OSDynamicDataActiveDevice.getInstance();
		OSiPodDynamicData			ipodDynamicDataInstance = OSiPodDynamicData.getInstance();
		
		int activeDeviceType = dynamicDataActiveDeviceInfo.getDeviceType();
		
		//Process iPod cancel
		if(activeDeviceType == OSConstants.DYN_DATA_DEVICE_IPOD)
		{
			// For an iPod, this stops waiting for data and stops the request timer before starting
			// the cancel timer and showing the wait dialog (arg1 = 1).
			ipodDynamicDataInstance.setExpectingDynamicData(false);
			ipodDynamicDataInstance.stopiPodRequestTimer();
			ipodDynamicDataInstance.startiPodCancelTimer();   
			sendDisplayWaitProgressDialogMessage(1);   
		}

		//If media server currently transferring, stop it.
		if(mMediaServer != null && mMediaServer.isTransferring())
		{
			mMediaServer.stop();
		}
	}
	
	/*
	*	This is executed as a new thread to prevent the
	*	LRU Model lock from stalling an ActionEvent thread
	*	or any other thread causing a stall in the HMI	
	*/
	public void executeLRUUnitStatus(){
		// Each call starts a new thread. The model lock is held for the whole request. The unlock
		// is reached only because requestLRUUnitStatus catches its own exceptions.
		new Thread(new Runnable() {
			public void run() {	
			   OSModelManager.getInstance().lockModel();
			   OSController.this.requestLRUUnitStatus();
			   OSModelManager.getInstance().unlockModel();
	        }
	    }).start();
	}
	
    /**
     * <h1>requestLRUUnitStatus</h1>
     *
     * This is executed to send a Status Request message to the LRU units.
     * The selected LRUs should respond with their status.
     */
	public void requestLRUUnitStatus(){
		// One message object is reused for every send. Its headers are reloaded before each send
		// because the destination changes. A null status list sends nothing. An empty list still
		// sends the status-type-2 broadcast.
		try{
			ArrayList <OSStatusItem> statusList = OSModelManager.getInstance().getCurrentStatusData();

			OSSystemConfiguration sysConfig  = OSSystemConfiguration.getInstance();
			OSIOManager ioMan = OSIOManager.getInstance();
			if (statusList != null){
				OSCommandUtilities.EthernetStatusMessage localMessage = new OSCommandUtilities.EthernetStatusMessage();
				localMessage.setSystemState((byte)1);
				localMessage.setSystemStatusType((byte)1);
				for (int sloop = 0; sloop < statusList.size(); sloop++){
					OSStatusItem sitem = statusList.get(sloop);
					// An item is skipped only when both its device ID and its hardware type equal
					// this device's own.
					if ((sitem != null) && ((sitem.deviceID != sysConfig.getDeviceID())
							|| (sitem.hardwareType != sysConfig.getHardwareType()))){
						OSCommandUtilities.loadEthernetHeaderLocalSource(localMessage);
						OSCommandUtilities.loadEthernetHeaderDestination(localMessage, sitem.hardwareType, sitem.deviceID);
						OSCommandUtilities.loadEthernetMessageHeader(localMessage, OSConstants.ETH_MSG_HEADER_ID_STATUS_MESSAGE);
						ioMan.sendEthernetMessage(localMessage.messageBuffer);
					}
				}	
				// After the per-device requests (type 1), a single type-2 request goes to every
				// device.
				localMessage.setSystemStatusType((byte)2);
				OSCommandUtilities.loadEthernetHeaderLocalSource(localMessage);
				OSCommandUtilities.loadEthernetHeaderDestinationAll(localMessage);
				OSCommandUtilities.loadEthernetMessageHeader(localMessage, OSConstants.ETH_MSG_HEADER_ID_STATUS_MESSAGE);
				ioMan.sendEthernetMessage(localMessage.messageBuffer);
			}
		} 
		catch (Exception corereq)
		{
			corereq.printStackTrace();
		}
	}
	
	/**
	 * Requires the application context to be set. Missing files are skipped, and the results of
	 * delete() are not checked.
	 */
	public void flushConfigAndGraphicsFiles(){
		File configFile = new File(OSController
				.getInstance().getApplicationContext().getFilesDir(),
				"Config.bin");
		File graphicFile = new File(OSController.getInstance()
				.getApplicationContext().getFilesDir(), "Graphics.bin");
		if(configFile.exists()){
			configFile.delete();
		}
		if(graphicFile.exists()){
			graphicFile.delete();
		}
	}
	
	/**
     * <h1>decodeGraphics</h1>
     *
     * @return The return type is : void 
     * <p>
     *     This enqueues the graphics decoder operation
     * </p>
     */
	public void decodeGraphics(){
		if(mOSBinaryDecoderOperationThread != null){
			// The old graphics object is purged before the new decode is enqueued.
			OSModelManager.getInstance().purgeGraphicObject();
			mOSBinaryDecoderOperationThread.enqueueOperation(new OSGraphicsDecoderOperation());
		}
	}
	/**
     * <h1>processSliderBarPressForJittering</h1>
     *
     * @return The return type is : void 
     * <p>
     *     Handled slider bar jittering
     * </p>
     */
	public void processSliderBarPressForJittering(OSCommandUtilities.EthernetMessage message, int action){
		// A press down stores the sent command. A release inside or outside arranges the delayed
		// clear. Any other action is ignored.
		if(action == OSConstants.BUTTON_PRESS_DOWN){
			Log.i(TAG, "Storing command in down event");
			mSliderBarJitterController.addSentEthernetMessage(message);
		}else if(action == OSConstants.BUTTON_PRESS_UP_INSIDE || action == OSConstants.BUTTON_PRESS_UP_OUTSIDE){		
			Log.i(TAG, "Clearing storage in up event");
			mSliderBarJitterController.executeTimerToClear();		
		}
	}
	/**
     * <h1>processSliderBarResponseForJittering</h1>
     *
     * @return Whether the received message matches a sent slider bar message
     * <p>
     *     Handled slider bar jittering
     * </p>
     */
	public boolean processSliderBarResponseForJittering(OSCommandUtilities.EthernetMessage rxMessage){
		return mSliderBarJitterController.matchFound(rxMessage);
	}
	
    /**
     * <h1>processDownloadRequest</h1>
     *
     * @return The return type is : void 
     * <p>
     *     This processes download request to transfer files.
     * </p>
     */	
	public void processDownloadRequest(OSCommandUtilities.DownloadMessage downloadMessage){		
		// A null request is ignored. The handler is created on the first request with the context
		// current at that time, and the listener is attached once.
		if(downloadMessage != null){
			if (mDownloadHandler == null) {
				mDownloadHandler = new OSDownloadHandler(
						getApplicationContext());
				mDownloadHandler.setDownloadListener(mDownloadListener);
			}
			mDownloadHandler
					.processDownloadRequest(downloadMessage);
		}				
	}
	
    /**
     * <h1>processPagingEventForSMBPlayer</h1>
     * Sends a local broadcast to notify paging started or stopped.
     * @return The return type is : void
     */		
	public void processPagingEventForSMBPlayer(boolean started){
	    // Receivers must register for action "paging-event" and read the "paging" extra.
	    Intent intent = new Intent("paging-event");
	    //Add extra variables to notify paging started or stopped.
	    if(started)
	    {
	    	intent.putExtra("paging", "paging-started");
	    }
	    else
	    {
	    	intent.putExtra("paging", "paging-stopped");
	    }
	    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
		
	/**************************************************************************************************************
	 *   SMB Player 
	 ***************************************************************************************************************/ 
	/**
     * <h1>startSMBPlayer</h1>
     * 		This will initialize everything required for playing the stream
     * @return The return type is : void 
     */	
	public void startSMBPlayer(){		
		// A null content path means this is not a video request, so nothing is launched.
		OSAVODDynamicData videoDynamicData = OSAVODDynamicData.getInstance();
		
		//Check for content path. It would be null for trigger or device status
		if (videoDynamicData.videoContentPath != null){
			
			String serverIpAdress = videoDynamicData.getSmbServerIPAddress();
			String baseURL		= "";
			String contentPath	= "";
			
			//If couldn't find smb server IP address, throw an error and return.
			if (serverIpAdress == null){
				Toast.makeText(getApplicationContext(),"Could not connect to media server", Toast.LENGTH_LONG).show();
				return;
			}
			
			baseURL			= "smb://" + serverIpAdress + "/" + videoDynamicData.wirelessInventory.baseURL;
			contentPath		= videoDynamicData.videoContentPath;

			smbConfig.path=baseURL+contentPath;
			launchSMBPlayer();
		}
	}
	
	/**
     * <h1>launchSMBPlayer</h1>
     *      This will launch/initialize everything required for playing the stream instance
     * @return The return type is : void 
     */	
		public void launchSMBPlayer(){
			
			// The username and password come from smbConfig, which startSMBPlayer does not change.
			auth = new NtlmPasswordAuthentication("",smbConfig.username, smbConfig.password);
			
			 smbStreamer = Streamer.getInstance();
			try {
				SmbFile videoFile = new SmbFile(smbConfig.path,auth);
				
				smbStreamer.setStreamSrc(videoFile, null);
				
				try{
					 Uri videoURI = Uri.parse(Streamer.getInstance().getURL(OSController.getInstance().getApplicationContext())+Uri.fromFile(new File(Uri.parse(smbConfig.path).getPath())).getEncodedPath());
				Intent videoPlayerIntent = new Intent(getApplicationContext(),VideoPlayer.class);
				// This flag is needed because the activity is started from a non-activity context.
				videoPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 videoPlayerIntent.putExtra("uri", videoURI.toString());
				 getApplicationContext().startActivity(videoPlayerIntent);
			            
				}catch(ActivityNotFoundException e) {
					e.printStackTrace();
				}
			            
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			 
			 

		}
	
		public void pauseSMBPlayer(){

		}
	/**************************************************************************************************************
	 *   Media Server 
	 ***************************************************************************************************************/ 	
	/**
     * <h1>processLoadMediaServerCommand</h1>
     *
     * @param mediaServerMessage - MediaServerMessage
     * <p>
     *      This processes any load media server command based on the action specified.
     * </p>
     */	
	public void processLoadMediaServerCommand(OSCommandUtilities.MediaServerMessage mediaServerMessage){		
		if(mediaServerMessage != null){
			// Created lazily and then kept, so later cancel events can stop a running transfer.
			if(mMediaServer == null){
				mMediaServer = new OSMediaServer(getApplicationContext());
			}
			
			switch (mediaServerMessage.getAction()) {
			case OSMediaServer.TRANSFER_LOCAL_PLAYLIST:
			{
				// The transfer is tied to the currently active dynamic data unique ID.
				int uniqueID = OSDynamicData.getInstance().getActiveDynamicDataUniqueId();
				mMediaServer.transferMusicFiles(uniqueID);
			}
			break;
			
			case OSMediaServer.GET_LOCAL_PLAYLIST:				
			{				
				OSMediaDynamicData mediaDyanmicMediaData = new OSMediaDynamicData(mMediaServer.getLocalMusicPlaylistItems());
				mediaDyanmicMediaData.loadMediaDynamicData();
			}
			break;
			
			case OSMediaServer.DELETE_ALL_PLAYLIST:
				mMediaServer.sendDeleteAllPlaylistMessage();
				break;
			
			default:
				break;
			}
		}								
	}
	
	//Clean up
	public void dealloc()
	{
		// After this, messages are dropped and heartbeat ticks do nothing because mHeartbeat is
		// null. The worker threads and the scheduler are not stopped.
		mApplicationContext = null;
	    mMainthreadHandler = null;
	    
	    mHeartbeat = null;
	}

    /*
	*	Queries the background status from the system configuration and
	*	composes HEARTBEAT message to send to all devices on the ethernet
	*	interface.
	*/
	private synchronized void sendHeartbeat(){

		// A heartbeat goes out only when the app is in the foreground, ID resolution is
		// initialised and allows it, the connected system is not 2, the device ID is non-zero and
		// the network is connected.
		OSSystemConfiguration sysConfig   = OSSystemConfiguration.getInstance();
		//Check the status of the application, if it is in background and if id resolution is done.
		if (!sysConfig.isAppInBackground() && IDResWrapper.getInstance().getIdResolutionInitialized() &&
				sysConfig.getConnectedSystem() != 2){
			if (IDResWrapper.getInstance().getProceedToSendHeartbeat()){
				if ((mHeartbeat != null) && (sysConfig.getDeviceID() != 0) && (sysConfig.getNetworkConnectionStatus())){
					//Update the existing heartbeat message.
					mHeartbeat.updateHeartbeatMessage();
					//Get the bytes from the heart beat message.
					byte[] HeartbeatMsg = mHeartbeat.getHeartbeatMessageBytes();
					//Pass it onto the writer thread for writing.
					OSIOManager ioManager	= OSIOManager.getInstance();
					ioManager.sendEthernetMessage(HeartbeatMsg);	
				}	
			}
		}
	}
	
	/*
	*	Menu History
	*/
	public static final class OSMenuHistory{
		/**
		 * One entry per visited menu, holding what is needed to go back to it.
		 */
		public OSMenu menu;
		public int controlMenuID;
		public int menuID;
		public OSStateControl stateControl;
	}
	
	public void ClearMenuHistory(){
		if(menuHistory != null){
			menuHistory.clear();
		}
	}
	/**
     * <h1>OSHearBeatController</h1>
     * <p>
     * This class is used to send the periodic HeartBeat.
     * </p>
     */	    
    private class OSHearBeatController {
    	//Executor for scheduling the threads
        private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        //Task that sends the heartbeat.
        private HeartBeatControllerThread mHeartBeatControllThread;
        private long mInitialExecTime;
        private long mPeriodicExecTime;

        /**
         * Both values are in milliseconds.
         */
        public OSHearBeatController(long t_init, long t_period)
        {
        	mInitialExecTime      = t_init;
            mPeriodicExecTime     = t_period;          
        }
        
        private void activate(){
        	// The task is created once and reused, but each call to activate adds another
        	// fixed-rate schedule.
        	if (mHeartBeatControllThread == null){
        		mHeartBeatControllThread = new HeartBeatControllerThread();
        	}
            // With a single-thread scheduler, runs never overlap. If one run throws, the executor
            // cancels all later runs, so heartbeats would stop for good.
            scheduler.scheduleAtFixedRate(mHeartBeatControllThread,
            		mInitialExecTime, mPeriodicExecTime, TimeUnit.MILLISECONDS);
        }
        
        /**
         * This is only used as a Runnable by the scheduler and is never started as a thread of its
         * own.
         */
        private class HeartBeatControllerThread extends Thread {
            public void run() {
            	sendHeartbeat();
            }
    	}
    }

    /**
     * <h1>OSSliderBarJitterController</h1>
     * <p>
     *     As the slider bar messages are constantly being sent, the responses might not
     *     come back in the intended order. This out of order responses leads to slider bar having
     *     jittering effect on the HMI. To avoid this, out going slider bar messages are compared with
     *     the received response message.
     * </p>
     * </p>
     */	 
    public static final class OSSliderBarJitterController{
    	/**
    	 * Guarded by this instance's monitor in every method.
    	 */
    	private ArrayList <OSCommandUtilities.EthernetMessage> mSentEthernetMessages;
    	private Timer sliderbarTimer;
    	private boolean mIsTimerScheduled;
    	public OSSliderBarJitterController(){
    		mSentEthernetMessages = new ArrayList<OSCommandUtilities.EthernetMessage>();
    		sliderbarTimer = new Timer();
    		mIsTimerScheduled = false;
    	}    	
    	public void addSentEthernetMessage(OSCommandUtilities.EthernetMessage ethernetMessage){
    		if(ethernetMessage != null){
    			synchronized (this) {
    				// A new press that arrives while a delayed clear is pending discards the old
    				// list before storing the new message.
    				if(mIsTimerScheduled){//Clear if existing timer is scheduled.
    					clear();
    				}
    				mSentEthernetMessages.add(ethernetMessage);
				}
    		}    		
    	}
    	public void executeTimerToClear(){
    		synchronized (this) {
    			try {
    				// The delay comes from OSConstants.TWO_SECONDS_IN_MILLI_SECONDS. The flag lets
    				// the next press know that a clear is pending.
    				sliderbarTimer.schedule(new OSControllerOSSliderBarJitterControllerClosure(this), OSConstants.TWO_SECONDS_IN_MILLI_SECONDS);
    				mIsTimerScheduled = true;
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    					
			}
    	}    	
    	/**
    	 * A response matches a stored message when the response's source hardware type and device
    	 * ID equal the stored message's destination, and the bodies have equal length and
    	 * identical bytes. A null response never matches.
    	 */
    	public boolean matchFound(OSCommandUtilities.EthernetMessage ethernetMessage){
    		boolean matchFound = false;
    		try {
    			synchronized (this) {
    				//Loop through and find all possible response that match sent message.
        			if(ethernetMessage != null){
        				for (int i=0; i < mSentEthernetMessages.size();i++) {
        					OSCommandUtilities.EthernetMessage sentEthernetMessage = mSentEthernetMessages.get(i);
        					if(sentEthernetMessage != null && sentEthernetMessage.getDestinationHardwareType() == ethernetMessage.getSourceHardwareType()
        							&& sentEthernetMessage.getDestinationDeviceID() == ethernetMessage.getSourceDeviceID()){//Looks for destination similarity.
        						//Found destination match, now look if the data matches.
        						//Compare message now.
        						byte[] sentMsg = sentEthernetMessage.getMessageData();
        						byte[] rxMsg = ethernetMessage.getMessageData();
        						if(sentMsg != null && rxMsg != null && rxMsg.length == sentMsg.length){//Compare if length of body is same.
        							//Message match flag
        							matchFound = true;
        							for (int j = 0; j < sentMsg.length; j++) {
        								if((sentMsg[j]&0xFF) != (rxMsg[j]&0xFF)){//If any of the locations are different, then break out of loop.
        									matchFound = false;
        									break;
        								}
        							}
        							if(matchFound){
        								//If match is found, then remove the sent message from the cached sent message list.
                						mSentEthernetMessages.remove(sentEthernetMessage);
                						break;//Break from loop
            						}
        						}        						        						
        					}
        				}        				        					
        			}	
				}    			
			} catch (Exception e) {
				e.printStackTrace();
			}
        	return matchFound;
    	}
    	/**
    	 * This empties the list only while a delayed clear is pending. Called at any other time,
    	 * it does nothing.
    	 */
    	public void clear(){//Used to clear the list.
    		synchronized (this) {
    			if(mIsTimerScheduled){
        			mSentEthernetMessages.clear();
        			mIsTimerScheduled = false;
    			}
			}
    	}
    }
}
