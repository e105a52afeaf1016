package com.honeywell.aero.library.cabincontrol.smbstreamer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.R;

/**
 * Plays the streamed SMB video given in the "uri" extra.
 * Pauses while a page is active (the "paging-event" broadcast of OSController).
 **/
public class VideoPlayer extends Activity {

	//View playing the video
	private VideoView mVideoView;

	//Pauses the video when paging starts and resumes it when paging stops
	private BroadcastReceiver mPagingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("paging-started".equals(intent.getStringExtra("paging"))) {
				mVideoView.pause();
			} else {
				mVideoView.start();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		mVideoView = (VideoView) findViewById(R.id.smbvideoview);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("uri")));
		mVideoView.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		//Paging events are sent here instead of the paging display while this runs
		OSController.getInstance().smbPlayerActivityRunning = true;
		LocalBroadcastManager.getInstance(this).registerReceiver(mPagingReceiver, new IntentFilter("paging-event"));
	}

	@Override
	protected void onStop() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mPagingReceiver);
		OSController.getInstance().smbPlayerActivityRunning = false;
		super.onStop();
	}
}
