/*
 * Shows the edited picture from AppUtils.imagePath in a square preview sized from the screen width
 * and offers sharing to single target apps or to any app, with a native banner ad and a
 * four-column grid of linked services. onCreate does all setup in order: it starts the ad load,
 * sizes and fills the preview, copies the decoded bitmap into the media store to get imageUri,
 * then wires the buttons and the grid. Every share button sends imageUri, which
 * onSaveInstanceState keeps so a recreated screen reuses the same copy. Grid items come from
 * MainActivity.firstServices, or from the list loadServices returns for firstServicesKey when that
 * is empty.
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
import android.support.v7.widget.GridLayoutManager;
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

import java.util.Collections;
import java.util.List;

public class SoicalActivity extends Activity {


    ImageView facebookButton, instagramButton, whatsappButton, moreButton, backButton;
    ImageView displayImage;
    /**
     * Content Uri of the media store copy; null when the copy failed or a restored state held
     * none.
     */
    Uri imageUri;
    private ServiceAdapter adapter;
    private RecyclerView recyclerView;
    TextView nameText;
    private NativeBannerAd nativeBannerAd;

    @Override
    public void onBackPressed() {
        // The on-screen back arrow calls this too, so both it and the system back key take the
        // default path of finishing the activity.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.activity_share);


        // The listener is attached before loadAd so a finished load reaches onAdLoaded.
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.FBNativeBanner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad.isAdInvalidated()) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                View adView = NativeBannerAdView.render(SoicalActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
                // Rendered at the 120 height type into the nativeBanner container; an invalidated
                // ad is skipped above, leaving the container empty.
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.nativeBanner);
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


        nameText = findViewById(R.id.dataname);
        // Label visibility is decided once here from the current network state.
        if (EditFrame.isNetworkAvailable(this)) {
            nameText.setVisibility(View.VISIBLE);
        } else {
            nameText.setVisibility(View.GONE);
        }

        backButton = (ImageView) findViewById(R.id.c_back_soical);

        facebookButton = (ImageView) findViewById(R.id.c_icon_facebook);
        instagramButton = (ImageView) findViewById(R.id.c_icon_insta);
        whatsappButton = (ImageView) findViewById(R.id.c_icone_wtsup);
        moreButton = (ImageView) findViewById(R.id.c_icon_more);
        displayImage = (ImageView) findViewById(R.id.c_display_imageview);

        // The preview is a square two thirds of the screen width read from
        // MainActivity.screenWidth at creation; for example 1080 gives (int)(1080 / 1.5) = 720, so
        // 720 by 720.
        int screenWidth = MainActivity.screenWidth;
        int imageWidth = (int) (screenWidth / 1.5);

        // Editing the existing layout params works here because the first layout pass has not run
        // yet.
        displayImage.getLayoutParams().width = imageWidth;
        displayImage.getLayoutParams().height = imageWidth;

        // Decoded only for the media store insert below; the preview itself is loaded by Glide
        // from the path.
        final Bitmap b = BitmapFactory.decodeFile(AppUtils.imagePath);

        Glide.with(this).load(AppUtils.imagePath).into(displayImage);


        // Copy the image into the media store to get a shareable content Uri; a recreated screen keeps the copy it made
        try {
            imageUri = savedInstances != null ? (Uri) savedInstances.getParcelable("imageUri")
                    : Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), b, "Photo Frame", null));
        } catch (Exception e) {
            // Reached when the insert or the parse of its result throws; imageUri then remains
            // null.
            Toast.makeText(this, "Image could not be prepared for sharing", Toast.LENGTH_SHORT).show();

        }

        // Implementing backButton listener

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Implementing Facebook Button Listener
        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                PackageManager pm = getPackageManager();

                boolean facebookAppFound = false;
                // Searches all activities that accept this send intent for the first package whose
                // lower-cased name starts with com.facebook.katana and pins the intent to it,
                // bypassing any chooser; without a match only a toast is shown.
                List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                        shareIntent.setPackage(info.activityInfo.packageName);
                        facebookAppFound = true;
                        break;
                    }
                }
                if (facebookAppFound) {
                    startActivity(shareIntent);
                } else {
                    Toast.makeText(SoicalActivity.this, "Facebook is not Installed", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Implementing Instagram Button Listener
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent instaIntent = new Intent(Intent.ACTION_SEND);
                instaIntent.setType("image/jpeg");
                instaIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Pinned to a fixed package; any Exception from starting it, not only a missing
                // app, ends in the not-installed toast.
                instaIntent.setPackage("com.instagram.android");
                try {
                    startActivity(instaIntent);
                } catch (Exception e) {
                    Toast.makeText(SoicalActivity.this, "Instagram is not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Implementing Whatsapp Button Listener

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // Pinned to a fixed package; only ActivityNotFoundException is caught, which is
                // what a missing target raises.
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(SoicalActivity.this, "WhatsApp is not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Implementing moreButton Listener
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No package and no chooser: the system picks or asks for the target, and any
                // start failure is silently ignored.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                try {
                    startActivity(shareIntent);
                } catch (Exception exception) {
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.servicedata);
        // Four columns in vertical rows, so service icons wrap after every fourth item.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Prefers the in-memory firstServices list; if it is empty, the stored list for
        // firstServicesKey is used when non-null and non-empty, otherwise no adapter is attached.
        if (MainActivity.firstServices.size() >= 1) {

            adapter = new ServiceAdapter(this, MainActivity.firstServices, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    if (EditFrame.isNetworkAvailable(SoicalActivity.this)) {

                        try {
                            // Looks the link up by position in MainActivity.firstServices when
                            // tapped; a bad link or a failed start is swallowed by the empty
                            // catch.
                            Uri link = Uri.parse(MainActivity.firstServices.get(position).getLink().toString());
                            Intent intent = new Intent(Intent.ACTION_VIEW, link);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {

                        Toast.makeText(SoicalActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            recyclerView.setAdapter(adapter);
            // Shuffled after attaching, so later clicks index into the shuffled order of
            // firstServices.
            Collections.shuffle(MainActivity.firstServices);

        } else if (!(MainActivity.loadServices(getApplicationContext(), MainActivity.firstServicesKey) == null) && MainActivity.loadServices(getApplicationContext(), MainActivity.firstServicesKey).size() > 0) {
            try {
                adapter = new ServiceAdapter(this, MainActivity.loadServices(getApplicationContext(), MainActivity.firstServicesKey), new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (EditFrame.isNetworkAvailable(SoicalActivity.this)) {
                            try {
                                // Reloads the stored list on each tap and takes the tapped
                                // position from that copy.
                                Uri link = Uri.parse(MainActivity.loadServices(getApplicationContext(), MainActivity.firstServicesKey).get(position).getLink().toString());
                                Intent intent = new Intent(Intent.ACTION_VIEW, link);
                                startActivity(intent);
                            } catch (Exception e) {
                            }

                        } else {

                            Toast.makeText(SoicalActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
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
        // Keeps the media store Uri so a recreated screen does not insert the picture again.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onDestroy() {
        // The ad is released before the superclass teardown.
        nativeBannerAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
