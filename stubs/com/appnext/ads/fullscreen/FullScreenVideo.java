// Stand-in for the AppNext full screen video ad (ad services are not rebuilt here): it behaves
// as the Interstitial stand-in does.
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;

public class FullScreenVideo extends Interstitial {
    public FullScreenVideo(Context context, String placementId) {
        super(context, placementId);
    }
}
