/*
 * Stand-in for the hidden platform interface com.android.internal.telephony.ITelephony, with only
 * the members that MLog.endCall calls. The public SDK lacks them, so this file lets the code
 * compile; on a device (and under Robolectric) the platform's own class is the one loaded.
 */
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.IInterface;

public interface ITelephony extends IInterface {

    boolean endCall();

    void cancelMissedCallsNotification();

    abstract class Stub {
        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

        public static ITelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return (local instanceof ITelephony) ? (ITelephony) local : null;
        }
    }
}
