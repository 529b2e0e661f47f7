/*
 * Turns phone-state and outgoing-call broadcasts into start requests for CallBlockerService. Each
 * broadcast is mapped to a command code. The incoming number is read only for state broadcasts,
 * and both values go into a service intent started through CommonDefine.startService. Broadcasts
 * with no action, no state extra or an unrecognised state are dropped without starting the
 * service.
 */
package com.calderel.callblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        
        if (intent == null)
        {
            return;
        }
        
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        
        String phoneNumber= "";
        // service command code: 1 outgoing, 6 idle, 7 ringing, 8 off-hook
        int state = 0;

        // The number stays empty for outgoing calls, because no number extra is read on this
        // branch.
        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            state = 1;
        }
        else {
            String callerState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TextUtils.isEmpty(callerState)) {
                return;
            }
            phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            
            if (callerState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                state = 6;
            }
            else if (callerState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // Ringing uses the service's own constant, while the other states use literal
                // codes.
                state = CallBlockerService.COMMAND_RINGING;
            }
            else if (callerState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                state = 8;
            }
            else {
                return;
            }
        }

        // The number extra can be absent. Replacing null with an empty string means the service
        // always receives a non-null number.
        if (phoneNumber == null)
        {
            phoneNumber = "";
        }
        
        Intent serviceIntent = CallBlockerService.getIntent(context, state);
        serviceIntent.putExtra(CallBlockerService.FIELD_PHONE_NUMBER, phoneNumber);
        CommonDefine.startService(context, serviceIntent);
        
    }

}
