/*
 * Builds a promotional dialog that lists up to three apps, taken from a fixed set of known package
 * names and limited to those not yet installed, with one button that closes it.
 * createAppWallDialog resolves each name through getItemByPackageName and keeps the non-null items
 * in argument order. When none qualify, it clears its state and returns null. The list, adapter
 * and dialog stay in fields until destroy runs, and onItemClick indexes the same list the adapter
 * displays, so the two must stay in step.
 */
package com.calderel.commonlib.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calderel.commonlib.R;
import com.calderel.commonlib.dialog.MhmCustomDialog;
import com.calderel.commonlib.utils.MhmAppWall;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's check-state callback is implemented as a no-op, so only row clicks and the bottom
 * button have any effect.
 */
public class AppWallDialog implements AdapterView.OnItemClickListener, AppWallDialogAdapter.IAppWallDialogAdapterCallback{

	/**
	 * Used for inflation, string lookup, install probes and starting the store activity; it is
	 * kept for the life of this object.
	 */
	private Context mContext = null;
	private AppWallDialogButtonListener mButtonListener = null;

	private Dialog mDialog = null;
	private LinearLayout mDialogView = null;
	private Button mButton = null;
	private ListView mListView = null;

	private List<AppWallItem> mAppWallList = null;

	private AppWallDialogAdapter mAdapter = null;

	public AppWallDialog(Context context,
			AppWallDialogButtonListener buttonListener) {
		mContext = context;
		mButtonListener = buttonListener;
	}

