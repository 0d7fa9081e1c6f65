/*
 * Edits a greeting picture: a photo under a chosen frame overlay, with bitmap and text stickers on
 * top, which is then saved as a PNG and handed to a share screen. A tap on one of five toolbar
 * buttons sets currentStep and plays the shared buttonsAnim. When that animation ends,
 * onAnimationEnd acts on the step: it toggles the frame list, picks a gallery photo, launches the
 * sticker or text picker, or captures captureLayout to a file. Picker results come back through
 * onActivityResult under request codes 123, 333 and 304 and update imageView or stickerView.
 * Moving to the sticker, text or share screen goes through showAdThenNext, which reads and updates
 * static interstitial state on SplashScreen, and storage work first checks both storage
 * permissions.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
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

import best.birthdayphotoframe.Greetings.BirthdayRemindersss.ViewBirthday;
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

public class SplFrames2 extends Activity implements
        View.OnClickListener, Animation.AnimationListener {
    /**
     * Receives stickers from the 333 and 304 results, and receives touches forwarded from
     * imageView.
     */
    StickerView stickerView;
    /**
     * Indexed by the "position" extra returned with request 333; with 30 entries, valid positions
     * are 0 to 29.
     */
    private int[] stickerIds = {R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3,
            R.mipmap.sticker4, R.mipmap.sticker5, R.mipmap.sticker6, R.mipmap.sticker7,
            R.mipmap.sticker8, R.mipmap.sticker9, R.mipmap.sticker10, R.mipmap.sticker11,
            R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14, R.mipmap.sticker15,
            R.mipmap.sticker16, R.mipmap.sticker17, R.mipmap.sticker18, R.mipmap.sticker19,
            R.mipmap.sticker20, R.mipmap.sticker21, R.mipmap.sticker22, R.mipmap.sticker23,
            R.mipmap.sticker24, R.mipmap.sticker25, R.mipmap.sticker26, R.mipmap.sticker27,
            R.mipmap.sticker28, R.mipmap.sticker29, R.mipmap.sticker30};
    LinearLayout saveSelect;
    LinearLayout imageSelect;
    LinearLayout frameSelect;
    LinearLayout stickerSelect;
    LinearLayout textSelect;
    TextView saveButton;
    TextView stickerButton;
    TextView textButton;
    TextView framesButton;
    TextView galleryButton;
    ImageView imageView;
    ImageView frameImage;
    /**
     * Set by onClick before the button animation ends: 1 is the frames panel, 2 the gallery, 3
     * stickers, 4 text, and 5 save and share. Both onAnimationEnd and navigateToSelectedScreen
     * branch on it, and its initial value 0 matches no case in either.
     */
    int currentStep;
    /**
     * Its drawing cache becomes the saved image at step 5, and fitBitmapToLayout resizes it to a
     * frame's aspect ratio.
     */
    RelativeLayout captureLayout;
    /**
     * Panel holding the frame list. Step 1 toggles it, while steps 2 to 5 and the back key hide
     * it.
     */
    RelativeLayout scrollLayout;
    /**
     * Loaded without a listener, so only buttonsAnim ever reaches onAnimationEnd.
     */
    Animation slideInAnim;
    Animation slideOutAnim;
    int screenWidth;
    int screenHeight;
    /**
     * Holds either a file path or "nopic" from the starting intent, and is later replaced by the
     * path of a gallery pick.
     */
    private String imagePath;
    /**
     * Filled in onCreate only for the square types "spl" and "photocake". Indexes come from the
     * frame list and from the "imagepos" extra.
     */
    public int[] frameIds;
    /**
     * Set only on the gallery result path; onCreate decodes into a local of the same name instead.
     */
    Bitmap photoBitmap;
    /**
     * A single shared animation, started on whichever toolbar button was tapped. Its end is the
     * point where each step's work actually runs.
     */
    Animation buttonsAnim;
    private String squareType;
    LinearLayout loadingLayout;

    /**
     * Divides the longer side by targetSize and rounds. A 4000x3000 photo with target 1000 gives
     * 4, a 1400 px one gives round(1.4)=1, and a 400 px one gives 0. BitmapFactory treats values
     * at or below 1 as no subsampling, so small images decode at full size. It must follow a
     * bounds-only decode, so that outWidth and outHeight are filled.
     */
    private int computeSampleSize(BitmapFactory.Options options, int targetSize) {
        int h= options.outHeight;
        int w= options.outWidth;
        int ssToSet= Math.round((w>=h ? (float) w : h)/targetSize);
        return ssToSet;
    }

    /**
     * The photo shown in imageView, taken from ViewBirthday.photoBitmap or from a decoded file. An
     * earlier value stays when a later decode throws.
     */
    private Bitmap bitmap;

    /**
     * Writes to external storage when it is mounted, otherwise to the app's files directory, under
     * BirthdayFrames/Savedimages. Returns false, after a toast and with the overlay hidden, when
     * the file can't be written.
     */
    private boolean saveBitmapToStorage(Bitmap b){
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        File myDir;
        if (sdCardExist  == true) {
            myDir = Environment.getExternalStorageDirectory();
        }else{
            myDir = getFilesDir();
        }
        myDir = new File(myDir.getAbsolutePath()+"/BirthdayFrames/Savedimages/");
        // mkdirs also returns false when the folder already exists, so this message prints on
        // every save after the first; the write below still goes ahead.
        if (!myDir.mkdirs()) System.out.println("error");
        // Names are random in 0..9999, drawn again while a saved file already has the name.
        do {
            savedFile = new File(myDir, "Birthday Frames-"+ (new Random()).nextInt(10000) +  ".png");
        } while (savedFile.exists());
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            // PNG is lossless, so the quality value 90 has no effect. Try-with-resources closes
            // the stream even when compress or flush throws.
            b.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            return false;
        }

        // Asks the media scanner to index the new file so gallery apps can list it. The callback
        // only logs, and the method returns true without waiting for it.
        MediaScannerConnection.scanFile(this,
                new String[] { savedFile.toString() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        return true;
    }

    /**
     * Written by saveBitmapToStorage and read by step 5 of navigateToSelectedScreen; it stays null
     * until the first save.
     */
    private File savedFile;

    /**
     * When the system says a rationale should be shown for either storage permission, a custom
     * dialog explains the need first, with wording chosen by permissionMode. Otherwise the system
     * prompt appears at once. Both routes ask for read and write together, with request code 0.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final Dialog dialog=new Dialog(SplFrames2.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);
            TextView notnow=dialog.findViewById(R.id.notnow);
            TextView dialogtext=dialog.findViewById(R.id.dialogtext);
            dialogtext.setText(permissionMode==0?"To Get Photos from your device, allow Name On Birthday Cake to Access photos"
                    :"To Save Image on to your device, allow Name On Birthday Cake to Save images");
            TextView continue1=dialog.findViewById(R.id.continue1);
            // Declining only shows a toast and closes the dialog; no permission is requested.
            notnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(),
                            permissionMode==0?"Cannot access photos from your device, To use this option allow the storage permission in app settings"
                                    :"Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
            continue1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(SplFrames2.this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }
    }

    /**
     * Set to 0 when the gallery needs access (step 2) and to 1 when saving needs it (step 5). Only
     * the wording of the rationale dialog and its toast depends on it.
     */
    private int permissionMode;

    /**
     * The listener is attached before the decision below. When an ad is shown, navigation happens
     * later in onAdClosed, which also bumps the shown count, restarts the timer and loads the next
     * ad.
     */
    private void showAdThenNext(){
        if(SplashScreen.interstitialAdHolder!=null)
            SplashScreen.interstitialAdHolder.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    SplashScreen.adShownCount++;
                    SplashScreen.adTimer.start();
                    // Builds a fresh request for each load and registers the device_id string as a
                    // test device.
                    AdRequest adRequest=new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    SplashScreen.interstitialAdHolder.loadAd(adRequest);
                    navigateToSelectedScreen();
                }
            });
        // Show the interstitial only on the first action or once the timer has expired
        if(SplashScreen.adTimerExpired&&SplashScreen.adShownCount>0||!SplashScreen.adTimerExpired&&SplashScreen.adShownCount==0){
            // Without an ad object, or with one that has not finished loading, navigation goes on
            // at once below.
            if(SplashScreen.interstitialAdHolder!=null&&SplashScreen.interstitialAdHolder.isLoaded()){
                // Returning here leaves navigation to onAdClosed. Traced through the flags: the
                // first call, with count 0 and the timer not expired, shows an ad. After it closes
                // the count is 1, so no ad shows until adTimerExpired becomes true. With the timer
                // expired and the count still 0, no ad shows either.
                SplashScreen.interstitialAdHolder.show();
                return;
            }
        }

        navigateToSelectedScreen();
    }

    /**
     * Only steps 3, 4 and 5 start a screen. For any other step the switch does nothing, and only
     * the transition call at the end runs.
     */
    private void navigateToSelectedScreen(){
        switch (currentStep) {
            case 3:
                Intent stickerIntent=new Intent(getApplication(), StickerActivity.class);
                // The result returns to onActivityResult under 333, carrying the chosen sticker's
                // index.
                startActivityForResult(stickerIntent,333);
                break;
            case 4:
                Intent intent = new Intent(SplFrames2.this, TextActivity.class);
                // The result returns under 304. The text itself is read from
                // TextActivity.mainText, not from the result intent.
                startActivityForResult(intent, 304);
                break;
            case 5:
                Intent i = new Intent(SplFrames2.this, ShareActivity.class);
                Uri imageUri = null;
                // Above API 22 the file is exposed as a content URI through this app's
                // FileProvider authority; older versions get a plain file URI. savedFile must
                // already be set by step 5's save.
                if (android.os.Build.VERSION.SDK_INT > 22) {
                    imageUri = FileProvider.getUriForFile(this.getApplicationContext(),
                            "best.birthdayphotoframe.Greetings.fileprovider", savedFile);
                } else {
                    imageUri = Uri.fromFile(savedFile);
                }
                // Every activity that resolves this explicit intent gets read and write access to
                // the URI. imageUri is used only for these grants, while the extra below passes
                // the file path as text.
                List<ResolveInfo> resInfoList = getPackageManager().
                        queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                i.putExtra("uripath",savedFile.toString());
                startActivity(i);
                loadingLayout.setVisibility(View.GONE);
                // The editor closes after handing off, so back from the share screen skips this
                // activity.
                finish();
                break;
        }
        // Runs after every case, including the finish above.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    /**
     * Needs both storage permissions; without them it only asks for them and opens nothing. The
     * picker is tried on external media first, then on internal media, and its result comes back
     * under 123.
     */
    void openGallery(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            Intent gallery;
            try{
                gallery = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(gallery, 123);
            }catch(ActivityNotFoundException e){
                try{
                    gallery = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                    startActivityForResult(gallery, 123);
                }catch(ActivityNotFoundException g){
                    Toast.makeText(getApplicationContext(), "Gallery Activity Not Found",
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * These six hold the sizes measured and computed in the last fitBitmapToLayout callback, not
     * live values.
     */
    private int viewWidth;
    private int viewHeight;
    private int bitmapWidth;
    private int bitmapHeight;
    private int targetWidth;
    private int targetHeight;

    // Resizes the layout to the bitmap's aspect ratio within the space it was given
    public void fitBitmapToLayout(final Bitmap toLoad, final RelativeLayout layout) {
        // The layout has no size until it is laid out, so the work waits for the first global
        // layout pass. The listener is removed at once so the work runs only one time.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewWidth = layout.getWidth();
                        viewHeight = layout.getHeight();
                        bitmapWidth = toLoad.getWidth();
                        bitmapHeight = toLoad.getHeight();
                        System.out.println("easc....." + "...." + bitmapWidth +
                                " " + bitmapHeight);
                        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // Worked for a 1080x1500 area. A 1000x800 bitmap gives 1080x864. An
                        // 800x1000 bitmap first gives 1200x1500, which is wider than 1080, so it
                        // becomes 1080x1350. A square bitmap gives 1080x1080, ignoring the area's
                        // height. Multiplying before dividing keeps integer precision.
                        if (bitmapWidth > bitmapHeight) {
                            targetWidth = viewWidth;
                            targetHeight = viewWidth * bitmapHeight / bitmapWidth;
                        } else if (bitmapWidth < bitmapHeight) {
                            targetWidth = viewHeight * bitmapWidth / bitmapHeight;
                            targetHeight = viewHeight;
                            if (targetWidth > viewWidth) {
                                targetWidth = viewWidth;
                                targetHeight = viewWidth * bitmapHeight / bitmapWidth;
                            }
                        } else {
                            targetWidth = targetHeight = viewWidth;
                        }
                        // Only width and height are set, so any margins or rules in the old params
                        // are dropped.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                targetWidth, targetHeight);
                        layout.setLayoutParams(lp);
                        layout.invalidate();
                    }
                });
    }

    /**
     * Unlocks the view and hides the sticker controls. Every toolbar tap calls it, so the handles
     * are gone before step 5 captures the layout.
     */
    public void clearStickerSelection(){
        if (stickerView!=null){
            stickerView.setLocked(false);
            stickerView.setControlsVisible(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resolves the picked content URI to a file path through the DATA column, then decodes
        // that file the same way onCreate does.
        if (requestCode == 123 && data != null) {
            Uri selectedImage = data.getData();
            String[] filePath = { MediaStore.Images.Media.DATA };
            Cursor c = getContentResolver().query(selectedImage,
                    filePath, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            imagePath = c.getString(columnIndex);
            c.close();
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions, so computeSampleSize can choose a
                // scale before any pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int scale = 1;
                // A 320x480 screen gets a 400 px target; every other screen gets 1000 px.
                if((screenWidth==320)&&(screenHeight==480)) {
                    scale = computeSampleSize(options, 400);
                } else {
                    scale=computeSampleSize(options, 1000);
                }
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                photoBitmap = BitmapFactory.decodeFile(imagePath, options);
                try {
                    ExifInterface ei = new ExifInterface(imagePath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    Bitmap rotatedBitmap = null;
                    Matrix matrix = new Matrix();
                    // Redraws the decoded photo upright from its EXIF orientation. Normal and
                    // unlisted values still make a copy with the identity matrix. Any failure is
                    // caught as Throwable, and the unrotated bitmap is kept.
                    switch(orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90);
                            rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
                                    photoBitmap.getWidth(), photoBitmap.getHeight(),
                                    matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180);
                            rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
                                    photoBitmap.getWidth(), photoBitmap.getHeight(),
                                    matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270);
                            rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(),
                                    photoBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(),
                                    photoBitmap.getHeight(), matrix, true);
                    }
                    photoBitmap=rotatedBitmap;
                }catch(Throwable t) {
                    t.printStackTrace();
                }
                // A null decode closes the editor with a toast. A thrown exception is swallowed by
                // the outer catch, and imageView then shows the earlier bitmap.
                if(photoBitmap != null)
                    bitmap=photoBitmap;
                else {
                    Toast.makeText(getApplicationContext(),
                            "Error in image", Toast.LENGTH_SHORT).show();
                    finish();
                    System.gc();
                    Runtime.getRuntime().gc();
                }
            } catch (Exception e) {
            }
            imageView.setImageBitmap(bitmap);
        } else if (requestCode == 333&&data != null) {
            if (resultCode == RESULT_OK) {
                // The position defaults to 0 when the extra is missing. The local bitmap here
                // shadows the field.
                int position = data.getIntExtra("position",0);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerIds[position]);
                BitmapSticker b =
                        new BitmapSticker(bitmap);
                stickerView.addSticker(b);
            }
        }else if(requestCode==304&&data!=null){
            if (data != null) {
                if(data!=null) {
                    // The "text" flag decides whether a sticker is added. The sticker copies text,
                    // gradient shader, shadow and typeface from TextActivity.mainText, a static
                    // view that must still hold the edited text when this result arrives.
                    boolean addText = data.getExtras().getBoolean("text", false);
                    if (addText) {
                        TextSticker textSticker = new TextSticker(this);
                        textSticker.setText(TextActivity.mainText.getText());
                        if (TextActivity.mainText.getPaint().getShader() != null)
                            textSticker.setShader(TextActivity.mainText.getPaint().getShader());
                        int shadowColor = TextActivity.mainText.getShadowColor();
                        float shadowRadius = TextActivity.mainText.getShadowRadius();
                        float shadowDx = TextActivity.mainText.getShadowDx();
                        float shadowDy = TextActivity.mainText.getShadowDy();
                        textSticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                        textSticker.setTypeface(TextActivity.mainText.getTypeface());
                        stickerView.setConstrained(true);
                        // The alpha goes to the sticker view itself, not to the new sticker.
                        stickerView.setAlpha(TextActivity.mainText.getAlpha());
                        textSticker.resizeText();
                        stickerView.addSticker(textSticker);
                        stickerView.setLocked(false);
                    }
                }
            }
        }
    }

    /**
     * Fires when buttonsAnim finishes and reads the currentStep that onClick set just before
     * starting it.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        switch(currentStep) {
            case 1:
                // Each tap on the frames button flips the panel between shown and hidden.
                if (scrollLayout.getVisibility() == View.VISIBLE) {
                    scrollLayout.startAnimation(slideOutAnim);
                    scrollLayout.setVisibility(View.INVISIBLE);
                } else {
                    scrollLayout.startAnimation(slideInAnim);
                    scrollLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (scrollLayout.getVisibility() == View.VISIBLE) {
                    scrollLayout.startAnimation(slideOutAnim);
                    scrollLayout.setVisibility(View.INVISIBLE);
                }
                // Same check as openGallery. When it fails, permissionMode is set to 0 first so
                // the rationale wording speaks of photos.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                   openGallery();
                } else {
                    permissionMode=0;
                    requestStoragePermission();
                }
                break;
            case 3:
                // There is no break here: step 3 clears the selection and then takes step 4's
                // path.
                clearStickerSelection();
            case 4:
                // Both branches call showAdThenNext; the panel is slid out first only when it is
                // shown.
                if (scrollLayout.getVisibility() == View.VISIBLE) {
                    scrollLayout.startAnimation(slideOutAnim);
                    scrollLayout.setVisibility(View.INVISIBLE);
                    showAdThenNext();
                }else {
                    showAdThenNext();
                }
                break;
            case 5:
                if (scrollLayout.getVisibility() == View.VISIBLE) {
                    scrollLayout.startAnimation(slideOutAnim);
                    scrollLayout.setVisibility(View.INVISIBLE);
                }
                // The cache is copied before it is turned off, because disabling the drawing cache
                // releases the cached bitmap.
                captureLayout.setDrawingCacheEnabled(true);
                Bitmap b = Bitmap.createBitmap(captureLayout.getDrawingCache());
                captureLayout.setDrawingCacheEnabled(false);
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                    // savedFile is set here, and navigateToSelectedScreen step 5 reads it for the
                    // share URI and the "uripath" extra. Nothing is shared when it was not written.
                    if (saveBitmapToStorage(b)) {
                        showAdThenNext();
                    }
                } else {
                    // The overlay comes down while the permission is asked for.
                    loadingLayout.setVisibility(View.GONE);
                    // Set to 1 so the rationale speaks of saving. The captured b is dropped, so
                    // nothing is saved until step 5 runs again.
                    permissionMode=1;
                    requestStoragePermission();
                }
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * An open frame panel absorbs the first back press and is set to GONE. onAnimationEnd treats
     * GONE the same as INVISIBLE, since it only tests for VISIBLE.
     */
    @Override
    public void onBackPressed() {
        if(scrollLayout.getVisibility()==View.VISIBLE) {
            scrollLayout.startAnimation(slideOutAnim);
            scrollLayout.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
            overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
        }
    }

    /**
     * Records the step and starts the pulse on the tapped button after clearing the other buttons'
     * animations. The step's actual work waits for onAnimationEnd.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.image_select:
                clearStickerSelection();
                frameSelect.clearAnimation();
                stickerSelect.clearAnimation();
                saveSelect.clearAnimation();
                textSelect.clearAnimation();
                imageSelect.startAnimation(buttonsAnim);
                currentStep = 2;
                break;
            case R.id.frame_select:
                imageSelect.clearAnimation();
                stickerSelect.clearAnimation();
                saveSelect.clearAnimation();
                textSelect.clearAnimation();
                frameSelect.startAnimation(buttonsAnim);
                currentStep = 1;
                clearStickerSelection();
                break;
            case R.id.sticker_select:
                clearStickerSelection();
                imageSelect.clearAnimation();
                frameSelect.clearAnimation();
                saveSelect.clearAnimation();
                textSelect.clearAnimation();
                stickerSelect.startAnimation(buttonsAnim);
                currentStep=3;
                break;
            case R.id.text_select:
                clearStickerSelection();
                imageSelect.clearAnimation();
                stickerSelect.clearAnimation();
                saveSelect.clearAnimation();
                frameSelect.clearAnimation();
                textSelect.startAnimation(buttonsAnim);
                currentStep=4;
                break;
            case R.id.save_select:
                // The loading overlay is shown before the capture. Step 5 hides it again on the
                // share path, on a failed write, or when it asks for the storage permission.
                loadingLayout.setVisibility(View.VISIBLE);
                clearStickerSelection();
                imageSelect.clearAnimation();
                stickerSelect.clearAnimation();
                frameSelect.clearAnimation();
                textSelect.clearAnimation();
                saveSelect.startAnimation(buttonsAnim);
                currentStep = 5;
                break;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_class_rr);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        // The screen size only feeds the 320x480 check that picks the decode target.
        screenWidth=metrics.widthPixels;
        screenHeight=metrics.heightPixels;
        stickerView=findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        saveSelect=findViewById(R.id.save_select);
        imageSelect=findViewById(R.id.image_select);
        frameSelect=findViewById(R.id.frame_select);
        stickerSelect=findViewById(R.id.sticker_select);
        textSelect=findViewById(R.id.text_select);
        captureLayout=findViewById(R.id.capturelayout);
        imageView=findViewById(R.id.img_view);
        frameImage=findViewById(R.id.frame_img);
        stickerButton=findViewById(R.id.sticker_button);
        textButton=findViewById(R.id.text_button);
        saveButton=findViewById(R.id.save_button);
        framesButton=findViewById(R.id.frames_selection_button);
        galleryButton=findViewById(R.id.gallery_button);
        loadingLayout=findViewById(R.id.loadinglayout);
        buttonsAnim=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        buttonsAnim.setAnimationListener(this);
        slideInAnim= AnimationUtils.loadAnimation(this, R.anim.translate_left_side);
        slideOutAnim=AnimationUtils.loadAnimation(this, R.anim.translate_right_side);
        Intent i=getIntent();
        imagePath=i.getStringExtra("imagePath");
        squareType=i.getStringExtra("square");
        // Only "spl" and "photocake" fill frameIds, and the photocake set also renames the frames
        // button. Both lists run 10, 9, 8, 7 and then 1 to 6, and frame list positions and
        // "imagepos" index into that order.
        if(squareType.equals("spl")) {
            frameIds= new int[]{
                    R.drawable.spl_greeting10, R.drawable.spl_greeting9, R.drawable.spl_greeting8, R.drawable.spl_greeting7,
                    R.drawable.spl_greeting1, R.drawable.spl_greeting2, R.drawable.spl_greeting3, R.drawable.spl_greeting4,
                    R.drawable.spl_greeting5, R.drawable.spl_greeting6};
        }else if(squareType.equals("photocake")){
            framesButton.setText("Cakes");
            frameIds= new int[]{
                    R.drawable.photocake10, R.drawable.photocake9, R.drawable.photocake8, R.drawable.photocake7,
                    R.drawable.photocake1, R.drawable.photocake2, R.drawable.photocake3, R.drawable.photocake4,
                    R.drawable.photocake5, R.drawable.photocake6};
        }
        // "nopic" means the photo comes from the static ViewBirthday.photoBitmap rather than from
        // a file.
        if (imagePath.equals("nopic")==true) {
            bitmap = ViewBirthday.photoBitmap;
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int scale = 1;
                if((screenWidth==320)&&(screenHeight==480)) {
                    scale = computeSampleSize(options, 400);
                } else {
                    scale=computeSampleSize(options, 1000);
                }
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                // Same two-pass decode and EXIF rotation as the gallery result, but into a local
                // photoBitmap.
                Bitmap photoBitmap = BitmapFactory.decodeFile(imagePath, options);
                try {
                    ExifInterface ei = new ExifInterface(imagePath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    Bitmap rotatedBitmap = null;
                    Matrix matrix = new Matrix();
                    switch(orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90);
                            rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
                                    photoBitmap.getWidth(), photoBitmap.getHeight(),
                                    matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180);
                            rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
                                    photoBitmap.getWidth(), photoBitmap.getHeight(),
                                    matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270);
                            rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(),
                                    photoBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(),
                                    photoBitmap.getHeight(), matrix, true);
                    }
                    photoBitmap=rotatedBitmap;
                }catch(Throwable t) {
                    t.printStackTrace();
                }
                if(photoBitmap != null)
                    bitmap = photoBitmap;
                else {
                    Toast.makeText(getApplicationContext(),
                            "Error in image", Toast.LENGTH_SHORT).show();
                    finish();
                    System.gc();
                    Runtime.getRuntime().gc();
                }
            } catch (Exception e) {
            }
        }
        imageView.setImageBitmap(bitmap);
        // The capture area takes the spl_greeting10 drawable's aspect ratio whatever the square
        // type. That bitmap is used only for its size.
        Bitmap toLoad= BitmapFactory.decodeResource(getResources(), R.drawable.spl_greeting10);
        fitBitmapToLayout(toLoad, captureLayout);
        RecyclerView recycler_view=findViewById(R.id.greeting_recycler);
        scrollLayout=findViewById(R.id.scroll);
        recycler_view.setVisibility(View.VISIBLE);
        ThemeAdapter mAdapter=new ThemeAdapter(getApplicationContext(), false, frameIds);
        RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(mAdapter);
        // Tapping an item in the frame list swaps the overlay drawable. The list is built from
        // frameIds, so positions line up.
        recycler_view.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
                new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                frameImage.setImageResource(frameIds[position]);
            }
        }));
        // Touches on the photo go to the sticker view's touch handler.
        imageView.setOnTouchListener(new StickerTouchListener(stickerView));
        int index=getIntent().getIntExtra("imagepos", 0);
        // "imagepos" defaults to 0 and selects the starting frame in frameIds.
        frameImage.setImageResource(frameIds[index]);
        imageSelect.setOnClickListener(this);
        stickerSelect.setOnClickListener(this);
        saveSelect.setOnClickListener(this);
        frameSelect.setOnClickListener(this);
        textSelect.setOnClickListener(this);
        // Sets the shared AdManager instance from the application context.
        AdManager.instance = AdManager.getInstance().init(getApplicationContext());
    }
}
