/*
 * Lists the package names of a set of related apps and reports whether a given package is
 * installed on the device by asking the PackageManager for its package info; a caller supplies a
 * Context and one of these names or any other.
 */
package com.calderel.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MhmAppWall {
    /**
     * Each value must match the app's package name exactly, since isAppInstalled passes it
     * straight to the lookup.
     */
    public static final String PACKAGE_NAME_CALL_BLOCKER = "com.calderel.callblocker";
    public static final String PACKAGE_NAME_BOOST_CLEAN = "com.calderel.cleanboost";
    public static final String PACKAGE_NAME_VOICE_CHANGER = "com.calderel.voicechanger";
    public static final String PACKAGE_NAME_CALLRECORDER = "com.calderel.crpro";
    public static final String PACKAGE_NAME_RINGTONE_MAKER = "com.calderel.ringtonemaker";
    public static final String PACKAGE_NAME_APP_LOCK = "com.calderel.applockpro";
    public static final String PACKAGE_NAME_AUDIORECORDER = "com.calderel.audiorecorder";
    public static final String PACKAGE_NAME_EYE_PROTECTION = "com.calderel.eyeprotection";
    public static final String PACKAGE_NAME_EFFECTS_VIDEO = "com.calderel.effectsvideo";
    public static final String PACKAGE_NAME_FAKE_CALL = "com.calderel.fakecall";
    public static final String PACKAGE_NAME_PHOTO_FRAME = "com.calderel.photoframe";
    public static final String PACKAGE_NAME_PHOTO_EDITOR = "com.calderel.photoeditor";
    public static final String PACKAGE_NAME_SCREENSHOT = "com.calderel.screenshot";
    public static final String PACKAGE_NAME_PHOTO_COLLAGE = "com.calderel.photocollage";
    public static final String PACKAGE_NAME_QRBARCODE_SCANNER = "com.calderel.qrbarcodescanner.pro";
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo info = null;
        try {
            // Flags of 0 ask for basic package info only; this is just an existence check.
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
            // not installed
        }
        // Stays null when NameNotFoundException was caught, so a missing package gives false.
        return info != null;
    }
}
