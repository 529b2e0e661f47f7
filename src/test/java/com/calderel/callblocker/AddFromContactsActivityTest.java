/*
 * Robolectric tests of adding contacts to the black list. A fake contacts provider supplies name,
 * number and sort key, and AsyncTask work runs inline. The first test checks sorted rows, the
 * quick-search jump, the Add counter, the confirm dialog, and that a number on the white list
 * moves to the black list with both counts updated. The second checks that an empty contact set
 * hides both the list and the bar.
 */
package com.calderel.callblocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddFromContactsActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTask bodies run inline, so the contacts load before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The fake provider answers contacts queries with FakeProvider.ROWS.
        Robolectric.setupContentProvider(FakeProvider.class, ContactsContract.AUTHORITY);
        BlackWhitelistActivity.IS_BLACK_LIST_MODE = true;
    }

    private Activity open() {
        Activity a = Robolectric.buildActivity(AddFromContactsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void picksContactsByLetterAndMovesWhiteListedNumberToBlackList() {
        // Given out of order; the screen must show them in sort-key order Alex, Anna, Bob.
        FakeProvider.ROWS = new Object[][] {
            {"Bob", "333", "Bob"}, {"Anna", "222", "Anna"}, {"Alex", "111", "Alex"}};
        // 333 is white-listed and must leave the white list when added here; 999 must stay.
        PreferenceUtil.setWhiteList(ctx, "333;Bob*@m&#999;Zoe*@m&#");
        PreferenceUtil.setWhiteListCount(ctx, 2);
        Activity a = open();
        ListView list = a.findViewById(R.id.list_addcontact);
        assertEquals(3, list.getChildCount());
        String[] names = {"Alex", "Anna", "Bob"};
        for (int i = 0; i < 3; i++)
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.add_contact_name)).getText().toString());

        View bar = a.findViewById(R.id.bar_addcontact_quicksearch);
        // For example, height 270 gives y = 25, index 25*27/270 = 2.5, truncated to 2, which is
        // 'B'; the list selects the first B contact, Bob at position 2.
        float y = bar.getHeight() * 2.5f / 27; // row 2 of "#ABC...Z" is 'B'
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals(2, list.getSelectedItemPosition());

        list.getChildAt(1).findViewById(R.id.add_contact_check_box).performClick();
        list.getChildAt(2).findViewById(R.id.add_contact_check_box).performClick();
        Button add = a.findViewById(R.id.btn_addcontact_add);
        assertEquals("Add(2)", add.getText().toString());

        add.performClick();
        // The negative button confirms, as in the app's other dialogs.
        ShadowDialog.getLatestDialog().findViewById(com.calderel.commonlib.R.id.dialog_negative_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> black = BlackWhiteItemSerializer.importFromStringToMap(ctx, PreferenceUtil.getBlackList(ctx));
        assertEquals("Anna", black.get("222"));
        assertEquals("Bob", black.get("333"));
        assertEquals(2, PreferenceUtil.getBlackListCount(ctx));
        // Only Zoe's entry remains in the white list string, with its count now 1.
        assertEquals("999;Zoe*@m&#", PreferenceUtil.getWhiteList(ctx));
        assertEquals(1, PreferenceUtil.getWhiteListCount(ctx));
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void noContactsHidesListAndBar() {
        // No contact rows at all, to check the empty layout.
        FakeProvider.ROWS = new Object[0][];
        Activity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.layout_addcontact_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bar_addcontact_quicksearch).getVisibility());
    }
}
