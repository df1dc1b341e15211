/*
 * Checks the launch path: the launcher intent resolves to the splash screen, which animates its
 * text and icon and, no sooner than two seconds after launch, starts the main screen and finishes.
 * A second case shows that pressing back and tearing the splash down leaves nothing started after
 * the delay has passed.
 */
package com.briledor.streetposterphotoframeseditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AppTestCase {

    @Test
    public void theLauncherSplashAnimatesThenOpensTheMainScreen() throws Exception {
        long opened = System.currentTimeMillis();
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class, launch).create();
        assertNotNull(controller.get().findViewById(R.id.splashtext).getAnimation());
        assertNotNull(controller.get().findViewById(R.id.iconview).getAnimation());
        Activity splash = controller.start().resume().visible().get();
        // Right after resume nothing has started yet; the main screen only follows the delay.
        assertNull(nextStarted(splash));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // opened is read before the activity is built, so the elapsed time spans the whole splash
        // wait and must reach 2000 ms.
        assertTrue(System.currentTimeMillis() - opened >= 2000);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // 2500 ms outlasts the 2000 ms splash wait, so anything scheduled before destroy would be
        // due at the idle that follows.
        Thread.sleep(2500);
        idle();
        assertNull(nextStarted(controller.get()));
    }
}
