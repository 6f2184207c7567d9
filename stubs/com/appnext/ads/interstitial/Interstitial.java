// Stand-in for the AppNext interstitial ad (ad services are not rebuilt here): nothing is drawn
// and nothing goes on the network; loadAd makes one ad ready and showAd uses it up.
package com.appnext.ads.interstitial;

import android.content.Context;

public class Interstitial {
    private boolean loaded;

    public Interstitial(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        loaded = false;
    }
}
