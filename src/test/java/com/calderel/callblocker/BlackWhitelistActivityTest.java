/*
 * Drives the black and white list screen and the number input screen under Robolectric, checking
 * what reaches the stored lists and what each list shows. Each test builds its screens directly.
 * typeAndConfirm starts a fresh input screen instead of following the intent the list screen
 * records, and receiveResult hands results back to the list screen. The static IS_BLACK_LIST_MODE
 * flag chooses which list a new list screen works on, so it has to be set before that screen is
 * built.
 */
package com.calderel.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BlackWhitelistActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs queued AsyncTask work at once on the calling thread, so any such work the screens
        // start has finished before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Robolectric gives each test a fresh application, but a static field keeps its value, and
        // the last test leaves this flag false.
        BlackWhitelistActivity.IS_BLACK_LIST_MODE = true;
    }

    /**
     * Builds an input screen with no launch intent, fills both fields and presses OK. The screen
     * is returned so callers can check its finishing state, result code and field animations.
     */
    private InputNumberActivity typeAndConfirm(String number, String name) {
        InputNumberActivity input = Robolectric.buildActivity(InputNumberActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.number_edit)).setText(number);
        ((EditText) input.findViewById(R.id.name_edit)).setText(name);
        input.findViewById(R.id.ok_btn).performClick();
        return input;
    }

    /**
     * Has the adapter build the row with no view to reuse, so the text is checked as it would be
     * drawn, without scrolling the list.
     */
    private static String rowText(ListView list, int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void typedNumberIsSavedAndListed() {
        BlackWhitelistActivity activity = Robolectric.buildActivity(BlackWhitelistActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_add_by_input).performClick();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(InputNumberActivity.class.getName(), request.intent.getComponent().getClassName());

        // With an empty name, only the name field gets an animation, the screen stays open and
        // nothing is saved.
        InputNumberActivity noName = typeAndConfirm("555 0100", "");
        assertNotNull(noName.findViewById(R.id.name_edit).getAnimation());
        assertNull(noName.findViewById(R.id.number_edit).getAnimation());
        assertFalse(noName.isFinishing());
        assertEquals(0, PreferenceUtil.getBlackListCount(app));

        InputNumberActivity input = typeAndConfirm("555 0100", "Spam");
        // Runs work posted to the main thread, so the save and the finish have happened before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(input.isFinishing());
        assertEquals(CommonDefine.ACTIVITY_RESULT_ADDED_TO_LIST, shadowOf(input).getResultCode());
        assertEquals(1, PreferenceUtil.getBlackListCount(app));
        // The stored key drops the space, so "555 0100" is kept under "5550100", while the row
        // below still shows the typed form.
        assertEquals("Spam", BlackWhiteItemSerializer.importFromStringToMap(app, PreferenceUtil.getBlackList(app)).get("5550100"));

        // Gives the input result to the list screen as if that screen had returned, which is what
        // makes the new entry show.
        shadow.receiveResult(request.intent, CommonDefine.ACTIVITY_RESULT_ADDED_TO_LIST, null);
        ListView list = activity.findViewById(R.id.list_blackwhite);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Spam", rowText(list, 0, android.R.id.text1));
        assertEquals("555 0100", rowText(list, 0, android.R.id.text2));
    }

    @Test
    public void numberInTheOtherListMovesAfterConfirming() {
        // The number is already in the white list, and the count lives in its own preference, so
        // both are set.
        PreferenceUtil.setWhiteList(app, BlackWhiteItemSerializer.formatToString(java.util.Collections.singletonMap("5550100", "Friend")));
        PreferenceUtil.setWhiteListCount(app, 1);

        InputNumberActivity input = typeAndConfirm("555 0100", "Spam");
        // Nothing is added until the dialog about the other list is answered. The test confirms
        // with that dialog's negative button.
        assertEquals(0, PreferenceUtil.getBlackListCount(app));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(input.isFinishing());
        assertEquals(1, PreferenceUtil.getBlackListCount(app));
        assertEquals(0, PreferenceUtil.getWhiteListCount(app));
        assertTrue(BlackWhiteItemSerializer.importFromStringToMap(app, PreferenceUtil.getWhiteList(app)).isEmpty());
    }

    @Test
    public void entryIsDeletedAfterConfirmingAndEachListShowsItsOwn() {
        Map<String, String> black = new LinkedHashMap<String, String>();
        // The no-name marker makes row 0 show the number as its first line.
        black.put("5550100", CommonDefine.BLACK_WHITE_NAME_NULL);
        black.put("5550101", "Spam");
        PreferenceUtil.setBlackList(app, BlackWhiteItemSerializer.formatToString(black));
        PreferenceUtil.setBlackListCount(app, 2);
        // Only the white list's text is stored, not its count, yet the white screen still lists
        // one entry.
        PreferenceUtil.setWhiteList(app, BlackWhiteItemSerializer.formatToString(java.util.Collections.singletonMap("5550200", "Friend")));

        BlackWhitelistActivity activity = Robolectric.buildActivity(BlackWhitelistActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_blackwhite);
        assertEquals(activity.getString(R.string.black_list), ((TextView) activity.findViewById(R.id.text_blackwhite_title)).getText().toString());
        assertEquals("5550100", rowText(list, 0, android.R.id.text1));

        // Clicking row 0 asks for confirmation. Once confirmed, the first entry is gone and "Spam"
        // moves up to row 0.
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_btn).performClick();
        assertEquals(1, PreferenceUtil.getBlackListCount(app));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Spam", rowText(list, 0, android.R.id.text1));

        BlackWhitelistActivity.IS_BLACK_LIST_MODE = false;
        BlackWhitelistActivity white = Robolectric.buildActivity(BlackWhitelistActivity.class).setup().get();
        ListView whiteList = white.findViewById(R.id.list_blackwhite);
        assertEquals(1, whiteList.getAdapter().getCount());
        assertEquals("Friend", rowText(whiteList, 0, android.R.id.text1));
    }
}
