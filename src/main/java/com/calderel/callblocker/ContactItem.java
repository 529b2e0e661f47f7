package com.calderel.callblocker;

/**
 * A phone number with its name, as a contact or as an entry of the black or white list. Only
 * contacts read from the device carry a sort key.
 */
public class ContactItem {

	String mName = "";

	String mNumber = "";

	String mSortKey = "";

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getNumber() {
		return mNumber;
	}

	public void setNumber(String number) {
		this.mNumber = number;
	}

	public String getSortKey() {
		return mSortKey;
	}

	public void setSortKey(String sortKey) {
		this.mSortKey = sortKey;
	}
}
