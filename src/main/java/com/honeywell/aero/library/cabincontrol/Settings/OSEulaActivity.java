package com.honeywell.aero.library.cabincontrol.Settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.honeywell.aero.library.cabincontrol.R;

/**
 * Shows the End User License Agreement (view only) and closes with the OK button.
 */
public class OSEulaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eula_cabincontrol);

		WebView webView = (WebView) findViewById(R.id.eula_webview);
		webView.loadUrl("file:///android_asset/eula.htm");

		findViewById(R.id.eula_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
