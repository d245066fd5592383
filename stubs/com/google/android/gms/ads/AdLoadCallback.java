// Stand-in for Google Mobile Ads' AdLoadCallback (see AdView).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** The stand-in's load answer, on the main looper: an empty ad unit id fails, any other loads the ad. */
    public void answerLoad(final String adUnitId, final AdT ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId.isEmpty())
                    onAdFailedToLoad(new LoadAdError());
                else
                    onAdLoaded(ad);
            }
        });
    }
}
