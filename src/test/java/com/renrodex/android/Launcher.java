/*
 * Runs one launch under Robolectric and prints what the first app screen shows. start builds
 * MainActivity with the launcher intent and takes the activity it started. It then builds
 * AppActivity from that intent and drains the main looper and the paused executor until neither
 * has work. Last, it walks the window's view tree.
 */
package com.renrodex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start, with Robolectric as the host: does the launcher's part (MAIN/LAUNCHER to
 * MainActivity), follows the activity it starts and prints the texts that the screen shows.
 * Not a test; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        PausedExecutorService background = new PausedExecutorService();
        // Installed before any activity is built, so the screens' background tasks queue here and
        // run only in the loop below.
        ShadowPausedAsyncTask.overrideExecutor(background);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // getNextStartedActivity also removes that intent from the shadow's queue.
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity app = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        // Unlike AppHarness.flush, plain idle runs only the messages already due. The loop ends
        // when runAll finds no queued task.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);

        System.out.println(app.getClass().getSimpleName() + ":");
        print(app.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A text view is printed only when it is shown and non-empty, and it is never searched
        // further. Any other ViewGroup is searched depth first, so the output follows the order of
        // the view tree.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
