/*
 * Shows the finished picture stored at AppUtils.imagePath and offers ways to send it elsewhere,
 * alongside a native banner ad and a horizontal strip of linked services. onCreate does all the
 * setup: it starts the ad load, previews the image with Glide, copies the decoded bitmap into the
 * media store to obtain imageUri, then wires each button. The attach and general share buttons
 * send a file Uri built from the path, while the three app-specific buttons send imageUri, which
 * onSaveInstanceState carries across recreation. The service strip uses
 * MainActivity.secondServices in memory, or falls back to the list loadServices returns for
 * secondServicesKey.
 */
package com.briledor.streetposterphotoframeseditor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class MyImageShareActivity extends Activity {
    ImageView previewImage;
    /**
     * Content Uri of the media store copy; it stays null when the copy fails or a restored state
     * holds none, and the app-specific buttons then put null as the stream extra.
     */
    Uri imageUri;
    /**
     * Shown only while a network is available, as checked once in onCreate.
     */
    TextView nameText;
    private ServiceAdapter adapter;
    private RecyclerView recyclerView;
    private NativeBannerAd nativeBannerAd;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        // The placement id comes from the FBNativeBanner string resource; the listener is set
        // before loadAd so a finished load reaches onAdLoaded.
        nativeBannerAd = new NativeBannerAd(this,getResources().getString(R.string.FBNativeBanner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // An invalidated ad is not rendered, so the container stays empty.
                if (ad.isAdInvalidated()) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                View adView = NativeBannerAdView.render(MyImageShareActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_banner_ad_container);
                adContainer.addView(adView);


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        // request a banner ad
        nativeBannerAd.loadAd();
        previewImage = (ImageView) findViewById(R.id.showpic);
        Glide.with(this).load(AppUtils.imagePath).into(previewImage);
        final Bitmap b = BitmapFactory.decodeFile(AppUtils.imagePath);
        Glide.with(this).load(AppUtils.imagePath).into(previewImage);
        // Copy the image into the media store to get a shareable content Uri; a recreated screen keeps the copy it made
        try {
            imageUri = savedInstanceState != null ? (Uri) savedInstanceState.getParcelable("imageUri")
                    : Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), b, "Photo Frame", null));
        } catch (Exception e) {
            // Any exception from the insert or from parsing its result lands here; imageUri then
            // stays null and only this toast reports it.
            Toast.makeText(this, "Image could not be prepared for sharing", Toast.LENGTH_SHORT).show();

        }

        nameText = findViewById(R.id.dataname);
        // Checked once at creation; the label does not follow connectivity changes while the
        // screen is open.
        if (EditFrame.isNetworkAvailable(this)) {
            nameText.setVisibility(View.VISIBLE);
        } else {
            nameText.setVisibility(View.GONE);
        }


        ImageView settingbutton = findViewById(R.id.picprofile);
        settingbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Offers the picture to apps that accept attached data, addressed by a file
                    // Uri of the original path rather than the media store copy; the result
                    // returns under request code 200 and any failure is ignored.
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(Uri.fromFile(new File(AppUtils.imagePath)), "image/jpg");
                    attachIntent.putExtra("mimeType", "image/jpg");
                    startActivityForResult(Intent.createChooser(attachIntent, ""), 200);
                } catch (Exception e) {
                }
            }
        });
        ImageView shareButton = findViewById(R.id.picshare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // General share through a chooser, sending a file Uri of the original path with
                // type image/jpg instead of imageUri.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpg");
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(new File(AppUtils.imagePath)));

                startActivity(Intent.createChooser(shareIntent, "Share image..."));

            }
        });


        ImageView fabimage = (ImageView) findViewById(R.id.picfabshare);
        fabimage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                PackageManager pm = getPackageManager();

                boolean facebookAppFound = false;
                // Lists every activity that can take this send intent; the first whose lower-cased
                // package name begins with com.facebook.katana is pinned as the target, so the
                // send skips any chooser.
                List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                        shareIntent.setPackage(info.activityInfo.packageName);
                        facebookAppFound = true;
                        break;
                    }
                }
                // The pinned intent is started only when a matching activity was listed; otherwise
                // only a toast is shown.
                if (facebookAppFound) {
                    startActivity(shareIntent);
                } else {
                    Toast.makeText(MyImageShareActivity.this, "Facebook is not Installed", Toast.LENGTH_SHORT).show();
                }

            }
        });
        ImageView wts = (ImageView) findViewById(R.id.picwhatshare);
        wts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // Pinned to one package, so when that app is absent startActivity throws
                // ActivityNotFoundException and the catch shows a toast.
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(MyImageShareActivity.this, "WhatsApp is not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageView inst = (ImageView) findViewById(R.id.picinstshare);
        inst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent instaIntent = new Intent(Intent.ACTION_SEND);
                instaIntent.setType("image/jpeg");
                instaIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Same pinning as above, but the catch takes any Exception, so other start
                // failures also show the not-installed toast.
                instaIntent.setPackage("com.instagram.android");
                try {
                    startActivity(instaIntent);
                } catch (Exception e) {
                    Toast.makeText(MyImageShareActivity.this, "Instagram is not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });


        ImageView backButton = (ImageView) findViewById(R.id.backcoutoutactivity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.servicedata);
        // Horizontal and not reversed: services scroll in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
        );
        recyclerView.setLayoutManager(layoutManager);

        // The in-memory list wins when it has at least one entry; otherwise the stored copy for
        // secondServicesKey is used if it is non-null and non-empty, and when both are empty no
        // adapter is set and the strip stays blank.
        if (MainActivity.secondServices.size() >= 1) {

            adapter = new ServiceAdapter(this, MainActivity.secondServices, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Links open only with a network; the item is looked up by position in
                    // MainActivity.secondServices at click time, and a parse or start failure is
                    // ignored.
                    if (EditFrame.isNetworkAvailable(MyImageShareActivity.this)) {
                        try {
                            Uri link = Uri.parse(MainActivity.secondServices.get(position).getLink().toString());
                            Intent intent = new Intent(Intent.ACTION_VIEW, link);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        Toast.makeText(MyImageShareActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            recyclerView.setAdapter(adapter);
            // The shuffle runs after the adapter is attached; since clicks read
            // MainActivity.secondServices by position when tapped, they use the shuffled order.
            Collections.shuffle(MainActivity.secondServices);
        } else if (!(MainActivity.loadServices(getApplicationContext(), MainActivity.secondServicesKey) == null) && MainActivity.loadServices(getApplicationContext(), MainActivity.secondServicesKey).size() > 0) {
            try {
                adapter = new ServiceAdapter(this, MainActivity.loadServices(getApplicationContext(), MainActivity.secondServicesKey), new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (EditFrame.isNetworkAvailable(MyImageShareActivity.this)) {
                            try {
                                // Reloads the stored list on every tap and indexes that fresh copy
                                // by the tapped position.
                                Uri link = Uri.parse(MainActivity.loadServices(getApplicationContext(), MainActivity.secondServicesKey).get(position).getLink().toString());
                                Intent intent = new Intent(Intent.ACTION_VIEW, link);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(MyImageShareActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }

                });
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the media store Uri so onCreate reuses it on recreation instead of inserting
        // another copy.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onDestroy() {
        // Releases the ad before the activity is torn down.
        nativeBannerAd.destroy();
        super.onDestroy();
    }
}
