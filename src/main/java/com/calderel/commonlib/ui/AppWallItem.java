/*
 * Holds the icon resource, name, description and store link of one entry in the app wall.
 */
package com.calderel.commonlib.ui;

/**
 * One promoted app: its logo, name, description and store link.
 */
public class AppWallItem {

	private int mIconResId;
	private String mName;
	private String mDescription;
	/**
	 * Kept for the caller to open; the adapter below displays only icon, name and description.
	 */
	private String mAppLinkInGooglePlay;

	public AppWallItem(int iconResId, String name, String description, String appLinkInGooglePlay) {
		mIconResId = iconResId;
		mName = name;
		mDescription = description;
		mAppLinkInGooglePlay = appLinkInGooglePlay;
	}

	public int getIconResId() {
		return mIconResId;
	}

	public String getName() {
		return mName;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getAppLinkInGooglePlay() {
		return mAppLinkInGooglePlay;
	}
}
