/*
 * Lists the entries of whichever list the static mode flag selects, parsed from the stored
 * preference string, and lets the user delete entries or open the add screens. onCreate wires the
 * buttons and the list, then calls reloadList. Each add screen is started for a result, and only a
 * result of ACTIVITY_RESULT_ADDED_TO_LIST causes a reload. A delete parses the stored string again
 * into a map keyed by number, removes the tapped number, writes the list and its count back, and
 * reloads. The adapter rows are built in the same order as mItemList, so a row position indexes
 * mItemList directly.
 */
package com.calderel.callblocker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calderel.commonlib.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the black list or the white list, by IS_BLACK_LIST_MODE. A tap on an entry deletes it
 * after a confirmation; three buttons open the ways to add.
 */
public class BlackWhitelistActivity extends Activity {

	/** True for the black list, false for the white list. The add screens read it too. */
	public static boolean IS_BLACK_LIST_MODE = true;

	/**
	 * Map keys for SimpleAdapter rows; the adapter binds them to text1 and text2 of the two-line
	 * row layout.
	 */
	private static final String ROW_NAME = "name";
	private static final String ROW_NUMBER = "number";

	private ListView mListView = null;
	/**
	 * Replaced on every reload. It must stay in step with the adapter rows, because click
	 * positions index it.
	 */
	private List<ContactItem> mItemList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blackwhitelist);

		((TextView) findViewById(R.id.text_blackwhite_title)).setText(IS_BLACK_LIST_MODE ? R.string.black_list : R.string.white_list);
		findViewById(R.id.btn_blackwhite_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setAddButton(R.id.btn_add_by_input, InputNumberActivity.class);
		setAddButton(R.id.btn_add_from_contacts, AddFromContactsActivity.class);
		setAddButton(R.id.btn_add_from_calllogs, AddFromCalllogsActivity.class);

		mListView = (ListView) findViewById(R.id.list_blackwhite);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Works only because reloadList builds the rows in mItemList order; reordering
				// either side would delete the wrong entry.
				showDeleteDialog(mItemList.get(position));
			}
		});
		reloadList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match, so backing out of an add screen without adding leaves the list as
		// it is.
		if (requestCode == CommonDefine.ACTIVITY_REQUEST_ADD_TO_LIST
				&& resultCode == CommonDefine.ACTIVITY_RESULT_ADDED_TO_LIST) {
			reloadList();
		}
	}

	private void setAddButton(int buttonId, final Class<? extends Activity> addActivity) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(BlackWhitelistActivity.this, addActivity),
						CommonDefine.ACTIVITY_REQUEST_ADD_TO_LIST);
			}
		});
	}

	private String getCurrentList() {
		// Reads the static flag at each call, so list and delete always use the mode that is
		// current at that moment.
		return IS_BLACK_LIST_MODE ? PreferenceUtil.getBlackList(this) : PreferenceUtil.getWhiteList(this);
	}

	private void reloadList() {
		mItemList = BlackWhiteItemSerializer.importFromStringToList(this, getCurrentList());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (ContactItem item : mItemList) {
			Map<String, String> row = new HashMap<String, String>();
			String name = item.getName();
			// An entry saved without a name shows its number instead.
			row.put(ROW_NAME, TextUtils.isEmpty(name) || CommonDefine.BLACK_WHITE_NAME_NULL.equals(name) ? item.getNumber() : name);
			row.put(ROW_NUMBER, item.getNumber());
			rows.add(row);
		}
		mListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { ROW_NAME, ROW_NUMBER }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	private void showDeleteDialog(final ContactItem item) {
		// Cancel sits on the positive button and confirm on the negative one, as in the other
		// dialogs.
		new CustomDialog.Builder(this)
		.setMessage(R.string.confirm_to_delete_this)
		.setEmphasizeType(0)
		.setPositiveButton(R.string.common_lang_cancel, null)
		.setNegativeButton(R.string.common_lang_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteItem(item);
			}
		})
		.create()
		.show();
	}

	/**
	 * Saves the list and its count together, as the add screens do.
	 */
	private void deleteItem(ContactItem item) {
		Map<String, String> mapRules = BlackWhiteItemSerializer.importFromStringToMap(this, getCurrentList());
		// The stored map is keyed by the number with all whitespace removed, so a displayed "138
		// 0013" is removed under "1380013". Removing an absent key changes nothing.
		mapRules.remove(MUtils.stringTrimAll(item.getNumber()));
		String newList = BlackWhiteItemSerializer.formatToString(mapRules);
		if (IS_BLACK_LIST_MODE) {
			PreferenceUtil.setBlackList(this, newList);
			// The count is the map size after removal; for example, 3 entries minus one stores 2.
			PreferenceUtil.setBlackListCount(this, mapRules.size());
		} else {
			PreferenceUtil.setWhiteList(this, newList);
			PreferenceUtil.setWhiteListCount(this, mapRules.size());
		}
		reloadList();
	}
}
