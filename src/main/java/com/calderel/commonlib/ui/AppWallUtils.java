/*
 * Holds process-wide install flags for a family of promoted apps and two stored preferences that
 * style an app-wall entry button. onActivityCreate re-probes twelve packages, then sets the
 * button's background and, when flicker is on, a pulsing scale animation. onActivityResume
 * refreshes only the background. checkAppInstall re-probes a separate, overlapping set of six
 * packages used by the list screen. The flags are plain static fields with no locking, written by
 * a probe and read right after it by other classes.
 */
package com.calderel.commonlib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.calderel.commonlib.R;
import com.calderel.commonlib.utils.MhmAppWall;

public class AppWallUtils {

	/**
	 * These are the stored file and key names. Renaming a key makes earlier saved values
	 * unreadable, so reads fall back to the true defaults.
	 */
	public static final String Preference_File_Name = "common_app_wall_preference";
	public static final String Field_Is_Flicker = "Is_Flicker_Update_2";
	public static final String Field_Show_Corner_Icon = "Show_Corner_Icon_Update_2";
	
	/**
	 * Each flag is false until a probe sets it; every probe first resets the flags it covers, so a
	 * stale true from an earlier probe is cleared.
	 */
	public static boolean IS_AUDIO_RECORDER_INSTALLED = false;
	public static boolean IS_CALL_RECORDER_INSTALLED = false;
	public static boolean IS_SCREENSHOT_INSTALLED = false;
	public static boolean IS_EYE_PROTECTION_INSTALLED = false;
	public static boolean IS_RINGTONE_MAKER_INSTALLED = false;
	public static boolean IS_QRBARCODE_SCANNER_INSTALLED = false;
	public static boolean IS_PHOTO_EDITOR_INSTALLED = false;
	public static boolean IS_PHOTO_COLLAGE_INSTALLED = false;
	public static boolean IS_VOICE_CHANGER_INSTALLED = false;
	public static boolean IS_FAKE_CALL_INSTALLED = false;
	public static boolean IS_PHOTO_FRAME_INSTALLED = false;
	public static boolean IS_EFFECTS_VIDEO_INSTALLED = false;
	public static boolean IS_APP_LOCK_INSTALLED = false;
	public static boolean IS_CALL_BLOCKER_INSTALLED = false;

