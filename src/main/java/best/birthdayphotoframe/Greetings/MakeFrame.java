/*
 * Lets the user place a photo inside one of fifteen shaped frames and returns the composed picture
 * through the static resultBitmap. onCreate decodes the photo from the URI in the "imagepathval"
 * extra, shows it full-screen, and stacks a mask layer and a frame layer over it. Picking a
 * thumbnail rebuilds both layers from the matching entries of maskIds and frameIds, always
 * building maskBitmap before makeFrameBitmap reads it. The ok and cancel buttons only set
 * pendingAction and start the shared button animation, and onAnimationEnd then acts on it. For ok,
 * buildFrameBitmap composes the picture on the UI thread and ProcessFrameTask trims it in the
 * background before the activity closes with RESULT_OK.
 */
package best.birthdayphotoframe.Greetings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.birthdayphotoframe.Greetings.kprogressHUD.ProgressHud;
import best.birthdayphotoframe.Greetings.new_sticker_view.StickerView;

import java.io.InputStream;

/**
 * Listens to its own button animation, so whichever of the two buttons was tapped, the chosen
 * action runs only in onAnimationEnd.
 */
public class MakeFrame extends Activity implements Animation.AnimationListener {

    /**
     * Static hand-off of the finished picture: ProcessFrameTask sets it to the trimmed
     * composition, and cancel and back set it to null.
     */
    public static Bitmap resultBitmap;
    ImageView mainImageView;
    ImageView maskImageView;
    ImageView frameImageView;
    LinearLayout okLayout;
    LinearLayout cancelLayout;

    ProgressDialog progressDialog;
    ProgressHud progressHud;

    Bitmap photoBitmap;
    Bitmap maskBitmap;
    Bitmap frameBitmap;
    int screenWidth, screenHeight;
    Animation buttonAnimation;

    private TextView cancelButton;
    private TextView okButton;
    private RecyclerView masksRecycler;
    private FrameAdapter maskAdapter;
    private StickerView stickerView;

    public Matrix matrix = new Matrix();
    /**
     * The three arrays are parallel: the recycler position picks the thumbnail, the mask and the
     * frame at the same index, so they must keep the same length and order.
     */
    int[] shapeIds = {R.drawable.icshape1, R.drawable.icshape2, R.drawable.icshape3, R.drawable.icshape4, R.drawable.icshape5, R.drawable.icshape6, R.drawable.icshape7, R.drawable.icshape8, R.drawable.icshape9, R.drawable.icshape10, R.drawable.icshape11, R.drawable.icshape12, R.drawable.icshape13, R.drawable.icshape14, R.drawable.icshape15};
    int[] maskIds = {R.drawable.gmask1, R.drawable.gmask2, R.drawable.gmask3, R.drawable.gmask4, R.drawable.gmask5, R.drawable.gmask6, R.drawable.gmask7, R.drawable.gmask8, R.drawable.gmask9, R.drawable.gmask10, R.drawable.gmask11, R.drawable.gmask12, R.drawable.gmask13, R.drawable.gmask14, R.drawable.gmask15};
    int[] frameIds = {R.drawable.gframe1, R.drawable.gframe2, R.drawable.gframe3, R.drawable.gframe4, R.drawable.gframe5, R.drawable.gframe6, R.drawable.gframe7, R.drawable.gframe8, R.drawable.gframe9, R.drawable.gframe10, R.drawable.gframe11, R.drawable.gframe12, R.drawable.gframe13, R.drawable.gframe14, R.drawable.gframe15};
    /**
     * Action waiting for the button animation to end: 0 means none, 1 means cancel, 3 means ok.
     */
    int pendingAction = 0;

