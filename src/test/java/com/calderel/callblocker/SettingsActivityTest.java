/*
 * Checks the settings screen's two switches and its feedback and about items. Each switch click
 * flips a stored preference and swaps the icon, and the blocker service obeys those preferences
 * when it is started directly with a ringing-call intent. The feedback item confirms through a
 * dialog before sending mail, and the about dialog shows the app's name and version.
 */
package com.calderel.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static int shownImage(SettingsActivity activity, int id) {
        // Reads which drawable resource the image was created from, so the test checks the icon
        // itself and not just a visible state.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesAreStoredShownAndObeyed() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Both switches start on.
        assertEquals(R.drawable.ic_turn_on, shownImage(activity, R.id.img_switch_state));
        assertEquals(R.drawable.ic_turn_on, shownImage(activity, R.id.img_setting_show_note));

        activity.findViewById(R.id.img_switch_state).performClick();
        assertFalse(PreferenceUtil.getSwitchState(activity));
        assertEquals(R.drawable.ic_turn_off, shownImage(activity, R.id.img_switch_state));
        activity.findViewById(R.id.img_setting_show_note).performClick();
        assertFalse(PreferenceUtil.getShowNotification(activity));
        assertEquals(R.drawable.ic_turn_off, shownImage(activity, R.id.img_setting_show_note));

        // With blocking off, a ringing call from the black list goes through.
        PreferenceUtil.setBlackList(activity, BlackWhiteItemSerializer.formatToString(Collections.singletonMap("5550100", "Spam")));
        // Starts the service directly with a caller number, skipping the broadcast path.
        Intent ringing = CallBlockerService.getIntent(activity, 7).putExtra(CallBlockerService.FIELD_PHONE_NUMBER, "5550100");
        Robolectric.buildService(CallBlockerService.class, ringing).create().startCommand(0, 1);
        // With blocking off, the history preference stays an empty string.
        assertEquals("", PreferenceUtil.getHistoryList(activity));

        activity.findViewById(R.id.img_switch_state).performClick();
        assertTrue(PreferenceUtil.getSwitchState(activity));
        // The same intent, run again with blocking back on, records the call.
        Robolectric.buildService(CallBlockerService.class, ringing).create().startCommand(0, 1);
        assertFalse(PreferenceUtil.getHistoryList(activity).isEmpty());
        // With notifications off, the block posts no notification that names the caller.
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The notification switch is still off, so no title may name the caller.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            assertFalse(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).contains("Spam"));
        }
    }

    @Test
    public void feedbackSendsMailAndAboutShowsTheVersion() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.settings_item_feedback).performClick();
        // Feedback first asks in a dialog, and confirming it starts a mail intent with a mailto
        // address.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_btn).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        activity.findViewById(R.id.settings_item_about).performClick();
        String about = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
        assertTrue(about.contains(activity.getString(R.string.app_name)));
        // The about dialog's text has to contain the app name and the version string.
        assertTrue(about.contains("1.2.98"));
    }
}
