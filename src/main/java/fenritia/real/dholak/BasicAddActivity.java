/*
 * Base activity that rotates full-screen ads from several networks and also shows one on a
 * repeating five-minute timer. A subclass returns itself from getmyactivity, calls initApp to
 * create and preload the ads, and calls yesInit to start AppBrain. showAdsData picks a network
 * from a running counter and falls back to others when the chosen one has nothing ready. The timer
 * stops in onPause and resumes in onResume with the time that was left, so time away from the
 * screen does not count.
 */
package fenritia.real.dholak;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.appbrain.AppBrain;
import com.appnext.ads.fullscreen.FullScreenVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.startapp.android.publish.adsCommon.StartAppAd;

abstract public class BasicAddActivity extends AppCompatActivity {
    private StartAppAd startAppAdds;
    /**
     * Running counter behind the rotation in showAdsData; yesInit resets it.
     */
    private int count=0;
    private static final long INTERVAL = 5 * 60 * 1000;
    Handler handler;
    /**
     * Milliseconds left until the next timed ad, and the moment the current interval began; both
     * carry over from pause to resume.
     */
    long remainingTime=INTERVAL, startTime=0;
    Interstitial interstitial_Ad;
FullScreenVideo rewarded_ad;
    /**
     * Calls to mayBeShowBasicAdd since the last ad that was actually shown.
     */
    private int showAdIndex =0;

    private boolean startAppShow(){


        // After a successful show the next ad is requested at once, so one is ready for a later
        // turn.
        if (startAppAdds!=null && startAppAdds.showAd()){
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
                startAppAdds.loadAd();
            else
                startAppAdds.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            return true;
        }

        return false;

    }
    private boolean appBrainShow(){
        return  (getmyactivity()!=null && AppBrain.getAds().showInterstitial(getmyactivity()));
    }
    public void yesInit(){

        AppBrain.init(this);
        count=0;
    }

    public BasicAddActivity() {
        // The Handler binds to the looper of the thread that builds the activity, and the timed ad
        // task runs there.
        handler=new Handler();

    }

    abstract AppCompatActivity  getmyactivity();

    protected void initApp() {
        // getmyactivity must already return the live activity; the AppNext ads exist only from Ice
        // Cream Sandwich on, which is why the show methods check the SDK first.
        startAppAdds=new StartAppAd(getmyactivity());
        startAppAdds.loadAd();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            
            rewarded_ad = new FullScreenVideo(getmyactivity(), getResources().getString(R.string.id_app_next));

            rewarded_ad.loadAd();

            interstitial_Ad = new Interstitial(getmyactivity(), getResources().getString(R.string.id_app_next));

            interstitial_Ad.loadAd();
          }

        startTime=System.currentTimeMillis();
    }

    private boolean showAdsData(){


        count++;

        // With five slots, counts 5 and 10 go straight to AppBrain, counts 1 and 6 try StartApp,
        // and counts 3 and 8 try the AppNext video. Any other count, or a failed try, goes to the
        // AppNext interstitial and then to AppBrain. Below Ice Cream Sandwich there are two slots
        // and the AppNext checks return false, so StartApp and AppBrain alternate.
        int adProviderCount=Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH?5:2;

        if (count % adProviderCount==0){
            return appBrainShow();
        }else if (count % adProviderCount==1 && startAppShow()){
            Log.e("showAdsData"," startAppShow  ");
            return true;
        }
        else if (count % adProviderCount==3 && showAppNextReward()){
            Log.e("showAdsData"," showAppNextReward  ");
            return true;
        }

         else if (showAppNextInterstitial()){
            Log.e("showAdsData"," showAppNextInterstitial  ");
            return true;
        }


        

        else {
            return appBrainShow();
        }




    }

    public void ShowBasicAdd() {

        if (showAdsData()){
            // Reset only when an ad really appeared, so after a miss the next mayBeShowBasicAdd
            // tries again.
            showAdIndex =0;
        }

    }

    public void mayBeShowBasicAdd() {
        showAdIndex++;

        // Fires on the seventh call after the last shown ad, then on every call until one
        // succeeds.
        if (showAdIndex >6)
        ShowBasicAdd();
    }


    private boolean showAppNextReward() {
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return false;
        if (rewarded_ad!=null&&rewarded_ad.isAdLoaded()){
        // When the ad is not ready it is requested here, so a later turn may find it loaded.
        rewarded_ad.showAd();  return true;}
        else rewarded_ad.loadAd();
        return false;
    }

    private boolean showAppNextInterstitial() {

        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return false;
        if (interstitial_Ad!=null&&interstitial_Ad.isAdLoaded()){
                interstitial_Ad.showAd();  return true;
        }else interstitial_Ad.loadAd();
        return false;
    }

    /*****************************************************
     * Step to add new Adds provider
     * 1. set initApp
     * 2. set count in showAdsData
     * 3. add new if condition at count==x
     * 4. an extra else if condition throught all count so can be randomise
     * ***************************************************
     */


    Runnable showAdTask = new Runnable() {
        @Override
        public void run() {

            BasicAddActivity.this.ShowBasicAdd();
           // The next interval counts from now, whether or not an ad appeared.
           startTime=System.currentTimeMillis();
            handler.postDelayed(this,INTERVAL);
        }
    };

    private void AddTimer(){

        if (handler!=null)
        handler.removeCallbacks(showAdTask);
        // Backdates startTime by the part of the interval already used: a pause 2 minutes in
        // leaves 3 minutes, so startTime is set 2 minutes before now and stopAddTimer keeps
        // counting from the real start.
        startTime=System.currentTimeMillis()-(INTERVAL-remainingTime);

        // A negative remainder means the interval ran out, so the ad task runs at once.
        if (remainingTime<0) {
            handler.post(showAdTask);

        }
        else {
            Log.e("AddTimer", remainingTime/1000 + " sec ");
            handler.postDelayed(showAdTask, remainingTime);
        }

    }

    public void stopAddTimer(){
        handler.removeCallbacks(showAdTask);
        long diff=System.currentTimeMillis()-startTime;
        // Example: a pause 2 minutes after startTime stores 3 minutes for AddTimer to wait on
        // resume.
        remainingTime=INTERVAL-diff;

        Log.e("stopAddTimer", remainingTime/1000 +" sec "+" diff sec"+diff/1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AddTimer();
    }


    @Override
    protected void onPause() {
        super.onPause();
        stopAddTimer();
    }


    public void rateApp(){

        try {
            final Intent in = new Intent(Intent.ACTION_VIEW);
            // Opens the store listing through the market scheme; any failure, such as no app to
            // handle it, is ignored.
            in.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(in);
        } catch (Exception neverMind) {
        }
    }

    public void ShareApp(){
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Try This "
                    + getString(R.string.app_name));
            share.putExtra(
                    Intent.EXTRA_TEXT,
                    "Hey Check out this awesome  " + getString(R.string.app_name)
                            + " app \n"
                            + "Now available on Google play store,You can also download it from " + "\""
                            + "https://play.google.com/store/apps/details?id="
                            + getPackageName() + "\"");
            startActivityForResult(Intent.createChooser(share, "Share via"), 200);
        } catch (Exception e) {

        }

    }


}
