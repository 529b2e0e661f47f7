/*
 * Stores call history as one string, reads it back, and adds or removes single records by
 * rewriting that whole string through PreferenceUtil. Records use the same ';' and ITEM_POSTFIX
 * layout as the black and white lists. HistoryItem's name-number string comes before the ';' and
 * its packed time-type digits come after it. The map-based methods mirror BlackWhiteItemSerializer
 * and are separate from the HistoryItem path. Each add or remove parses the stored string into a
 * list, edits the list and writes the whole string back.
 */
package com.calderel.callblocker;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryItemSerializer {
	
	public static final char SEPERATOR_CHAR = ';';
	public static final String ITEM_POSTFIX = "*@m&#";
	public static final char ITEM_POSIFIX_LAST_CHAR = '#';
	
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
	
	public static String formatToString(List<HistoryItem> itemRules){
		StringBuilder sb = new StringBuilder();
		for(HistoryItem ci : itemRules){
			if(!TextUtils.isEmpty(ci.getNameNumberString())){
				sb.append(ci.getNameNumberString());
				sb.append(SEPERATOR_CHAR);
				
				sb.append(ci.getTimeTypeString());
				
				sb.append(ITEM_POSTFIX);
			}
		}
		return sb.toString();
	}
	
	/**
	 * This uses the same state machine as BlackWhiteItemSerializer.importFromStringToMap, so the
	 * first ';' ends the key.
	 */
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
			if(isFillPhoneField && lastChar == SEPERATOR_CHAR){
				phoneNumber = rulePhone;
				rulePhone = "";
				isFillPhoneField = false;
			}else if(lastChar == ITEM_POSIFIX_LAST_CHAR){
				rulePhone += lastChar;
				if(rulePhone.endsWith(ITEM_POSTFIX)){
					ruleName = rulePhone.substring(0, rulePhone.length()-ITEM_POSTFIX.length());
					
					// fill to rule items;
					phoneNumber = MUtils.stringTrimAll(phoneNumber);
					if(!TextUtils.isEmpty(phoneNumber)){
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
	
	/**
	 * The last ';' of a record ends the name-and-number part, so a ';' inside a name or number stays
	 * in it. Whatever follows is passed to setStringToTimeType, which throws on non-digits.
	 */
	public static List<HistoryItem> importFromStringToList(Context context, String result){
		List<HistoryItem> itemRules = new ArrayList<HistoryItem>();
		String rulePhone = "";
		String nameAndNumber = "";
		boolean isFillPhoneField = true;
		int i;
		char lastChar;
		for(i=0; i<result.length(); i++){
			lastChar = result.charAt(i);
			if(lastChar == SEPERATOR_CHAR){
				// an earlier ';' belonged to the name or number
				nameAndNumber = isFillPhoneField ? rulePhone : nameAndNumber + SEPERATOR_CHAR + rulePhone;
				rulePhone = "";
				isFillPhoneField = false;
			}else if(lastChar == ITEM_POSIFIX_LAST_CHAR){
				rulePhone += lastChar;
				if(rulePhone.endsWith(ITEM_POSTFIX)){
					// For "Ann$7n8b9$555;100021*@m&#", nameAndNumber is "Ann$7n8b9$555" and this
					// substring is "100021", which gives time 1000, type 2 and new.
					String timeandtype = rulePhone.substring(0, rulePhone.length()-ITEM_POSTFIX.length());
					
					// fill to rule items;
					if(nameAndNumber.length() > 0){
						HistoryItem item = new HistoryItem();
						// setStringToNameNumber throws when the first part has no SPLITER. An
						// exception from either setter leaves the import without returning any
						// list.
						item.setStringToTimeType(timeandtype);
						item.setStringToNameNumber(nameAndNumber);
						itemRules.add(item);
					}
					
					rulePhone = "";
					nameAndNumber = "";
					isFillPhoneField = true;
				}
			}else{
				rulePhone += lastChar;
				continue;
			}
		}
		return itemRules;
	}
	
	
	/*
	 * 保存一项到匹配列表中
	 * */
	public static void addToHistoryList(HistoryItem historyItem, Context context){
		String list = PreferenceUtil.getHistoryList(context);
		List<HistoryItem> itemRules = HistoryItemSerializer.importFromStringToList(context,list);
		
		// The new record goes to the end, so stored history stays in insertion order.
		itemRules.add(historyItem);		
		String newList = HistoryItemSerializer.formatToString(itemRules);
		PreferenceUtil.setHistoryList(context, newList);
		
	}
	
	/*
	 * 从里表中删除一项
	 * */
	public static void removeFromHistoryList(HistoryItem historyItem, Context context){
		String list = PreferenceUtil.getHistoryList(context);
		List<HistoryItem> itemRules = HistoryItemSerializer.importFromStringToList(context,list);
		int i;
		
		for(i=0; i<itemRules.size(); i++){
			// Matching uses the time alone, and only the first record with that time is removed.
			// When no record matches, the list is written back as parsed.
			if(itemRules.get(i).getTime() == historyItem.getTime()){
				itemRules.remove(i);
				break;
			}
		}
		
		
		String newList = HistoryItemSerializer.formatToString(itemRules);
		PreferenceUtil.setHistoryList(context, newList);
		
	}

}
