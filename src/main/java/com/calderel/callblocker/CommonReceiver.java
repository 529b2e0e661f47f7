/*
 * Starts CallBlockerService through CommonDefine.startService for every broadcast it receives,
 * whatever the action. The action only goes to MLog.d, whose body is empty.
 */
package com.calderel.callblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CommonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		MLog.d("onReceive-" + action);
        CommonDefine.startService(context, CallBlockerService.getIntent(context, 1));
	}

}
