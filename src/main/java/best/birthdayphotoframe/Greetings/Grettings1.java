/*
 * Runs an editor where the user places a greeting or cake frame on a canvas and layers two sticker
 * views over it: the top one holds text stickers and the bottom one holds bitmap stickers. Each
 * toolbar button sets mode and starts the shared buttonsAnim, and onAnimationEnd then acts on
 * mode: it toggles the frame list, picks a gallery photo, opens the sticker or text screen, saves,
 * or asks for a name. Saving captures canvasLayout to a PNG, may show an interstitial ad, and then
 * opens the share screen through goToNextScreen. Storage permission gates picking and saving, and
 * pendingAction records which of the two to resume in onRequestPermissionsResult. Other screens
 * return data through request codes 222, 80, 333 and 304, plus the static fields
 * MakeFrame.resultBitmap and TextActivity.mainText.
 */
package best.birthdayphotoframe.Greetings;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.birthdayphotoframe.Greetings.ads.AdManager;
import best.birthdayphotoframe.Greetings.new_sticker_view.BitmapSticker;
import best.birthdayphotoframe.Greetings.new_sticker_view.StickerView;
import best.birthdayphotoframe.Greetings.new_sticker_view.TextSticker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

/**
 * Implements AnimationListener so that the end of buttonsAnim, started by any toolbar tap, runs
 * the action chosen by mode. The permission callback resumes whatever pendingAction names.
 */
public class Grettings1 extends Activity implements Animation.AnimationListener, ActivityCompat.OnRequestPermissionsResultCallback {
    LinearLayout textLayout;
    LinearLayout stickerLayout;
    LinearLayout saveLayout;
    LinearLayout changeBgLayout;
    LinearLayout photoLayout;
    LinearLayout nameLayout;
    RelativeLayout scrollLayout;
    ImageView imageView;
    ImageView placeholderImage;
    ImageView tempImageView;
    /**
     * Set by saveBitmap and read in goToNextScreen's mode 5, both for the share URI and for the
     * "uripath" extra, so it must be written before that branch runs.
     */
    File savedFile;
    private Animation translateRightAnim;
    private Animation translateLeftAnim;
    /**
     * One Animation instance shared by all six toolbar layouts; onCreate registers this activity
     * as its listener once.
     */
    private Animation buttonsAnim;
    /**
     * Set by the toolbar taps: 1 toggles the frame list, 2 picks a gallery photo, 3 opens the
     * sticker screen, 4 opens the text screen, 5 saves and shares, and 6 asks for a name. It stays
     * 0 until the first tap, and onAnimationEnd and goToNextScreen do nothing for values they
     * don't match.
     */
    private int mode;

    TextView galleryButton;
    TextView stickerButton;
    TextView textButton;
    TextView saveButton;
    TextView framesButton;
    RelativeLayout mainRelativeLayout;
    LinearLayout buttonRowLayout;
    RelativeLayout canvasLayout;
    /**
     * viewWidth, viewHeight, bitmapWidth, bitmapHeight, targetWidth and targetHeight are written
     * only inside fitLayoutToBitmap's layout callback.
     */
    private int viewWidth;
    private int bitmapWidth;
    private int targetWidth;
    private int viewHeight;
    private int bitmapHeight;
    private int targetHeight;
    private String enteredName;
    /**
     * typeface and nameColorRes follow imagePos; they hold the font and colour used for name
     * stickers on the current frame.
     */
    private Typeface typeface;
    private int nameColorRes;
    /**
     * Index shared by frameIds, colorIds and fontFiles. Each of these arrays has 10 entries, so
     * any frame position from 0 to 9 picks a matching colour and font.
     */
    private int imagePos;
    private int[] frameIds;
    private Bitmap previewBitmap;
    LinearLayout loadingLayout;
    ThemeAdapter adapter;
    LinearLayout mainLayout;
    /**
     * Values for pendingAction. They also select the wording of the permission dialog and toasts.
     */
    private static final int MY_PERMISSIONS_ACTION_TYPE_PICK_IMAGE = 0;
    private static final int MY_PERMISSIONS_ACTION_TYPE_CAPTURE_AND_SAVE = 1;
    int pendingAction = MY_PERMISSIONS_ACTION_TYPE_PICK_IMAGE;
    RelativeLayout stickerTextLayout;
    /**
     * Text stickers go on topStickerView, and photo and sticker bitmaps go on bottomStickerView.
     * The frame tap handler in onCreate depends on this split, because it casts every top sticker
     * to TextSticker.
     */
    public StickerView topStickerView;
    public StickerView bottomStickerView;
    public int screenWidth, screenHeight;
    int delayMillis;
    /**
     * Asset font names indexed by imagePos. Some names repeat, so different frames can share a
     * font.
     */
    String[] fontFiles = new String[]{"brushScriptStd.ttf", "Constantia.ttf", "StencilStd.otf",
            "actionis.ttf", "goodDogPlain.ttf", "brushScriptStd.ttf", "SegoePrint4.ttf", "SegoePrint4.ttf",
            "immortal.ttf", "rumburak.ttf"};