	/**
	 * Passing the same known name twice yields two identical rows, because no duplicate check is
	 * made. Example: a known uninstalled name, then an empty string, then another known
	 * uninstalled name gives a two-row list in that order; if all three fail, the result is null.
	 */
	public Dialog createAppWallDialog(String packageName1, String packageName2, String packageName3, String buttonString) {
		// Any dialog from an earlier call on this instance is dismissed, so at most one is tracked
		// at a time.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		LayoutInflater inflater = LayoutInflater.from(mContext);
		mDialogView = (LinearLayout) inflater.inflate(
				R.layout.common_app_wall_dialog_list, null);
		mListView = (ListView) mDialogView
				.findViewById(R.id.app_wall_dialog_list_apps);
		mButton = (Button) mDialogView
				.findViewById(R.id.app_wall_dialog_button);
		mButton.setText(buttonString);
		// destroy runs before the listener, so the callback sees the dialog already dismissed and
		// the list and adapter released.
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				destroy();
				mButtonListener.onAppWallDialogButtonClicked();
			}
		});

		mAppWallList = new ArrayList<AppWallItem>();
		AppWallItem appItem = getItemByPackageName(packageName1);
		if(appItem != null){
			mAppWallList.add(appItem);
		}
		appItem = getItemByPackageName(packageName2);
		if(appItem != null){
			mAppWallList.add(appItem);
		}
		appItem = getItemByPackageName(packageName3);
		if(appItem != null){
			mAppWallList.add(appItem);
		}

		// Callers must handle the null return. destroy also releases the list that was just built.
		if(mAppWallList.size() <= 0){
			destroy();
			return null;
		}

		// This object is passed as the adapter's callback, which is why the class implements its
		// callback interface.
		mAdapter = new AppWallDialogAdapter(this, mContext, mAppWallList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mDialog = new MhmCustomDialog.Builder(mContext).setContentView(mDialogView).create();
		return mDialog;
	}
	
	/**
	 * Returns null for a null or empty name, an unrecognised name, or a package the probe reports
	 * as installed. Matching ignores case, but the store link is built from the fixed lowercase
	 * id, not from the argument.
	 */
	private AppWallItem getItemByPackageName(String packageName){
		if(TextUtils.isEmpty(packageName)){
			return null;
		}
		AppWallItem item = null;
		String appLinkInGooglePlayPrefix = "market://details?id=";
		if (packageName.equalsIgnoreCase("com.calderel.callblocker")) {
			boolean isPackageInstalled = MhmAppWall.isAppInstalled(mContext,	packageName);
			if (!isPackageInstalled) {
				// Only the call blocker and app lock entries also require API level 15 or higher;
				// on older devices they are skipped even when not installed.
				if(android.os.Build.VERSION.SDK_INT >= 15){
					item = new AppWallItem(R.drawable.common_logo_callblocker, 
							mContext.getString(R.string.common_appwall_call_blocker), 
							mContext.getString(R.string.common_appwall_call_blocker_description), 
							appLinkInGooglePlayPrefix+"com.calderel.callblocker");
				}
			}
		}
		else if (packageName.equalsIgnoreCase("com.calderel.applockpro")) {
			boolean isPackageInstalled = MhmAppWall.isAppInstalled(mContext, packageName);
			if (!isPackageInstalled) {
				if(android.os.Build.VERSION.SDK_INT >= 15){
					item = new AppWallItem(R.drawable.common_logo_applock, 
							mContext.getString(R.string.common_appwall_app_lock), 
							mContext.getString(R.string.common_appwall_applock_description), 
							appLinkInGooglePlayPrefix+"com.calderel.applockpro");
				}
			}
		}
		else if (packageName.equalsIgnoreCase("com.calderel.crpro")) {
			boolean isPackageInstalled = MhmAppWall.isAppInstalled(mContext, packageName);
			if (!isPackageInstalled) {
				item = new AppWallItem(R.drawable.common_logo_callrecorder, 
						mContext.getString(R.string.common_appwall_call_recorder), 
						mContext.getString(R.string.common_appwall_call_recorder_description), 
						appLinkInGooglePlayPrefix+"com.calderel.crpro");
			}
		}
		else if (packageName.equalsIgnoreCase("com.calderel.eyeprotection")) {
			boolean isPackageInstalled = MhmAppWall.isAppInstalled(mContext, packageName);
			if (!isPackageInstalled) {
				item = new AppWallItem(R.drawable.common_logo_eyeprotection, 
						mContext.getString(R.string.common_appwall_eye_protection), 
						mContext.getString(R.string.common_appwall_eye_protection_description), 
						appLinkInGooglePlayPrefix+"com.calderel.eyeprotection");
			}
		}
		else if (packageName.equalsIgnoreCase("com.calderel.qrbarcodescanner.pro")) {
			boolean isPackageInstalled = MhmAppWall.isAppInstalled(mContext, packageName);
			if (!isPackageInstalled) {
				item = new AppWallItem(R.drawable.common_logo_qrbarcode_scanner, 
						mContext.getString(R.string.common_appwall_qr_barcode_scanner), 
						mContext.getString(R.string.common_appwall_qr_barcode_scanner_description), 
						appLinkInGooglePlayPrefix+"com.calderel.qrbarcodescanner.pro");
			}
		}
		else if (packageName.equalsIgnoreCase("com.calderel.cleanboost")) {
			boolean isPackageInstalled = MhmAppWall.isAppInstalled(mContext, packageName);
			if (!isPackageInstalled) {
				// This entry has a blank two-space description instead of a string resource.
				item = new AppWallItem(R.drawable.common_logo_boostclean, 
						mContext.getString(R.string.common_appwall_boost_clean), 
						"  ", 
						appLinkInGooglePlayPrefix+"com.calderel.cleanboost");
			}
		}
		
		return item;
	}

	/**
	 * Each step checks its field for null first, so calling this repeatedly, or before any dialog
	 * exists, does nothing more.
	 */
	public void destroy() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		if (mAdapter != null) {
			mAdapter.destroy();
			mAdapter = null;
		}

		if (mAppWallList != null) {
			mAppWallList.clear();
			mAppWallList = null;
		}
		mListView = null;
	}

	@Override
	public void onItemCheckStateChanged() { }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// After destroy the list is null, so a late click on a stale row is ignored.
		if (mAppWallList != null) {
			AppWallItem appWallItem = mAppWallList.get(position);
			try {
				// The store link uses the market scheme; when no activity can handle it, the
				// exception below is swallowed and nothing happens.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(appWallItem.getAppLinkInGooglePlay())));
			} catch (ActivityNotFoundException e) { } // no app store to open the link
		}
	}

	/**
	 * Called once per button click, after the dialog has been torn down.
	 */
	public interface AppWallDialogButtonListener {
		public void onAppWallDialogButtonClicked();
	}
}
