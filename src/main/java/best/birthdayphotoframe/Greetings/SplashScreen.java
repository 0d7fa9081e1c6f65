/*
 * Loads an interstitial at start-up and decides, after the splash delay, whether to show it before
 * opening the launcher. The ad object, the show count and a 60-second timer live in static fields,
 * so the show rule in showAdThenContinue depends on state left by earlier passes in the same
 * process.
 */
package best.birthdayphotoframe.Greetings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import best.birthdayphotoframe.Greetings.loading.LoadingDrawable;
import best.birthdayphotoframe.Greetings.loading.SpinKitView;

/**
 * Shows a spinner for 1.5 s, may show an interstitial, then opens Birthday_Launch. Home or
 * recent-apps presses end the process.
 */
public class SplashScreen extends Activity {


    /**
     * Shared interstitial; the close listener reloads it with a fresh request so a later show is
     * possible.
     */
    public static InterstitialAd interstitialAdHolder;
    /**
     * Counts closed interstitials; zero means none has been shown yet in this process.
     */
    public static int adShownCount = 0;
    /**
     * Started from onAdClosed, not when it is built.
     */
    public static CountDownTimer adTimer;
    public static boolean adTimerExpired = false;
    public static AdRequest interstitialRequest;
    HomeWatcher homeWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        homeWatcher = new HomeWatcher(SplashScreen.this);
        MobileAds.initialize(SplashScreen.this,
                getResources().getString(R.string.admob_app_id));

        interstitialRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(getString(R.string.device_id))
                .build();
        interstitialAdHolder = new InterstitialAd(SplashScreen.this);
        interstitialAdHolder.setAdUnitId(getString(R.string.interstitial_id));

        interstitialAdHolder.loadAd(interstitialRequest);
        // 60 s countdown with 50 ms ticks: each tick sets the flag false and only onFinish sets it
        // true.
        adTimer = new CountDownTimer(60000, 50) { // adjust the milli seconds here

            @Override
            public void onTick(long millisUntilFinished) {
                adTimerExpired = false;
            }

            @Override
            public void onFinish() {
                adTimerExpired = true;
            }
        };
        SpinKitView spinKitView = findViewById(R.id.spin_kit);
        LoadingDrawable loadingDrawable = new LoadingDrawable();
        spinKitView.setIndeterminateDrawable(loadingDrawable);

        // After 1.5 s the show-or-continue decision runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //This is the time the app will stay in Splash screen
                showAdThenContinue();
            }
        }, 1500);

        // Exit the app when the home or recent-apps button is pressed
        homeWatcher.setCallback(new HomeWatcher.Callback() {
            @Override
            public void onHomeKey() {
                System.exit(0);
            }

            @Override
            public void onRecentApps() {
                System.exit(0);
            }
        });

        homeWatcher.startWatching();
    }

    /**
     * Shows the ad on the first pass or once 60 s have passed since the last close. Trace: count 0
     * and flag false shows; after a close the count is 1 and the timer runs, so passes within 60 s
     * skip; after onFinish the flag is true and the next pass shows again.
     */
    private void showAdThenContinue(){
        if (interstitialAdHolder != null)
            interstitialAdHolder.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Navigation waits for the user to close the ad, and the next ad is requested
                    // before leaving.
                    super.onAdClosed();
                    adShownCount++;
                    adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    interstitialAdHolder.loadAd(adRequest);
                    goToHome();
                }});
        if (!adTimerExpired && adShownCount == 0 || adTimerExpired && adShownCount > 0) {
            if (interstitialAdHolder == null) {
                return;
            }
            // An ad still loading is skipped; control falls through to goToHome without waiting.
            if (interstitialAdHolder.isLoaded()) {
                interstitialAdHolder.show();
                return;
            }
        }
        goToHome();
    }
    private void goToHome(){
        Intent intent = new Intent(getApplicationContext(), Birthday_Launch.class);
        startActivity(intent);
        // finish removes the splash from the back stack.
        finish();
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }



    @Override
    public void onBackPressed() {
        // Back is ignored while loading; the toast is all that happens.
        Toast.makeText(getApplicationContext(), "App is Loading...", Toast.LENGTH_SHORT).show();
    }
}
