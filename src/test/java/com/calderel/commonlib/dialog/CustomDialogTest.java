/*
 * Shows the shared CustomDialog and RoundProcessDialog over a plain activity and checks their
 * buttons and text. A button closes the dialog whether or not it has a listener, only a set
 * listener is called, and a button that was never set is hidden.
 */
package com.calderel.commonlib.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.calderel.commonlib.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity gives the dialogs a window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs posted main-thread work after the click, so the dismissal has finished before it is
     * checked.
     */
    private static void click(CustomDialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachButtonClosesItAndOnlyTheOneWithAListenerActs() {
        List<Integer> calls = new ArrayList<>();
        // The positive button has no listener, and the negative button's listener records which
        // button it was told about.
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage("Delete?").setEmphasizeType(2)
                .setPositiveButton(R.string.common_lang_cancel, null)
                .setNegativeButton(R.string.common_lang_ok, (d, which) -> calls.add(which)).create();
        dialog.show();
        assertEquals("Delete?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Even a button without a listener closes the dialog.
        click(dialog, R.id.dialog_positive_btn);
        assertFalse(dialog.isShowing());
        assertTrue(calls.isEmpty());

        // The same dialog can be shown again after being dismissed.
        dialog.show();
        click(dialog, R.id.dialog_negative_btn);
        assertFalse(dialog.isShowing());
        // The listener receives BUTTON_NEGATIVE as its which value.
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), calls);
    }

    @Test
    public void unsetButtonIsHiddenAndWaitDialogShowsItsText() {
        // Only the positive button is set, so the negative one must be hidden.
        CustomDialog about = new CustomDialog.Builder(activity).setMessage("About")
                .setPositiveButton(R.string.common_lang_ok, null).create();
        about.show();
        assertEquals(View.VISIBLE, about.findViewById(R.id.dialog_positive_btn).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.dialog_negative_btn).getVisibility());
        click(about, R.id.dialog_positive_btn);
        assertFalse(about.isShowing());

        RoundProcessDialog wait = new RoundProcessDialog(activity);
        // The loading text is set before showing and must appear once the dialog is up.
        wait.setLoadingText("Loading...");
        wait.show();
        assertTrue(wait.isShowing());
        assertEquals("Loading...", ((TextView) wait.findViewById(R.id.loading_text)).getText().toString());
    }
}