    /**
     * Indexed by the "position" extra that StickerActivity returns for request 333; it has 30
     * entries.
     */
    private int[] stickerIds = new int[]{R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4, R.mipmap.sticker5,
            R.mipmap.sticker6, R.mipmap.sticker7, R.mipmap.sticker8, R.mipmap.sticker9, R.mipmap.sticker10,
            R.mipmap.sticker11, R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14, R.mipmap.sticker15,
            R.mipmap.sticker16, R.mipmap.sticker17, R.mipmap.sticker18, R.mipmap.sticker19, R.mipmap.sticker20,
            R.mipmap.sticker21, R.mipmap.sticker22, R.mipmap.sticker23, R.mipmap.sticker24, R.mipmap.sticker25,
            R.mipmap.sticker26, R.mipmap.sticker27, R.mipmap.sticker28, R.mipmap.sticker29, R.mipmap.sticker30};

    /**
     * Colour resources for name text, indexed by imagePos like frameIds.
     */
    private int[] colorIds = new int[]{R.color.ten, R.color.nine, R.color.eight, R.color.seven, R.color.one, R.color.two, R.color.three,
            R.color.four, R.color.five, R.color.six};

    /**
     * Returns false, after a toast and with the overlay hidden, when the file can't be written.
     */
    private boolean saveBitmap(Bitmap bmp) {
        // The base folder depends on the external storage state; the app folder path below is
        // appended to it either way.
        String state = Environment.getExternalStorageState();

        File file;


        // When no external storage is mounted, the file goes to the app's private files directory.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = getFilesDir();
        }

