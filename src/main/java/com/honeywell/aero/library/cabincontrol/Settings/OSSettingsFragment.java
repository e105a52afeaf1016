package com.honeywell.aero.library.cabincontrol.Settings;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.OvationActivity;
import com.honeywell.aero.library.cabincontrol.R;

/**
 * The settings panel: the connected system choice (Select or C-series) and the accordion list
 * (0 software and configuration versions, 1 seat location, 2 licence agreement).
 */
public class OSSettingsFragment extends Fragment {

	public static SharedPreferences sharedPreferences;
	public static ExpandableListAdapter expandableAdapter;

	public static final String kOSPasswordString         = "kOSPasswordString";
	public static final String kOSRememberPassword       = "kOSRememberPassword";
	public static final String kOSSelectedLocationString = "kOSSelectedLocationString";

	private Spinner mSystemSupportSpinner = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ossettings, container, false);

		// The adapter's constructor reads the shared preferences (its dialogs may later replace them)
		final SharedPreferences ovationPreferences = getActivity().getSharedPreferences(OvationActivity.PREFS_NAME, Context.MODE_PRIVATE);
		sharedPreferences = ovationPreferences;

		// One child row for each group: versions, seat location, licence agreement
		String[] groups = getResources().getStringArray(R.array.settings_groups);
		String[][] children = { { "" }, { "" }, { "" } };
		ExpandableListView settingListView = (ExpandableListView) view.findViewById(R.id.expListView);
		expandableAdapter = new ExpandableListAdapter(getActivity(), groups, children, settingListView);
		settingListView.setAdapter(expandableAdapter);

		// Connected system: position 0 is Select (1), position 1 is C-series (2)
		mSystemSupportSpinner = (Spinner) view.findViewById(R.id.system_support_spinner);
		mSystemSupportSpinner.setSelection(ovationPreferences.getInt(OvationActivity.SHARED_CONNECTED_SYSTEM_KEY, 1) - 1);
		mSystemSupportSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Write only a real change: OvationActivity switches the system on it
				if (ovationPreferences.getInt(OvationActivity.SHARED_CONNECTED_SYSTEM_KEY, 1) != position + 1)
					ovationPreferences.edit().putInt(OvationActivity.SHARED_CONNECTED_SYSTEM_KEY, position + 1).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return view;
	}

	/**
	 * Shows the connected system currently in use.
	 */
	public void onConnectedSystemChanged() {
		mSystemSupportSpinner.setSelection(OSSystemConfiguration.getInstance().getConnectedSystem() - 1);
	}
}
