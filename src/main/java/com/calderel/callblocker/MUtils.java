package com.calderel.callblocker;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MUtils {

	/**
	 * Removes every whitespace character, so "138 0013 8000" and "13800138000" compare equal. A
	 * null number gives an empty string.
	 */
	public static String stringTrimAll(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("\\s", "");
	}

	/**
	 * Every phone number of the device's contacts, with its display name and sort key, in sort-key
	 * order. Empty when the query finds nothing.
	 */
	public static List<ContactItem> getAllContacts(Context context) {
		List<ContactItem> contacts = new ArrayList<ContactItem>();
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY },
				null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
		if (cursor == null) {
			return contacts;
		}
		try {
			while (cursor.moveToNext()) {
				ContactItem item = new ContactItem();
				item.setName(cursor.getString(0));
				item.setNumber(cursor.getString(1));
				item.setSortKey(cursor.getString(2));
				contacts.add(item);
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}

	/**
	 * The call log's rows, newest first, each with its number, cached name, type and date as text.
	 */
	public static List<CalllogItem> getAllCalllogs(Context context) {
		List<CalllogItem> calllogs = new ArrayList<CalllogItem>();
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
						CallLog.Calls.DATE },
				null, null, CallLog.Calls.DATE + " DESC");
		if (cursor == null) {
			return calllogs;
		}
		try {
			while (cursor.moveToNext()) {
				calllogs.add(new CalllogItem(cursor.getString(0), cursor.getString(1), cursor.getInt(2),
						transferLongToDate("yyyy-MM-dd HH:mm", cursor.getLong(3))));
			}
		} finally {
			cursor.close();
		}
		return calllogs;
	}

	/**
	 * The position of value in list, or -1 when it is not there.
	 */
	public static int getPosInList(List<Integer> list, int value) {
		return list.indexOf(value);
	}

	public static String transferLongToDate(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
