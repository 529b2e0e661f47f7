/*
 * Provides logging methods whose bodies are all empty, so every logging call does nothing. It also
 * provides endCall, which hangs up the active call through the hidden ITelephony binder.
 */
package com.calderel.callblocker;

import android.content.Context;
import android.os.IBinder;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public final class MLog {
	
	public static final boolean DEBUG_MARK = false;
	
	public static final String TAG = "MyCallBlocker";
	
	/*** Debug ***/
	public static void v(String name, String msg) {
	}
	
	public static void d(String msg) {
	}
	
	public static void d(String name, String msg) {
	}

	/*** Error ***/
	public static void e(String name, String msg) {
	}

	/*** Info ***/
	public static void i(String name, String msg) {
	}

	/*** Warning ***/
	public static void w(String name, String msg) {
	}
	
	// Ends the current call through the hidden ITelephony service
	public static void endCall() {
		try{
			ITelephony telephony = null;

			// android.os.ServiceManager is not public API, so reflection is used to fetch the raw
			// binder registered under the telephony service name.
			Class<?> serviceManager = Class.forName("android.os.ServiceManager");
			Method getService = serviceManager.getMethod("getService", String.class);
			IBinder iBinder = (IBinder)getService.invoke(null, Context.TELEPHONY_SERVICE);
			telephony = ITelephony.Stub.asInterface(iBinder);
			telephony.endCall();
			telephony.cancelMissedCallsNotification();
		}catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	
}
