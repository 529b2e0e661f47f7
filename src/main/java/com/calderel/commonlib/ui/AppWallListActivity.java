/*
 * Shows a catalog of five promoted apps, leaving out any that the shared install flags in
 * AppWallUtils mark as installed, and opens an app's store page when its row is tapped. initialMe
 * refreshes those static flags through checkAppInstall before reading them, so the list reflects
 * installs as they were when the screen was created. Opening the screen also stores false for both
 * the flicker and corner-icon preferences. AppWallUtils reads those preferences elsewhere to style
 * the entry button.
 */
package com.calderel.commonlib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calderel.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class AppWallListActivity extends Activity implements
		AdapterView.OnItemClickListener, AppWallListAdapter.IAppWallListAdapterCallback {

	public static final int DIALOG_DELETE_ITEMS = 1;
	public static final int DIALOG_DELETE_RECORD = 2;
	public static final int DIALOG_RENAME_RECORD = 3;
	public static final int DIALOG_PROMPT_TIP = 4;

	private List<AppWallItem> mAppWallList = null;

	private ListView mListView = null;
	private AppWallListAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialMe must run after this call, because it looks up the list view inside this
		// layout.
		setContentView(R.layout.common_app_wall_list);

		initialMe();
	}

	@Override
	protected void onDestroy() {
		if (mAdapter != null) {
			mAdapter.destroy();
			mAdapter = null;
		}

		if (mAppWallList != null) {
			mAppWallList.clear();
			mAppWallList = null;
		}
		mListView = null;

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initialMe() {
		mListView = (ListView) findViewById(R.id.list_apps);
		
		mAppWallList = new ArrayList<AppWallItem>();
 
		// This must come before the flag checks below; otherwise the checks read whatever an
		// earlier probe left, or the false defaults, which would list every app.
		AppWallUtils.checkAppInstall(this);

		String appLinkInGooglePlayPrefix = "market://details?id=";
		if (AppWallUtils.IS_CALL_BLOCKER_INSTALLED == false) {
			AppWallItem appItem = new AppWallItem(
					R.drawable.common_logo_callblocker,
					getString(R.string.common_appwall_call_blocker),
					getString(R.string.common_appwall_call_blocker_description),
					appLinkInGooglePlayPrefix+"com.calderel.callblocker");
			mAppWallList.add(appItem);
		}
		if (AppWallUtils.IS_APP_LOCK_INSTALLED == false) {
			AppWallItem appItem = new AppWallItem(
					R.drawable.common_logo_applock,
					getString(R.string.common_appwall_app_lock),
					getString(R.string.common_appwall_applock_description),
					appLinkInGooglePlayPrefix+"com.calderel.applockpro");
			mAppWallList.add(appItem);
		}
		if (AppWallUtils.IS_EYE_PROTECTION_INSTALLED == false) {
			AppWallItem appItem = new AppWallItem(
					R.drawable.common_logo_eyeprotection,
					getString(R.string.common_appwall_eye_protection),
					getString(R.string.common_appwall_eye_protection_description),
					appLinkInGooglePlayPrefix+"com.calderel.eyeprotection");
			mAppWallList.add(appItem);
		}
		// Example: with only eye protection and screenshot installed, the list holds call blocker,
		// app lock and call recorder, in that order.
		if (AppWallUtils.IS_SCREENSHOT_INSTALLED == false) {
			AppWallItem appItem = new AppWallItem(
					R.drawable.common_logo_screenshot,
					getString(R.string.common_appwall_screenshot),
					getString(R.string.common_appwall_screenshot_description),
					appLinkInGooglePlayPrefix+"com.calderel.screenshot");
			mAppWallList.add(appItem);
		}
		if (AppWallUtils.IS_CALL_RECORDER_INSTALLED == false) {
			AppWallItem appItem = new AppWallItem(
					R.drawable.common_logo_callrecorder,
					getString(R.string.common_appwall_call_recorder),
					getString(R.string.common_appwall_call_recorder_description),
					appLinkInGooglePlayPrefix+"com.calderel.crpro");
			mAppWallList.add(appItem);
		}
		
		// The activity serves as both the context and the callback for the adapter.
		mAdapter = new AppWallListAdapter(this, this, mAppWallList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// Visiting this screen turns off the button animation and the red corner badge; both
		// preferences default to true until this point.
		AppWallUtils.setIsFlicker(this, false);
		AppWallUtils.setShowCornerIcon(this, false);
	}

	@Override
	public void onItemCheckStateChanged() { }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// onDestroy nulls the list, so a click arriving after teardown is ignored.
		if (mAppWallList != null) {
			// position indexes the same list that was handed to the adapter, so rows and items map
			// one to one.
			AppWallItem appWallItem = mAppWallList.get(position);
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appWallItem.getAppLinkInGooglePlay())));
			} catch (ActivityNotFoundException e) { } // no app store to open the link
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}
}
