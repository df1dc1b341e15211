// Stand-in for Google Mobile Ads: there is no ad network here, so no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
