/*
 * Shows a saved image file, passed in by path, and lets the user share it to a chosen app, delete
 * it or go home, with animated buttons and an optional native ad. onCreate reads the file path,
 * builds a shareable URI and a decoded bitmap from it, and wires each button to an animation or a
 * share call. Each share icon stores a number in shareTarget and then calls shareToSelectedApp,
 * which switches on that number to build the share intent. Back presses go through showAdAndExit,
 * which reads and updates counters held in SplashScreen to decide whether an interstitial ad plays
 * before the activity closes.
 */
package best.birthdayphotoframe.Greetings;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import best.birthdayphotoframe.Greetings.ads.AdManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

/**
 * Also acts as the animation listener for the panel's closing fade, so the share panel is hidden
 * only after that fade ends.
 */
public class ShareActivity extends AppCompatActivity implements Animation.AnimationListener
{

    private LinearLayout openShareLayout,shareImagesLayout,rightShareLayout,leftShareLayout;
    private ImageView closeShareView,homeButton,deleteButton,facebookView,
            mailView,whatsappView,twitterView,instagramView,moreView;
    /**
     * Three of these animations come from the same buttonsanim resource but are separate objects,
     * so each can carry its own end-of-animation listener.
     */
    private Animation fadeRightAnim,fadeOutAnim,zoomInFadeAnim,
            zoomOutFadeAnim,ltrShareAnim,rtlShareAnim,ltrRShareAnim,rtlRShareAnim,homeAnim,deleteAnim,shareAnim;
    /**
     * Static and public, so the decoded image outlives this activity instance and is replaced on
     * every onCreate; it is null when the file cannot be decoded.
     */
    public static Bitmap sharedBitmap;
    /**
     * Set once in onCreate from the "uripath" extra and used by both the share URI and the delete
     * dialog.
     */
    private File sharedFile;
    /**
     * Created in onCreate so that showDeleteDialog's null check passes; that method then swaps in
     * a fresh dialog each time it opens one.
     */
    private Dialog dialog;
    /**
     * A content URI on API 23 and above, a file URI below that; every share intent attaches it as
     * EXTRA_STREAM.
     */
    private Uri shareUri;

    /**
     * Only NameNotFoundException is treated as "not installed"; other exceptions propagate.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Chooses the branch in shareToSelectedApp; 1 to 6 are set by the six share icons in the order
     * their listeners appear in onCreate, and 0, the default, matches no case.
     */
    private int shareTarget;


