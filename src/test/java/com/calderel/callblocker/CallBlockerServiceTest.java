/*
 * Follows a phone broadcast through to a blocked call. The app's receivers start
 * CallBlockerService, the test runs that start, and the stored history, unread count, reload flag
 * and notifications show what the service did. setUp stores a black list, a white list and one
 * fake contact. Every delivery writes to the same history, so each case compares the history's
 * size before and after.
 */
package com.calderel.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallBlockerServiceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A static field keeps its value across tests, so it is cleared here to prove the service
        // sets it.
        MainActivity.Need_Reload_List = false;
        // One contact row. FakeProvider returns its three values under whatever column names the
        // query's projection lists.
        FakeProvider.ROWS = new Object[][] { { "Mum", "555 0300", "Mum" } };
        Robolectric.setupContentProvider(FakeProvider.class, ContactsContract.AUTHORITY);
        // The black list key contains a space while calls arrive as "5550100", and the first test
        // expects that call to match it.
        PreferenceUtil.setBlackList(app, BlackWhiteItemSerializer.formatToString(Collections.singletonMap("555 0100", "Spam")));
        PreferenceUtil.setWhiteList(app, BlackWhiteItemSerializer.formatToString(Collections.singletonMap("5550200", "Friend")));
    }

    /** Sends the broadcast to the app's receivers, then runs the service start that they asked for. */
    private CallBlockerService deliver(Intent broadcast) {
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Fails the test when no receiver started the service, so every delivery must start it,
        // even one that blocks nothing.
        assertNotNull(started);
        // Creates the service with the intent that was asked for and runs one start command with
        // flags 0 and start id 1.
        return Robolectric.buildService(CallBlockerService.class, started).create().startCommand(0, 1).get();
    }

    private static Intent phoneState(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    private int historySize() {
        return HistoryItemSerializer.importFromStringToList(app, PreferenceUtil.getHistoryList(app)).size();
    }

    @Test
    public void ringingCallFromTheBlackListIsBlockedAndRecorded() {
        deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550100"));

        List<HistoryItem> history = HistoryItemSerializer.importFromStringToList(app, PreferenceUtil.getHistoryList(app));
        assertEquals(1, history.size());
        assertEquals("Spam", history.get(0).getName());
        assertEquals("5550100", history.get(0).getNumber());
        assertEquals(PreferenceUtil.BLOCK_MODE_BLOCK_BLACK, history.get(0).getType());
        assertTrue(history.get(0).isNew());
        assertEquals(1, PreferenceUtil.getUnreadHistoryCount(app));
        // The block sets this static flag so the main screen knows to reload its history.
        assertTrue(MainActivity.Need_Reload_List);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean named = false;
        // Several notifications can be posted, so the check passes if any title names the caller.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            named |= String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).contains("Spam");
        }
        assertTrue(named);

        // A number that is in neither list adds no entry.
        deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550999"));
        assertEquals(1, historySize());
    }

    @Test
    public void blockModesSwitchAndCallStatesDecideWhatIsBlocked() {
        // Each row holds a mode, a number and whether that call is blocked, all as strings. A
        // block shows up as one more history entry.
        String[][] cases = {
                // mode, number, blocked
                { "" + PreferenceUtil.BLOCK_MODE_ALLOW_ALL, "5550100", "false" },
                { "" + PreferenceUtil.BLOCK_MODE_BLOCK_BLACK, "5550200", "false" },
                { "" + PreferenceUtil.BLOCK_MODE_ALLOW_WHITE, "5550200", "false" },
                { "" + PreferenceUtil.BLOCK_MODE_ALLOW_WHITE, "5550999", "true" },
                { "" + PreferenceUtil.BLOCK_MODE_ALLOW_WHITE_AND_CONTACTS, "5550200", "false" },
                { "" + PreferenceUtil.BLOCK_MODE_ALLOW_WHITE_AND_CONTACTS, "5550300", "false" },
                { "" + PreferenceUtil.BLOCK_MODE_ALLOW_WHITE_AND_CONTACTS, "5550999", "true" },
        };
        for (String[] c : cases) {
            PreferenceUtil.setBlockMode(app, Integer.parseInt(c[0]));
            int before = historySize();
            deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING, c[1]));
            assertEquals("mode " + c[0] + ", number " + c[1], Boolean.parseBoolean(c[2]), historySize() > before);
        }

        // Idle, off-hook and outgoing-call broadcasts, then a ringing call with the switch off,
        // must all leave the history as it was, even for a black-listed number.
        PreferenceUtil.setBlockMode(app, PreferenceUtil.BLOCK_MODE_BLOCK_BLACK);
        int before = historySize();
        deliver(phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5550100"));
        deliver(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550100"));
        deliver(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        PreferenceUtil.setSwitchState(app, false);
        CallBlockerService service = deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550100"));
        assertEquals(before, historySize());
        // With the switch off, the foreground notification's text is the blocker-off string.
        assertEquals(app.getString(R.string.blocker_off),
                String.valueOf(shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void bootStartsTheBlockerInTheForeground() {
        // The boot broadcast must also cause a service start, after which the service runs in the
        // foreground with the app's notification id and channel.
        CallBlockerService service = deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(CommonDefine.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(CommonDefine.NOTIFICATION_CHANNEL_ID, shadowOf(service).getLastForegroundNotification().getChannelId());
        assertFalse(shadowOf(service).isForegroundStopped());
    }
}
