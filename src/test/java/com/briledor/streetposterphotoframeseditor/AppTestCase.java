/*
 * Gives each test a known start: static app state is cleared and storage permissions granted
 * before every test, and the loopback server is stopped after it. Tests then drive screens through
 * the main looper with idle and waitFor, serve a services list through serveServices, and switch
 * the network with setOnline. Posters are JPEGs written to the same folder under external storage
 * that the app uses, and near compares pixel colours with a small tolerance.
 */
package com.briledor.streetposterphotoframeseditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

// What the tests share: a fresh app state, the more-apps service on a loopback port, the network switch,
// saved posters, and running the main looper while the app's background work goes on.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private HttpServer server;
    /**
     * A count of zero lets the handler answer at once; a test assigns a latch of count 1 to hold
     * every answer, and since the handler reads the field per request it holds until that latch
     * counts down.
     */
    CountDownLatch serviceHeld = new CountDownLatch(0);

    @Before
    public void resetApp() {
        // Both storage permissions are granted before any screen starts, so code that checks them
        // finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These statics outlive any one activity, so each is reset here or one test's services,
        // sticker, pending text or image path would reach the next.
        MainActivity.firstServices.clear();
        MainActivity.secondServices.clear();
        EditFrame.currentSticker = null;
        EditFrame.textPending = false;
        AppUtils.imagePath = null;
        // serveServices replaces this with the real port; until then requests go to port 9 on
        // localhost.
        AppUtils.apiUrl = "http://localhost:9/services.json";
    }

    @After
    public void stopService() {
        // server is null unless serveServices ran in this test.
        if (server != null) {
            server.stop(0);
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup runs create, start, resume and visible; the idle afterwards runs whatever those
        // steps posted to the main looper.
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until done holds, while AsyncTasks and image loads go on in the background
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 25 ms allow about five seconds; if done still fails after that, the assert
        // below fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // Serves {"photo":[...]} with count services at AppUtils.apiUrl, answering once serviceHeld is released
    void serveServices(int count) throws IOException {
        // For count 2 the body is {"photo":[{"api_nm":"App 0",...},{"api_nm":"App 1",...}]}: only
        // the first item goes without a leading comma, and each icon points at the same
        // localhost:9 address.
        StringBuilder json = new StringBuilder("{\"photo\":[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "{" : ",{").append("\"api_nm\":\"App ").append(i)
                    .append("\",\"api_url\":\"https://example.com/app").append(i)
                    .append("\",\"api_icn\":\"http://localhost:9/icon.png\"}");
        }
        final byte[] body = json.append("]}").toString().getBytes("UTF-8");
        // Port 0 lets the system choose a free loopback port, read back from getAddress when
        // apiUrl is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Blocks the server's handler thread, not the test thread, until the latch reaches
                // zero; an interrupt just lets the answer go out.
                serviceHeld.await();
            } catch (InterruptedException e) {
            }
            // The content length is the byte length of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppUtils.apiUrl = "http://localhost:" + server.getAddress().getPort() + "/services.json";
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        // No active network reads as offline; the CONNECTED wifi info reads as online.
        shadowOf(manager).setActiveNetworkInfo(online ? wifi : null);
    }

    static File posterFolder() {
        // The folder is the app name string under external storage; mkdirs makes it if absent, and
        // does nothing if a plain file already holds that path.
        File folder = new File(Environment.getExternalStorageDirectory(), context().getString(R.string.app_name));
        folder.mkdirs();
        return folder;
    }

    // A saved poster: a JPEG of one colour in the app's folder
    static File savePoster(String name, int color) throws IOException {
        // A 600 by 600 JPEG at quality 100 comes out above 1024 bytes, which the poster strip test
        // relies on.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(posterFolder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Compares red, green and blue only, ignoring alpha, each within a difference under 12; for
     * example 0xFF0000 and 0xF50A05 match, being 10, 10 and 5 apart.
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }
}
