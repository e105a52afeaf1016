/*
 * Drives the settings screen's expandable list. Group 0 shows the app and configuration versions,
 * group 1 a seat location picker, and group 2 an empty child whose expansion starts
 * OSEulaActivity. The location list stays hidden until a password is typed into a dialog that
 * matches the saved one, or the plane ID when nothing is saved; a match fills parallel name and ID
 * lists from the OSSystemConfiguration singleton for the current hardware type. Tapping a location
 * sets the device ID and asks OSController to decode the configuration. Passwords and the
 * remember-me flag live in OSSettingsFragment.sharedPreferences, which both dialogs reassign.
 * Group 1's child view must be built before the password dialog opens, because the dialog acts on
 * the view fields that view sets.
 */
package com.honeywell.aero.library.cabincontrol.Settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration.onConfigurationVersionChangeListener;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration.onDeviceIdChangeListener;
import com.honeywell.aero.library.cabincontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * groups[i] is the title of header i and children[i] sizes its child rows, so children needs a row
 * for every group; the child content itself is chosen by group position, not by these strings.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private String[] groups;
	private String[][] children;
	private Context context;
	ViewGroup mParent; 	
	private final LayoutInflater inf;
	
	/**
	 * Parallel lists: entry i here is the display name of the device whose ID is entry i of
	 * mLocationIdList. loadDeviceIdList fills both together, a wrong password clears both, and the
	 * item click handler maps a row position to its device ID through the ID list.
	 */
	private List<String> mLocationList                = new ArrayList<String>();
	private List<Integer> mLocationIdList             = new ArrayList<Integer>();

	/*  Version Number heading components  */
	private float configVersion; 

	/*	Location Heading Components */
	private EditText  mPasswordEditText               = null;
	/**
	 * Saved password, re-read from preferences each time either dialog opens; null means none has
	 * been saved, and then the plane ID text is the accepted password.
	 */
	private String    mPasswordText                   = null;
	/**
	 * Plane ID turned into text by String.valueOf, e.g. plane ID 42 gives "42"; refreshed whenever
	 * a dialog opens.
	 */
	private String    mDefaultPasswordText            = null;
	private ImageView passwordImage                   = null;
	private Switch    mRememberMeSwitch               = null;
	private Button    mResetButton                    = null;
	private Button    mEditLocationButton             = null;
	private EditText  mCurrentPasswordText            = null;
	private EditText  mNewPasswordText                = null;
	private EditText  mReEnteredNewPasswordText       = null;
	private ImageView mcurrentPasswordImage           = null;
	private ImageView mReenterPasswordImage           = null;
	/**
	 * Rebuilt with every group-1 child view and wraps mLocationList itself, so changes to that
	 * list show once this adapter is notified.
	 */
	private ArrayAdapter<String> mLocationListAdapter = null;
	private ListView mLocationListView                = null;
	private LinearLayout mListHeader				  = null;
	/**
	 * Text for the seat location heading. It is set from preferences at construction and by the
	 * device ID listener, and it only reaches the screen when group 1's child view is rebuilt.
	 */
	private String    mSeatLocation                   = null;
	private TextView  mSeatLocationTextView           = null;
	
	private OSSystemConfiguration systemConfiguration = null;
	
	/**
	 * Titles and messages for the alerts shown by the change-password dialog's Save and Restore
	 * Default buttons.
	 */
	private String kPasswordMismatchTitle             = "Mismatch";
	private String kPasswordMismatchMessage           = "The entered passwords do not match. Please re-enter";
	private String kPasswordResetTitle                = "Reset";
	private String kPasswordResetMessage              = "The password was successfully reset to default";
	private String kPasswordChangedTitle              = "Changed";
	private String kPasswordChangedMessage            = "The password was successfully changed";
	private String kPasswordEmptyTitle                = "Empty";
	private String kPasswordEmptyMessage              = "Please enter a non-empty valid password";
	
	private static final String PREFS_NAME             = null;
	    
	/**
	 * Holds the New Password text as last read by the re-enter watcher; the Save handler reads the
	 * field itself into a local of the same name.
	 */
	private String newPwdTxt = null;
	
	/**
	 * Constructor method of the ExpandableListAdapter
	 * 
	 * @param context The current Context
	 * @param groups The array of Strings containing the parent String names
	 * @param children The two-dimensional array of String containing the children names
	 * @param settingListView The settings list view this adapter belongs to
	 */
	public  ExpandableListAdapter(Context context, String[] groups,String[][] children, ExpandableListView settingListView) {
		this.groups = groups;
		this.children = children;
		this.context = context;
		inf = LayoutInflater.from(context);
		// Must run before any child view is built, since group 0 shows the app version and
		// configVersion set here.
		initVersions();
		// Reads the saved seat location only when OSSettingsFragment.sharedPreferences is already
		// set; otherwise mSeatLocation stays null and the heading keeps its layout text.
		restorePersistedValues();
		// Both listener fields are initialised before the constructor body runs, so they are
		// non-null when registered here.
		OSSystemConfiguration.getInstance().addDeviceIdChangeObserver(mDeviceIdChangeListener);
		OSSystemConfiguration.getInstance().addConfigurationVersionChangeObserver(mConfigurationVersionChangeListener);
	}
	
	/**
	 * Stores the package versionName in the shared configuration for group 0 to display. If the
	 * package lookup fails, the stack trace is printed, the app version is left unchanged and the
	 * configuration version is still computed.
	 */
	private void initVersions()
	{
		systemConfiguration = OSSystemConfiguration.getInstance();
		// Get version information
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			systemConfiguration.setAppVersion(packageInfo.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		initConfigurationVersions();
	
	}
	
	private void initConfigurationVersions()
	{
		OSSystemConfiguration systemConfiguration = OSSystemConfiguration.getInstance();
		// The cast binds before the division, so the minor part divides as a float: major 2 and
		// minor 15 give 2.015, and minor 5 gives 2.005.
		configVersion = (float) systemConfiguration.getConfigurationMajorVersion() + (float) systemConfiguration.getConfigurationMinorVersion()/1000;
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are the positions themselves.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Inflates a new layout on every call and ignores childPosition and isLastChild; for any group
	 * other than 0, 1 or 2 the convertView passed in is returned unchanged.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (groupPosition == 0)
		{
			convertView = infalInflater.inflate(R.layout.version_layout, null);
			TextView softwareVersionNumber = (TextView) convertView.findViewById(R.id.softwareversion_no);
			softwareVersionNumber.setText(systemConfiguration.getAppVersion());
			TextView configVersionNumber = (TextView) convertView.findViewById(R.id.configversion_no);
			configVersionNumber.setText(Float.toString(configVersion));
		}
		else if (groupPosition == 1)
		{
			// UI = Get the Seat Location Layout from the xml
			convertView = infalInflater.inflate(R.layout.seat_location, null);
			// These view fields are overwritten on each rebuild. The dialogs and loadDeviceIdList
			// act on whichever group-1 view was built last.
			mSeatLocationTextView = (TextView) convertView.findViewById(R.id.seat_location_text);
			mListHeader = (LinearLayout) convertView.findViewById(R.id.list_header);
			mLocationListView           = (ListView)    convertView.findViewById(R.id.location_list);
			mEditLocationButton          = (Button)      convertView.findViewById(R.id.editseat_location);

			// mSeatLocation is null until preferences or the device ID listener supply it; until
			// then the layout's own text stays.
			if (mSeatLocation != null && mSeatLocationTextView != null){
				mSeatLocationTextView.setText(mSeatLocation);
			}
			
			// The row getView only forces the stock one-line row's text to black.
			mLocationListAdapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_list_item_1, mLocationList)
			{
				@Override
				public View getView(int position, View convertView, ViewGroup parent) 
				{
					View view = super.getView(position, convertView, parent);
					TextView textView = (TextView) view.findViewById(android.R.id.text1);
					textView.setTextColor(Color.BLACK);

					return view;
				}
			};

			mLocationListView.setAdapter(mLocationListAdapter);
				
			// The header is hidden while the list is empty, e.g. before a correct password has
			// loaded any locations.
			if (mLocationListView.getCount() == 0 )
			   mListHeader.setVisibility(View.GONE);
				
			else
				mListHeader.setVisibility(View.VISIBLE);
				
			// More than three entries get a fixed height of 150 pixels, since LayoutParams sizes
			// are in pixels. Three or fewer are sized to fit every row.
			if(mLocationListAdapter.getCount() > 3) {
				mLocationListView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 150));
			}
			else {
			     setListViewHeightBasedOnChildren(mLocationListView);
			}

			mLocationListView.setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
				{
					OSSettingsFragment.expandableAdapter.notifyDataSetChanged();
					mLocationListAdapter.notifyDataSetChanged();

					// The row position indexes mLocationIdList, which stays parallel to the
					// displayed names.
					int deviceID = mLocationIdList.get(position);

					OSSystemConfiguration sharedSystemConfig = OSSystemConfiguration.getInstance();

					// decodeConfiguration runs only on a real change of device ID, so tapping the
					// current location only triggers the refreshes above.
					if (sharedSystemConfig.getDeviceID() != deviceID)
					{
						sharedSystemConfig.setDeviceID(deviceID);
						OSController.getInstance().decodeConfiguration();
					}
				}
			});
			
			// Returning false leaves the event to the list itself. The request only stops the
			// parent from taking the gesture, so the nested list can scroll on its own.
			mLocationListView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Disallow the touch request for parent scroll on touch of child view
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			
			mEditLocationButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showEnterPasswordDialog();

				}
			});
			OSSettingsFragment.expandableAdapter.notifyDataSetChanged();
			mLocationListAdapter.notifyDataSetChanged();

		}
		else if (groupPosition == 2)	
		{
			// Group 2 shows no content; expanding it starts the EULA activity in onGroupExpanded.
			convertView = infalInflater.inflate(R.layout.dummy, null);
		}		
		
		return convertView;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		// Fires on every expansion of group 2, using the adapter's context, which the listeners
		// below also cast to Activity.
		if (groupPosition == 2)
		{
			Intent i = new Intent();
			i.setClass(context, OSEulaActivity.class);
			context.startActivity(i);
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Only headers inflated here carry a ViewHolder tag, so a recycled view is assumed to come
		// from this method.
		if (convertView == null) {
			convertView = inf.inflate(R.layout.ossettings_listgroup, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.lblListHeader);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}        
		holder.text.setText(getGroup(groupPosition).toString());
		
		if(isExpanded)
		{
			  holder.image.setBackgroundResource(R.drawable.openarrow_grey);
			  convertView.setBackgroundColor(Color.parseColor("#cc9BBEDD"));
              holder.text.setTextColor(Color.parseColor("#415C78")); 
		}
		else
		{
			  holder.image.setBackgroundResource(R.drawable.closedarrow_grey);
			  convertView.setBackgroundColor(Color.parseColor("#cc7A7A7A"));
              holder.text.setTextColor(Color.WHITE); 
		} 
		
	   // Visibility is set in both branches because a recycled header may have belonged to another
	   // group.
	   if(groupPosition ==2 )
	   {
		  holder.image.setVisibility(View.GONE);
	   }
	   else
	   {
		   holder.image.setVisibility(View.VISIBLE);
	   }
		return convertView;
	}
	
	/**
	 * Caches the header's title and arrow so recycled headers skip the lookups.
	 */
	private class ViewHolder {
		TextView  text;	
		ImageView image;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	} 
	/**
	 * Shows a dialog asking for the password that unlocks the seat location list.
	 * Once the correct password is entered the seat location list is shown under the Seat Location heading.
	 * The dialog also offers to remember the password and to change it.
	 */
	private void showEnterPasswordDialog()
	{

		// Both branches below touch mLocationListView and mListHeader, so group 1's child view
		// must have been built first.
		final Dialog dialog = new Dialog(context);
		mDefaultPasswordText = String.valueOf(OSSystemConfiguration.getInstance().getPlaneID());
		
		// Reassigns the static preferences object; the remember-me listener and the change dialog
		// write through it.
		OSSettingsFragment.sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mPasswordText = OSSettingsFragment.sharedPreferences.getString(OSSettingsFragment.kOSPasswordString,null);
		
		boolean rememberPasswordState = OSSettingsFragment.sharedPreferences.getBoolean(OSSettingsFragment.kOSRememberPassword, false);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.edit_location);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		ImageView mButtonClose = (ImageView) dialog.findViewById(R.id.button_close);
		mButtonClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		mPasswordEditText   = (EditText) dialog.findViewById(R.id.enter_pwd);
		passwordImage       = (ImageView)dialog.findViewById(R.id.password_image);
		mRememberMeSwitch   = (Switch)dialog.findViewById(R.id.rememberme_switch);
    	
		// A remembered password pre-fills the field. The watcher is attached only after setText,
		// so it doesn't fire here, and loadDeviceIdList is called directly instead.
		if(rememberPasswordState && mPasswordText != null)
		{
			mPasswordEditText.setText(mPasswordText);
			mLocationListView.setVisibility(View.VISIBLE);
			mListHeader.setVisibility(View.VISIBLE);
			passwordImage.setImageResource(R.drawable.password_correct); 
			loadDeviceIdList();
		}
		else
		{
			mLocationListView.setVisibility(View.GONE);
			mListHeader.setVisibility(View.GONE);
			passwordImage.setImageResource(R.drawable.password_wrong);
			// Remember-me can only be switched on after a correct password has been typed.
			mRememberMeSwitch.setEnabled(false);
		}
		
		// Set before its listener is attached, so restoring the saved state writes nothing back.
		mRememberMeSwitch.setChecked(rememberPasswordState);
		
		
		mPasswordEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String enteredTextString = s.toString();
				// Accepts the saved password, or the plane ID only while nothing is saved. With
				// nothing saved and plane ID 42, typing "42" loads the locations; once "abc" is
				// saved, "42" no longer works.
				if ( (mPasswordText != null && enteredTextString.equals(mPasswordText)) ||
						(mPasswordText == null && 
						mDefaultPasswordText != null && 
						mDefaultPasswordText.equals(enteredTextString)))
				{
					mRememberMeSwitch.setEnabled(true);
					loadDeviceIdList();
					mLocationListView.setVisibility(View.VISIBLE);
					passwordImage.setImageResource(R.drawable.password_correct);
				}
				else 
				{
					// A wrong entry empties both parallel lists, so no stale location can be
					// tapped.
					mRememberMeSwitch.setEnabled(false);
					mLocationList.clear();
					mLocationIdList.clear();
					mLocationListAdapter.notifyDataSetChanged();
					mLocationListView.setVisibility(View.GONE);
					passwordImage.setImageResource(R.drawable.password_wrong);
				}
			}
		});
		
		mRememberMeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking locks the field and saves the typed text with the flag; since the
				// switch is enabled only after a match, that text is the accepted password.
				if(isChecked)	
				{
					mPasswordEditText.setEnabled(false);
					Editor editor = OSSettingsFragment.sharedPreferences.edit();
					editor.putString(OSSettingsFragment.kOSPasswordString,mPasswordEditText.getText().toString());
					editor.putBoolean(OSSettingsFragment.kOSRememberPassword, isChecked);
					editor.commit();
				}
				else
				{
					// Unchecking writes back mPasswordText as read when the dialog opened; if that
					// was null, putString with null removes the key.
					mPasswordEditText.setEnabled(true);
					Editor editor = OSSettingsFragment.sharedPreferences.edit();
					editor.putString(OSSettingsFragment.kOSPasswordString,mPasswordText);
					editor.putBoolean(OSSettingsFragment.kOSRememberPassword, isChecked);
					editor.commit();
				}
			}
		});
		
		Button changePassword = (Button)dialog.findViewById(R.id.change_pwd);
		changePassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// The change dialog opens first, then this one closes; the change dialog re-reads
				// the password on its own.
				showChangePasswordDialog();
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Shows a dialog that lets the user change the password.
	 * Once user clicks on Save button the new password will be saved in the shared preferences.
	 * If user clicks on Cancel the dialog is simply dismissed.
	 * If user clicks on restore default then the saved password will be reset to the default password (the plane id).
	 */
	private void showChangePasswordDialog()
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.change_password);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		// Re-read here so the checks use the latest saved password, not the value read by the
		// enter dialog.
		mDefaultPasswordText = String.valueOf(OSSystemConfiguration.getInstance().getPlaneID());
		
		OSSettingsFragment.sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mPasswordText = OSSettingsFragment.sharedPreferences.getString(OSSettingsFragment.kOSPasswordString,null);
		
		mCurrentPasswordText = (EditText) dialog.findViewById(R.id.entercurrent_pwd);
		mNewPasswordText = (EditText) dialog.findViewById(R.id.enternew_pwd);
		mReEnteredNewPasswordText = (EditText) dialog.findViewById(R.id.reenternew_pwd);
		mcurrentPasswordImage       = (ImageView)dialog.findViewById(R.id.current_password_image);
		mReenterPasswordImage       = (ImageView)dialog.findViewById(R.id.re_enterpassword_image);
		
		// Must come after the field lookups above, since the watcher is attached to
		// mCurrentPasswordText.
		checkCurrentPassword();

		ImageView mButtonClose = (ImageView) dialog.findViewById(R.id.button_close);
		mButtonClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Restore Default saves the plane ID as the password rather than removing the key, so
		// afterwards the plane ID is accepted through the saved-password branch.
		mResetButton = (Button) dialog.findViewById(R.id.restore_default);
		mResetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(mDefaultPasswordText != null) 
				{
					Editor editor = OSSettingsFragment.sharedPreferences.edit();
					editor.putString(OSSettingsFragment.kOSPasswordString,mDefaultPasswordText);
					editor.commit();
					
					new AlertDialog.Builder(context)
					.setTitle(kPasswordResetTitle)
					.setMessage(kPasswordResetMessage)
					.setPositiveButton(R.string.OKButton, null)
					.show();
					dialog.dismiss();
				}

			}
		});

		// Needs mNewPasswordText and mReEnteredNewPasswordText to be looked up first.
		checkReenteredNewPassword();
		
		Button CancelButton = (Button)dialog.findViewById(R.id.cancel);
		CancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		
		Button saveButton = (Button)dialog.findViewById(R.id.save);
		saveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String currentPwdTxt = mCurrentPasswordText.getText().toString();
				String newPwdTxt = mNewPasswordText.getText().toString();
				String reEnteredPwdTxt = mReEnteredNewPasswordText.getText().toString();
				
				
				// A wrong current password does nothing: no alert is shown and the dialog stays
				// open.
				if((mPasswordText != null && currentPwdTxt.equals(mPasswordText)) || 
						(mPasswordText == null && currentPwdTxt.equals(mDefaultPasswordText)))
				{		
					// "abc" twice saves; two empty fields give the Empty alert; "abc" then "abd"
					// gives the Mismatch alert. On either failure the dialog stays open for
					// another try.
					if(newPwdTxt.equals(reEnteredPwdTxt) && !(newPwdTxt.equals("")))
					{
						Editor editor = OSSettingsFragment.sharedPreferences.edit();
						editor.putString(OSSettingsFragment.kOSPasswordString,newPwdTxt);
						editor.commit();
						
						new AlertDialog.Builder(context)
						.setTitle(kPasswordChangedTitle)
						.setMessage(kPasswordChangedMessage)
						.setPositiveButton(R.string.OKButton, null)
						.show();
						dialog.dismiss();
					}
					else
					{
						if(newPwdTxt.equals(""))
						{
							//new password is empty
							new AlertDialog.Builder(context)
							.setTitle(kPasswordEmptyTitle)
							.setMessage(kPasswordEmptyMessage)
							.setPositiveButton(R.string.OKButton, null)
							.show();

						}
						else
						{
							//password does not match
						new AlertDialog.Builder(context)
								.setTitle(kPasswordMismatchTitle)
								.setMessage(kPasswordMismatchMessage)
								.setPositiveButton(R.string.OKButton, null)
								.show();
						}
					}
				}
			}
		});

		dialog.show();

	}
	
	/**
	 * Swaps the tick image on every edit, using the same rule as the enter dialog against the
	 * password values read when the change dialog opened.
	 */
	private void checkCurrentPassword()
	{
		mCurrentPasswordText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String enteredTextString = s.toString();
				
				if ( (mPasswordText != null && enteredTextString.equals(mPasswordText)) ||
						(mPasswordText == null && 
						mDefaultPasswordText != null && 
						mDefaultPasswordText.equals(enteredTextString)))
				{
					mcurrentPasswordImage.setImageResource(R.drawable.password_correct); 
				}
				else{
					mcurrentPasswordImage.setImageResource(R.drawable.password_wrong);
				}
			}
		});
	}
	
	/**
	 * Runs only when the re-entry field changes, so editing New Password afterwards leaves the
	 * image as it was.
	 */
	private void checkReenteredNewPassword()
	{
		mReEnteredNewPasswordText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String reEnteredTextString = s.toString();
				newPwdTxt = mNewPasswordText.getText().toString();
				
				if (newPwdTxt != null && reEnteredTextString.equals(newPwdTxt))
				{
					mReenterPasswordImage.setImageResource(R.drawable.password_correct);
				}
				else{
					mReenterPasswordImage.setImageResource(R.drawable.password_wrong);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
		});
	}
	
	/**
	 * Falls back to "Default" when no location is saved, and hands the value, saved or default, to
	 * the shared configuration as well.
	 */
	private void restorePersistedValues()
	{
		OSSystemConfiguration sharedSystemConfig = OSSystemConfiguration.getInstance();	

		if (OSSettingsFragment.sharedPreferences != null)
		{	
			String locationValue = OSSettingsFragment.sharedPreferences.getString(OSSettingsFragment.kOSSelectedLocationString, "Default");
			if(locationValue != null){
				mSeatLocation = locationValue;
			}
			sharedSystemConfig.setPersistedLocationValue(locationValue);
		}	

	}

	/**
	 * Rebuilds the parallel lists in SparseArray order, which is ascending key order. Keys
	 * {3:"1A", 7:"2C"} give IDs [3, 7] and names ["1A", "2C"]. A null array leaves both lists as
	 * they were.
	 */
	private void loadDeviceIdList()
	{
		OSSystemConfiguration sharedSystemConfig = OSSystemConfiguration.getInstance();

		
		int hwType =  sharedSystemConfig.getHardwareType();
		int deviceID = sharedSystemConfig.getDeviceID();
		SparseArray<String> locationArray = sharedSystemConfig.getDeviceIdList(hwType);
		
		if (locationArray != null)
		{
			mLocationList.clear();
			mLocationIdList.clear();

			for(int deviceIndex = 0; deviceIndex < locationArray.size(); deviceIndex++)
			{
				int key = locationArray.keyAt(deviceIndex);  
				mLocationIdList.add(key);
				mLocationList.add(locationArray.get(key));  
			}
			
			// Must follow the list rebuild so the row views match the new contents.
			mLocationListAdapter.notifyDataSetChanged();
			
			int position = locationArray.indexOfKey(deviceID);
			
			mLocationListView.setItemChecked(position + 1, true);
		}
		
	}
	/**
	 * Measures every row of mLocationListView's adapter with unconstrained specs and adds count
	 * minus 1 dividers: two 48-pixel rows and a 1-pixel divider give 97. It also reassigns
	 * mLocationListAdapter from that list.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) 
	{
		mLocationListAdapter = (ArrayAdapter) mLocationListView.getAdapter();
		if (mLocationListAdapter == null) {
			return;
		}
		int totalHeight = 0;

		for (int i = 0; i < mLocationListAdapter.getCount(); i++) {
			View listItem = mLocationListAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (mLocationListAdapter.getCount() - 1));
		listView.setLayoutParams(params);

	}
	/**
	 * Posts its work to the UI thread through the context cast to Activity. A missing or empty
	 * name for the new device ID becomes "Default". Only mSeatLocation changes; the heading shows
	 * it when group 1's child view is next built.
	 */
	private onDeviceIdChangeListener mDeviceIdChangeListener = new onDeviceIdChangeListener() {
		
		@Override
		public void onDeviceIdChanged() {
			
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
			public void run() {
					OSSystemConfiguration sharedSystemConfig = OSSystemConfiguration.getInstance();
					int seatLocationId = sharedSystemConfig.getDeviceID();

					SparseArray<String> seatLocationArray = sharedSystemConfig.getDeviceIdList(sharedSystemConfig.getHardwareType());
					if(seatLocationArray != null)
					{
						String seatLocation = seatLocationArray.get(seatLocationId);
						if(seatLocation == null || seatLocation.equals("")){
							seatLocation = "Default";
						}
						if (seatLocation != null ){
							mSeatLocation = seatLocation;
						}
					}

				}
			});
		}
	};
	/**
	 * Recomputes configVersion on the UI thread and notifies, so group 0's child view is rebuilt
	 * with the new number.
	 */
	private onConfigurationVersionChangeListener mConfigurationVersionChangeListener = new onConfigurationVersionChangeListener() {
		
		@Override
		public void onConfigurationVersionChanged() {
			
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initConfigurationVersions();
					notifyDataSetChanged();
				}
			});
		}
	};
}
