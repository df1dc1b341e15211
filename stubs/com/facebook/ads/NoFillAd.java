// Stand-in for the Facebook Audience Network SDK: there is no ad network here, so no ad ever loads.
// Every load reports "no fill" to the listener, posted to the main looper as the real SDK answers later.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class NoFillAd implements Ad {

    AdListener listener;

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NoFillAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public boolean isAdInvalidated() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
