/*
 * Exercises the main screen under Robolectric. The tests check what it starts and requests on
 * launch, where its buttons lead, how the history list is drawn, and how a history entry is
 * opened, called, messaged and deleted. Opening the detail screen goes through a recorded intent,
 * and the deletion only shows in the list after the main screen is paused and resumed. The black
 * and white list buttons start the same screen, and the static IS_BLACK_LIST_MODE flag tells them
 * apart.
 */
package com.calderel.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calderel.commonlib.ui.AppWallListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds a history entry through its setters so it can be serialised into preferences.
     */
    private static HistoryItem historyItem(String name, String number, int type, long time, boolean isNew) {
        HistoryItem item = new HistoryItem();
        item.setName(name);
        item.setNumber(number);
        item.setType(type);
        item.setTime(time);
        item.setIsNew(isNew);
        return item;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheEntriesStartsTheBlockerAndAsksForPermissions() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Setting up the screen starts the blocker service and asks for the phone-state
        // permission.
        assertEquals(CallBlockerService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(CommonDefine.ACTIVITY_REQUEST_PERMISSION, shadow.getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.READ_PHONE_STATE));

        // Both list buttons open the same screen, so the flag is checked after each click to tell
        // them apart.
        activity.findViewById(R.id.btn_black_list).performClick();
        assertEquals(BlackWhitelistActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(BlackWhitelistActivity.IS_BLACK_LIST_MODE);
        activity.findViewById(R.id.btn_white_list).performClick();
        assertEquals(BlackWhitelistActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(BlackWhitelistActivity.IS_BLACK_LIST_MODE);
        activity.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.app_wall_icon_btn).performClick();
        assertEquals(AppWallListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyListOpensTheDetailWhichCallsMessagesAndDeletes() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A name with a semicolon and a space must come back and show unchanged. The empty name
        // makes the second row show the number.
        List<HistoryItem> saved = Arrays.asList(
                historyItem("Spam; Inc", "5550100", PreferenceUtil.BLOCK_MODE_BLOCK_BLACK, 1700000000000L, true),
                historyItem("", "5550999", PreferenceUtil.BLOCK_MODE_ALLOW_WHITE, 1700000100000L, false));
        PreferenceUtil.setHistoryList(app, HistoryItemSerializer.formatToString(saved));
        // The unread count matches the one new entry, and showing the list resets it to 0.
        PreferenceUtil.setUnreadHistoryCount(app, 1);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.list_block_history);
        Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        assertEquals("Spam; Inc", text(first, R.id.display_name));
        assertEquals("5550999", text(second, R.id.display_name));
        assertEquals(activity.getString(R.string.block_blacklist), text(first, R.id.block_type));
        assertEquals(activity.getString(R.string.allow_whitelist), text(second, R.id.block_type));
        // The row puts the date and time on two lines, while the detail screen below joins them
        // with a space.
        assertEquals(MUtils.transferLongToDate("yyyy-MM-dd\nHH:mm:ss", 1700000000000L), text(first, R.id.history_time));
        // The unread marker shows only for an entry still flagged as new.
        assertEquals(View.VISIBLE, first.findViewById(R.id.unread_new_index).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.unread_new_index).getVisibility());
        assertEquals(0, PreferenceUtil.getUnreadHistoryCount(app));

        // A click stores the entry in a static field, clears its new flag in the saved history and
        // starts the detail screen.
        list.performItemClick(first, 0, 0);
        assertEquals("5550100", MainActivity.HistoryItemClicked.getNumber());
        assertFalse(HistoryItemSerializer.importFromStringToList(app, PreferenceUtil.getHistoryList(app)).get(0).isNew());
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // Builds the detail screen from the intent the main screen recorded, as Android would
        // deliver it.
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, detailIntent).setup().get();
        // The caller's name and number are shown joined by one space.
        assertEquals("Spam; Inc 5550100", ((TextView) detail.findViewById(R.id.text_caller_name_and_number)).getText().toString());
        assertEquals(MUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", 1700000000000L),
                ((TextView) detail.findViewById(R.id.text_record_detail_time)).getText().toString());
        // Calling uses ACTION_CALL with a tel: URI, and messaging uses ACTION_SENDTO with an
        // smsto: URI, both for the stored number.
        detail.findViewById(R.id.btn_record_detail_call).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
        detail.findViewById(R.id.btn_record_detail_message).performClick();
        Intent message = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("smsto:5550100", message.getDataString());

        detail.findViewById(R.id.btn_record_detail_btn_trash).performClick();
        // Confirming the delete with the dialog's negative button closes the detail screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_btn).performClick();
        assertTrue(detail.isFinishing());

        // Pausing and resuming, then running posted work, makes the main screen reload, so only
        // the other entry is left.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("5550999", ((HistoryItem) list.getAdapter().getItem(0)).getNumber());
    }

    @Test
    public void pickedBlockModeIsStoredAndShown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With fresh preferences the block-black-list mode is the one checked.
        assertTrue(((RadioButton) activity.findViewById(R.id.mode_block_blacklist)).isChecked());

        activity.findViewById(R.id.mode_allow_whitelist).performClick();
        assertEquals(PreferenceUtil.BLOCK_MODE_ALLOW_WHITE, PreferenceUtil.getBlockMode(activity));

        // A new screen reads the stored mode, so the choice survives a restart.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.mode_allow_whitelist)).isChecked());
    }
}
