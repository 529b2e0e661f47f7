/*
 * Keeps at most one app open ad, loaded through the Google Mobile Ads AppOpenAd API, and treats it
 * as expired 4 hours after loading. The constructor registers for activity callbacks, which track
 * the activity to show on, and for process lifecycle events. On each process ON_START, once more
 * than a minute has passed since the last shown ad, it shows the held ad or, when none is usable,
 * starts a new load. Dismissing a shown ad clears it and loads the next one.
 */
package com.calderel.callblocker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/** Loads app open ads and shows them when the app comes to the foreground. */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks{
	private static final String LOG_TAG = "AppOpenManager";
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	/**
	 * Static, so shared by all instances; it prevents a second show while an ad is on screen.
	 */
	private static boolean isShowingAd = false;
	private AppOpenAd appOpenAd = null;
	private final MyApplication myApplication;
	private AppOpenAd.AppOpenAdLoadCallback loadCallback;
	private Activity currentActivity;
	/**
	 * Time in ms of the last successful load; it stays 0 until an ad arrives.
	 */
	private long loadTime = 0;
	/** Constructor. */
	public AppOpenManager(MyApplication myApplication) {
		this.myApplication = myApplication;
		this.myApplication.registerActivityLifecycleCallbacks(this);
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
	}
	public void fetchAd() {
		// A fresh ad is already held, so no new request is made.
		if (isAdAvailable()) {
			return;
		}

		loadCallback =
				new AppOpenAd.AppOpenAdLoadCallback() {
					@Override
					public void onAppOpenAdLoaded(AppOpenAd ad) {
						appOpenAd = ad;
						// Recorded for the 4-hour expiry check.
						loadTime = (new Date()).getTime();
					}

					@Override
					public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error.
						MLog.d(LOG_TAG, "ad load err:"+loadAdError.toString());
					}
				};
		AdRequest request = getAdRequest();
		AppOpenAd.load(
				myApplication, AD_UNIT_ID, request,
				AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
	}
	/** Creates and returns ad request. */
	private AdRequest getAdRequest() {
		return new AdRequest.Builder().build();
	}

	/** Utility method to check if ad was loaded more than n hours ago. */
	private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
		long dateDifference = (new Date()).getTime() - this.loadTime;
		// With numHours 4 the limit is 4 × 3,600,000 = 14,400,000 ms.
		long numMilliSecondsPerHour = 3600000;
		return (dateDifference < (numMilliSecondsPerHour * numHours));
	}

	/** Utility method that checks if ad exists and can be shown. */
	public boolean isAdAvailable() {
		return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Both start and resume record the activity, so the ad is shown over the one in front.
		this.currentActivity = activity;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		this.currentActivity = activity;
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Any destroyed activity clears the reference, not only the current one.
		currentActivity = null;
	}

	public void showAdIfAvailable() {
		if (!isShowingAd && isAdAvailable()) {
			MLog.d(LOG_TAG, "Will show ad.");
			FullScreenContentCallback fullScreenContentCallback =
					new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							// Cleared so that isAdAvailable reports false until the new load
							// started here completes.
							appOpenAd = null;
							isShowingAd = false;
							fetchAd();
							MLog.d(LOG_TAG, "onAdDismissed");
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							MLog.d(LOG_TAG, "onAdFailedToShow"+adError.toString());
						}

						@Override
						public void onAdShowedFullScreenContent() {
							isShowingAd = true;
							// Starts the one-minute gap that onStart waits out.
							lastShowAdTime = new Date().getTime();
							MLog.d(LOG_TAG, "onAdShowed");
						}
					};
			appOpenAd.show(currentActivity, fullScreenContentCallback);

		} else {
			MLog.d(LOG_TAG, "Can not show ad.");
			fetchAd();
		}
	}

	private long lastShowAdTime = 0;

	/** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart() {
		MLog.d(LOG_TAG, "onStart");
		// 60*1000 = 60,000 ms; e.g. returning 45 s after an ad was shown skips showing.
		if ((new Date()).getTime() - lastShowAdTime > 60*1000) { //1 mins
			showAdIfAvailable();

		} else {
			MLog.d(LOG_TAG, "time too short");
		}

	}
}