	/**
	 * The activity's current layout must contain a Button with id app_wall_icon_btn, because it is
	 * cast and styled without a null check. View work means this runs on the main thread.
	 */
	public static void onActivityCreate(Activity activity) {
		IS_AUDIO_RECORDER_INSTALLED = false;
		IS_CALL_RECORDER_INSTALLED = false;
		IS_SCREENSHOT_INSTALLED = false;
		IS_EYE_PROTECTION_INSTALLED = false;
		IS_RINGTONE_MAKER_INSTALLED = false;
		IS_QRBARCODE_SCANNER_INSTALLED = false;
		IS_PHOTO_EDITOR_INSTALLED = false;
		IS_PHOTO_COLLAGE_INSTALLED = false;
		IS_VOICE_CHANGER_INSTALLED = false;
		IS_FAKE_CALL_INSTALLED = false;
		IS_PHOTO_FRAME_INSTALLED = false;
		IS_EFFECTS_VIDEO_INSTALLED = false;

		Button appWallBtn = (Button) activity.findViewById(R.id.app_wall_icon_btn);

		boolean isAppInstalled = MhmAppWall.isAppInstalled(activity.getApplicationContext(), "com.calderel.audiorecorder");
		if (isAppInstalled) {
			IS_AUDIO_RECORDER_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(activity.getApplicationContext(), "com.calderel.crpro");
		if (isAppInstalled) {
			IS_CALL_RECORDER_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(activity.getApplicationContext(), "com.calderel.screenshot");
		if (isAppInstalled) {
			IS_SCREENSHOT_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(activity.getApplicationContext(), "com.calderel.eyeprotection");
		if (isAppInstalled) {
			IS_EYE_PROTECTION_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(activity.getApplicationContext(), "com.calderel.qrbarcodescanner.pro");
		if (isAppInstalled) {
			IS_QRBARCODE_SCANNER_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(activity.getApplicationContext(), "com.calderel.ringtonemaker");
		if (isAppInstalled) {
			IS_RINGTONE_MAKER_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(activity.getApplicationContext(), "com.calderel.photoeditor");
		if (isAppInstalled) {
			IS_PHOTO_EDITOR_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(activity.getApplicationContext(), "com.calderel.photocollage");
		if (isAppInstalled) {
			IS_PHOTO_COLLAGE_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(activity.getApplicationContext(), "com.calderel.voicechanger");
		if (isAppInstalled) {
			IS_VOICE_CHANGER_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(activity.getApplicationContext(), "com.calderel.fakecall");
		if (isAppInstalled) {
			IS_FAKE_CALL_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(activity.getApplicationContext(), "com.calderel.photoframe");
		if (isAppInstalled) {
			IS_PHOTO_FRAME_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(activity.getApplicationContext(), "com.calderel.effectsvideo");
		if (isAppInstalled) {
			IS_EFFECTS_VIDEO_INSTALLED = true;
		}
		
		// The red-corner background is used while the preference is true, which is its default, so
		// new installs show the badge.
		boolean isShowCornerIcon = AppWallUtils.getShowCornerIcon(activity.getApplicationContext());
		if (isShowCornerIcon) {
			appWallBtn.setBackgroundResource(R.drawable.common_app_wall_icon_corner_red_sel);
		}
		else {
			appWallBtn.setBackgroundResource(R.drawable.common_app_wall_icon_sel);
		}
		boolean isFlicker = AppWallUtils.getIsFlicker(activity.getApplicationContext());
		if (isFlicker) {
			// The scale runs from 0.8 to 1.2 of size about the view's centre. Reverse mode with 10
			// repeats gives 11 passes of 400 ms, about 4.4 seconds, alternating grow and shrink.
			ScaleAnimation repeatAnimation = new ScaleAnimation(
					0.8f, 1.2f, 0.8f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF,
					0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			repeatAnimation.setRepeatMode(Animation.REVERSE);
			repeatAnimation.setRepeatCount(10);
			repeatAnimation.setDuration(400);
			// setAnimation attaches the animation without starting it at once; it begins when the
			// view is next drawn.
			appWallBtn.setAnimation(repeatAnimation);
		}
	}

	/**
	 * Resets the six flags it probes and re-probes them, so an uninstall seen later in the same
	 * process clears its flag.
	 */
	public static void checkAppInstall(Context context) {
		IS_CALL_BLOCKER_INSTALLED = false;
		IS_APP_LOCK_INSTALLED = false;
		IS_QRBARCODE_SCANNER_INSTALLED = false;
		IS_CALL_RECORDER_INSTALLED = false;
		IS_SCREENSHOT_INSTALLED = false;
		IS_EYE_PROTECTION_INSTALLED = false;
		boolean isAppInstalled = MhmAppWall.isAppInstalled(context.getApplicationContext(), "com.calderel.callblocker");
		if (isAppInstalled) {
			IS_CALL_BLOCKER_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(context.getApplicationContext(), "com.calderel.applockpro");
		if (isAppInstalled) {
			IS_APP_LOCK_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(context.getApplicationContext(), "com.calderel.qrbarcodescanner.pro");
		if (isAppInstalled) {
			IS_QRBARCODE_SCANNER_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(context.getApplicationContext(), "com.calderel.crpro");
		if (isAppInstalled) {
			IS_CALL_RECORDER_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(context.getApplicationContext(), "com.calderel.screenshot");
		if (isAppInstalled) {
			IS_SCREENSHOT_INSTALLED = true;
		}
		isAppInstalled = MhmAppWall.isAppInstalled(context.getApplicationContext(), "com.calderel.eyeprotection");
		if (isAppInstalled) {
			IS_EYE_PROTECTION_INSTALLED = true;
		}
	}

	/**
	 * This does not re-probe installs or restart the animation. It only picks up a corner-icon
	 * change made while paused, such as the false stored after the list screen was opened.
	 */
	public static void onActivityResume(Activity activity) {
		Button appWallBtn = (Button)activity.findViewById(R.id.app_wall_icon_btn);
		boolean isShowCornerIcon = AppWallUtils.getShowCornerIcon(activity.getApplicationContext());
		if (isShowCornerIcon) {
			appWallBtn.setBackgroundResource(R.drawable.common_app_wall_icon_corner_red_sel);
		}
		else {
			appWallBtn.setBackgroundResource(R.drawable.common_app_wall_icon_sel);
		}
	}

	public static void setIsFlicker(Context context, boolean isFlicker) {
		SharedPreferences preference = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		preference.edit().putBoolean(Field_Is_Flicker, isFlicker).commit();
	}

	public static boolean getIsFlicker(Context context) {
		SharedPreferences preference = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		// Defaults to true, so the button pulses until setIsFlicker stores false.
		return preference.getBoolean(Field_Is_Flicker, true);
	}

	public static void setShowCornerIcon(Context context, boolean isShow) {
		SharedPreferences preference = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		preference.edit().putBoolean(Field_Show_Corner_Icon, isShow).commit();
	}

	public static boolean getShowCornerIcon(Context context) {
		SharedPreferences preference = context.getSharedPreferences(Preference_File_Name, Context.MODE_PRIVATE);
		return preference.getBoolean(Field_Show_Corner_Icon, true);
	}
}
