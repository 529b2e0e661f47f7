/*
 * Holds one call-history record and converts it to and from the two string fields the history
 * serializer stores. One field is the name and number joined by CommonDefine.SPLITER. The other
 * packs the time, the type and the new flag into one decimal number.
 */
package com.calderel.callblocker;

import android.content.Context;
import android.text.TextUtils;

public class HistoryItem {	
	
	String mName = "";
	
	String mNumber = "";
	
	int mType = -1; // call type
	
	long mTime = 0; // in milliseconds
	
	boolean mIsNew=true; // never watched
	

	

	public boolean isNew() {
		return mIsNew;
	}


	public void setIsNew(boolean isNew) {
		this.mIsNew = isNew;
	}


	public int getType() {
		return mType;
	}	
	
	
	public void setType(int type) {
		this.mType = type;
	}


	public long getTime() {
		return mTime;
	}
	
	public void setTime(long time) {
		this.mTime = time;
	}
	
	// tttttttttttn, ts: time(13), t: type(1), n: isnew(1)
	public String getTimeTypeString(){
		String output = "";
		
		// Packs the value as time*100 + type*10 + flag, so time 1000, type 2 and new give 100021.
		// The type survives the round trip only for values 0 to 9.
		long descValue = mTime;
		descValue *= 10;
		descValue += mType;
		descValue *= 10;
		if(mIsNew){
			descValue += 1;
		}
		
		output = ""+descValue;
		
		return output;
	}

	/**
	 * Reverses the packing: 100021 gives time 1000 and type 2, and its non-zero last digit gives
	 * new. Long.valueOf throws NumberFormatException on non-digits.
	 */
	public void setStringToTimeType(String input){		
		long descValue = Long.valueOf(input);	
		mTime = descValue/100;
		mType = (int)((descValue%100)/10);	
		if(descValue%10 == 0){
			mIsNew=false;
		}
		else{
			mIsNew=true;
		}
	}
	
	
	public String getNameNumberString(){
		String output = "";
		output += mName;
		output += CommonDefine.SPLITER;
		output += mNumber;
		
		return output;
	}
	
	
	
	/**
	 * Splits at the first SPLITER, so SPLITER may appear in the number but not in the name. Input
	 * without SPLITER makes substring throw.
	 */
	public void setStringToNameNumber(String input){
		int spliterIndex = input.indexOf(CommonDefine.SPLITER);
		mName= input.substring(0, spliterIndex);
		mNumber = input.substring(spliterIndex+CommonDefine.SPLITER.length(), input.length());
	}
	
	/**
	 * Falls back from the name to the number, and from the number to the unknown_number string.
	 */
	public String getDisplayName(Context context){
		if(TextUtils.isEmpty(mName)) {						
			if(TextUtils.isEmpty(mNumber)) {
				return context.getString(R.string.unknown_number);
			}
			else{
				return mNumber;
			}
			
		} else {
			return mName;
		}
		
	}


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
	
}