        // mkdirs also returns false when the folder already exists, so the printed error does not
        // stop the save. A folder that really can't be made surfaces when the stream below fails
        // to open.
        File dir = new File(file.getAbsolutePath() + "/BirthdayFrames/Savedimages/");
        if (!dir.mkdirs()) {
            System.out.println("error");
        }
        // The name uses a random number from 0 to 9999, drawn again while a saved file already
        // has it.
        do {
            savedFile = new File(dir, "Birthday Frames-" + new Random().nextInt(10000) + ".png");
        } while (savedFile.exists());
        // try-with-resources closes the stream even if compress throws, and any exception takes
        // the false path. Bitmap.compress ignores the quality value for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            // bmp is your Bitmap instance
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            return false;
        }


        // The scan makes the new file visible to the media store and gallery apps. It runs
        // asynchronously, so the method returns without waiting, and the callback only logs the
        // path and URI.
        MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        // Also hides on success the overlay that the save button showed before capture.
        loadingLayout.setVisibility(View.GONE);
        return true;
    }
    /**
     * When the system says a rationale should be shown for either permission, a custom dialog
     * worded by pendingAction explains it. Continue sends the request, and Not now only shows a
     * toast. Otherwise the request goes out directly. In both cases the answer arrives in
     * onRequestPermissionsResult under request code 0.
     */
    @TargetApi(16)
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(Grettings1.this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(Grettings1.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final Dialog dialog = new Dialog(Grettings1.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);

            TextView notNowButton = dialog.findViewById(R.id.notnow);


            TextView dialogtext = dialog.findViewById(R.id.dialogtext);

            if (pendingAction == MY_PERMISSIONS_ACTION_TYPE_PICK_IMAGE)
                dialogtext.setText("To Get Photos from your device, allow Name On Birthday Cake to Access photos");
            else
                dialogtext.setText("To Save Image on to your device, allow Name On Birthday Cake to Save images");
            TextView continueButton = dialog.findViewById(R.id.continue1);
            notNowButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (pendingAction == MY_PERMISSIONS_ACTION_TYPE_PICK_IMAGE)
                        Toast.makeText(getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    else {

                        Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();

                    }
                    dialog.dismiss();


                }
            });
            continueButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Request code 0 must match case 0 in onRequestPermissionsResult, or the
                    // pending action would never resume.
                    ActivityCompat.requestPermissions(Grettings1.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        ActivityCompat.requestPermissions(Grettings1.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Both results must be granted, in the order requested (read, then write).
                    // After that the stored pendingAction decides whether to open the picker or to
                    // save.
                    if (pendingAction == MY_PERMISSIONS_ACTION_TYPE_PICK_IMAGE)
                        try {
                            // The external image collection is tried first and the internal one
                            // second. Both use request code 222, which onActivityResult turns into
                            // a MakeFrame launch.
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 222);
                        } catch (ActivityNotFoundException e) {

                            try {
                                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI), 222);
                            } catch (ActivityNotFoundException e2) {
                                Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
                            }
                        }
                    else {
                        try {
                            captureAndSave();
                        } catch (OutOfMemoryError e) {
                            Toast.makeText(getApplicationContext(), "Low memory", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // permission denied, boo!
                    if (pendingAction == MY_PERMISSIONS_ACTION_TYPE_PICK_IMAGE)
                        Toast.makeText(getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                }
                return;
            }
            default:
                // Any other request code is passed to the framework untouched.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void pickImageFromGallery() {
        // Set before the check so that, if permission must be asked for, a later grant resumes the
        // pick rather than a save.
        pendingAction = MY_PERMISSIONS_ACTION_TYPE_PICK_IMAGE;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 222);
            } catch (ActivityNotFoundException e) {

                try {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI), 222);
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
                }
            }
        else
            requestStoragePermission();
    }

    private void showAdThenContinue() {
        // When an interstitial object exists, its listener is replaced on every call so that
        // closing the ad counts the view, restarts the timer, loads the next ad, and then
        // navigates according to the current mode.
        if (SplashScreen.interstitialAdHolder != null  ) {

            SplashScreen.interstitialAdHolder.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // Worked case: with the count at 0 and the timer not expired, the ad shows,
                    // and closing it raises the count to 1. From then on the condition below lets
                    // another ad show only while adTimerExpired is true.
                    SplashScreen.adShownCount++;
                    SplashScreen.adTimer.start();
                    // The request is built with a test device id read from a string resource.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    SplashScreen.interstitialAdHolder.loadAd(adRequest);
                    // Navigation happens here, after the ad closes, rather than right after
                    // show().
                    goToNextScreen();
                }

            });

        }
        // An interstitial is shown only in two windows: before the first one, while the timer has
        // not expired and the count is 0, or after the timer has expired once at least one has
        // been shown. Without an ad object, or before one has loaded, navigation goes on at once. A
        // loaded ad returns after show(), and navigation then happens in onAdClosed.
        if (!SplashScreen.adTimerExpired && SplashScreen.adShownCount == 0 || SplashScreen.adTimerExpired && SplashScreen.adShownCount > 0) {

            if (SplashScreen.interstitialAdHolder != null && SplashScreen.interstitialAdHolder.isLoaded()) {
                SplashScreen.interstitialAdHolder.show();
                return;
            }
        }
        goToNextScreen();
    }

    private void goToNextScreen() {
        // Only modes 3, 4 and 5 navigate: 3 opens StickerActivity for result 333, 4 opens
        // TextActivity for result 304, and 5 opens the share screen and closes this editor. Any
        // other mode leaves the screen as it is.
        switch (mode) {
            case 3:
                Intent i = new Intent(getApplication(), StickerActivity.class);
                startActivityForResult(i, 333);
                overridePendingTransition(R.anim.fade_rm, R.anim.fade1_rm1);
                break;
            case 4:
                Intent intent = new Intent(this, TextActivity.class);
                startActivityForResult(intent, 304);
                overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
                break;
            case 5:

                Intent shareActivity = new Intent(this, ShareActivity.class);
                Uri uri;

                // API 23 and above get a FileProvider content URI, and older versions get a plain
                // file URI. The authority string must match a FileProvider declared for the app,
                // or getUriForFile throws.
                if (android.os.Build.VERSION.SDK_INT > 22) {
                    uri = FileProvider.getUriForFile(getApplicationContext(), "best.birthdayphotoframe.Greetings.fileprovider", savedFile);
                } else {
                    uri = Uri.fromFile(savedFile);
                }

                // Read and write access to the URI is granted to every package that resolves this
                // intent. Because the intent names ShareActivity directly, the matches are the
                // activities that resolve to it.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareActivity, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // The share screen receives the plain file path as "uripath", not the URI built
                // above.
                shareActivity.putExtra("uripath", savedFile.toString());
                startActivity(shareActivity);
                overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
                // finish closes the editor, so backing out of the share screen does not return
                // here.
                finish();
                break;
        }
    }

    public void captureAndSave() {
        // The capture reads canvasLayout's drawing cache. Stickers still show their selection
        // controls unless they were cleared first; the save tap calls clearStickerSelection before
        // this runs.
        canvasLayout.setDrawingCacheEnabled(true);
        Bitmap bm = canvasLayout.getDrawingCache();
       // A copy is made before caching is turned off, because disabling the cache can release the
       // cached bitmap.
       Bitmap newBitmap = Bitmap.createBitmap(bm);
        canvasLayout.setDrawingCacheEnabled(false);
        // Order matters: the file is written before the ad and navigation step, because mode 5 in
        // goToNextScreen reads savedFile. Nothing is shared when the file could not be written.
        if (saveBitmap(newBitmap)) {
            showAdThenContinue();
        }
    }


    public void fitLayoutToBitmap(final Bitmap bitmap, final RelativeLayout relativeLayout) {

        // Sizing waits for a layout pass so that the layout's width and height are real values
        // rather than 0 before measuring.
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        viewWidth = relativeLayout.getWidth();
                        viewHeight = relativeLayout.getHeight();

                        bitmapWidth = bitmap.getWidth();
                        bitmapHeight = bitmap.getHeight();

                        // The listener is removed before the new params are set. setLayoutParams
                        // triggers another layout pass, and without the removal this callback
                        // would run on each one.
                        relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // Example with a 1080x1500 view: a 800x600 bitmap gives 1080 x 810
                        // (600*1080/800). A 600x800 bitmap first gives 1125 x 1500, which is wider
                        // than 1080, so it becomes 1080 x 1440. Integer division truncates each
                        // side.
                        if (bitmapWidth > bitmapHeight) {
                            targetWidth = viewWidth;
                            targetHeight = bitmapHeight * viewWidth / bitmapWidth;
                        } else if (bitmapWidth < bitmapHeight) {
                            targetWidth = viewHeight * bitmapWidth / bitmapHeight;
                            targetHeight = viewHeight;
                            // too wide for the view: fit to the view width instead
                            if (targetWidth > viewWidth) {
                                targetWidth = viewWidth;
                                targetHeight = viewWidth * bitmapHeight / bitmapWidth;
                            }
                        } else {
                            // A square bitmap takes the view width for both sides.
                            targetWidth = targetHeight = viewWidth;
                            // when both are equal.
                        }

                        // New params replace the old ones. The centre rule applies within a
                        // RelativeLayout parent.
                        final RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(targetWidth, targetHeight);
                        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        relativeLayout.setLayoutParams(relativeParams);

                        relativeLayout.invalidate();
                    }
                });
    }

    /**
     * Builds a centred text sticker in the given font and colour on the top view. The id 200000
     * marks it as a name sticker so that a later frame tap restyles it.
     */
    public void addTextSticker(String name, Typeface type, int textColorRes) {
        TextSticker textSticker = new TextSticker(Grettings1.this);
        textSticker.setText(name);

        textSticker.setTypeface(type);
        textSticker.setTextColor(getResources().getColor(textColorRes));
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();
        textSticker.setStickerId(200000);

        topStickerView.addSticker(textSticker);
    }

    public void clearStickerSelection() {
        // Both views are null-checked and their controls hidden. This runs before every toolbar
        // action and on a tap on the sticker layer, so the save capture excludes the selection
        // handles.
        if (topStickerView != null) {
            topStickerView.setControlsVisible(false);
            topStickerView.refresh();
        }

        if (bottomStickerView != null) {
            bottomStickerView.setControlsVisible(false);
            bottomStickerView.refresh();
        }

    }

    // Used to handle the result of the intent.
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results chain as follows: 222 carries the picked image URI on to MakeFrame, 80 collects
        // MakeFrame's bitmap, 333 adds a chosen sticker, and 304 copies the styled text from the
        // text screen.
        switch (requestCode) {
            case 222:
                // Only data is checked, not resultCode. A pick that returns no data opens nothing.
                if (data != null) {
                    try {
                        Uri imageFileUri = data.getData();
                        Intent i = new Intent(this, MakeFrame.class);
                        // The URI goes on as a string extra. Any exception here, such as a null
                        // URI, is swallowed, so no screen opens.
                        i.putExtra("imagepathval", imageFileUri.toString());
                        startActivityForResult(i, 80);
                        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
                    } catch (Exception e) {
                    }

                }
                break;
            case 80:
                try {
                    // MakeFrame hands back its bitmap through a static field. Clearing it after
                    // reading keeps a later result 80 from adding the same bitmap again.
                    if (MakeFrame.resultBitmap != null) {
                        Bitmap bitmap = MakeFrame.resultBitmap;
                        MakeFrame.resultBitmap = null;
                        // The sticker layer is made visible before any bitmap goes onto it.
                        if (stickerTextLayout.getVisibility() == View.GONE) {
                            stickerTextLayout.setVisibility(View.VISIBLE);
                        }
                        BitmapSticker bitmapSticker = new BitmapSticker(bitmap);
                        bottomStickerView.addSticker(bitmapSticker);
                    }
                } catch (OutOfMemoryError e) {
                    Toast.makeText(getApplicationContext(), "Low memory",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 333:

                // The layer is shown even when the sticker screen was cancelled, but only
                // RESULT_OK adds a sticker. A missing "position" extra falls back to the first
                // sticker.
                if (stickerTextLayout.getVisibility() == View.GONE) {
                    stickerTextLayout.setVisibility(View.VISIBLE);
                }
                if (resultCode == RESULT_OK) {
                    int pos = data.getIntExtra("position", 0);
                    Bitmap bitmap = BitmapFactory.decodeResource(Grettings1.this.getResources(),
                            stickerIds[pos]);
                    BitmapSticker bitmapSticker = new BitmapSticker(bitmap);
                    bottomStickerView.addSticker(bitmapSticker);
                }
                break;
            case 304:
                // Without a "text" extra nothing is added.
                if (data != null && data.getExtras().getBoolean("text", false)) {
                    TextSticker textSticker = new TextSticker(Grettings1.this);
                    // Text, shader, shadow and typeface are copied from the static
                    // TextActivity.mainText view, so that view must still hold the edited text
                    // when this result arrives.
                    textSticker.setText(TextActivity.mainText.getText());
                    if (TextActivity.mainText.getPaint().getShader() != null) {
                        textSticker.setShader(TextActivity.mainText.getPaint().getShader());
                    }
                    int shadowColor = TextActivity.mainText.getShadowColor();
                    float shadowDx = TextActivity.mainText.getShadowDx();
                    float shadowDy = TextActivity.mainText.getShadowDy();
                    float shadowRadius = TextActivity.mainText.getShadowRadius();
                    textSticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                    textSticker.setTypeface(TextActivity.mainText.getTypeface());
                    topStickerView.setLocked(false);
                    // The alpha is set on the whole top view rather than on the new sticker, so it
                    // also changes the name stickers already shown.
                    topStickerView.setAlpha(TextActivity.mainText.getAlpha());
                    textSticker.resizeText();
                    topStickerView.addSticker(textSticker);
                    // Controls are hidden after adding, so the new text is not left selected.
                    topStickerView.setControlsVisible(false);

                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The first back press slides the frame list away; once the list is not visible, back
        // leaves the screen with a transition.
        if (scrollLayout.getVisibility() == View.VISIBLE) {
            scrollLayout.startAnimation(translateRightAnim);
            scrollLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.layout_left, R.anim.layout_right);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.grettings);
        delayMillis = 1000;
        topStickerView = findViewById(R.id.sticker_view);
        bottomStickerView = findViewById(R.id.sticker_view2);
        topStickerView.setControlsVisible(false);
        bottomStickerView.setControlsVisible(false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen size in pixels, kept in public fields.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        stickerTextLayout = findViewById(R.id.sticker_text_layout);

        // assigning layouts
        photoLayout = findViewById(R.id.photo);
        changeBgLayout = findViewById(R.id.changebg);
        nameLayout = findViewById(R.id.name);
        textLayout = findViewById(R.id.text);
        stickerLayout = findViewById(R.id.sticker);
        saveLayout = findViewById(R.id.save);

        //text views
        framesButton = findViewById(R.id.frames_selection_button);
        galleryButton = findViewById(R.id.gallery_button);
        stickerButton = findViewById(R.id.sticker_button);
        textButton = findViewById(R.id.text_button);
        saveButton = findViewById(R.id.save_button);

        loadingLayout = findViewById(R.id.loadinglayout);
        translateRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right_side);
        translateLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left_side);

        imageView = findViewById(R.id.gretting);

        canvasLayout = findViewById(R.id.ralaitve1);
        mainRelativeLayout = findViewById(R.id.mainrelative);
        buttonRowLayout = findViewById(R.id.linear2);


        final Intent intent = getIntent();
        // "square" must be "greet" or "namecake". A missing extra throws at equals, and any other
        // value leaves frameIds and previewBitmap null.
        String type = intent.getStringExtra("square");
        String name = intent.getStringExtra("name");
        if (type.equals("greet")) {
            // Greeting frames hide the name button; the cake branch keeps it and relabels the
            // frames button.
            nameLayout.setVisibility(View.GONE);
            frameIds = new int[]{R.drawable.greetings_2, R.drawable.greetings_4, R.drawable.greetings_5,
                    R.drawable.greetings_7, R.drawable.greetings_1, R.drawable.greetings_3, R.drawable.greetings_6,
                    R.drawable.greetings_11, R.drawable.greetings_13, R.drawable.greetings_15};
            // The canvas is sized from this first frame's proportions only and is not resized when
            // another frame is chosen.
            previewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.greetings_2);
        } else if (type.equals("namecake")) {
            framesButton.setText("Cakes");
            frameIds = new int[]{R.drawable.name_on_cake10, R.drawable.name_on_cake9, R.drawable.name_on_cake8,
                    R.drawable.name_on_cake7, R.drawable.name_on_cake1, R.drawable.name_on_cake2, R.drawable.name_on_cake3,
                    R.drawable.name_on_cake4, R.drawable.name_on_cake5, R.drawable.name_on_cake6};
            previewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.name_on_cake10);
        }

        RelativeLayout relativeLayout = findViewById(R.id.oneeeeee);
        fitLayoutToBitmap(previewBitmap, relativeLayout);

        // The "imagepos" extra defaults to 3 and must fall in 0 to 9, because it indexes frameIds,
        // colorIds and fontFiles together.
        imagePos = getIntent().getIntExtra("imagepos", 3);
        imageView.setImageResource(frameIds[imagePos]);
        nameColorRes = colorIds[imagePos];
        typeface = Typeface.createFromAsset(getAssets(), fontFiles[imagePos]);
        // A name passed by the caller becomes a name sticker right away, in the selected frame's
        // font and colour.
        if (name != null) {
            addTextSticker(name, typeface, nameColorRes);
            System.out.println("wsggvbgv.........1111111" + name);
        } else {
            System.out.println("wsggvbgv.........2222222" + name);
        }
        RecyclerView frameRecyclerView = findViewById(R.id.greeting_recycler);

        adapter = new ThemeAdapter(getApplicationContext(),
                false, frameIds);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        frameRecyclerView.setLayoutManager(layoutManager);
        frameRecyclerView.setItemAnimator(new DefaultItemAnimator());

        frameRecyclerView.setAdapter(adapter);
        scrollLayout = findViewById(R.id.scroll);
        mainLayout = findViewById(R.id.mainlayout);
        frameRecyclerView.setVisibility(View.VISIBLE);


        // A tap on a frame swaps the image and moves imagePos, then restyles the name stickers to
        // the new frame's colour and font.
        frameRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
                new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {

                        imageView.setImageResource(frameIds[position]);
                        imagePos = position;
                        nameColorRes = colorIds[imagePos];
                        typeface = Typeface.createFromAsset(getAssets(), fontFiles[imagePos]);
                        if (topStickerView.stickers.size() > 0) {

                            // The cast holds for the stickers this file adds to the top view,
                            // which are all TextSticker instances.
                            for (int i = 0; i < topStickerView.stickers.size(); i++) {
                                TextSticker textSticker = (TextSticker) topStickerView.stickers.get(i);
                                // Only stickers marked 200000 change; text from the text screen is
                                // not given this id here and keeps its own style.
                                if (textSticker.getStickerId() == 200000) {
                                    topStickerView.setControlsVisible(false);
                                    textSticker.setTextColor(getResources().getColor(nameColorRes));
                                    textSticker.setTypeface(typeface);
                                    textSticker.resizeText();

                                }
                            }
                        }
                    }
                }));

        // A tap on the sticker layer background deselects all stickers.
        stickerTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
            }
        });
        placeholderImage = new ImageView(getApplicationContext());
        tempImageView = new ImageView(getApplicationContext());
        buttonsAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        buttonsAnim.setAnimationListener(Grettings1.this);

        // Every toolbar tap follows the same steps: clear the selection, stop the other buttons'
        // animations, start buttonsAnim on itself, and set mode. The actual action waits for
        // onAnimationEnd.
        changeBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                photoLayout.clearAnimation();
                stickerLayout.clearAnimation();
                textLayout.clearAnimation();
                saveLayout.clearAnimation();
                nameLayout.clearAnimation();
                changeBgLayout.startAnimation(buttonsAnim);
                mode = 1;
            }
        });


        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                nameLayout.startAnimation(buttonsAnim);
                photoLayout.clearAnimation();
                stickerLayout.clearAnimation();
                textLayout.clearAnimation();
                saveLayout.clearAnimation();
                changeBgLayout.clearAnimation();
                mode = 6;
            }
        });

        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                changeBgLayout.clearAnimation();
                stickerLayout.clearAnimation();
                textLayout.clearAnimation();
                saveLayout.clearAnimation();
                nameLayout.clearAnimation();
                photoLayout.startAnimation(buttonsAnim);
                mode = 2;
            }
        });

        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(16)
            public void onClick(View v) {
                clearStickerSelection();
                photoLayout.clearAnimation();
                changeBgLayout.clearAnimation();
                textLayout.clearAnimation();
                saveLayout.clearAnimation();
                nameLayout.clearAnimation();
                stickerLayout.startAnimation(buttonsAnim);
                mode = 3;
            }
        });

        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                photoLayout.clearAnimation();
                changeBgLayout.clearAnimation();
                stickerLayout.clearAnimation();
                saveLayout.clearAnimation();
                nameLayout.clearAnimation();
                textLayout.startAnimation(buttonsAnim);
                mode = 4;
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading overlay comes up at the tap, before the animation and the capture.
                // saveBitmap or the permission path hides it again.
                loadingLayout.setVisibility(View.VISIBLE);
                clearStickerSelection();

                photoLayout.clearAnimation();
                changeBgLayout.clearAnimation();
                textLayout.clearAnimation();
                stickerLayout.clearAnimation();
                nameLayout.clearAnimation();
                saveLayout.startAnimation(buttonsAnim);
                mode = 5;
            }
        });
        // The shared ad manager is initialised with the application context.
        AdManager.instance = AdManager.getInstance().init(getApplicationContext());


    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs once buttonsAnim ends and acts on the mode set by the last toolbar tap. Most
        // branches first slide away the frame list if it is open.
        switch (mode) {

            case 1:
                // Mode 1 toggles the frame list, sliding it right when it hides and left when it
                // shows.
                if (scrollLayout.getVisibility() == View.VISIBLE) {
                    scrollLayout.startAnimation(translateRightAnim);
                    scrollLayout.setVisibility(View.INVISIBLE);
                } else {
                    scrollLayout.startAnimation(translateLeftAnim);
                    scrollLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (scrollLayout.getVisibility() == View.VISIBLE) {
                    scrollLayout.startAnimation(translateRightAnim);
                    scrollLayout.setVisibility(View.INVISIBLE);
                }
                // Picking needs both storage permissions. Otherwise pendingAction is set so that a
                // grant opens the picker.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    pickImageFromGallery();
                else {
                    pendingAction = MY_PERMISSIONS_ACTION_TYPE_PICK_IMAGE;
                    requestStoragePermission();
                }
                break;
            case 3:
                if (scrollLayout.getVisibility() == View.VISIBLE) {
                    scrollLayout.startAnimation(translateRightAnim);
                    scrollLayout.setVisibility(View.INVISIBLE);
                    // Both branches continue through the ad step; the frame list is hidden first
                    // only when it is open.
                    showAdThenContinue();

                } else {
                    showAdThenContinue();
                }
                break;
            case 4:
                if (scrollLayout.getVisibility() == View.VISIBLE) {
                    scrollLayout.startAnimation(translateRightAnim);
                    scrollLayout.setVisibility(View.INVISIBLE);
                    showAdThenContinue();

                } else {
                    showAdThenContinue();
                }
                break;
            case 5:
                if (scrollLayout.getVisibility() == View.VISIBLE) {
                    scrollLayout.startAnimation(translateRightAnim);
                    scrollLayout.setVisibility(View.INVISIBLE);
                }
                // Saving needs both permissions. An OutOfMemoryError during capture hides the
                // overlay and shows a toast.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        captureAndSave();
                    } catch (OutOfMemoryError e) {
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Low memory",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The overlay comes down while the permission is asked for; a grant saves
                    // at once.
                    loadingLayout.setVisibility(View.GONE);
                    pendingAction = MY_PERMISSIONS_ACTION_TYPE_CAPTURE_AND_SAVE;
                    requestStoragePermission();
                }
                break;
            case 6:
                if (scrollLayout.getVisibility() == View.VISIBLE) {
                    scrollLayout.startAnimation(translateRightAnim);
                    scrollLayout.setVisibility(View.INVISIBLE);
                }
                // The name dialog uses a transparent background so its custom layout shows its own
                // shape.
                final Dialog nameDialog = new Dialog(Grettings1.this, R.style.CustomDialog);
                nameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                nameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                nameDialog.setContentView(R.layout.cakenamedialog);
                final EditText name = nameDialog.findViewById(R.id.name);
                ImageView ok = nameDialog.findViewById(R.id.dialogButtonOK);
                ImageView cancel = nameDialog.findViewById(R.id.cancle);
                nameDialog.show();
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enteredName = name.getText().toString();
                        // Empty text keeps the dialog open with a toast. Non-empty text adds a
                        // name sticker in the current frame's font and colour, and the dialog
                        // closes even if that add runs out of memory.
                        if (name.getText().toString().equals("")) {
                            Toast.makeText(Grettings1.this, "Please Add Some Text", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                addTextSticker(name.getText().toString(), typeface, nameColorRes);

                            } catch (OutOfMemoryError e) {
                                Toast.makeText(getApplicationContext(), "Low memory",
                                        Toast.LENGTH_SHORT).show();
                            }
                            nameDialog.dismiss();
                        }
                        // The sticker layer is made visible on every OK tap, including the
                        // empty-text case.
                        if (stickerTextLayout.getVisibility() == View.GONE) {
                            stickerTextLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nameDialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both calls only ask the runtime to collect garbage; neither forces a collection.
        System.gc();
        Runtime.getRuntime().gc();
    }
}
