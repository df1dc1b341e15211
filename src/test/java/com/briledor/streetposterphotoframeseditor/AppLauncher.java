/*
 * Follows the app's chain of screens: each activity is built from the intent the previous one
 * started and set up fully, then the main looper runs for about three seconds so delayed posts and
 * background work land before the window is captured to a PNG. The next intent comes from what
 * that screen started, so the chain stops at the first screen that has started nothing within its
 * window. Screens share nothing here but the Robolectric application and its main looper.
 */
package com.briledor.streetposterphotoframeseditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

// The app's start: runs it in Robolectric from the launcher activity as a phone would, and writes
// what each screen shows to target/screens/. Not a test: run it with the README's start command.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getNextStartedActivity gives null once no activity was started, which ends the loop; an
        // intent with no component also stops it.
        while (intent != null && intent.getComponent() != null) {
            // Class.forName turns the component's class name into the activity class; setup runs
            // create, start, resume and visible in that order.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // 30 rounds of 100 ms give each screen about three seconds, and each idle runs the
            // main-looper tasks that became due by then.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            show(screen);
            intent = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void show(Activity screen) throws Exception {
        // Named after the activity's simple class name, so a screen reached twice overwrites its
        // earlier picture; mkdirs makes target/screens on first use.
        File file = new File("target/screens", screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = EditFrame.captureViewBitmap(screen.getWindow().getDecorView());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getClass().getSimpleName() + " shows " + file);
    }
}
