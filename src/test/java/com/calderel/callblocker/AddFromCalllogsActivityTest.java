/*
 * Robolectric tests of adding call-log entries to the black list. A fake provider serves call-log
 * rows, and AsyncTask work runs inline so the screen's loading and saving finish during the test.
 * The first test checks row order, names, dates and icons, the Add counter, the saved map and
 * count, and the result; the second queues the save, destroys the screen, then runs the save to
 * check it still lands.
 */
package com.calderel.callblocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddFromCalllogsActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTask bodies run at once on the calling thread, so loading and saving need no
        // waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The fake provider serves the call-log authority, so MUtils.getAllCalllogs reads
        // FakeProvider.ROWS.
        Robolectric.setupContentProvider(FakeProvider.class, CallLog.AUTHORITY);
        // Reset because the static flag survives between tests and chooses which list is written.
        BlackWhitelistActivity.IS_BLACK_LIST_MODE = true;
    }

    @Test
    public void showsCallsAndAddsAllOfThem() {
        long t = 1_700_000_000_000L;
        // Columns follow the query projection: cached name, number, type, date.
        FakeProvider.ROWS = new Object[][] {
            {"Ann", "1 11", CallLog.Calls.INCOMING_TYPE, t},
            {null, "222", CallLog.Calls.OUTGOING_TYPE, t + 60_000},
            {"Cid", "333", CallLog.Calls.MISSED_TYPE, t + 120_000}};
        // A stored entry for 111 that Ann's "1 11" must replace, since numbers are compared
        // without spaces.
        PreferenceUtil.setBlackList(ctx, "111;Old*@m&#"); // the same number as Ann's, without the space
        PreferenceUtil.setBlackListCount(ctx, 1);
        Activity a = Robolectric.buildActivity(AddFromCalllogsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.list_addcontact);
        assertEquals(3, list.getChildCount());
        // The null name shows its number instead.
        String[] names = {"Cid", "222", "Ann"}; // newest first
        int[] icons = {R.drawable.ic_call_missed, R.drawable.ic_call_outgoing, R.drawable.ic_call_incoming};
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.add_calllog_name)).getText().toString());
            // i = 0 is the newest row, t + 2*60000 ms; i = 2 is t itself.
            assertEquals(fmt.format(t + (2 - i) * 60_000L), ((TextView) row.findViewById(R.id.add_calllog_date)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.call_type_photo)).getDrawable()).getCreatedFromResId());
        }

        Button add = a.findViewById(R.id.btn_addcontact_add);
        // Check-all selects all three rows, giving Add(3).
        a.findViewById(R.id.check_addcontacts_checkall).performClick();
        assertEquals("Add(3)", add.getText().toString());
        View box = list.getChildAt(1).findViewById(R.id.add_calllog_check_box);
        box.performClick();
        assertEquals("Add(2)", add.getText().toString());
        box.performClick();
        assertEquals("Add(3)", add.getText().toString());

        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> black = BlackWhiteItemSerializer.importFromStringToMap(ctx, PreferenceUtil.getBlackList(ctx));
        assertEquals("Ann", black.get("111"));
        // A call without a name is stored under this name value.
        assertEquals("my_key_null", black.get("222"));
        assertEquals("Cid", black.get("333"));
        assertEquals(3, PreferenceUtil.getBlackListCount(ctx));
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void saveStillLandsWhenTheScreenIsDestroyedMeanwhile() {
        FakeProvider.ROWS = new Object[][] {{"Ann", "111", CallLog.Calls.INCOMING_TYPE, 1_700_000_000_000L}};
        ActivityController<AddFromCalllogsActivity> screen = Robolectric.buildActivity(AddFromCalllogsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<Runnable> worker = new ArrayList<>();
        // From here AsyncTask bodies are queued instead of run, so the save is still pending when
        // the screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(worker::add);
        screen.get().findViewById(R.id.check_addcontacts_checkall).performClick();
        screen.get().findViewById(R.id.btn_addcontact_add).performClick();
        screen.destroy(); // e.g. rotated before the save ran
        // Runs the queued work only after destruction; the save must still write the list and its
        // count.
        worker.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann", BlackWhiteItemSerializer.importFromStringToMap(ctx, PreferenceUtil.getBlackList(ctx)).get("111"));
        assertEquals(1, PreferenceUtil.getBlackListCount(ctx));
    }
}