    /**
     * Ratio of the image's larger side to reqSize, rounded; for example a 4000x3000 photo with
     * reqSize 2000 gives 2. Results of 0 or 1 both decode at full size, and the decoder rounds
     * other values down to a power of two.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqSize) {
        int imgH = options.outHeight;
        int imgW = options.outWidth;
        int largestDim = Math.max(imgW, imgH);
        return Math.round((float) largestDim / (float) reqSize);
    }

    //*********Crops away the empty (zero-valued pixel) borders around the image content
    public static Bitmap trimTransparentBorders(Bitmap source) {
        int height = source.getHeight();
        int width = source.getWidth();
        // left and top track the first column and row holding content; right and bottom track the
        // smallest margin to the right and bottom edges, and all four start at the full dimension.
        int left = width, top = height, right = width, bottom = height;
        for (int i = 0; i < width; i++) {
            for (int k = 0; k < height; k++) {
                int pixel = source.getPixel(i, k);
                // Only a pixel whose whole ARGB value is zero counts as empty, so a fully
                // transparent pixel with colour bits set still counts as content.
                if (pixel != 0) {
                    left = Math.min(left, i);
                    right = Math.min(right, width - i - 1);
                    top = Math.min(top, k);
                    bottom = Math.min(bottom, height - k - 1);
                }
            }
        }
        // Example: in a 100x80 bitmap with content in columns 10..89 and rows 5..74, left=10 and
        // right=10 give width 80, and top=5 and bottom=5 give height 70.
        width -= left + right;
        height -= top + bottom;
        return Bitmap.createBitmap(source, left, top, width, height);
    }

    /**
     * Decodes in two passes: a bounds-only read to size the photo, then a second read with a fresh
     * stream at the sample size. Any exception is printed and null is returned.
     */
    private Bitmap decodeSampledBitmap(Uri selectedImage) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream bounds = getContentResolver().openInputStream(selectedImage)) {
                BitmapFactory.decodeStream(bounds, null, options);
            }
            // The target size is the screen height, so the photo's larger side comes out at
            // roughly that size or somewhat more.
            int bitmapSize = screenHeight;
            options.inSampleSize = calculateSampleSize(options, bitmapSize);
            options.inJustDecodeBounds = false;
            try (InputStream photo = getContentResolver().openInputStream(selectedImage)) {
                bitmap = BitmapFactory.decodeStream(photo, null, options);
            }

        } catch (Exception e) {
            System.out.println("LL.." + e);
        }

        return bitmap;
    }

    /**
     * Leaves resultBitmap as ProcessFrameTask set it, so the caller can read it after RESULT_OK.
     */
    private void closeWithResult() {
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
        setResult(RESULT_OK);
        finish();
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Reads views, so it must run on the UI thread. It expects maskBitmap and frameBitmap to be
     * set already, which onCreate does before any button can be tapped.
     */
    public Bitmap buildFrameBitmap() {
        Bitmap output = null;
        try {
            Canvas canvas = new Canvas();

            output = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            RelativeLayout relativeLayout = findViewById(R.id.main_image111);
            relativeLayout.setDrawingCacheEnabled(true);
            // Snapshot of the photo layout as it stands on screen, including any panning the user
            // did.
            Bitmap layoutSnapshot = relativeLayout.getDrawingCache();

            canvas.drawBitmap(layoutSnapshot, 0, 0, paint); // Draw the photo layout


            // The cache is turned off only after the snapshot has been drawn, because turning it
            // off discards the cached bitmap.
            findViewById(R.id.main_image111).setDrawingCacheEnabled(false);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); //To show only that part of Image in which you want to have a Frame
            canvas.drawBitmap(maskBitmap, 0, 0, paint);//masking Bitmap


            paint.setXfermode(null);
/*Draw the frame bitmap, scaled to half the screen height, over the masked photo*/
            frameBitmap = Bitmap.createScaledBitmap(frameBitmap, screenHeight / 2, screenHeight / 2, true);
            // Example on a 1080x1920 screen: the frame becomes 960x960 and both x and y are
            // 1080/2-480=60. Using the width for y matches the mask's placement, so the frame sits
            // exactly over the hole.
            canvas.drawBitmap(frameBitmap, (screenWidth) / 2 - (frameBitmap.getWidth()) / 2, (screenWidth) / 2 - (frameBitmap.getWidth()) / 2, paint);

        } catch (Exception e) {
            // On an exception, output is returned as it stands, so it may be partly drawn.
            Toast.makeText(getApplicationContext(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return output;
    }

    /*Return a screen-sized mask bitmap: white where the scaled mask shape is opaque*/
    public Bitmap makeMaskBitmap(Bitmap bitmap) {
        Bitmap maskResult = null;

        // The shape is scaled to the same square size the frame gets, so the two outlines match.
        bitmap = Bitmap.createScaledBitmap(bitmap, screenHeight / 2, screenHeight / 2, true);
        try {
            Canvas overlayCanvas = new Canvas();
            Bitmap bmOverlay = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            overlayCanvas.setBitmap(bmOverlay);
            overlayCanvas.drawColor(getResources().getColor(android.R.color.transparent));
            // Placed at the same (w/2 - size/2, w/2 - size/2) offset that makeFrameBitmap and
            // buildFrameBitmap use for the frame.
            overlayCanvas.drawBitmap(bitmap, (screenWidth) / 2 - (bitmap.getWidth()) / 2, (screenWidth) / 2 - (bitmap.getWidth()) / 2, null);

            Canvas canvas = new Canvas();

            maskResult = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(maskResult);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawColor(getResources().getColor(R.color.white));
            // With DST_IN the white layer keeps only the overlay's alpha, leaving white inside the
            // shape and transparent pixels outside it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(bmOverlay, 0, 0, paint);
            paint.setXfermode(null);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return maskResult;
    }

    /*Creating Frame: white layer with the mask area cut out as a hole, then the scaled frame drawn on top*/
    public Bitmap makeFrameBitmap(Bitmap bitmap) {
        Bitmap outputBitmap = null;

        // Only the local copy is scaled. Callers keep the unscaled frameBitmap, which
        // buildFrameBitmap scales again later.
        bitmap = Bitmap.createScaledBitmap(bitmap, screenHeight / 2, screenHeight / 2, true);
        try {
            Canvas canvas = new Canvas();

            outputBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(outputBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawColor(getResources().getColor(R.color.white));
            // DST_OUT removes the white wherever maskBitmap is opaque, cutting a shape-sized hole
            // through which the photo below shows.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);
            // The frame art is drawn over the hole at the mask's offset, so it borders the visible
            // part of the photo.
            canvas.drawBitmap(bitmap, (screenWidth) / 2 - (bitmap.getWidth()) / 2, (screenWidth) / 2 - (bitmap.getWidth()) / 2, paint);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return outputBitmap;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A pendingAction of 0, meaning nothing was tapped, does nothing here.
        if (this.pendingAction == 1) {
            resultBitmap = null;
            finish();
            System.gc();
            Runtime.getRuntime().gc();
        } else if (this.pendingAction == 3) {
            // Ok composes the picture here, on the UI thread that owns the views, and hands it to
            // the trim work; the activity closes in onPostExecute.
            new ProcessFrameTask().execute(buildFrameBitmap());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onBackPressed() {
        // No result is set, so the caller receives the default RESULT_CANCELED.
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
        resultBitmap = null;
        finish();
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which is why these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         // Hide the status bar
        setContentView(R.layout.masking_layout);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        cancelButton = findViewById(R.id.cancelllll);
        okButton = findViewById(R.id.okkkkkkk);
        masksRecycler = findViewById(R.id.masks_recycler);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("Loading...");

        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.buttonsanim);
        buttonAnimation.setAnimationListener(this);


        String allPhotoPathStr = getIntent().getStringExtra("imagepathval");
        System.out.println("rfrfr..............." + allPhotoPathStr);

        this.photoBitmap = decodeSampledBitmap(Uri.parse(allPhotoPathStr));


        this.mainImageView = this.findViewById(R.id.main_image); // Main User iamge
        this.maskImageView = this.findViewById(R.id.mask_image);
        this.frameImageView = this.findViewById(R.id.frame_image);

        // All three layers share a screen-sized, centred size, so the mask and frame bitmaps,
        // which are drawn in screen pixels, line up with the photo.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainImageView.setLayoutParams(params);
        maskImageView.setLayoutParams(params);
        frameImageView.setLayoutParams(params);

        this.cancelLayout = this.findViewById(R.id.cancel_mask);
        this.okLayout = this.findViewById(R.id.ok_mask);

        maskAdapter = new FrameAdapter(getApplicationContext(), true, shapeIds);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        masksRecycler.setLayoutManager(layoutManager);
        masksRecycler.setItemAnimator(new DefaultItemAnimator());
        masksRecycler.setAdapter(maskAdapter);

        masksRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The mask is rebuilt first because makeFrameBitmap punches its hole from the
                // current maskBitmap.
                maskBitmap = makeMaskBitmap(BitmapFactory.decodeResource(getResources(), maskIds[position]));// Mask shape
                frameBitmap = BitmapFactory.decodeResource(getResources(), frameIds[position]); //Frame Bitmap
                frameImageView.setImageBitmap(makeFrameBitmap(frameBitmap));
                maskImageView.setImageBitmap(maskBitmap);
            }
        }));
        // Starts with the first shape, again building the mask before the frame.
        maskBitmap = makeMaskBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gmask1));
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gframe1);
        frameImageView.setImageBitmap(makeFrameBitmap(frameBitmap));
        maskImageView.setImageBitmap(maskBitmap);
        this.mainImageView.setOnTouchListener(new StickerTouchListener(this.stickerView));  //Touch event over Stickers
        mainImageView.setImageBitmap(photoBitmap);

        //*********Ok Layout***********//

        this.okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only records the choice; composition starts when the animation ends.
                MakeFrame.this.pendingAction = 3;
                cancelLayout.clearAnimation();//All Onclick function is followed by Animated Button;
                okLayout.startAnimation(buttonAnimation);

            }
        });

        //*********Cancel Layout***********//

        this.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel also waits for the animation, then clears resultBitmap and finishes.
                MakeFrame.this.pendingAction = 1;
                okLayout.clearAnimation();
                cancelLayout.startAnimation(buttonAnimation);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
    }

    private class ProcessFrameTask extends AsyncTask<Bitmap, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancellable HUD keeps the user from interacting while the trim runs.
            MakeFrame.this.progressHud = ProgressHud.create(MakeFrame.this).setStyle(ProgressHud.HudStyle.SPIN_DETERMINATE).setLabel("Loading...").setCancellable(false).setWindowColor(ContextCompat.getColor(MakeFrame.this.getApplicationContext(), R.color.dialogColor)).setAnimationSpeed(1).setDimAmount(0.8f);
            MakeFrame.this.progressHud.show();
        }

        @Override
        protected Void doInBackground(Bitmap... composed) {
            // Trimming reads every pixel, so it runs off the UI thread; the screen-sized
            // composition shrinks to the bounds of its non-empty pixels.
            resultBitmap = trimTransparentBorders(composed[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void success) {
            super.onPostExecute(success);
            // Runs on the UI thread once resultBitmap is set, so the caller always sees the
            // trimmed picture.
            MakeFrame.this.progressHud.dismiss();
            closeWithResult();
        }
    }
}
