// Stand-in for the StartApp ad SDK (ad services are not rebuilt here): nothing is drawn and
// nothing goes on the network; loadAd makes one ad ready and showAd uses it up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public enum AdMode {
        REWARDED_VIDEO
    }

    private boolean loaded;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        loaded = true;
    }

    public void loadAd(AdMode mode) {
        loadAd();
    }

    public boolean showAd() {
        boolean shown = loaded;
        loaded = false;
        return shown;
    }
}
