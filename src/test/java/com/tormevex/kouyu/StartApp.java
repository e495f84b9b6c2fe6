/*
 * Runs the app's launcher activity under Robolectric after Idle.server(), waits through Idle.until
 * until the splash finishes, and then builds the activity the splash started from its recorded
 * intent, or keeps the splash when it started none. After about three more seconds of waiting, it
 * prints the screen's class name and every visible non-empty text. It then lays the window out at
 * 480 by 800 pixels, draws it into a bitmap and writes the bitmap as a PNG.
 */
package com.tormevex.kouyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start command (not a test): Robolectric as the device runs the launcher with its
 * application against the server replacement, prints the texts of the screen it ends on and
 * saves a screenshot as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Idle.server();
        final Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Class.forName turns the started intent's component name into the class Robolectric
        // builds, and the intent is passed along so the new screen gets it as its own intent; with
        // no started intent, the splash itself is captured.
        Activity screen = next == null ? splash
                : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The wait is a fixed wall-clock deadline, not a condition on the screen, so the capture
        // shows whatever the screen reached within those three seconds.
        final long shown = System.currentTimeMillis() + 3000;
        Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > shown;
            }
        });
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(root);
        // The decor view is measured and laid out by hand at exactly 480 by 800, so its size
        // matches the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there, or this throws FileNotFoundException.
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * Walks the view tree depth first, in child order, and prints each TextView's non-empty text
     * (buttons included) indented by two spaces. A view that is not VISIBLE is skipped together
     * with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