    /**
     * The listener is attached before the show decision, so closing a shown ad always leads to
     * finishWithTransition rather than leaving the user on this screen.
     */
    private void showAdAndExit() {

        if(SplashScreen.interstitialAdHolder != null) {
            SplashScreen.interstitialAdHolder.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing an ad counts it and restarts the shared timer, which feeds the timer
                    // and count check below on the next exit.
                    SplashScreen.adShownCount++;
                    SplashScreen.adTimer.start();
                    // Loads the next interstitial right away so a later exit can show it; the
                    // request is built with a test device id taken from resources.
                    AdRequest request = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    SplashScreen.interstitialAdHolder.loadAd(request);
                    finishWithTransition();
                }
            });
        }
        // An ad is shown either before the first ad while the timer is still running, or after at
        // least one ad once the timer has expired. For example, not expired with count 0 shows an
        // ad, while not expired with count 2 skips straight to finish.
        if((!SplashScreen.adTimerExpired && SplashScreen.adShownCount == 0) ||( SplashScreen.adTimerExpired && SplashScreen.adShownCount > 0)) {
            // Without an ad object, or if no ad has loaded yet, this branch falls through to an
            // immediate finish instead of waiting.
            if(SplashScreen.interstitialAdHolder != null && SplashScreen.interstitialAdHolder.isLoaded()) {
                SplashScreen.interstitialAdHolder.show();
                return;
            }

        }
        // Reached when no ad is due or none is ready; with an ad shown, the return above leaves
        // closing to onAdClosed.
        finishWithTransition();
            }
    /**
     * Calling overridePendingTransition right after finish makes the closing use the slide
     * animations instead of the default transition.
     */
    private void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.layout_left,R.anim.layout_right);
    }

    /**
     * Back never closes directly; it goes through the ad check, which may delay the finish until
     * the ad is closed.
     */
    @Override
    public void onBackPressed() {
        showAdAndExit();
    }

    /**
     * Opens the delete confirmation only when no dialog is already showing, so repeated taps do
     * not stack dialogs. A new Dialog object replaces the field each time.
     */
    private void showDeleteDialog()
    {
        if (dialog!=null)
        {
            if (!dialog.isShowing())
            {
                dialog = new Dialog(this,R.style.CustomDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.deletornot);
                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this,R.color.transparentDeep));
                dialog.getWindow().setBackgroundDrawable(colorDrawable);
                final ImageView imageView = dialog.findViewById(R.id.imageview);
                final LinearLayout cardLayout = dialog.findViewById(R.id.cardviewlayout);
                final TextView dialogText = dialog.findViewById(R.id.textview_dialog);
                // Positions are read in a layout callback because getX, getY and getHeight return
                // zero before the view has been measured and laid out.
                imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removed on its first run: the setLayoutParams calls below
                                // trigger another layout, which would run it again without end.
                                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                float xPosition = imageView.getX();
                                float yPosition = imageView.getY();
                                int widthOfImageview = imageView.getWidth();
                                int heightOfImageview = imageView.getHeight();
                                System.out.println("kkkkkkkkkkkk   "+xPosition+"    "+yPosition+"    "+widthOfImageview+"   "+heightOfImageview);
                                // Half the height is integer division before the float add, so y
                                // 100.0 with height 301 gives 100 + 150 = 250, cut to 250; the
                                // card's top margin becomes 250 and the text's becomes 260.
                                int y_new =(int) (yPosition+heightOfImageview/2);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, y_new, 0, 0);
                                cardLayout.setLayoutParams(layoutParams);
                                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                textParams.setMargins(0, y_new + 10, 0, 0);
                                dialogText.setLayoutParams(textParams);
                            }
                        });
                Button cancelButton = dialog.findViewById(R.id.cancel);
                Button deleteCard = dialog.findViewById(R.id.delete);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog.isShowing())
                            dialog.dismiss();
                    }
                });
                // Delete closes the dialog, removes the file if it exists, and returns result code
                // 101 with a "deleted" extra so a caller that started this screen for a result can
                // refresh its list.
                deleteCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog.isShowing())
                            dialog.dismiss();
                        // The file is read here at click time, so a file already removed by other
                        // means just skips the delete and still returns the result.
                        if(sharedFile.exists())
                        {
                           boolean deleted = sharedFile.delete();
                            System.out.println("hcasdh           "+deleted);
                        }
                        System.out.println("hcasdh            not exists");
                        Intent intent = new Intent();
                        intent.putExtra("deleted",true);
                        setResult(101, intent);
                        finish();
                        overridePendingTransition(R.anim.layout_left,R.anim.layout_right);
                    }
                });

                dialog.show();
            }
        }
    }

    /**
     * Expects a "uripath" extra holding a file path; without it, new File(null) throws a
     * NullPointerException and the screen fails to open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.share_activity);
        // With no ad consent the ad area is removed entirely; otherwise a preloaded native ad is
        // reused if it has finished loading, and a fresh load is started if not.
        if(!AdConsentHelper.canShowAds(getApplicationContext()))
            findViewById(R.id.half_ad).setVisibility(View.GONE);
        else {
            AdManager adManager = AdManager.getInstance();
            FrameLayout frameLayout = findViewById(R.id.frameLayout);
            TextView buttonText = findViewById(R.id.adload);

            if (AdManager.preloadedAd != null && AdManager.preloadedAd.isLoaded()) {
                adManager.showNativeAd(getApplicationContext(), frameLayout, buttonText, AdManager.preloadedAd.getAd());
            } else {
                adManager.loadNativeAd(getApplicationContext(), frameLayout, buttonText);
            }
        }
        deleteButton = findViewById(R.id.delete);
        homeButton = findViewById(R.id.home);
        dialog = new Dialog(this,R.style.CustomDialog);
        String shareFilePath = getIntent().getStringExtra("uripath");
        sharedFile = new File(shareFilePath);
        // A missing "value" extra defaults to 1, which hides the delete button; INVISIBLE keeps
        // its space in the layout so the other buttons do not shift.
        int hideDelete = getIntent().getIntExtra("value",1);
        if(hideDelete == 1){
            deleteButton.setVisibility(View.INVISIBLE);
        }
        shareAnim = AnimationUtils.loadAnimation(this,R.anim.buttonsanim);
        homeAnim = AnimationUtils.loadAnimation(this,R.anim.buttonsanim);
        // Navigation waits for the button animation to finish. CLEAR_TOP brings back an existing
        // launch screen and finishes the activities above it, instead of stacking a new copy on
        // top.
        homeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent homeIntent = new Intent(ShareActivity.this,Birthday_Launch.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                overridePendingTransition(R.anim.layout_left,R.anim.layout_right);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        deleteAnim = AnimationUtils.loadAnimation(this,R.anim.buttonsanim);
        // The dialog is opened only after the press animation ends, so the button feedback plays
        // in full first.
        deleteAnim.setAnimationListener(new Animation.AnimationListener()
                                        {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }
                                            @Override
                                            public void onAnimationEnd(Animation animation)
                                            {
                                                if (sharedFile!=null)
                                                {
                                                    showDeleteDialog();
                                                }

                                            }
                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        }
        );
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeButton.startAnimation(homeAnim);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteButton.startAnimation(deleteAnim);
            }
        });
        // From API 23 the image is shared through a FileProvider content URI. The authority string
        // must match a provider declared for the app, otherwise getUriForFile throws.
        if(Build.VERSION.SDK_INT>22)
        {
            shareUri = FileProvider.getUriForFile(getApplicationContext(), "best.birthdayphotoframe.Greetings.fileprovider", sharedFile);
            System.out.println("rdegvdxg......."+shareUri);
        }
        else{
            shareUri = Uri.fromFile(sharedFile);
            System.out.println("rdegvdxg......."+shareUri);
        }
        // Decoded at full size from the same file; a path that is not a readable image yields
        // null, and the image view then stays blank.
        sharedBitmap = BitmapFactory.decodeFile(sharedFile.getAbsolutePath());
        ltrShareAnim = AnimationUtils.loadAnimation(this,R.anim.ltr_share);
        rtlShareAnim = AnimationUtils.loadAnimation(this,R.anim.rtl_share);
        zoomInFadeAnim = AnimationUtils.loadAnimation(this,R.anim.zoominfade);
        zoomOutFadeAnim = AnimationUtils.loadAnimation(this,R.anim.zoomoutfade);
        fadeRightAnim = AnimationUtils.loadAnimation(this,R.anim.fade_rm);
        fadeOutAnim = AnimationUtils.loadAnimation(this,R.anim.fadeoutt);
        ltrRShareAnim = AnimationUtils.loadAnimation(this,R.anim.ltr_rshare);
        rtlRShareAnim = AnimationUtils.loadAnimation(this,R.anim.rtl_rshare);
        final ImageView sharedImageview = findViewById(R.id.savedimage);
        openShareLayout = findViewById(R.id.open_share);
        rightShareLayout = findViewById(R.id.right_share);
        leftShareLayout = findViewById(R.id.left_share);
        shareImagesLayout = findViewById(R.id.shareimageslayout);
        closeShareView = findViewById(R.id.close_share);
        facebookView = findViewById(R.id.facebook_share);
        mailView = findViewById(R.id.mail_share);
        whatsappView = findViewById(R.id.whatsapp_share);
        twitterView = findViewById(R.id.twitter_share);
        instagramView = findViewById(R.id.instagram_share);
        moreView = findViewById(R.id.more_share);

        // Ends with a share of the current shareTarget, but shareAnim is only wired to a listener
        // here, so this runs only if the animation is started.
        shareAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shareToSelectedApp();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only the closing fade uses the activity as its listener; the opening animations have
        // none, so the panel's hide step runs only on close.
        fadeOutAnim.setAnimationListener(this);
        sharedImageview.setImageBitmap(sharedBitmap);
        // Opening hides the open button and slides both icon rows inward from opposite sides while
        // the panel fades in.
        openShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareLayout.setVisibility(View.INVISIBLE);
                shareImagesLayout.setVisibility(View.VISIBLE);
                shareImagesLayout.startAnimation(fadeRightAnim);
                closeShareView.startAnimation(zoomInFadeAnim);
                rightShareLayout.startAnimation(rtlShareAnim);
                leftShareLayout.startAnimation(ltrShareAnim);

            }
        });
        // Closing plays the reverse animations; the panel itself stays VISIBLE until fadeOutAnim
        // ends and onAnimationEnd hides it.
        closeShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareLayout.setVisibility(View.VISIBLE);
                openShareLayout.startAnimation(zoomInFadeAnim);
                closeShareView.startAnimation(zoomOutFadeAnim);
                shareImagesLayout.startAnimation(fadeOutAnim);
                rightShareLayout.startAnimation(rtlRShareAnim);
                leftShareLayout.startAnimation(ltrRShareAnim);
            }
        });
        // Each icon sets its target number and shares at once, with no press animation, unlike the
        // home and delete buttons.
        facebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget = 1;
                shareToSelectedApp();
            }
        });
        mailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget =2;
                shareToSelectedApp();
            }
        });
        whatsappView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget = 3;
                shareToSelectedApp();
            }
        });
        twitterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget = 4;
                shareToSelectedApp();
            }
        });
        instagramView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget = 5;
                shareToSelectedApp();
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTarget = 6;
                shareToSelectedApp();
            }
        });
    }
    /**
     * Shares through the system chooser, so the user picks any app that accepts the given MIME
     * type; the message is sent as EXTRA_TEXT next to the image.
     */
    public void shareContent(String shareType, String message)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(shareType);
        intent.putExtra(Intent.EXTRA_STREAM,shareUri);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(intent, "Share to"));
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Hides the share panel when its fade-out finishes; clearAnimation detaches the finished
     * animation from the view so it does not affect the next show.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        shareImagesLayout.setVisibility(View.INVISIBLE);
        shareImagesLayout.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    /**
     * Each branch checks that its app's package is installed before sending. The branches differ
     * in detail: some first open the app's launch screen, some use a chooser and some send
     * directly.
     */
    public void shareToSelectedApp()
    {
        Toast temp;
        switch (shareTarget)
        {
            // Opens the app's main screen first, then a chooser limited to that package, so the
            // share screen appears on top. Any exception from either start shows the not-installed
            // toast.
            case 1:
                if (isAppInstalled("com.facebook.katana"))
                {
                    try{
                        PackageManager pm =this.getPackageManager();
                        Intent intent = pm.getLaunchIntentForPackage("com.facebook.katana");
                        startActivity(intent);
                        System.out.println("App is already installed on your phone");
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM,shareUri);
                        share.setType("image/jpeg");
                        share.setPackage("com.facebook.katana");
                        startActivity(Intent.createChooser(share, "Share Image"));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();

                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    System.out.println("App is not installed om your phone");
                }
                break;

            // Not limited to any package or mail action, so the chooser lists every app that
            // accepts an image; a null URI just leaves the stream extra out.
            case 2:
                Intent intent = null;
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    if (shareUri != null) {
                        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    }
                    startActivity(Intent.createChooser(intent, "Sending email..."));

                } catch (Throwable e)
                {
                    // Catches any Throwable, including a missing chooser target, and shows the
                    // error text in a long toast.
                    temp = Toast.makeText(getApplicationContext(), "Request failed try again: " + e.toString(), Toast.LENGTH_LONG);
                    temp.show();
                }
                break;
            // Sent straight to the package with no chooser.
            case 3:
                if(isAppInstalled("com.whatsapp"))
                {

                    intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_STREAM,shareUri);
                    intent.setType("image/jpeg");
                    // Grants the receiving app temporary read access to the content URI, which it
                    // needs to open the file through the provider.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    System.out.println("App is not currently installed on your phone");
                }
                break;
            // Same two-step launch-then-chooser order as case 1, but without a try block, so an
            // exception from either start is not caught here.
            case 4:
                if (isAppInstalled("com.twitter.android"))
                {
                    PackageManager pm =this.getPackageManager();
                    Intent launchIntent = pm.getLaunchIntentForPackage("com.twitter.android");
                    startActivity(launchIntent);
                    System.out.println("App is already installed on your phone");
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM,shareUri);
                    share.setType("image/jpeg");
                    share.setPackage("com.twitter.android");
                    Intent shareIntent = Intent.createChooser(share, "Share Image");
                    startActivity(shareIntent);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    System.out.println("App is not currently installed on your phone");
                }
                break;
            case 5:
                if (isAppInstalled("com.instagram.android"))
                {
                    PackageManager pm =this.getPackageManager();
                    Intent launchIntent = pm.getLaunchIntentForPackage("com.instagram.android");
                    startActivity(launchIntent);
                    Intent shareInsta = new Intent(Intent.ACTION_SEND);
                    shareInsta.setType("image/*");
                    shareInsta.putExtra(Intent.EXTRA_STREAM, shareUri);
                    shareInsta.setPackage("com.instagram.android");
                    startActivity(shareInsta);
                }
                else
                {
                    System.out.println("App is not currently installed on your phone");
                    Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
                break;
            case 6:
                shareContent("image/*","");
                break;
        }
    }

    }
