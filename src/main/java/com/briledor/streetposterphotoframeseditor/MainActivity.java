/*
 * Runs the app's home screen, which shows a sideways strip of JPEG photos from a folder named
 * after the app, a grid of service links, a native ad that replaces a top view, and an exit
 * dialog. The service list is fetched as JSON on a background task and split into two static
 * lists. Those lists are cached with Gson in default SharedPreferences under two keys, so the grid
 * can be rebuilt from the cache when offline. A NetworkReceiver schedules a delayed refetch when
 * connectivity returns, guarded by the shared dataLoaded flag. Taps on "next" or on a photo may
 * first show an interstitial ad, whose close callback then performs the navigation chosen by
 * pendingAdAction.
 */
package com.briledor.streetposterphotoframeseditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * JSON names that parseServices reads: the array lives under photoArrayKey, and each element
     * must carry all three of the name, link and icon fields.
     */
    static String photoArrayKey = "photo";
    static String apiNameKey = "api_nm";
    static String apiUrlKey = "api_url";
    static String apiIconKey = "api_icn";

    /**
     * SharedPreferences keys under which saveServices writes each list as a Gson JSON string and
     * loadServices reads it back.
     */
    public static String firstServicesKey = "servicearraylistfirst";
    public static String secondServicesKey = "servicearraygridsecond";

    ScrollView scrollView;
    LinearLayout picLayout;
    private TextView privacyPolicyView;
    /**
     * One static list shared by loadImagePaths and the photo adapter. loadImagePaths clears and
     * refills this same object and returns it, so "imagePaths = loadImagePaths(...)" leaves the
     * field pointing at the list the adapter was given.
     */
    private static ArrayList<String> imagePaths = new ArrayList<>();
    ArrayList<String> selectedPaths;

    /**
     * Display size in pixels, set in onCreate and readable through the class without an instance.
     */
    public static int screenWidth, screenHeight;

    private RecyclerView picRecyclerView;
    private PhotoAdapter imageAdapter;

    private NativeAd nativeAd;
    private LinearLayout topView;
    private InterstitialAd interstitialAd;
    private int pendingAdAction = 0; // 0=none, 1=edit frame, 2=social

    Dialog exitDialog;
    LinearLayout dialogLayout;
    Typeface typeface;

    private RecyclerView moreServicesRecycler;

    private ServiceAdapter serviceAdapter;

    /**
     * Holds the first eight fetched entries, the ones shown in the grid. Being static, it outlives
     * this activity instance, so startLoading skips the fetch when a previous instance already
     * filled it.
     */
    public static ArrayList<ServiceItem> firstServices = new ArrayList<>();

    /**
     * Holds fetched entries from index 8 onward; this class only fills and saves it.
     */
    public static ArrayList<ServiceItem> secondServices = new ArrayList<>();

    /**
     * Registered at the end of startLoading and unregistered in onDestroy.
     */
    BroadcastReceiver networkReceiver;

    boolean networkPending = false;
    /**
     * Set true only when a fetch returns non-null JSON. The delayed run in loadDataDelayed returns
     * early while it is true. The receiver and the offline path of startLoading reset it to false.
     */
    boolean dataLoaded = false;

    /**
     * Fetches the service JSON off the main thread and parses it back on the main thread.
     * onPreExecute empties both static lists before the fetch starts.
     */
    private class ServiceLoadTask extends AsyncTask<String, String, JSONObject> {
        String apiUrl;
        Context context;
        JSONArray serviceArray = new JSONArray();

        ServiceLoadTask(String url, Context ctx) {
            apiUrl = url;
            context = ctx;
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // The returned object may be null, and parseServices handles that case.
            JsonFetcher fetcher = new JsonFetcher();
            JSONObject json = fetcher.fetchJson(apiUrl);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // onPostExecute runs on the main thread, so parseServices can touch views and set the
            // grid adapter.
            parseServices(json);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            firstServices.clear();
            secondServices.clear();
        }

        /**
         * For a non-null result, splits the array by index. For example, 11 objects put indices 0
         * to 7 into firstServices and 8 to 10 into secondServices. A missing field throws
         * JSONException, which keeps the items added so far and skips the rest. With null JSON the
         * lists stay as onPreExecute left them, and dataLoaded is not changed.
         */
        protected void parseServices(JSONObject json) {
            if (json != null) {
                dataLoaded = true;
                // A load started while this one ran fills the lists again: start them afresh
                firstServices.clear();
                secondServices.clear();
                try {
                    serviceArray = json.getJSONArray(photoArrayKey);
                    for (int i = 0; i < serviceArray.length(); i++) {
                        ServiceItem item = new ServiceItem();
                        JSONObject jobj = serviceArray.getJSONObject(i);
                        String name = jobj.getString(apiNameKey);
                        String link = jobj.getString(apiUrlKey);
                        String icon = jobj.getString(apiIconKey);
                        item.setName(name);
                        item.setLink(link);
                        item.setIconUrl(icon);

                        if (i < 8) {
                            firstServices.add(item);
                            // Each add is followed by a save, so when the loop ends each key holds
                            // the whole list for its index range.
                            saveServices(context, firstServices, firstServicesKey);
                        } else if (i > 7) {
                            secondServices.add(item);
                            saveServices(context, secondServices, secondServicesKey);
                        }
                    }
                    scrollView.smoothScrollBy(0, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs even after a null result or a parse error, so the grid always gets an adapter
            // over firstServices, even if that list is empty.
            showFirstServices(context);
        }
    }

    /**
     * Returns null when the key has never been written, because Gson.fromJson returns null for
     * null input. The anonymous TypeToken subclass carries the generic element type, so Gson
     * builds ServiceItem objects instead of maps.
     */
    public static ArrayList<ServiceItem> loadServices(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        Type type = new com.google.gson.reflect.TypeToken<ArrayList<ServiceItem>>() {}.getType();
        ArrayList<ServiceItem> items = gson.fromJson(json, type);
        return items;
    }

    /**
     * Scans only the top level of the folder and keeps regular files whose name contains ".jpg"
     * anywhere and whose size is over 1024 bytes. The check is case-sensitive, so "a.JPG" is
     * skipped while "a.jpg.old" is kept. listFiles returns null for a missing or unreadable
     * folder, and the result is then an empty list.
     */
    public static ArrayList<String> loadImagePaths(String folderName) {
        imagePaths.clear();
        // The folder sits directly under the external storage root, for example
        // "<root>/<folderName>".
        File folder = new File(Environment.getExternalStorageDirectory().toString(), "/" + folderName);
        File list[] = folder.listFiles();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].isFile()) {
                    System.out.println("File " + list[i].getName());
                    if (list[i].getName().contains(".jpg")) {
                        if (list[i].length() > 1024) {
                            imagePaths.add(list[i].getPath());
                        }
                    }
                } else if (list[i].isDirectory()) {
                    System.out.println("Directory " + list[i].getName());
                }
            }
        }
        return imagePaths;
    }

    /**
     * Below API 23 this returns true and leaves the list untouched. On 23 and up, an ungranted
     * permission is added to the list. The method then returns false only when the platform says
     * no rationale should be shown, and true otherwise.
     */
    private boolean checkPermission(List<String> permissionsNeeded, String permission) {
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Requests a native ad with the placement id from resources. The listener fills the ad layout
     * only on a successful load. On error nothing changes, so topView stays visible.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.FBNativeAd));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for an ad object that is no longer the current one.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Drops any earlier view binding before the freshly inflated layout is registered
                // below.
                nativeAd.unregisterView();
                topView.setVisibility(View.GONE);
                scrollView.smoothScrollBy(0, 0);
                LinearLayout adView = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                LinearLayout adContent = (LinearLayout) inflater.inflate(R.layout.native_ads_units, adView, false);
                // Each successful load appends another inflated ad layout to the container.
                adView.addView(adContent);
                RelativeLayout adChoicesContainer = (RelativeLayout) adContent.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView, 0);
                AdIconView nativeAdIcon = (AdIconView) adContent.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adContent.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adContent.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adContent.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adContent.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = (TextView) adContent.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = (Button) adContent.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE, unlike GONE, keeps the button's space in the layout when there is no
                // call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are registered as click targets;
                // the media and icon views are passed in their own roles.
                nativeAd.registerViewForInteraction(adContent, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Picks one of three paths. If the static lists are already filled, it shows them directly. If
     * they are empty and the network is up, it fetches. If they are empty and offline, it shows
     * the cached list, or no adapter at all when nothing was ever cached. It then registers the
     * connectivity receiver, which refetches later.
     */
    private void startLoading() {
        networkPending = true;
        // The grid needs its layout manager before any show method sets an adapter on it.
        setupServicesGrid();
        if (firstServices.size() == 0) {
            if (EditFrame.isNetworkAvailable(MainActivity.this)) {
                ServiceLoadTask task = new ServiceLoadTask(AppUtils.apiUrl, MainActivity.this);
                task.execute();
            } else {
                // Leaves the flag false so that the receiver's delayed run will still fetch once a
                // connection appears.
                dataLoaded = false;
                if (loadServices(MainActivity.this, firstServicesKey) != null) {
                    showSavedServices(MainActivity.this);
                }
            }
        } else {
            showFirstServices(MainActivity.this);
        }
        try {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Any failure here is swallowed, and the try in onDestroy covers the case where the
            // receiver was never registered.
            registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
        }
    }

    private void setupServicesGrid() {
        moreServicesRecycler = (RecyclerView) findViewById(R.id.moreapidata);
        // Four columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(MainActivity.this, 4, GridLayoutManager.VERTICAL, false);
        moreServicesRecycler.setLayoutManager(layoutManager);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; only the dialog's exit button calls finish.
        exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Display display = getWindowManager().getDefaultDisplay();
        // Width and height in pixels of the default display.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Request permissions
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsNeeded = new ArrayList<>();
            List<String> permissionsList = new ArrayList<>();
            if (!checkPermission(permissionsList, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read");
            if (!checkPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Write");
            if (permissionsList.size() > 0) {
                // Asks for every ungranted permission collected in permissionsList at once, under
                // request code 123.
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 123);
            }
        }

        // Setup exit dialog
        try {
            // Built once and reused by each back press.
            exitDialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setCancelable(true);
            exitDialog.setContentView(R.layout.back_dialog);
            dialogLayout = (LinearLayout) exitDialog.findViewById(R.id.fragment_Lay);
            NativeAdHelper adHelper = new NativeAdHelper();
            // Fills the dialog body with a native ad as soon as the dialog is built.
            adHelper.loadNativeAd(MainActivity.this, dialogLayout, true);
            TextView cancel = (TextView) exitDialog.findViewById(R.id.cancel);
            cancel.setTypeface(typeface);
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        NativeAdHelper adHelper = new NativeAdHelper();
                        // Loads another ad into the dialog layout and then dismisses it, so each
                        // reopening shows a new load.
                        adHelper.loadNativeAd(MainActivity.this, dialogLayout, true);
                        exitDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            TextView exitBtn = (TextView) exitDialog.findViewById(R.id.exit);
            exitBtn.setTypeface(typeface);
            exitBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        exitDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // Outside the try, so the activity finishes even if dismiss throws.
                    finish();
                }
            });
            TextView rate = (TextView) exitDialog.findViewById(R.id.rate);
            rate.setTypeface(typeface);
            rate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        if (EditFrame.isNetworkAvailable(MainActivity.this)) {
                            // Does nothing when offline. The market: URI opens a store app. When
                            // no activity handles it, the ActivityNotFoundException branch opens
                            // the web page for the same package instead.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // NO_HISTORY drops the store screen from the stack once the user
                            // leaves it. NEW_DOCUMENT together with MULTIPLE_TASK opens it as a
                            // separate task.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (IllegalStateException e) {
            // If the dialog cannot be set up, the default back behaviour runs and finishes the
            // activity.
            super.onBackPressed();
        }

        loadNativeAd();

        // Load services
        try {
            startLoading();
        } catch (Exception e) {
        }

        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID));

        // Interstitial ad
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.Admob_Interstitial_Ad));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Starts loading the next interstitial at once, so isLoaded can be true at the
                    // next tap.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    // Navigate after ad closed
                    if (pendingAdAction == 1) {
                        Intent i = new Intent(MainActivity.this, EditFrame.class);
                        // CLEAR_TOP: if EditFrame is already in the task, the activities above it
                        // are closed and it is brought forward rather than stacked again.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    if (pendingAdAction == 2) {
                        Intent i = new Intent(getApplicationContext(), SoicalActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // Initialize views
        ImageView next = (ImageView) findViewById(R.id.nextpage);
        ImageView rate = (ImageView) findViewById(R.id.gotorate);
        topView = (LinearLayout) findViewById(R.id.topview);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        picLayout = (LinearLayout) findViewById(R.id.mypicview);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        privacyPolicyView = (TextView) findViewById(R.id.privacypolicy);
        SpannableString privacyText = new SpannableString("Privacy Policy");
        // Underlines the whole text, from 0 to its length.
        privacyText.setSpan(new UnderlineSpan(), 0, privacyText.length(), 0);
        privacyPolicyView.setText(privacyText);
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(getResources().getString(R.string.privacypolicy));
                Intent goToprivacypolicy = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToprivacypolicy);
            }
        });

        TextView appName = (TextView) findViewById(R.id.appnm);
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom);
        appName.startAnimation(slideUp);
        Animation slideTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top);
        icon.startAnimation(slideTop);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no interstitial is ready, navigation happens immediately instead of waiting
                // for onAdClosed.
                if (interstitialAd.isLoaded()) {
                    pendingAdAction = 1;
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, EditFrame.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EditFrame.isNetworkAvailable(MainActivity.this)) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            }
        });

        selectedPaths = new ArrayList<>();
        picRecyclerView = (RecyclerView) findViewById(R.id.mypicshow);
        // One span in a horizontal grid gives a single row that scrolls sideways.
        GridLayoutManager imageLayoutManager = new GridLayoutManager(MainActivity.this, 1, LinearLayoutManager.HORIZONTAL, false);
        picRecyclerView.setLayoutManager(imageLayoutManager);
        imagePaths.clear();
        imagePaths = loadImagePaths(getResources().getString(R.string.app_name));
        // The delete callback sets the strip's visibility from the shared list's size. The click
        // callback stores the chosen path in AppUtils.imagePath before either navigation path.
        imageAdapter = new PhotoAdapter(MainActivity.this, imagePaths, new PhotoAdapter.DeleteListener() {
            @Override
            public void onDelete() {
                if (imagePaths.size() == 0) {
                    picLayout.setVisibility(View.GONE);
                } else {
                    picLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same shared list the adapter was built on.
                AppUtils.imagePath = imagePaths.get(position);
                if (interstitialAd.isLoaded()) {
                    pendingAdAction = 2;
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), SoicalActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        picRecyclerView.setAdapter(imageAdapter);
        // Hides the whole photo section when the folder yielded no qualifying files.
        if (imagePaths.size() == 0) {
            picLayout.setVisibility(View.GONE);
        } else {
            picLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        imagePaths.clear();
        imagePaths = loadImagePaths(getResources().getString(R.string.app_name));
        imageAdapter.notifyDataSetChanged();
        // Null until startLoading or a finished fetch has given the grid an adapter.
        if (serviceAdapter != null) {
            serviceAdapter.notifyDataSetChanged();
        }
        if (imagePaths.size() == 0) {
            picLayout.setVisibility(View.GONE);
        } else {
            picLayout.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws when the receiver was never registered, so the call is
            // wrapped in a try.
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
        nativeAd.destroy();
        super.onDestroy();
    }

    /**
     * Waits 4000 ms on the calling thread's looper, then returns if a fetch already succeeded or
     * the network is down. Otherwise it fetches when firstServices is empty and only rebuilds the
     * adapter when the list is filled. Each call schedules its own run. A run that fires after a
     * fetch has completed skips itself through dataLoaded.
     */
    public void loadDataDelayed(final Context context) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dataLoaded) {
                    return;
                }
                if (!EditFrame.isNetworkAvailable(context)) {
                    return;
                }
                try {
                    if (firstServices.size() == 0) {
                        ServiceLoadTask task = new ServiceLoadTask(AppUtils.apiUrl, context);
                        task.execute();
                    } else {
                        showFirstServices(context);
                    }
                } catch (Exception e) {
                }
            }
        }, 4000L);
    }

    /**
     * Serializes the list with Gson and writes it with commit, which writes synchronously on the
     * calling thread. Here that is the main thread, inside onPostExecute.
     */
    void saveServices(Context context, ArrayList<ServiceItem> list, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String jsonStr = gson.toJson(list);
        editor.putString(key, jsonStr);
        editor.commit();
    }

    /**
     * Builds a new adapter over the live static list on each call. A tap opens the item's link
     * only when the network is available, otherwise it shows a toast. Exceptions from a bad link
     * or a missing viewer are swallowed.
     */
    void showFirstServices(Context context) {
        serviceAdapter = new ServiceAdapter(context, firstServices, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (EditFrame.isNetworkAvailable(MainActivity.this)) {
                    try {
                        Uri uri = Uri.parse(firstServices.get(position).getLink().toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        moreServicesRecycler.setAdapter(serviceAdapter);
    }

    /**
     * Reads the cache once for the adapter and again on each tap. The tapped position is therefore
     * looked up in whatever is stored at that moment.
     */
    void showSavedServices(Context context) {
        serviceAdapter = new ServiceAdapter(context, loadServices(MainActivity.this, firstServicesKey),
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (EditFrame.isNetworkAvailable(MainActivity.this)) {
                            try {
                                ArrayList<ServiceItem> list = loadServices(MainActivity.this, firstServicesKey);
                                Uri uri = Uri.parse(list.get(position).getLink().toString());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        moreServicesRecycler.setAdapter(serviceAdapter);
    }

    /**
     * Reacts to Wi-Fi and connectivity broadcasts by scheduling a delayed service reload whenever
     * a network reports available.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        /**
         * Per-instance flag: it marks only the first broadcast this receiver gets.
         */
        boolean firstReceive = true;

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (firstReceive) {
                firstReceive = false;
                networkPending = true;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Devices without a Wi-Fi or mobile radio report null for that network type
            if ((mWifi != null && mWifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
                if (EditFrame.isNetworkAvailable(context)) {
                    // Schedules the reload and then clears dataLoaded. Four seconds later the run
                    // therefore fetches, unless a fetch finishes within that window and sets the
                    // flag again.
                    loadDataDelayed(context);
                    networkPending = false;
                    dataLoaded = false;
                }
            }
        }
    }
}
