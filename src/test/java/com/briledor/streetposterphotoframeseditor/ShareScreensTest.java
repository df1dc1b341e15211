/*
 * Covers the two share screens, which show the poster at AppUtils.imagePath and hand it to set-as,
 * share, Facebook, WhatsApp and Instagram, and list services taken from the static lists or, when
 * those are empty, from the stored copy. Installed apps are faked through resolve infos and
 * checkActivities, and missing ones show toasts. Each screen keeps a MediaStore copy of the poster
 * in imageUri across recreation, and reports a picture it cannot read.
 */
package com.briledor.streetposterphotoframeseditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class ShareScreensTest extends AppTestCase {

    private static ArrayList<ServiceItem> services(int count) {
        ArrayList<ServiceItem> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ServiceItem item = new ServiceItem();
            item.setName("App " + i);
            item.setLink("https://example.com/app" + i);
            list.add(item);
        }
        return list;
    }

    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return nextStarted(screen);
    }

    private static int servicesShown(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.servicedata)).getAdapter().getItemCount();
    }

    /**
     * Saves a blue poster and points imagePath at it, the picture both screens show.
     */
    private static File showPoster() throws Exception {
        File poster = savePoster("saved.jpg", Color.BLUE);
        AppUtils.imagePath = poster.getPath();
        return poster;
    }

    // With neither app installed, the WhatsApp and Instagram buttons say so
    private static void assertNotInstalled(Activity screen, int whatsAppId, int instagramId) {
        // checkActivities(true) makes a start with no resolver fail, so each button starts nothing
        // and shows its toast; it is turned off again for the rest of the test.
        shadowOf(screen.getApplication()).checkActivities(true);
        assertNull(tap(screen, whatsAppId));
        assertEquals("WhatsApp is not Installed", ShadowToast.getTextOfLatestToast());
        assertNull(tap(screen, instagramId));
        assertEquals("Instagram is not Installed", ShadowToast.getTextOfLatestToast());
        shadowOf(screen.getApplication()).checkActivities(false);
    }

    @Test
    public void theSavedPosterIsShownAndShared() throws Exception {
        Uri poster = Uri.fromFile(showPoster());
        // secondServices feeds this screen's service list, so 3 rows are expected.
        MainActivity.secondServices.addAll(services(3));
        MyImageShareActivity share = start(MyImageShareActivity.class);
        ImageView shown = (ImageView) share.findViewById(R.id.showpic);
        waitFor(() -> shown.getDrawable() != null);
        // Set-as and share open choosers; the real intent is the EXTRA_INTENT inside, carrying the
        // saved file's uri.
        Intent setAs = tap(share, R.id.picprofile).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(poster, setAs.getData());
        Intent send = tap(share, R.id.picshare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(poster, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // With no send activity from the Facebook package, the button starts nothing.
        assertNull(tap(share, R.id.picfabshare));
        assertEquals("Facebook is not Installed", ShadowToast.getTextOfLatestToast());
        Intent whatsApp = tap(share, R.id.picwhatshare);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // WhatsApp gets the screen's own imageUri, not the file uri.
        assertEquals(share.imageUri, whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("com.instagram.android", tap(share, R.id.picinstshare).getPackage());
        assertNotInstalled(share, R.id.picwhatshare, R.id.picinstshare);
        assertEquals(3, servicesShown(share));
        share.findViewById(R.id.backcoutoutactivity).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void facebookInstalledGetsThePicture() throws Exception {
        showPoster();
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "Share";
        // The resolve info answers ACTION_SEND with type image/jpeg; a Facebook package among the
        // results makes the button target it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(send, facebook);
        MyImageShareActivity share = start(MyImageShareActivity.class);
        assertEquals("com.facebook.katana", tap(share, R.id.picfabshare).getPackage());
    }

    @Test
    public void aSavedPosterIsShownOnTheSocialScreenAndShared() throws Exception {
        showPoster();
        // With screenWidth 300 the picture is laid out 200 wide, two thirds of it.
        MainActivity.screenWidth = 300;
        MainActivity.firstServices.addAll(services(8));
        SoicalActivity social = start(SoicalActivity.class);
        ImageView shown = (ImageView) social.findViewById(R.id.c_display_imageview);
        assertEquals(200, shown.getLayoutParams().width);
        waitFor(() -> shown.getDrawable() != null);
        assertNull(tap(social, R.id.c_icon_facebook));
        assertEquals("Facebook is not Installed", ShadowToast.getTextOfLatestToast());
        assertEquals("com.instagram.android", tap(social, R.id.c_icon_insta).getPackage());
        assertEquals("com.whatsapp", tap(social, R.id.c_icone_wtsup).getPackage());
        assertNotInstalled(social, R.id.c_icone_wtsup, R.id.c_icon_insta);
        Intent more = tap(social, R.id.c_icon_more);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertEquals("image/jpeg", more.getType());
        assertEquals(social.imageUri, more.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(8, servicesShown(social));
        social.findViewById(R.id.c_back_soical).performClick();
        assertTrue(social.isFinishing());
    }

    @Test
    public void withNoServicesInMemoryTheScreensShowTheCachedOnes() throws Exception {
        showPoster();
        // Only stored lists: 8 under the first key, 2 under the second, with both in-memory lists
        // empty from resetApp; the share screen shows the second, the social screen the first.
        new MainActivity().saveServices(context(), services(8), MainActivity.firstServicesKey);
        new MainActivity().saveServices(context(), services(2), MainActivity.secondServicesKey);
        assertEquals(2, servicesShown(start(MyImageShareActivity.class)));
        SoicalActivity social = start(SoicalActivity.class);
        assertEquals(8, servicesShown(social));
        setOnline(false);
        ((RecyclerView) social.findViewById(R.id.servicedata)).getChildAt(1).performClick();
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecreatedScreenKeepsItsMediaStoreCopyAndAnUnreadablePictureIsReported() throws Exception {
        showPoster();
        for (Class<? extends Activity> screen : Arrays.asList(MyImageShareActivity.class, SoicalActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // imageUri is private, so it is read by reflection; recreate must keep the same uri
            // and add no new content-resolver insert.
            Uri copy = ReflectionHelpers.getField(controller.get(), "imageUri");
            assertNotNull(copy);
            int inserts = shadowOf(context().getContentResolver()).getInsertStatements().size();
            controller.recreate();
            assertEquals(copy, ReflectionHelpers.getField(controller.get(), "imageUri"));
            assertEquals(inserts, shadowOf(context().getContentResolver()).getInsertStatements().size());
        }
        File unreadable = new File(posterFolder(), "unreadable.jpg");
        // 2000 zero bytes carry a .jpg name but decode to no picture, so each screen must show the
        // preparing toast.
        Files.write(unreadable.toPath(), new byte[2000]);
        AppUtils.imagePath = unreadable.getPath();
        for (Class<? extends Activity> screen : Arrays.asList(MyImageShareActivity.class, SoicalActivity.class)) {
            ShadowToast.reset();
            start(screen);
            assertEquals("Image could not be prepared for sharing", ShadowToast.getTextOfLatestToast());
        }
    }
}
