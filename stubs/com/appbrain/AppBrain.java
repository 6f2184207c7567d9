// Stand-in for the AppBrain ad SDK (ad services are not rebuilt here): nothing is drawn and
// nothing goes on the network; an interstitial "shows" only after init.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {
    private static final AppBrain ads = new AppBrain();
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static AppBrain getAds() {
        return ads;
    }

    public boolean showInterstitial(Context context) {
        if (initialized)
            Log.i("AppBrain", "showInterstitial");
        return initialized;
    }
}
