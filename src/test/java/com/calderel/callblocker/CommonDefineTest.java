/*
 * Checks how CommonDefine.checkSdCardStatus sorts external storage into ok, too little space or
 * absent, using Robolectric's faked mount state and disk sizes.
 */
package com.calderel.callblocker;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CommonDefineTest {

    @Test
    public void storageCheckReadsTheMountStateAndTheFreeSpace() {
        // 1 MiB is 256 blocks of ShadowStatFs.BLOCK_SIZE (4096 bytes).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are total, free and available blocks. Exactly 256 available blocks gives
        // ok, so the 1 MiB limit is inclusive.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 256, 256);
        assertEquals(CommonDefine.SD_CARD_OK, CommonDefine.checkSdCardStatus());

        // 255 blocks is 1,044,480 bytes, just under the limit.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 255, 255);
        assertEquals(CommonDefine.SD_CARD_NO_SPACE, CommonDefine.checkSdCardStatus());

        // Once storage is unmounted, the space still registered no longer matters.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(CommonDefine.SD_CARD_NOT_EXIST, CommonDefine.checkSdCardStatus());
    }
}
