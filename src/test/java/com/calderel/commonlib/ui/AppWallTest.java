/*
 * Robolectric test of the app wall: a pulsing icon on MainActivity opens AppWallListActivity,
 * whose rows send ACTION_VIEW store links. The helper idle runs queued main-looper work before
 * checks, and background reads which drawable resource the icon was built from. Static install
 * flags in AppWallUtils are shared, so they are reset around the test. Steps run in order: open
 * and tap the wall, check the cleared flicker and corner flags, install a package, then tap again
 * with activity checking on.
 */
package com.calderel.commonlib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import com.calderel.callblocker.MainActivity;
import com.calderel.commonlib.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

    /**
     * Runs both before and after so flags set here cannot leak into other tests in the same
     * process.
     */
    @Before
    @After
    public void resetFlags() {
        // Set by checkAppInstall, for the installed call blocker and the app lock installed below.
        AppWallUtils.IS_CALL_BLOCKER_INSTALLED = AppWallUtils.IS_APP_LOCK_INSTALLED = false;
    }

    private static <T extends Activity> T idle(T a) {
        // Runs every task posted to the main looper, such as a queued startActivity, then returns
        // the same activity so calls can chain.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static int background(Activity a) {
        // getCreatedFromResId gives the drawable resource id the background was inflated from, so
        // it can be compared with R.drawable ids.
        return shadowOf(a.findViewById(R.id.app_wall_icon_btn).getBackground()).getCreatedFromResId();
    }

    /** Opens the wall, checks its row count, taps a row: returns its store link. */
    private static String tapRow(Intent intent, int rows, int pos) {
        Activity wall = idle(Robolectric.buildActivity(AppWallListActivity.class, intent).setup().get());
        ListView list = wall.findViewById(R.id.list_apps);
        assertEquals(rows, list.getAdapter().getCount());
        // getView builds a fresh row and pos serves as both position and id, so the list's item
        // click listener fires as for a real tap.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // getNextStartedActivity pops the intent that the tap started; if nothing started, it is
        // null and getAction fails.
        Intent market = shadowOf(idle(wall)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        return market.getDataString();
    }

    @Test
    public void iconOpensWallOfUninstalledAppsThatLinkToTheStore() {
        // Robolectric runs a view animation to its end at once: look at the pulse before drawing.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(main.get().findViewById(R.id.app_wall_icon_btn).getAnimation() instanceof ScaleAnimation);
        main.start().postCreate(null).resume().visible();
        assertEquals(R.drawable.common_app_wall_icon_corner_red_sel, background(idle(main.get())));

        main.get().findViewById(R.id.app_wall_icon_btn).performClick();
        Intent intent = shadowOf(idle(main.get())).getNextStartedActivity();
        assertEquals(AppWallListActivity.class.getName(), intent.getComponent().getClassName());
        // With no matching packages installed the wall shows 4 rows, and row 3, the last, is
        // tapped.
        assertEquals("market://details?id=com.calderel.crpro", tapRow(intent, 4, 3));

        assertFalse(AppWallUtils.getIsFlicker(RuntimeEnvironment.getApplication()));
        assertFalse(AppWallUtils.getShowCornerIcon(RuntimeEnvironment.getApplication()));
        // The test expects resume to switch the icon to its plain background once the corner flag
        // is false.
        main.pause().resume();
        assertEquals(R.drawable.common_app_wall_icon_sel, background(idle(main.get())));
        // A newly created activity shows the plain icon and has no pulse, as the flags are read
        // without resuming.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(R.drawable.common_app_wall_icon_sel, background(again));
        assertNull(again.findViewById(R.id.app_wall_icon_btn).getAnimation());

        PackageInfo appLock = new PackageInfo();
        appLock.packageName = "com.calderel.applockpro";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(appLock);
        // After the install the same intent builds a wall with one row fewer.
        assertEquals("market://details?id=com.calderel.eyeprotection", tapRow(intent, 3, 0));

        // With no app store to open the link, a tap leaves the wall open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity wall = idle(Robolectric.buildActivity(AppWallListActivity.class, intent).setup().get());
        ((ListView) wall.findViewById(R.id.list_apps)).performItemClick(null, 0, 0);
        assertFalse(wall.isFinishing());
    }
}
