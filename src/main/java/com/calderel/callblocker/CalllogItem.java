package com.calderel.callblocker;

/**
 * One row of the call log. The type is a CallLog.Calls type; the date is the text a row shows.
 */
public class CalllogItem {

	private String mName;
	private String mNumber;
	private int mType;
	private String mDate;

	public CalllogItem(String name, String number, int type, String date) {
		mName = name;
		mNumber = number;
		mType = type;
		mDate = date;
	}

	public String getName() {
		return mName;
	}

	public String getNumber() {
		return mNumber;
	}

	public int getType() {
		return mType;
	}

	public String getDate() {
		return mDate;
	}
}
