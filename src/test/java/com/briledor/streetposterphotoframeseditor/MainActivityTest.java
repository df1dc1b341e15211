/*
 * Covers the main screen: opening the editor, the strip of saved posters with its delete buttons,
 * the services grid loaded from the served list or the stored copy, rate and privacy links, and
 * the exit dialog. Service tests start a loopback server first, then wait for the background load
 * through waitFor. Lists split at eight between firstServices and secondServices, both static and
 * both stored under their keys, which later tests read back while offline or after a second load.
 */
package com.briledor.streetposterphotoframeseditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

public class MainActivityTest extends AppTestCase {

    private static RecyclerView grid(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.moreapidata);
    }

    private static RecyclerView posters(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.mypicshow);
    }

    /**
     * Waits until the grid has an adapter and at least one laid-out row, so the load and its
     * binding are both done.
     */
    private static MainActivity startOnline() throws Exception {
        MainActivity main = start(MainActivity.class);
        waitFor(() -> grid(main).getAdapter() != null && grid(main).getChildCount() > 0);
        return main;
    }

    @Test
    public void startButtonOpensTheEditor() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.nextpage).performClick();
        assertEquals(EditFrame.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void postersStripListsOnlyJpgFilesOverOneKilobyte() throws Exception {
        // Before any poster exists the strip is gone; then a JPEG poster, a 1000-byte .jpg and a
        // 5000-byte .png are written, and only the first must be listed.
        assertEquals(View.GONE, start(MainActivity.class).findViewById(R.id.mypicview).getVisibility());
        File poster = savePoster("poster.jpg", Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(posterFolder(), "small.jpg"))) {
            out.write(new byte[1000]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(posterFolder(), "other.png"))) {
            out.write(new byte[5000]);
        }
        MainActivity main = start(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mypicview).getVisibility());
        assertEquals(1, posters(main).getAdapter().getItemCount());
        // Confirms the listed file really passes the 1024-byte limit.
        assertTrue(poster.length() > 1024);
    }

    @Test
    public void tappingAPosterShowsItOnTheSocialScreen() throws Exception {
        File poster = savePoster("poster.jpg", Color.BLUE);
        MainActivity main = start(MainActivity.class);
        posters(main).getChildAt(0).findViewById(R.id.photo_image).performClick();
        assertEquals(SoicalActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(poster.getPath(), AppUtils.imagePath);
    }

    @Test
    public void deletingPostersRemovesFilesAndHidesTheEmptyStrip() throws Exception {
        File first = savePoster("a.jpg", Color.RED);
        File second = savePoster("b.jpg", Color.GREEN);
        MainActivity main = start(MainActivity.class);
        View delete = posters(main).getChildAt(0).findViewById(R.id.photo_delete);
        // The first row's delete is clicked twice: at least one file must be gone and one row
        // left, so the second click on the same view must not remove the other poster.
        delete.performClick();
        delete.performClick();
        idle();
        assertFalse(first.exists() && second.exists());
        assertEquals(1, posters(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mypicview).getVisibility());
        // Deleting the last poster empties the strip, which is then hidden.
        posters(main).getChildAt(0).findViewById(R.id.photo_delete).performClick();
        assertFalse(first.exists() || second.exists());
        assertEquals(View.GONE, main.findViewById(R.id.mypicview).getVisibility());
    }

    @Test
    public void onlineTheGridShowsTheFirstEightServicesAndCachesBothLists() throws Exception {
        // 11 services split at 8: the first eight fill the grid and firstServices, App 8 to App 10
        // go to secondServices, and both lists are stored.
        serveServices(11);
        MainActivity main = startOnline();
        assertEquals(8, grid(main).getAdapter().getItemCount());
        assertEquals(8, MainActivity.firstServices.size());
        assertEquals(3, MainActivity.secondServices.size());
        assertEquals("App 8", MainActivity.secondServices.get(0).getName());
        assertEquals(8, MainActivity.loadServices(main, MainActivity.firstServicesKey).size());
        assertEquals(3, MainActivity.loadServices(main, MainActivity.secondServicesKey).size());
    }

    @Test
    public void offlineAfterAnOnlineRunTheGridShowsTheCachedServices() throws Exception {
        serveServices(9);
        startOnline();
        // Clearing memory, stopping the server and going offline leaves only the stored copy,
        // which the new main screen shows: 8 of the 9.
        MainActivity.firstServices.clear();
        stopService();
        setOnline(false);
        MainActivity main = start(MainActivity.class);
        assertEquals(8, grid(main).getAdapter().getItemCount());
        assertEquals("https://example.com/app0", MainActivity.loadServices(main, MainActivity.firstServicesKey).get(0).getLink());
    }

    @Test
    public void tappingAServiceOpensItsLinkOnlineAndAsksForInternetOffline() throws Exception {
        serveServices(8);
        MainActivity main = startOnline();
        grid(main).getChildAt(2).performClick();
        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app2", view.getDataString());
        // After the social screen runs and main is paused and resumed, each row must still open
        // the link numbered like its name: substring(4) of App 5 is 5, giving app5.
        AppUtils.imagePath = savePoster("poster.jpg", Color.BLUE).getPath();
        start(SoicalActivity.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        idle();
        for (int i = 0; i < 8; i++) {
            grid(main).getChildAt(i).performClick();
            String name = ((TextView) grid(main).getChildAt(i).findViewById(R.id.service_name)).getText().toString();
            assertEquals("https://example.com/app" + name.substring(4), nextStarted(main).getDataString());
        }
        // Offline, a tap starts nothing and shows the internet toast instead.
        setOnline(false);
        grid(main).getChildAt(2).performClick();
        assertNull(nextStarted(main));
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheMarketWithAWebFallbackAndPrivacyItsPage() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.gotorate).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted(main).getDataString());
        // checkActivities(true) makes a start with no resolving activity fail, so the market
        // intent fails and the web page, given a resolve info, is expected instead.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id=" + main.getPackageName()));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        main.findViewById(R.id.gotorate).performClick();
        assertEquals(web.getDataString(), nextStarted(main).getDataString());
        // Turned off again so the privacy page starts without a resolver.
        shadowOf(main.getApplication()).checkActivities(false);
        main.findViewById(R.id.privacypolicy).performClick();
        assertEquals(main.getString(R.string.privacypolicy), nextStarted(main).getDataString());
    }

    @Test
    public void backShowsTheExitDialog() {
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        main.onBackPressed();
        // The dialog from the first back press is used again; rate opens the market link, and exit
        // closes it and finishes the screen.
        dialog.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted(main).getDataString());
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        // After destroy no receiver for the connectivity action is left registered.
        assertTrue(shadowOf(main.getApplication()).getReceiversForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE")).isEmpty());
    }

    @Test
    public void connectivityComingBackReloadsTheServices() throws Exception {
        setOnline(false);
        // Started offline the grid has no adapter; serving 8, going online and sending the
        // connectivity broadcast must fill it.
        MainActivity main = start(MainActivity.class);
        assertNull(grid(main).getAdapter());
        serveServices(8);
        setOnline(true);
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        // idleFor advances the main looper clock 5 seconds, so posts delayed up to that run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        waitFor(() -> grid(main).getAdapter() != null && grid(main).getAdapter().getItemCount() == 8);
    }

    @Test
    public void aSecondLoadStartedWhileTheFirstIsSlowDoesNotRepeatTheServices() throws Exception {
        // A latch of 1 holds every answer, so the load from start blocks and the broadcast's load
        // queues behind it; bothLoaded, queued after both on the serial executor, counts down once
        // both ran. With 9 services the lists must end at 8 and 1, not 16 and 2.
        serviceHeld = new CountDownLatch(1);
        serveServices(9);
        MainActivity main = start(MainActivity.class);
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // Both loads are done when a task queued after them runs
        CountDownLatch bothLoaded = new CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(bothLoaded::countDown);
        serviceHeld.countDown();
        assertTrue(bothLoaded.await(5, java.util.concurrent.TimeUnit.SECONDS));
        idle();
        assertEquals(8, MainActivity.firstServices.size());
        assertEquals(1, MainActivity.secondServices.size());
    }
}
