/*
 * Converts black- and white-list entries between a number-to-name map or a ContactItem list and
 * one flat string, and parses that string back. Each entry is written as the number, then ';',
 * then the name, then ITEM_POSTFIX, so {"123":"Bob"} becomes "123;Bob*@m&#". Both parsers scan the
 * string one character at a time with the same state machine. Text builds up until the first ';'
 * marks the end of the number, and the name ends when the buffer finishes with ITEM_POSTFIX.
 */
package com.calderel.callblocker;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackWhiteItemSerializer {	
	/**
	 * Only the first ';' of an entry ends the number, and any later ones stay in the name.
	 */
	public static final char SEPERATOR_CHAR = ';';
	public static final String ITEM_POSTFIX = "*@m&#";
	public static final char ITEM_POSIFIX_LAST_CHAR = '#';
	
	/**
	 * Entries with an empty number are skipped. The output order follows the map's key iteration.
	 */
	public static String formatToString(Map<String, String> mapRules){
		StringBuilder sb = new StringBuilder();
		for(String phone : mapRules.keySet()){
			if(!TextUtils.isEmpty(phone)){
				sb.append(phone);
				sb.append(SEPERATOR_CHAR);
				sb.append(mapRules.get(phone));
				sb.append(ITEM_POSTFIX);
			}
		}
		return sb.toString();
	}
	
	public static String formatToString(List<ContactItem> itemRules){
		StringBuilder sb = new StringBuilder();
		for(ContactItem ci : itemRules){
			if(!TextUtils.isEmpty(ci.getNumber())){
				sb.append(ci.getNumber());
				sb.append(SEPERATOR_CHAR);
				sb.append(ci.getName());
				sb.append(ITEM_POSTFIX);
			}
		}
		return sb.toString();
	}
	
	public static Map<String, String> importFromStringToMap(Context context,String result){
		Map<String, String> mapRules = new HashMap<String, String>();
		String rulePhone = "";
		String phoneNumber = "";
		String ruleName = "";
		boolean isFillPhoneField = true;
		int i;
		char lastChar;
		for(i=0; i<result.length(); i++){
			lastChar = result.charAt(i);
			// Tracing "123;Bob*@m&#": "123" builds up and the ';' moves it into phoneNumber.
			// "Bob*@m&" then builds up, and the final '#' completes the postfix, so the name is
			// "Bob".
			if(isFillPhoneField && lastChar == SEPERATOR_CHAR){
				phoneNumber = rulePhone;
				rulePhone = "";
				isFillPhoneField = false;
			}else if(lastChar == ITEM_POSIFIX_LAST_CHAR){
				rulePhone += lastChar;
				// The postfix is tested only when a '#' arrives, since '#' is its last character.
				// A '#' that does not complete the postfix stays in the name.
				if(rulePhone.endsWith(ITEM_POSTFIX)){
					ruleName = rulePhone.substring(0, rulePhone.length()-ITEM_POSTFIX.length());
					
					// fill to rule items;
					phoneNumber = MUtils.stringTrimAll(phoneNumber);
					if(!TextUtils.isEmpty(phoneNumber)){
						// Keys go through MUtils.stringTrimAll before they are stored, and a later
						// entry with the same key replaces the earlier name. Text after the last
						// complete postfix is dropped.
						mapRules.put(phoneNumber, ruleName);
					}
					
					rulePhone = "";
					phoneNumber = "";
					ruleName = "";
					isFillPhoneField = true;
				}
			}else{
				rulePhone += lastChar;
				continue;
			}
		}
		return mapRules;
	}
	
	public static List<ContactItem> importFromStringToList(Context context, String result){
		List<ContactItem> itemRules = new ArrayList<ContactItem>();
		String rulePhone = "";
		String phoneNumber = "";
		String ruleName = "";
		boolean isFillPhoneField = true;
		int i;
		char lastChar;
		for(i=0; i<result.length(); i++){
			lastChar = result.charAt(i);
			if(isFillPhoneField && lastChar == SEPERATOR_CHAR){
				phoneNumber = rulePhone;
				rulePhone = "";
				isFillPhoneField = false;
			}else if(lastChar == ITEM_POSIFIX_LAST_CHAR){
				rulePhone += lastChar;
				if(rulePhone.endsWith(ITEM_POSTFIX)){
					ruleName = rulePhone.substring(0, rulePhone.length()-ITEM_POSTFIX.length());
					
					// fill to rule items;
					if(phoneNumber.length() > 0){
						ContactItem item = new ContactItem();
						item.setName(ruleName);
						item.setNumber(phoneNumber);
						itemRules.add(item);
					}
					
					rulePhone = "";
					phoneNumber = "";
					ruleName = "";
					isFillPhoneField = true;
				}
			}else{
				rulePhone += lastChar;
				continue;
			}
		}
		return itemRules;
	}
}
