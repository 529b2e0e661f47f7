/*
 * Lets the user pick call log entries and add their numbers to the black list or the white list,
 * depending on the static BlackWhitelistActivity.IS_BLACK_LIST_MODE flag. Creating the activity
 * fetches the call log with FetchCalllogsAsyncTask, then shows it through AddFromCalllogsAdapter.
 * The adapter shares mSelectedItemIndexs with this activity, so both see the same list of selected
 * indexes into mCalllogsList. Pressing Add checks whether any selected number is already in the
 * opposite list and asks for confirmation if so. AddToIgnoreListAsyncTask then saves the numbers,
 * optionally removes them from the opposite list, sets the activity result and finishes.
 */
package com.calderel.callblocker;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calderel.commonlib.asynctask.MyAsyncTask;
import com.calderel.commonlib.dialog.CustomDialog;
import com.calderel.commonlib.dialog.RoundProcessDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Add numbers from the call logs to the black/white list
 */
public class AddFromCalllogsActivity extends Activity implements AddFromCalllogsAdapter.IAddFromCalllogsAdapterCallback {

	/**
	 * Set in onDestroy so that a task finishing after the activity is gone returns before touching
	 * cleared views or lists.
	 */
	private boolean mIsDestroyed 					= false;
	private Button mBackButton 						= null;
	private ImageView mCheckAllBox 					= null;
	private boolean mIsCheckedAll 					= false;
	/**
	 * Positions in mCalllogsList that are checked; the adapter adds and removes entries in this
	 * same list object.
	 */
	private List<Integer> mSelectedItemIndexs 		= null;
	private Button mAddButton 						= null;
	private RelativeLayout mListLayout 				= null;
	private ListView mListView 						= null;
	private List<CalllogItem> mCalllogsList			= null;
	private AddFromCalllogsAdapter mAdapter 		= null;
	/**
	 * Written just before AddToIgnoreListAsyncTask is started and read inside it to decide whether
	 * the opposite list must also be rewritten.
	 */
	private boolean mIsNumberInOtherSideList 		= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfromcalllogs);
		initialMe();
	}

	@Override
	protected void onDestroy() {
		mIsDestroyed = true;
		// The adapter is released before the lists it holds are cleared.
		if (null != mAdapter) {
			mAdapter.destroy();
			mAdapter = null;
		}
		// nullify object
		if (null != mCalllogsList) {
			mCalllogsList.clear();
			mCalllogsList = null;
		}
		if (null != mSelectedItemIndexs) {
			mSelectedItemIndexs.clear();
			mSelectedItemIndexs = null;
		}
		mListLayout = null;
		mAddButton 	= null;
		mListView 	= null;
		mBackButton = null;

		super.onDestroy();
	}

	private View.OnClickListener mAddListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An empty selection does nothing.
			if (mSelectedItemIndexs.size() > 0) {
				if (isSelectedItemInOtherSideList()) {
					int messageID = BlackWhitelistActivity.IS_BLACK_LIST_MODE ? 
							R.string.add_to_blacklist_warn : R.string.add_to_whitelist_warn;
					// The confirming action sits in the negative-button slot, labelled OK; the
					// positive slot, labelled cancel, has no listener and only closes the dialog.
					new CustomDialog.Builder(AddFromCalllogsActivity.this).setMessage(messageID)
							.setEmphasizeType(0)
							.setPositiveButton(R.string.common_lang_cancel, null)
							.setNegativeButton(R.string.common_lang_ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									mIsNumberInOtherSideList = true;
									new AddToIgnoreListAsyncTask().execute();
								}
							}).create().show();
				} else {
					mIsNumberInOtherSideList = false;
					new AddToIgnoreListAsyncTask().execute();
				}
			}
		}
	};

	private void initialMe() {
		mIsDestroyed = false;
		mSelectedItemIndexs = new ArrayList<Integer>();
		mSelectedItemIndexs.clear();
		mBackButton = (Button) this.findViewById(R.id.btn_addcontact_back);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCheckAllBox = (ImageView) this.findViewById(R.id.check_addcontacts_checkall);
		mCheckAllBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no entries loaded, no adapter exists, so the toggle is ignored.
				if (mCalllogsList == null || mCalllogsList.size() == 0) return;
				mCheckAllBox.setBackgroundResource(mIsCheckedAll ? 
						R.drawable.ic_checkbox_unchecked : R.drawable.ic_checkbox_checked);
				mIsCheckedAll = !mIsCheckedAll;
				if (mAdapter != null) {
					mAdapter.setAllCheckStatus(mIsCheckedAll);
				}
				// Selecting all makes the count the full list size; clearing all makes it 0.
				refreshAddButtonText(mIsCheckedAll ? mCalllogsList.size() : 0);
			}
		});
		mListLayout = (RelativeLayout) this.findViewById(R.id.layout_addcontact_list);
		mAddButton 	= (Button) this.findViewById(R.id.btn_addcontact_add);
		mListView 	= (ListView) this.findViewById(R.id.list_addcontact);

		refreshAddButtonText(0);
		mAddButton.setOnClickListener(mAddListener);
		
		// Started last, because onPostExecute uses mListLayout, mListView and mSelectedItemIndexs,
		// which must already be set.
		new FetchCalllogsAsyncTask().execute();
	}
	
	private class FetchCalllogsAsyncTask extends MyAsyncTask {

		private RoundProcessDialog mWaitDialog;

		@Override
		protected void onPreExecute() {
			// Shows a loading dialog for the duration of the fetch; onPostExecute dismisses it.
			mWaitDialog = new RoundProcessDialog(AddFromCalllogsActivity.this);
			mWaitDialog.setLoadingText(AddFromCalllogsActivity.this.getString(R.string.loading));
			mWaitDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void doInBackground() {
			getCalllogsList();
		}

		@Override
		protected void onPostExecute() {
			if (mIsDestroyed) return;
			mWaitDialog.dismiss();
			// A null or empty result hides the list layout and creates no adapter, so mAdapter
			// stays null.
			if (mCalllogsList != null && mCalllogsList.size() > 0) {
				mAdapter = new AddFromCalllogsAdapter(AddFromCalllogsActivity.this, AddFromCalllogsActivity.this,
						mCalllogsList, mSelectedItemIndexs);
				mListLayout.setVisibility(View.VISIBLE);
				mListView.setAdapter(mAdapter);
			} else {
				mListLayout.setVisibility(View.GONE);
			}
			super.onPostExecute();
		}
	}

	/**
	 * Check if the selected numbers is in opposite side list (white/blacklist)
	 */
	private boolean isSelectedItemInOtherSideList() {
		// Reads the opposite list (the white list in black-list mode, otherwise the black list)
		// into a map keyed by number. Each selected number is normalised with MUtils.stringTrimAll
		// before lookup so it matches the stored keys. Empty numbers are skipped, and the loop
		// stops at the first match.
		boolean isExist = false;
		Map<String, String> numberMap = null;

		numberMap = BlackWhiteItemSerializer.importFromStringToMap(this, 
				BlackWhitelistActivity.IS_BLACK_LIST_MODE ? 
						PreferenceUtil.getWhiteList(this) : PreferenceUtil.getBlackList(this));
		for (int i = 0; i < mSelectedItemIndexs.size(); i++) {
			int index	= mSelectedItemIndexs.get(i);
			String str 	= MUtils.stringTrimAll(mCalllogsList.get(index).getNumber());
			if (!TextUtils.isEmpty(str) && numberMap.containsKey(str)) {
				isExist = true;
				break;
			}
		}

		return isExist;
	}

	/**
	 * Remove the selected numbers in opposite side list (white/blacklist)
	 */
	private void removeItemInOtherSideList(List<Integer> selectedIndexs, List<CalllogItem> calllogs) {
		// Deletes every selected number from the opposite list, writes the list back, and stores
		// its new size as the opposite list's count.
		Map<String, String> numberMap = null;
		String whiteBlackStr = "";

		numberMap = BlackWhiteItemSerializer.importFromStringToMap(this, 
				BlackWhitelistActivity.IS_BLACK_LIST_MODE ? 
						PreferenceUtil.getWhiteList(this) : PreferenceUtil.getBlackList(this));
		for (int i = 0; i < selectedIndexs.size(); i++) {
			int index	= selectedIndexs.get(i);
			String str 	= MUtils.stringTrimAll(calllogs.get(index).getNumber());
			if (!TextUtils.isEmpty(str) && numberMap.containsKey(str)) {
				numberMap.remove(str);
			}
		}
		whiteBlackStr = BlackWhiteItemSerializer.formatToString(numberMap);
		if (BlackWhitelistActivity.IS_BLACK_LIST_MODE) { // set white list
			PreferenceUtil.setWhiteList(this, whiteBlackStr);
			PreferenceUtil.setWhiteListCount(this, numberMap.size());
		} else {
			PreferenceUtil.setBlackList(this, whiteBlackStr);
			PreferenceUtil.setBlackListCount(this, numberMap.size());
		}
	}

	/**
	 * Shows the Add label followed by the count in brackets, for example the label plus "(3)" when
	 * three rows are checked.
	 */
	private void refreshAddButtonText(int count) {
		String str = getString(R.string.add);
		mAddButton.setText(str + "(" + count + ")");
	}

	/**
	 * Loads the call log only when nothing has been loaded yet, so repeated calls reuse the first
	 * result.
	 */
	private void getCalllogsList() {
		if (mCalllogsList == null) {
			mCalllogsList = MUtils.getAllCalllogs(this);
		}
	}

	/**
	 * Add numbers to ignore list
	 */
	private class AddToIgnoreListAsyncTask extends MyAsyncTask {

		/**
		 * Created in the constructor so that it exists before onPreExecute runs.
		 */
		private RoundProcessDialog mDialog;
		// Copied on the main thread, because onDestroy clears the activity's lists while this may still run.
		private final List<Integer> mSelectedIndexs = new ArrayList<Integer>(mSelectedItemIndexs);
		private final List<CalllogItem> mCalllogs = new ArrayList<CalllogItem>(mCalllogsList);

		public AddToIgnoreListAsyncTask() {
			mDialog = new RoundProcessDialog(AddFromCalllogsActivity.this);
		}

		@Override
		protected void onPreExecute() {
			mDialog.setLoadingText(AddFromCalllogsActivity.this.getString(R.string.saving));
			// The save dialog cannot be cancelled, so the user cannot leave it while the lists are
			// being rewritten.
			mDialog.setCancelable(false);
			mDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void doInBackground() {
			// Merges the selected numbers into the current list's map, keyed by trimmed number. If
			// the same number appears in several call log entries, or is already in the list, it
			// yields a single entry, and the last name written wins. Entries without a name get
			// CommonDefine.BLACK_WHITE_NAME_NULL. The stored count is the map size, not the
			// selection size: for example, 5 existing numbers plus 3 selected entries sharing 2
			// new numbers gives 7.
			String whiteBlackStr = BlackWhitelistActivity.IS_BLACK_LIST_MODE ?
					PreferenceUtil.getBlackList(AddFromCalllogsActivity.this)
					: PreferenceUtil.getWhiteList(AddFromCalllogsActivity.this);
			Map<String, String> numberMap = null;
			numberMap = BlackWhiteItemSerializer.importFromStringToMap(AddFromCalllogsActivity.this, whiteBlackStr);
			for (int i = 0; i < mSelectedIndexs.size(); i++) {
				int index = mSelectedIndexs.get(i);
				CalllogItem calllogItem = mCalllogs.get(index);
				String str = MUtils.stringTrimAll(calllogItem.getNumber());
				if (!TextUtils.isEmpty(str)) {
					if (!TextUtils.isEmpty(calllogItem.getName())) {
						numberMap.put(str, calllogItem.getName());
					} else {
						numberMap.put(str, CommonDefine.BLACK_WHITE_NAME_NULL);
					}
				}
			}
			whiteBlackStr = BlackWhiteItemSerializer.formatToString(numberMap);
			if (BlackWhitelistActivity.IS_BLACK_LIST_MODE) { // set black
				PreferenceUtil.setBlackList(AddFromCalllogsActivity.this, whiteBlackStr);
				PreferenceUtil.setBlackListCount(AddFromCalllogsActivity.this, numberMap.size());
			} else {
				PreferenceUtil.setWhiteList(AddFromCalllogsActivity.this, whiteBlackStr);
				PreferenceUtil.setWhiteListCount(AddFromCalllogsActivity.this, numberMap.size());
			}

			// need remove in opposite side list
			if (mIsNumberInOtherSideList) {
				removeItemInOtherSideList(mSelectedIndexs, mCalllogs);
			}
		}

		@Override
		protected void onPostExecute() {
			// After destruction the dialog dismissal, result and finish are all skipped.
			if (mIsDestroyed) return;
			mDialog.dismiss();
			// What the caller receives after a save.
			setResult(CommonDefine.ACTIVITY_RESULT_ADDED_TO_LIST);
			AddFromCalllogsActivity.this.finish();
			super.onPostExecute();
		}
	}

	@Override
	public void onItemCheckStateChanged() {
		// Fired by the adapter after each checkbox toggle, so the label follows the shared
		// selection list's size.
		refreshAddButtonText(mSelectedItemIndexs.size());
	}
	
}
