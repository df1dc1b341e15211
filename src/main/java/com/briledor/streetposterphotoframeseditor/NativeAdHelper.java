/*
 * Requests one native ad and, once it loads, fills an inflated ad unit with its advertiser name,
 * body and call-to-action text, then adds that unit to the given layout. Each call builds a new
 * NativeAd and overwrites the field, so only the latest request's ad is shown. Errors, clicks,
 * impressions and media downloads are ignored.
 */
package com.briledor.streetposterphotoframeseditor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.Collections;

public class NativeAdHelper {

    /**
     * The latest ad requested. A callback from an older ad compares unequal to it and is dropped.
     */
    private NativeAd nativeAd;

    // Loads a native ad and, when one comes, shows it in the layout (replacing what it showed when replace is set)
    public void loadNativeAd(final Activity activity, final LinearLayout layout, final boolean replace) {
        nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.FBNativeAd));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd != ad) {
                    return;
                }
                // Without replace, each loaded ad is added after whatever the layout already
                // holds.
                if (replace) {
                    layout.removeAllViews();
                }
                // The layout is passed so the unit gets its layout params, but attaching is left
                // to addView below.
                LinearLayout adContent = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.native_ads_units, layout, false);
                layout.addView(adContent);
                ((TextView) adContent.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdvertiserName());
                ((TextView) adContent.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBodyText());
                Button callToAction = (Button) adContent.findViewById(R.id.native_ad_call_to_action);
                callToAction.setText(nativeAd.getAdCallToAction());
                // Only the call-to-action button is registered as a clickable view, and the media
                // and icon views are handed to the ad to fill.
                nativeAd.registerViewForInteraction(adContent, (MediaView) adContent.findViewById(R.id.native_ad_media),
                        (AdIconView) adContent.findViewById(R.id.native_ad_icon), Collections.<View>singletonList(callToAction));
            }

            @Override
            public void onError(Ad ad, AdError error) {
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
        // The listener is set before loading starts, so the loaded callback can't be missed.
        nativeAd.loadAd();
    }
}
