/*
 * Launches MainActivity under Robolectric in a 640x360 dp landscape configuration and waits for
 * its sound loader, then launches MybabydrumActivity. For each screen it prints the visible views
 * that have app ids or show text, and renders the window's decor view into a PNG under target/.
 * Native graphics mode lets drawing onto the Canvas produce real pixels for the PNG.
 */
package com.jallania.mybabydrum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts both screens the way the launcher does, prints their visible controls and writes a
 * picture of each to target/. Not part of the default test run:
 * mvn -B test -Dtest=AppStart -Dquiet=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class AppStart {

    /** Starts MainActivity and waits until the loader has prepared the sounds and the buttons show. */
    static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View buttons = activity.findViewById(R.id.btnLayout);
        // The loop waits at most 600 rounds of 50 ms, about 30 seconds, and returns even if the
        // buttons never show. Idling the main looper each round runs whatever the loader posted
        // from its own thread.
        for (int i = 0; i < 600 && buttons.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void start() throws Exception {
        show(startMain(), "target/main-screen.png");
        // The earlier screen shows without a loader, so no waiting is needed.
        show(Robolectric.buildActivity(MybabydrumActivity.class).setup().get(), "target/earlier-screen.png");
    }

    private static void show(Activity activity, String picture) throws Exception {
        // Running pending main-thread work first lets layout settle before the sizes are printed
        // and the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println(activity.getClass().getSimpleName() + ":");
        print(root);
        // The bitmap takes the laid-out size of the decor view, so the picture covers the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + picture);
    }

    private static void print(View view) {
        // Returning here also skips every child of a hidden view.
        if (view.getVisibility() != View.VISIBLE) return;
        // Resource ids whose top byte is 0x7f belong to the app's own package, so framework views
        // with ids are left out unless they are TextViews. A TextView without an id is printed
        // with "-" as its name.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f || view instanceof TextView) {
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " checked" : " unchecked") : "";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("  " + id + " " + view.getClass().getSimpleName() + text + state
                    + " at " + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
