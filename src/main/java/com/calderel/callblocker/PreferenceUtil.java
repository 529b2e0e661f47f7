/*
 * Stores the app's settings and lists as key-value pairs in one private SharedPreferences file,
 * with a get and a set method for each key. Every setter writes with commit, so the write is done
 * before it returns and its boolean result is ignored. Every getter supplies a default when the
 * key has never been written. Lists are saved as single strings, and their counts live under
 * separate keys that the setters do not keep in step.
 */
package com.calderel.callblocker;

import android.content.Context;

public class PreferenceUtil {

    /**
     * Renaming this file or any key below makes previously saved values unreachable, and the
     * getters fall back to their defaults.
     */
    public static final String Preference_File_Name = "basic_preference";
    
    public static final String Field_Switch_State = "Switch_State";
    public static final String Field_Block_Mode = "Block_Mode";
    public static final String Field_Show_Notification = "Show_Notification";
    
    public static final String Field_Black_List = "Black_List";
    public static final String Field_Black_List_Count = "Black_List_Count";
    public static final String Field_White_List = "White_List";
    public static final String Field_White_List_Count = "White_List_Count";
    public static final String Field_Block_History_List = "Block_History_List";
    
    public static final String Field_Enter_Count = "Enter_Count";
    public static final String Field_Prompt_Rate = "Prompt_Rate";
    public static final String Field_Prompt_Tip = "Prompt_Tip";
    public static final String Field_Ad_Clicked = "Ad_Clicked";
    public static final String Field_Unread_History_Count = "Unread_History_Count";
    public static final String Field_Prompt_Rate_Chance_Count = "Prompt_Rate_Chance_Count";
    
    /**
     * Codes stored under Field_Block_Mode. History items use the same codes for their type, which
     * the history adapter turns into labels.
     */
    public static final int BLOCK_MODE_ALLOW_ALL = 0;
    public static final int BLOCK_MODE_BLOCK_BLACK = 1;
    public static final int BLOCK_MODE_ALLOW_WHITE = 2;
    public static final int BLOCK_MODE_ALLOW_WHITE_AND_CONTACTS = 3;

    /**
     * Each setter opens the file, edits a single key and commits synchronously.
     */
    public static void setSwitchState(Context context, boolean enable) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putBoolean(Field_Switch_State, enable)
        .commit();
    }
    
    /**
     * Blocking is on when nothing has been saved.
     */
    public static boolean getSwitchState(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getBoolean(Field_Switch_State, true);
    }
    
    public static void setBlockMode(Context context, int value) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putInt(Field_Block_Mode, value)
        .commit();
    }
    
    /**
     * With nothing saved, the mode is blacklist blocking (1), not ALLOW_ALL (0).
     */
    public static int getBlockMode(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getInt(Field_Block_Mode, BLOCK_MODE_BLOCK_BLACK);
    }
    
    public static void setShowNotification(Context context, boolean enable) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putBoolean(Field_Show_Notification, enable)
        .commit();
    }
    
    /**
     * Notifications are shown by default.
     */
    public static boolean getShowNotification(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getBoolean(Field_Show_Notification, true);
    }
    
    /**
     * The whole blacklist is one string whose format is chosen by the caller. Its count is saved
     * separately through setBlackListCount, so both must be written for them to agree.
     */
    public static void setBlackList(Context context, String value) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putString(Field_Black_List, value)
        .commit();
    }
    
    /**
     * Returns an empty string, not null, when no blacklist has been saved.
     */
    public static String getBlackList(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getString(Field_Black_List, "");
    }
    
    public static void setBlackListCount(Context context, int count) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putInt(Field_Black_List_Count, count)
        .commit();
    }
    
    /**
     * 0 until a count is stored. It is not derived from the list string.
     */
    public static int getBlackListCount(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getInt(Field_Black_List_Count, 0);
    }
    
    /**
     * Same storage scheme as the blacklist, under separate keys.
     */
    public static void setWhiteList(Context context, String value) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putString(Field_White_List, value)
        .commit();
    }
    
    public static String getWhiteList(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getString(Field_White_List, "");
    }
    
    public static void setWhiteListCount(Context context, int count) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putInt(Field_White_List_Count, count)
        .commit();
    }
    
    public static int getWhiteListCount(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getInt(Field_White_List_Count, 0);
    }
    
    /**
     * The history is saved as one serialized string that callers build and parse.
     */
    public static void setHistoryList(Context context, String value) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putString(Field_Block_History_List, value)
        .commit();
    }
    
    /**
     * Empty when no history has been saved.
     */
    public static String getHistoryList(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getString(Field_Block_History_List, "");
    }
    
    public static void setEnterCount(Context context, int count) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putInt(Field_Enter_Count, count)
        .commit();
    }
    
    /**
     * 0 until first stored. Any counting is done by callers.
     */
    public static int getEnterCount(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getInt(Field_Enter_Count, 0);
    }
    
    public static void setPromptRate(Context context, boolean enable) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putBoolean(Field_Prompt_Rate, enable)
        .commit();
    }
    
    /**
     * The rate prompt is enabled by default.
     */
    public static boolean getPromptRate(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getBoolean(Field_Prompt_Rate, true);
    }
    
    public static void setPromptTip(Context context, boolean enable) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putBoolean(Field_Prompt_Tip, enable)
        .commit();
    }
    
    /**
     * The tip prompt is enabled by default.
     */
    public static boolean getPromptTip(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getBoolean(Field_Prompt_Tip, true);
    }
    
    public static void setAdClicked(Context context, boolean enable) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putBoolean(Field_Ad_Clicked, enable)
        .commit();
    }
    
    /**
     * This is the only boolean setting here whose default is false.
     */
    public static boolean getAdClicked(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getBoolean(Field_Ad_Clicked, false);
    }
    
    public static void setUnreadHistoryCount(Context context, int count) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putInt(Field_Unread_History_Count, count)
        .commit();
    }
    
    /**
     * The unread count is kept apart from the history string. Nothing in this class updates it
     * when the history changes.
     */
    public static int getUnreadHistoryCount(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getInt(Field_Unread_History_Count, 0);
    }
    
    public static void setPromptRateChanceCount(Context context, int count) {
        context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .edit()
        .putInt(Field_Prompt_Rate_Chance_Count, count)
        .commit();
    }
    
    /**
     * 0 until first stored.
     */
    public static int getPromptRateChanceCount(Context context) {
        return context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE)
        .getInt(Field_Prompt_Rate_Chance_Count, 0);
    }
}
