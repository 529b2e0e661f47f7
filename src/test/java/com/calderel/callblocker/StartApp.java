/*
 * Launches the app's launcher activity the way Android would, then prints the visible text on
 * screen, reports the service it started and saves a screenshot. The launcher activity is found
 * through the package manager, so whatever the manifest names is what runs.
 */
package com.calderel.callblocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's launcher activity as Android would, prints
 * what the screen shows and writes target/main-screen.png. Runs only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Restricting the intent to the app's own package keeps other packages' launchers out of
        // the match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first match. An empty result throws here, before anything is built.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // asSubclass throws if the resolved class is not an Activity.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs posted work so the screen has settled before it is read and drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        System.out.println("Started " + cls.getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        Intent service = shadowOf(activity).getNextStartedService();
        System.out.println("Service started: " + (service == null ? "none" : service.getComponent().getClassName()));

        // The bitmap takes the laid-out size of the root view, and the NATIVE graphics mode on the
        // class makes drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory. Its folder has to exist or
        // opening the stream throws.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first. An invisible or gone view is skipped together with all its
     * children, and any TextView subclass with text is printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
