/*
 * Home screen with nine tappable tiles, each tied to a number in selectedOption. A tap clears the
 * other tiles' animations and plays the shared button animation. When that animation ends,
 * onAnimationEnd chains two permission checks from ActivityUtils and then calls
 * showAdThenContinue, which may show the SplashScreen interstitial before openSelectedScreen
 * starts the activity for that number. A permission result granted later resumes the same path
 * through onRequestPermissionsResult. onCreate also stores the screen size in static fields and
 * prepares AdManager.
 */
package best.birthdayphotoframe.Greetings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import best.birthdayphotoframe.Greetings.BirthdayRemindersss.ListBirthdays;
import best.birthdayphotoframe.Greetings.Birthdayquotes.Data;
import best.birthdayphotoframe.Greetings.ads.AdManager;
import best.birthdayphotoframe.Greetings.utils.ActivityUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class Birthday_Launch extends Activity implements AnimationListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * One Animation instance shared by the nine tiles; this activity is its listener, so the end
     * of any tile's animation leads on to onAnimationEnd.
     */
    Animation buttonAnimation;

    ImageView sampleImage;
    /**
     * Set by the tile handlers to a value from 1 to 9; 0, the start value, makes
     * openSelectedScreen return without navigating.
     */
    int selectedOption = 0;
    /**
     * Frame mode string sent to SplFramesSelection2 under the square extra; left unchanged for
     * options 2, 8 and 9.
     */
    private String squareType;

    SharedPreferences prefs;
    String prefsName = "nameonbdaycake_preference";
    DisplayMetrics displayMetrics;

    /**
     * Display size in pixels, written in onCreate from the resources' DisplayMetrics and readable
     * by other classes through these static fields.
     */
    public static int screenHeight;
    public static int screenWidth;

    LinearLayout framesLayout;
    LinearLayout splLayout;
    LinearLayout squareLayout;
    LinearLayout greetingLayout;
    LinearLayout photocakeLayout;
    LinearLayout creationsLayout;
    LinearLayout namecakeLayout;
    LinearLayout remainderLayout;
    LinearLayout quotesLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActivityUtils.init(this, getString(R.string.app_name));

        setContentView(R.layout.mainnew);

        framesLayout = findViewById(R.id.frameslay);
        splLayout = findViewById(R.id.splframe);
        squareLayout = findViewById(R.id.squareframe);
        greetingLayout = findViewById(R.id.greeting);
        photocakeLayout = findViewById(R.id.photocake);
        namecakeLayout = findViewById(R.id.namecake);
        remainderLayout = findViewById(R.id.remainder);
        quotesLayout = findViewById(R.id.quotes);
        creationsLayout = findViewById(R.id.creationslay);


        sampleImage = findViewById(R.id.sample_image);
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.buttonsanim);
        buttonAnimation.setAnimationListener(this);

        prefs = getApplicationContext().getSharedPreferences(prefsName,
                MODE_PRIVATE);

        // Each of the nine tile handlers follows this order: clear the other tiles' animations,
        // start the shared animation on this tile, then record the option. Setting selectedOption
        // after startAnimation still works because onAnimationEnd fires on later frames, not
        // inside startAnimation.
        photocakeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAnimations(photocakeLayout);

                photocakeLayout.startAnimation(buttonAnimation);

                selectedOption = 6;

            }
        });

        namecakeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAnimations(namecakeLayout);

                namecakeLayout.startAnimation(buttonAnimation);

                selectedOption = 7;

            }
        });

        greetingLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAnimations(greetingLayout);

                greetingLayout.startAnimation(buttonAnimation);

                selectedOption = 5;

            }
        });

        squareLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAnimations(squareLayout);

                squareLayout.startAnimation(buttonAnimation);

                selectedOption = 4;

            }
        });

        splLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAnimations(splLayout);

                splLayout.startAnimation(buttonAnimation);
                selectedOption = 3;

            }
        });

        remainderLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                resetAnimations(remainderLayout);

                remainderLayout.startAnimation(buttonAnimation);
                selectedOption = 8;

            }

        });

        quotesLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                resetAnimations(quotesLayout);

                quotesLayout.startAnimation(buttonAnimation);

                selectedOption = 9;

            }

        });

        framesLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAnimations(framesLayout);

                framesLayout.startAnimation(buttonAnimation);

                selectedOption = 1;

            }
        });

        creationsLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                resetAnimations(creationsLayout);

                creationsLayout.startAnimation(buttonAnimation);

                selectedOption = 2;

            }
        });

        // Runs on every create of this screen; AppGallery later calls load on the same AdManager
        // instance.
        AdManager.getInstance().prepare(getApplicationContext());

    }


    /**
     * Same gate as in AppGallery. With adTimerExpired false only adShownCount 0 takes the ad path,
     * with adTimerExpired true only adShownCount above 0 does; otherwise openSelectedScreen runs at
     * once.
     */
    private void showAdThenContinue() {

        if (SplashScreen.interstitialAdHolder != null) {

            // Installed before the gate. Its callback raises adShownCount, restarts adTimer, builds a
            // new request and then opens the chosen screen.
            SplashScreen.interstitialAdHolder.setAdListener(new AdListener() {


                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    SplashScreen.adShownCount++;
                    SplashScreen.adTimer.start();

                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    SplashScreen.interstitialAdHolder.loadAd(adRequest);

                    openSelectedScreen();

                }

            });
        }


        if ((SplashScreen.adTimerExpired == false && SplashScreen.adShownCount == 0) || (SplashScreen.adTimerExpired == true && SplashScreen.adShownCount > 0)) {

            if (SplashScreen.interstitialAdHolder != null) {

                if (SplashScreen.interstitialAdHolder.isLoaded()) {

                    SplashScreen.interstitialAdHolder.show();
                    // Navigation is deferred to onAdClosed, which calls openSelectedScreen and so
                    // reads selectedOption as it stands when the ad closes.
                    return;
                } else {
                    // The ad is not loaded yet, so the screen opens now without it, though the
                    // listener stays installed for a later show.
                    openSelectedScreen();

                }
            } else {
                openSelectedScreen();
            }

        } else {
            openSelectedScreen();
        }
    }

    /**
     * Calls clearAnimation on every tile except ll, so only the tapped tile keeps the shared
     * animation; for example, tapping quotes clears the other eight.
     */
    private void resetAnimations(LinearLayout ll) {
        if (ll != framesLayout) {
            framesLayout.clearAnimation();
        }
        if (ll != creationsLayout) {
            creationsLayout.clearAnimation();
        }

        if (ll != splLayout) {
            splLayout.clearAnimation();
        }

        if (ll != squareLayout) {
            squareLayout.clearAnimation();
        }

        if (ll != greetingLayout) {
            greetingLayout.clearAnimation();
        }
        if (ll != namecakeLayout) {
            namecakeLayout.clearAnimation();
        }

        if (ll != remainderLayout) {
            remainderLayout.clearAnimation();
        }

        if (ll != quotesLayout) {
            quotesLayout.clearAnimation();
        }

        if (ll != photocakeLayout) {
            photocakeLayout.clearAnimation();
        }
    }

    /**
     * Maps selectedOption to a target. Options 1, 3, 4, 5, 6 and 7 open SplFramesSelection2 with
     * square set to overlay, spl, square, greet, photocake and namecake; 2 opens AppGallery, 8
     * ListBirthdays and 9 Data. For example, tapping the square tile sets 4 and starts
     * SplFramesSelection2 with square equal to "square".
     */
    private void openSelectedScreen() {
        Intent i = null;
        if (selectedOption == 1) {

            squareType = "overlay";
            i = new Intent(getApplicationContext(),
                    SplFramesSelection2.class);
            i.putExtra("square", squareType);

        } else if (selectedOption == 2) {

            i = new Intent(getApplicationContext(), AppGallery.class);

        } else if (selectedOption == 3) {

            squareType = "spl";

            i = new Intent(getApplicationContext(),
                    SplFramesSelection2.class);

            i.putExtra("square", squareType);

        } else if (selectedOption == 4) {

            squareType = "square";

            i = new Intent(getApplicationContext(),
                    SplFramesSelection2.class);

            i.putExtra("square", squareType);

        } else if (selectedOption == 5) {

            squareType = "greet";

            i = new Intent(getApplicationContext(),
                    SplFramesSelection2.class);

            i.putExtra("square", squareType);

        } else if (selectedOption == 6) {

            squareType = "photocake";

            i = new Intent(getApplicationContext(),
                    SplFramesSelection2.class);

            i.putExtra("square", squareType);

        } else if (selectedOption == 7) {

            squareType = "namecake";
            i = new Intent(getApplicationContext(),
                    SplFramesSelection2.class);

            i.putExtra("square", squareType);
        } else if (selectedOption == 8) {
            i = new Intent(getApplicationContext(), ListBirthdays.class);
        } else if (selectedOption == 9) {
            i = new Intent(getApplicationContext(), Data.class);

        } else {
            // Any other value, including 0 before a tap, leaves i null, so the method returns
            // before startActivity.
            return;
        }


        startActivity(i);

        // Has to follow startActivity to replace the default transition for this launch.
        overridePendingTransition(R.anim.fade_rm, R.anim.fade1_rm1);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // The permission checks run in sequence: the second starts only from the first's
        // onFinished, and showAdThenContinue only from the second's.
        ActivityUtils.checkFirstPermission(this, new ActivityUtils.OnFinishedCallback() {

            @Override
            public void onFinished() {


                // Birthday_Launch.this is needed because this, inside the anonymous callback, is
                // the callback object.
                ActivityUtils.checkSecondPermission(Birthday_Launch.this, new ActivityUtils.OnFinishedCallback() {

                    @Override
                    public void onFinished() {

                        showAdThenContinue();
                    }
                });
            }
        });

    }

    /**
     * Only the end of the animation is used; repeat and start are required by AnimationListener
     * and do nothing.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Permission results go to ActivityUtils. On grant the flow continues with the ad gate and
        // the selected screen; denial and never-ask-again leave the user on this screen with no
        // navigation.
        ActivityUtils.handlePermissionsResult(this, requestCode, permissions, grantResults,
                new ActivityUtils.PermissionResultCallback() {

                    @Override
                    public void onGranted() {


                        // Same continuation as the end of onAnimationEnd's chain; selectedOption
                        // still holds the last tapped tile.
                        showAdThenContinue();
                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onNeverAskAgain() {

                    }

                });

    }

}
