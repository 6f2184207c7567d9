/*
 * Eager singleton that stores three on/off settings (repeat, vibration and animation) as booleans
 * in the private preferences file AOP_PREFS. Each getter reads the file through the given context
 * and returns true when the key was never saved, so all three features start enabled.
 */
package fenritia.real.dholak;

import android.content.Context;

public class PrefeUtil {
    public static final String PREFS_NAME = "AOP_PREFS";
    public static final String KEY_REPETE = "RepetActive";
    public static final String KEY_VIBRATION = "vibrationActive";
    public static final String KEY_ANIMATION = "AnimationAcvite";

    private static PrefeUtil _instance = new PrefeUtil();

    public static PrefeUtil getInstance() {
        return _instance;
    }

    private PrefeUtil() {
    }


    public void saveRepet(Context mContext, boolean repet) {
        // commit writes synchronously on the calling thread, so the next getValueRepet, which
        // AudioPlay reads at each track completion, already sees the new value.
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_REPETE, repet).commit();
    }

    public boolean getValueRepet(Context mContext) {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_REPETE, true);
    }

    public void saveVibration(Context mContext, boolean vibration) {
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_VIBRATION, vibration).commit();
    }

    public boolean getValueVibration(Context mContext) {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_VIBRATION, true);
    }

    public void saveAnimation(Context mContext, boolean animation) {
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ANIMATION, animation).commit();
    }

    public boolean getValueAnimation(Context mContext) {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ANIMATION, true);
    }

}
