/*
 * Shows the block history and the block-mode choice, and opens the lists, settings and app wall.
 * Static fields carry state between screens: the service sets Need_Reload_List, this screen hands
 * HistoryItemClicked to the detail screen, and it sets the list screen's mode flag before opening
 * it. Every onResume reloads the history if flagged and resets the unread count. Launch also
 * requests any missing permissions and starts the service.
 */
package com.calderel.callblocker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calderel.commonlib.ui.AppWallListActivity;
import com.calderel.commonlib.ui.AppWallUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the block history, the block mode, the entries to the lists, the settings and the
 * app wall. It starts the blocker and asks for the permissions it needs.
 */
public class MainActivity extends Activity implements MainActivityHistorylistAdapter.IMainHistorylistAdapterCallback {

	/** The row tapped last, read by HistoryDetailActivity. */
	public static HistoryItem HistoryItemClicked = null;
	/** Set after a block or a delete; the list reloads on the next onResume. */
	public static boolean Need_Reload_List = false;

	/**
	 * Checked one by one; only the ones not yet granted are requested, in one batch.
	 */
	private static final String[] BLOCKER_PERMISSIONS = {
			android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.PROCESS_OUTGOING_CALLS,
			android.Manifest.permission.CALL_PHONE,
			android.Manifest.permission.READ_CONTACTS,
			android.Manifest.permission.READ_CALL_LOG,
			android.Manifest.permission.POST_NOTIFICATIONS };

	/**
	 * The same list object is given to the adapter, and click positions index it, so the two are
	 * replaced together.
	 */
	private List<HistoryItem> mHistoryList = null;
	private MainActivityHistorylistAdapter mAdapter = null;
	private RadioGroup mBlockModeGroup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initialMe();
		AppWallUtils.onActivityCreate(this);
		requestMissingPermissions();
		// Command 1 is not the ringing command, so this start only shows the foreground
		// notification.
		CommonDefine.startService(this, CallBlockerService.getIntent(this, 1));
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppWallUtils.onActivityResume(this);
		if (Need_Reload_List) {
			// Cleared before reloading, so one flag raise causes one reload.
			Need_Reload_List = false;
			mHistoryList = loadHistoryList();
			mAdapter.reloadData(mHistoryList);
		}
		// Reset on each resume, so the count shown by the service counts blocks since this screen
		// was last visible.
		PreferenceUtil.setUnreadHistoryCount(this, 0);
	}

	private void initialMe() {
		mHistoryList = loadHistoryList();
		mAdapter = new MainActivityHistorylistAdapter(this, this, mHistoryList);
		ListView historyListView = (ListView) findViewById(R.id.list_block_history);
		historyListView.setAdapter(mAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openHistoryItem(mHistoryList.get(position));
			}
		});

		// The buttons stand in the group in the order of the BLOCK_MODE_* values.
		mBlockModeGroup = (RadioGroup) findViewById(R.id.group_block_mode);
		((RadioButton) mBlockModeGroup.getChildAt(PreferenceUtil.getBlockMode(this))).setChecked(true);
		mBlockModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stores the checked button's child position as the mode; for example, the third
				// button stores 2.
				PreferenceUtil.setBlockMode(MainActivity.this, group.indexOfChild(group.findViewById(checkedId)));
			}
		});

		findViewById(R.id.btn_black_list).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openBlackWhitelist(true);
			}
		});
		findViewById(R.id.btn_white_list).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openBlackWhitelist(false);
			}
		});
		findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			}
		});
		findViewById(R.id.app_wall_icon_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, AppWallListActivity.class));
			}
		});
	}

	/**
	 * Marks the entry as read, in the stored history too, and opens its detail.
	 */
	private void openHistoryItem(HistoryItem item) {
		HistoryItemClicked = item;
		if (item.isNew()) {
			item.setIsNew(false);
			// Marks read in a fresh copy from storage, because the stored list is what gets
			// written back. Entries are matched by time, so every stored entry with that exact
			// millisecond is cleared.
			List<HistoryItem> storedList = loadHistoryList();
			for (HistoryItem storedItem : storedList) {
				if (storedItem.getTime() == item.getTime()) {
					storedItem.setIsNew(false);
				}
			}
			// Writes back the whole list, not only the changed entry.
			PreferenceUtil.setHistoryList(this, HistoryItemSerializer.formatToString(storedList));
			// The in-memory item was already changed above; this redraws its row.
			mAdapter.notifyDataSetChanged();
		}
		startActivity(new Intent(this, HistoryDetailActivity.class));
	}

	private List<HistoryItem> loadHistoryList() {
		return HistoryItemSerializer.importFromStringToList(this, PreferenceUtil.getHistoryList(this));
	}

	private void openBlackWhitelist(boolean isBlackList) {
		// Must be set before startActivity, since the list screen reads it in onCreate.
		BlackWhitelistActivity.IS_BLACK_LIST_MODE = isBlackList;
		startActivity(new Intent(this, BlackWhitelistActivity.class));
	}

	private void requestMissingPermissions() {
		List<String> missing = new ArrayList<String>();
		for (String permission : BLOCKER_PERMISSIONS) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			requestPermissions(missing.toArray(new String[0]), CommonDefine.ACTIVITY_REQUEST_PERMISSION);
		}
	}
}
