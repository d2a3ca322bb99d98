/*
 * Builds the launcher screen, then keeps building whichever activity the current screen started,
 * from the intent it recorded, until a screen starts nothing further. The main looper is drained
 * so posted work settles. The final screen's class name and its visible text are printed, then the
 * text of the latest dialog if it is still showing.
 */
package com.yo.voicetranslate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.yo.voicetranslate.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start: launches the launcher activity in Robolectric, follows the screens it opens
 * and prints what the last one shows. Run through the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        // getNextStartedActivity removes the intent it returns. Only the first activity each
        // screen started is followed, and any others it started are dropped.
        while ((next = Shadows.shadowOf(screen).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        // Runs main-thread work posted during setup, so the printed text is what the views end up
        // showing.
        ShadowLooper.idleMainLooper();
        System.out.println("== screen: " + screen.getClass().getName());
        System.out.print(TestSupport.shownText(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            System.out.print(TestSupport.shownText(dialog.getWindow().getDecorView()));
        }
    }
}
