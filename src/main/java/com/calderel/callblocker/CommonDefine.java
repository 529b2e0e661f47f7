/*
 * Holds constants shared across the app, plus two helpers. One reports whether external storage is
 * mounted and has at least 1 MiB free; the other starts a service in the way the running Android
 * version requires.
 */
package com.calderel.callblocker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;

public class CommonDefine {
    public static final String EMAIL = "contact@mailhost.example";
    /**
     * Joins a history record's name and number. HistoryItem splits the joined string at the first
     * occurrence of this value.
     */
    public static final String SPLITER = "$7n8b9$";
    public static final long MIN_AVAILABLE_STORAGE_SIZE = 1024*1024;
    public static final int SD_CARD_OK = 0;
    public static final int SD_CARD_NOT_EXIST = 1;
    public static final int SD_CARD_NO_SPACE = 2;

    public static final String VERSION = "1.2.98";
    public static final String BLACK_WHITE_NAME_NULL = "my_key_null";
    public static final int INCOMING_CALL = TelephonyManager.CALL_STATE_RINGING;
    public static final int OUTGOING_CALL = TelephonyManager.CALL_STATE_OFFHOOK;

    public static final String NOTIFICATION_CHANNEL_ID = "1235";
    public static final int NOTIFICATION_ID = 2358;

    public static final String SUPERVISOR_NAME = "supervisor";
    public static final int ACTIVITY_REQUEST_SEL_DIR = 0;
    public static final int ACTIVITY_REQUEST_ADD_TO_LIST = 1;
    /**
     * InputNumberActivity sets this result code after it saves a number.
     */
    public static final int ACTIVITY_RESULT_ADDED_TO_LIST = 2;
    public static final int ACTIVITY_REQUEST_PERMISSION = 567;

    public static final String ADMOB_FULL_PAGE_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final String INTENT_FIELD_ITEM_ID = "item_id";

    /**
     * Returns SD_CARD_NOT_EXIST when the state is anything but mounted, including read-only.
     * Otherwise it returns SD_CARD_NO_SPACE when free bytes fall under MIN_AVAILABLE_STORAGE_SIZE,
     * and SD_CARD_OK when they do not.
     */
    public static int checkSdCardStatus(){
        int ret = SD_CARD_OK;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            long blockSize;
            long availableBlocks;
            File sdDir = Environment.getExternalStorageDirectory();
            String sdcard = sdDir.getAbsolutePath();
            StatFs sf = new StatFs(sdcard);
            blockSize = sf.getBlockSize();
            availableBlocks = sf.getAvailableBlocks();
            // Free bytes are the block size times the available blocks, both longs. With 4096-byte
            // blocks and 200 free blocks that is 819200, which is under 1048576 and gives
            // SD_CARD_NO_SPACE.
            long availableSize = blockSize*availableBlocks;
            if(availableSize < MIN_AVAILABLE_STORAGE_SIZE){
                ret = SD_CARD_NO_SPACE;
            }
        } else {
            ret = SD_CARD_NOT_EXIST;
        }
        return ret;
    }

    public static void startService(Context context, Intent intent){
        // From Android 8.0 the code uses startForegroundService. The service it starts must then
        // call startForeground within a few seconds, or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
