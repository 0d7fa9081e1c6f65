/*
 * Shows one quote from Data.quotes, at Data.selectedIndex, as draggable text over a background
 * image, and lets the user restyle it before saving. A bottom row of buttons opens slide-in panels
 * for color, size, alignment, background and font, and each panel changes the TextView or the
 * background ImageView directly. Saving snapshots captureLayout into the static savedBitmap, then
 * goes through showAdThenNavigate, which may show a shared interstitial from SplashScreen before
 * StickerClass starts. Panel state lives only in view visibility, so every toggle, onBackPressed
 * and the save handler read getVisibility() to decide what to close.
 */
package best.birthdayphotoframe.Greetings.Birthdayquotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.birthdayphotoframe.Greetings.ColorPickerSeekBar;
import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.SplashScreen;
import best.birthdayphotoframe.Greetings.OnItemClickListener;
import best.birthdayphotoframe.Greetings.FontAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class SecondClass extends Activity {
    /**
     * Asset font names loaded from "fonts/" by Typeface.createFromAsset; the font list passes a
     * tapped position back, and that position indexes straight into this array, so item order here
     * is the order shown in the list.
     */
    static String[] fontFiles = new String[]{"moon.otf", "Adler.ttf", "arabella.ttf", "Windsong.ttf", "Sail.ttf", "Arizonia-Regular.ttf", "arabella.ttf", "SEASRN.ttf",
            "brushscriptstd.ttf", "earwigfactoryrg.ttf", "GoodDog.ttf", "If.ttf", "Sickness.ttf", "forte.ttf", "glazkrak.ttf", "gladifilthefte.ttf",
            "punk_kid.ttf", "immortal.ttf", "BRICK.TTF", "MetalMacabre.ttf", "chant.ttf", "lithos.ttf", "Sniglet-ExtraBold.ttf", "modeschrift.ttf",
            "lvnm.ttf", "rumburak.ttf", "trajanpro.ttf", "rundkursiv.ttf", "barbatrick.ttf", "Quikhand.ttf", "still time.ttf", "njnaruto.ttf", "blacker.text-regular.ttf"};

    /**
     * Last color chosen on the color seek bar, starting at red, though onCreate draws the text
     * white until a color is picked.
     */
    static int textColor = Color.RED;
    /**
     * Holds the capture of captureLayout taken on save; it is assigned before showAdThenNavigate
     * runs, so it holds the latest capture when StickerClass starts.
     */
    public static Bitmap savedBitmap;
    /**
     * Preference file that stores only the "show_dialog16" flag read and written by
     * showStartDialog.
     */
    public final String prefsName = "MyPreference3";
    public LinearLayout alignPanel;
    public LinearLayout buttonsLayout;
    public ImageView rightAlignButton;
    public ImageView centerAlignButton;
    public RelativeLayout captureLayout;
    public LinearLayout backgroundPanel;
    public HorizontalScrollView scrollView;
    public SeekBar textSizeSeekBar;
    public ImageView leftAlignButton;
    public Animation slideRightAnim;
    public Animation slideLeftAnim;
    public LinearLayout iconStrip;
    /**
     * Background last decoded from backgroundIds; fitLayoutToBitmap measures it once in onCreate,
     * and an icon tap replaces it.
     */
    Bitmap backgroundBitmap;
    ColorPickerSeekBar colorSeekBar;
    String displayText;
    TextView textView;
    /**
     * Output of blurBitmap, which also assigns this field itself before returning it.
     */
    Bitmap processedBitmap;
    LinearLayout backgroundIconLayout;
    ImageView iconView;
    LinearLayout fontButton;
    LinearLayout colorButton;
    LinearLayout sizeButton;
    LinearLayout saveButton;
    LinearLayout alignButton;
    Typeface typeface;
    SharedPreferences preferences;
    String rawQuote;
    int textSize;
    private Dialog dialog;
    private LinearLayout fontPanel;
    private ImageView backgroundImageView;
    private LinearLayout colorPanel;
    private LinearLayout sizePanel;
    /**
     * View and image sizes that fitLayoutToBitmap fills inside its layout callback; they are
     * meaningful only after that callback has run.
     */
    private int backgroundViewWidth;
    private int backgroundImageWidth;
    private int scaledWidth;
    private int backgroundViewHeight;
    private int backgroundImageHeight;
    private int scaledHeight;
    private RelativeLayout backgroundLayout;
    /**
     * backgroundIds and iconIds are parallel arrays of 15 entries each: icon i in the strip
     * selects background i, so both must keep the same length and order.
     */
    int[] backgroundIds;
    int[] iconIds;
    int screenWidth, screenHeight;

    /**
     * Reads the seek bar and clamps the size to a floor of 8 sp: a progress of 3 gives 8, a
     * progress of 30 gives 30. The textSize field keeps the raw progress, so it can hold values
     * below 8.
     */
    private void updateTextSize() {
        textSize = textSizeSeekBar.getProgress();
        if (textSize <= 8) {
            textView.setTextSize(8);
        } else {
            textView.setTextSize(textSize);
        }

    }

    /**
     * Shows the help dialog unless the user has opted out; the opt-out is written straight to
     * preferences when the box is ticked.
     */
    private void showStartDialog() {

        preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        // The flag defaults to true, so the dialog appears on first launch and on every launch
        // until the box is ticked.
        if (preferences.getBoolean("show_dialog16", true)) {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = View.inflate(getApplicationContext(), R.layout.imagegiflayout, null);
            dialog.setContentView(view);
            if (dialog.getWindow() != null) {
                // The window width is set through its attributes before show() so that the dialog
                // spans the screen width.
                dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            }
            dialog.setCancelable(true);
            CheckBox dontShowCheckBox = dialog.findViewById(R.id.dontshow);
            // Only a tick writes the flag, with apply(), so it takes effect even if the dialog is
            // then closed by back or an outside tap; unticking writes nothing, so once false the
            // flag stays false.
            dontShowCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        Editor preferencesEditor = preferences.edit();
                        preferencesEditor.putBoolean("show_dialog16", false);
                        preferencesEditor.apply();

                    }
                }
            });
            Button okButton = dialog.findViewById(R.id.checkBox_Ok);
            okButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            System.out.println("after ");
            System.out.println(dialog);
            dialog.show();
        }
        Editor preferencesEditor = preferences.edit();
        preferencesEditor.apply();
    }

    // Shows the interstitial ad when due; the sticker screen opens once it is closed.
    private void showAdThenNavigate() {
        if (SplashScreen.interstitialAdHolder != null) {
            // The listener is replaced on each save, so the only navigation it triggers is the one
            // for the current save.
            SplashScreen.interstitialAdHolder.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // After a close, the count goes up, the timer restarts and the next ad is
                    // requested before the sticker screen opens, so a fresh ad can load while that
                    // screen is in use.
                    SplashScreen.adShownCount++;
                    SplashScreen.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id)).build();
                    SplashScreen.interstitialAdHolder.loadAd(adRequest);
                    openStickerScreen();
                }
            });
        }

        // Since && binds tighter than ||, an ad is due when the timer has expired and an ad has
        // been shown before, or when the timer is still running and no ad has been shown yet.
        // First save: count 0, timer running, so it is due. A save soon after the first close has
        // count 1 and the timer running, so neither clause holds and the screen opens directly;
        // once the timer expires, the next save is due again.
        if (SplashScreen.adTimerExpired && SplashScreen.adShownCount > 0 || !SplashScreen.adTimerExpired && SplashScreen.adShownCount == 0) {
            // With no holder, or no loaded ad, the sticker screen opens at once.
            if (SplashScreen.interstitialAdHolder != null) {
                if (SplashScreen.interstitialAdHolder.isLoaded()) {
                    SplashScreen.interstitialAdHolder.show();
                } else {
                    openStickerScreen();
                }
            } else {
                openStickerScreen();
            }
        } else {
            openStickerScreen();
        }
    }

    private void openStickerScreen() {
        startActivity(new Intent(this, StickerClass.class));
    }

    // Scales the bitmap and applies a stack blur with the given radius.
    public Bitmap blurBitmap(Bitmap sentBitmap, float scale, int radius) {
        // The scale shrinks the image first, so the blur runs over fewer pixels: a 1000x800 bitmap
        // at 0.3 becomes 300x240, 72,000 pixels instead of 800,000.
        int width = Math.round(sentBitmap.getWidth() * scale);
        int height = Math.round(sentBitmap.getHeight() * scale);
        sentBitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false);

        // getPixels and setPixels work on this mutable copy; the scaled bitmap is left as it is.
        processedBitmap = sentBitmap.copy(sentBitmap.getConfig(), true);

        // A radius below 1 returns null even though processedBitmap has already been set to the
        // unblurred scaled copy.
        if (radius < 1) {
            return (null);
        }
        int w = processedBitmap.getWidth();
        int h = processedBitmap.getHeight();
        int[] pix;
        pix = new int[w * h];
        Log.e("pix", w + " " + h + " " + pix.length);

        processedBitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // The window spans radius pixels on each side plus the center: radius 3 gives div = 7.
        int div = radius + radius + 1;
        int r[], g[], b[];
        int rsum, gsum, bsum, x, y, i, p, yp, yi, yw;
        int vmin[] = new int[Math.max(w, h)];
        // Each pixel in the window carries a triangle weight of radius + 1 - |offset|. For radius
        // 3 the weights are 1,2,3,4,3,2,1, summing to 16, which is ((7+1)>>1)^2. dv is a lookup
        // table in which dv[s] = s / 16, so dv[weightedSum] yields the weighted mean without a
        // division per pixel. The table has 256*16 = 4096 entries, which covers the largest sum of
        // 255*16 = 4080.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int temp = 256 * divsum;
        int dv[] = new int[temp];
        for (i = 0; i < temp; i++) {
            dv[i] = (i / divsum);
        }
        // Per-channel results of the horizontal pass, in row-major order; the vertical pass reads
        // them and writes the final pixels back into pix.
        r = new int[wh];
        g = new int[wh];
        b = new int[wh];

        int rin[];

        // Circular buffer holding the RGB of the div pixels now in the window; stackpointer marks
        // the center entry.
        int stack[][] = new int[div][3];
        int stackpointer;
        int routsum, goutsum, boutsum;
        int rinsum, ginsum, binsum;

        {


            yi = 0;
            yw = 0;


            // Horizontal pass: each row is blurred on its own, with yi walking the output index
            // and yw marking the start of the row in pix.
            for (y = 0; y < h; y++) {
                rsum = gsum = bsum = 0;
                rinsum = ginsum = binsum = 0;
                routsum = goutsum = boutsum = 0;

                // Fills the window for x = 0. Offsets outside the row are clamped to the first or
                // last column, so the edge pixels repeat: with radius 3, offsets -3..0 all read
                // column 0.
                for (i = -radius; i <= radius; i++) {
                    p = pix[yi + Math.min(wm, Math.max(i, 0))];
                    rin = stack[i + radius];
                    rin[0] = (p & 0xff0000) >> 16;
                    rin[1] = (p & 0x00ff00) >> 8;
                    rin[2] = (p & 0x0000ff);


                    rsum += rin[0] * (radius + 1 - Math.abs(i));
                    gsum += rin[1] * (radius + 1 - Math.abs(i));
                    bsum += rin[2] * (radius + 1 - Math.abs(i));
                    // outsum collects the center and the pixels left of it, insum those right of
                    // it; the two sums are what let the weighted sum shift by one pixel in
                    // constant time.
                    if (i > 0) {
                        rinsum += rin[0];
                        ginsum += rin[1];
                        binsum += rin[2];
                    } else {
                        routsum += rin[0];
                        goutsum += rin[1];
                        boutsum += rin[2];
                    }
                }
                // The center of the window sits at stack index radius after filling, since offset
                // i was stored at i + radius.
                stackpointer = radius;

                for (x = 0; x < w; x++) {

                    // Writes the weighted mean for this pixel before the window moves on.
                    r[yi] = dv[rsum];
                    g[yi] = dv[gsum];
                    b[yi] = dv[bsum];

                    // To shift right, every left-side weight drops by one, which equals
                    // subtracting outsum. The oldest entry then leaves outsum, and its slot is
                    // reused for the incoming pixel at x + radius + 1.
                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;

                    rin = stack[(stackpointer - radius + div) % div];

                    routsum -= rin[0];
                    goutsum -= rin[1];
                    boutsum -= rin[2];


                    // The incoming column depends only on x, so it is computed during row 0 and
                    // reused for every later row; it is clamped to wm so the right edge repeats.
                    if (y == 0) {
                        vmin[x] = Math.min(x + radius + 1, wm);
                    }
                    p = pix[yw + vmin[x]];

                    rin[0] = (p & 0xff0000) >> 16;
                    rin[1] = (p & 0x00ff00) >> 8;
                    rin[2] = (p & 0x0000ff);

                    rinsum += rin[0];
                    ginsum += rin[1];
                    binsum += rin[2];

                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;

                    // The new center moves from the right side to the left side, so its color is
                    // added to outsum and taken out of insum.
                    stackpointer = (stackpointer + 1) % div;
                    rin = stack[stackpointer % div];

                    routsum += rin[0];
                    goutsum += rin[1];
                    boutsum += rin[2];

                    rinsum -= rin[0];
                    ginsum -= rin[1];
                    binsum -= rin[2];


                    yi++;
                }
                yw += w;
            }
        }
        {
            // Vertical pass: the same sliding window runs down each column over the r, g and b
            // arrays, with yi stepping by w to move one row.
            for (x = 0; x < w; x++) {
                rsum = gsum = bsum = 0;
                routsum = goutsum = boutsum = 0;
                rinsum = ginsum = binsum = 0;

                // yp starts radius rows above the top, and Math.max(0, yp) maps those rows to row
                // 0, so the top row repeats just as the first column did in the horizontal pass.
                yp = -radius * w;
                for (i = -radius; i <= radius; i++) {
                    yi = Math.max(0, yp) + x;

                    rin = stack[i + radius];

                    rin[0] = r[yi];
                    rin[1] = g[yi];
                    rin[2] = b[yi];

                    rsum += r[yi] * (radius + 1 - Math.abs(i));
                    gsum += g[yi] * (radius + 1 - Math.abs(i));
                    bsum += b[yi] * (radius + 1 - Math.abs(i));

                    if (i > 0) {
                        rinsum += rin[0];
                        ginsum += rin[1];
                        binsum += rin[2];
                    } else {
                        routsum += rin[0];
                        goutsum += rin[1];
                        boutsum += rin[2];
                    }

                    // yp stops advancing once i reaches hm, which keeps the initial window inside
                    // the image when the height is small: with h = 2 and radius 3, offsets 1 to 3
                    // all read row 1.
                    if (i < hm) {
                        yp += w;
                    }
                }
                yi = x;
                stackpointer = radius;
                for (y = 0; y < h; y++) {

                    // The alpha byte of the source pixel is kept and only RGB is replaced, so
                    // transparent areas stay transparent.
                    pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;

                    rin = stack[((stackpointer - radius) + div) % div];
                    routsum -= rin[0];
                    goutsum -= rin[1];
                    boutsum -= rin[2];

                    if (x == 0) {
                        // Cached during column 0 as a pixel offset, the row index times w, so p is
                        // the index of the incoming pixel directly; it is clamped to the last row.
                        vmin[y] = Math.min(y + radius + 1, hm) * w;
                    }
                    p = x + vmin[y];

                    rin[0] = r[p];
                    rin[1] = g[p];
                    rin[2] = b[p];

                    rinsum += rin[0];
                    ginsum += rin[1];
                    binsum += rin[2];

                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;

                    stackpointer = (stackpointer + 1) % div;
                    rin = stack[stackpointer];

                    routsum += rin[0];
                    goutsum += rin[1];
                    boutsum += rin[2];

                    rinsum -= rin[0];
                    ginsum -= rin[1];
                    binsum -= rin[2];

                    yi += w;
                }
            }
        }

        Log.e("pix", w + " " + h + " " + pix.length);
        // Writes the blurred pixels back into the scaled copy, so the returned bitmap has the
        // scaled size rather than the input size.
        processedBitmap.setPixels(pix, 0, w, 0, 0, w, h);

        return (processedBitmap);
    }

    // Once laid out, resizes the layout to the bitmap's aspect ratio and centers it.
    public void fitLayoutToBitmap(final Bitmap bmp, final RelativeLayout frameLayout) {

        // getWidth and getHeight return 0 before the first layout, so the sizing waits for a
        // global layout callback.
        ViewTreeObserver vto = frameLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                backgroundViewWidth = frameLayout.getWidth();
                backgroundViewHeight = frameLayout.getHeight();
                backgroundImageWidth = bmp.getWidth();
                backgroundImageHeight = bmp.getHeight();
                // The listener removes itself first, so the new layout params set below do not
                // trigger this sizing again.
                frameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Portrait image: fit the height, then fall back to fitting the width if that is
                // too wide. View 1080x1500 with image 600x900 gives width 1500*600/900 = 1000 and
                // height 1500. Integer division truncates.
                if (backgroundImageWidth <= backgroundImageHeight && backgroundImageWidth < backgroundImageHeight) {
                    scaledWidth = (backgroundViewHeight * backgroundImageWidth) / backgroundImageHeight;
                    scaledHeight = backgroundViewHeight;
                    if (scaledWidth > backgroundViewWidth) {
                        scaledWidth = backgroundViewWidth;
                        scaledHeight = (backgroundViewWidth * backgroundImageHeight) / backgroundImageWidth;
                    }
                } else if (backgroundImageWidth == backgroundImageHeight) {
                    scaledWidth = scaledHeight = backgroundViewWidth;
                } else {
                    // Landscape image: fit the width. View width 1080 with image 1200x800 gives
                    // height 1080*800/1200 = 720.
                    scaledWidth = backgroundViewWidth;
                    scaledHeight = (backgroundViewWidth * backgroundImageHeight) / backgroundImageWidth;
                }
                // RelativeLayout.LayoutParams is used, so the layout must sit inside a
                // RelativeLayout for CENTER_IN_PARENT to apply.
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
                relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                frameLayout.setLayoutParams(relativeParams);
                frameLayout.invalidate();
            }


        });

    }

    @Override
    public void onBackPressed() {
        // Back closes the first visible panel in the order color, align, size, background, font,
        // one per press; the activity finishes only when none is visible.
        if (colorPanel.getVisibility() == View.VISIBLE) {
            colorPanel.setVisibility(View.INVISIBLE);
            colorPanel.startAnimation(slideRightAnim);

        } else if (alignPanel.getVisibility() == View.VISIBLE) {
            alignPanel.setVisibility(View.INVISIBLE);
            alignPanel.startAnimation(slideRightAnim);
        } else if (sizePanel.getVisibility() == View.VISIBLE) {
            sizePanel.setVisibility(View.INVISIBLE);
            sizePanel.startAnimation(slideRightAnim);
        } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
            backgroundPanel.setVisibility(View.INVISIBLE);
            backgroundPanel.startAnimation(slideRightAnim);
        } else if (fontPanel.getVisibility() == View.VISIBLE) {
            fontPanel.setVisibility(View.INVISIBLE);
            fontPanel.startAnimation(slideRightAnim);
        } else {
            // Sets the enter and exit animations for leaving this screen.
            this.overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sample);
        textView = findViewById(R.id.text);
        // The quote comes from shared static data, so Data.selectedIndex must be a valid index
        // into Data.quotes before this activity starts.
        rawQuote = Data.quotes.get((Data.selectedIndex));
        showStartDialog();
        textView.setTextColor(Color.WHITE);
        // Replaces each U+FFFD replacement character with a space and trims the ends before
        // display.
        displayText = rawQuote.replaceAll("\ufffd", " ").trim();
        textView.setText(displayText);

        // The starting typeface is moon.otf, the same file as fontFiles[0].
        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "moon.otf");
        textView.setTypeface(typeface);
        textView.setTextSize(25);
        textView.setGravity(Gravity.CENTER);
        textView.setShadowLayer(5, 0, 0, Color.BLACK);
        // A black shadow of radius 5 with no offset is drawn behind the glyphs, and the text view
        // gets its own touch listener.
        textView.setOnTouchListener(new DragTouchListener());

        backgroundImageView = findViewById(R.id.framess);
        backgroundIconLayout = findViewById(R.id.backgrd_icon);
        // bg_1 is both the first background shown and the bitmap whose proportions size the frame;
        // later background picks do not refit the frame.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_1);
        backgroundImageView.setImageBitmap(backgroundBitmap);
        alignButton = findViewById(R.id.text_center);

        colorButton = findViewById(R.id.text_color);
        backgroundLayout = findViewById(R.id.oneeeeee);
        colorSeekBar = findViewById(R.id.image_color_seekbar);
        fontButton = findViewById(R.id.text_font);
        sizeButton = findViewById(R.id.text_size);
        colorPanel = findViewById(R.id.linear_6);
        sizePanel = findViewById(R.id.seekBar3);
        fontPanel = findViewById(R.id.fontlayout);
        leftAlignButton = findViewById(R.id.top);
        centerAlignButton = findViewById(R.id.center);
        rightAlignButton = findViewById(R.id.dowen);


        captureLayout = findViewById(R.id.capturelayout);
        saveButton = findViewById(R.id.save);
        textSizeSeekBar = findViewById(R.id.seekBar3_bright);
        buttonsLayout = findViewById(R.id.main_buttonslayouts);
        slideRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right_side);
        slideLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left_side);
        scrollView = findViewById(R.id.horiz2);
        iconStrip = findViewById(R.id.linear2);
        backgroundPanel = findViewById(R.id.linear_5);

        alignPanel = findViewById(R.id.linear3);

        backgroundIds = new int[]{R.mipmap.bg_1, R.mipmap.bg_2, R.mipmap.bg_3, R.mipmap.bg_4, R.mipmap.bg_5, R.mipmap.bg_6, R.mipmap.bg_7, R.mipmap.bg_8, R.mipmap.bg_9, R.mipmap.bg_10, R.mipmap.bg_11, R.mipmap.bg_12, R.mipmap.bg_13, R.mipmap.bg_14, R.mipmap.bg_15};
        iconIds = new int[]{R.mipmap.bg_ic1, R.mipmap.bg_ic2, R.mipmap.bg_ic3, R.mipmap.bg_ic4, R.mipmap.bg_ic5, R.mipmap.bg_ic6, R.mipmap.bg_ic7, R.mipmap.bg_ic8, R.mipmap.bg_ic9, R.mipmap.bg_ic10, R.mipmap.bg_ic11, R.mipmap.bg_ic12, R.mipmap.bg_ic13, R.mipmap.bg_ic14, R.mipmap.bg_ic15};
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Sizes backgroundLayout from bg_1 once the first layout pass has run.
        fitLayoutToBitmap(backgroundBitmap, backgroundLayout);
        // Each panel button toggles its own panel, sliding it in from the left or out to the
        // right, then closes another panel if one is open.
        colorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (colorPanel.getVisibility() == View.VISIBLE) {
                    colorPanel.setVisibility(View.INVISIBLE);
                    colorPanel.startAnimation(slideRightAnim);

                } else {
                    colorPanel.setVisibility(View.VISIBLE);
                    colorPanel.startAnimation(slideLeftAnim);

                }
                // This else-if chain closes only the first of the other panels found visible and
                // stops there.
                if (sizePanel.getVisibility() == View.VISIBLE) {
                    sizePanel.setVisibility(View.INVISIBLE);
                    sizePanel.startAnimation(slideRightAnim);

                } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    backgroundPanel.setVisibility(View.INVISIBLE);
                    backgroundPanel.startAnimation(slideRightAnim);
                } else if (alignPanel.getVisibility() == View.VISIBLE) {
                    alignPanel.setVisibility(View.INVISIBLE);
                    alignPanel.startAnimation(slideRightAnim);
                } else if (fontPanel.getVisibility() == View.VISIBLE) {
                    fontPanel.setVisibility(View.INVISIBLE);
                    fontPanel.startAnimation(slideRightAnim);
                }
                // The color listener is set inside this click, so the seek bar changes the text
                // color only after the color button has been tapped at least once; each tap
                // replaces the listener with an equal one.
                colorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {
                    @Override
                    public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                        textView.setTextColor(color);
                        textColor = color;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

            }
        });


        // Same toggle pattern as the color button, for the text size panel.
        sizeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (sizePanel.getVisibility() == View.VISIBLE) {
                    sizePanel.setVisibility(View.INVISIBLE);
                    sizePanel.startAnimation(slideRightAnim);
                } else {
                    sizePanel.setVisibility(View.VISIBLE);
                    sizePanel.startAnimation(slideLeftAnim);
                }
                if (colorPanel.getVisibility() == View.VISIBLE) {
                    colorPanel.setVisibility(View.INVISIBLE);
                    colorPanel.startAnimation(slideRightAnim);
                } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    backgroundPanel.setVisibility(View.INVISIBLE);
                    backgroundPanel.startAnimation(slideRightAnim);
                } else if (alignPanel.getVisibility() == View.VISIBLE) {
                    alignPanel.setVisibility(View.INVISIBLE);
                    alignPanel.startAnimation(slideRightAnim);
                } else if (fontPanel.getVisibility() == View.VISIBLE) {
                    fontPanel.setVisibility(View.INVISIBLE);
                    fontPanel.startAnimation(slideRightAnim);
                }
            }
        });
        alignButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (alignPanel.getVisibility() == View.VISIBLE) {
                    alignPanel.setVisibility(View.INVISIBLE);
                    alignPanel.startAnimation(slideRightAnim);

                } else {
                    alignPanel.setVisibility(View.VISIBLE);
                    alignPanel.startAnimation(slideLeftAnim);

                }
                if (colorPanel.getVisibility() == View.VISIBLE) {
                    colorPanel.setVisibility(View.INVISIBLE);
                    colorPanel.startAnimation(slideRightAnim);

                } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    backgroundPanel.setVisibility(View.INVISIBLE);
                    backgroundPanel.startAnimation(slideRightAnim);
                } else if (sizePanel.getVisibility() == View.VISIBLE) {
                    sizePanel.setVisibility(View.INVISIBLE);
                    sizePanel.startAnimation(slideRightAnim);
                } else if (fontPanel.getVisibility() == View.VISIBLE) {
                    fontPanel.setVisibility(View.INVISIBLE);
                    fontPanel.startAnimation(slideRightAnim);
                }
            }
        });

        // Each alignment button sets the TextView gravity directly: this one START, the next
        // TOP|CENTER_HORIZONTAL, the last END.
        leftAlignButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                textView.setGravity(Gravity.START);
            }
        });
        centerAlignButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }
        });
        rightAlignButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                textView.setGravity(Gravity.END);
            }
        });
        backgroundIconLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    backgroundPanel.setVisibility(View.INVISIBLE);
                    backgroundPanel.startAnimation(slideRightAnim);

                } else {
                    backgroundPanel.setVisibility(View.VISIBLE);
                    backgroundPanel.startAnimation(slideLeftAnim);

                }

                if (colorPanel.getVisibility() == View.VISIBLE) {
                    colorPanel.setVisibility(View.INVISIBLE);
                    colorPanel.startAnimation(slideRightAnim);

                } else if (alignPanel.getVisibility() == View.VISIBLE) {
                    alignPanel.setVisibility(View.INVISIBLE);
                    alignPanel.startAnimation(slideRightAnim);
                } else if (sizePanel.getVisibility() == View.VISIBLE) {
                    sizePanel.setVisibility(View.INVISIBLE);
                    sizePanel.startAnimation(slideRightAnim);
                } else if (fontPanel.getVisibility() == View.VISIBLE) {
                    fontPanel.setVisibility(View.INVISIBLE);
                    fontPanel.startAnimation(slideRightAnim);
                }
            }
        });

        // Clears the strip first so it holds exactly one ImageView per entry in iconIds.
        iconStrip.removeAllViews();
        for (int i = 0; i < iconIds.length; i++) {

            iconView = new ImageView(getApplicationContext());
            iconView.setImageResource(iconIds[i]);
            iconView.setPadding(5, 5, 5, 5);
            iconView.setAdjustViewBounds(true);
            iconStrip.addView(iconView);
            // A final copy of the loop index is captured by the click listener, so each icon keeps
            // its own background index.
            final int position = i;
            iconView.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    // Decodes the full background for this icon and blurs a 0.3-scale copy at
                    // radius 3 into processedBitmap; the last setImageBitmap call decides what the
                    // image view shows.
                    backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundIds[position]);
                    processedBitmap = blurBitmap(backgroundBitmap, 0.3f, 3);
                    backgroundImageView.setImageBitmap(processedBitmap);
                    backgroundImageView.setImageBitmap(backgroundBitmap);

                }
            });
        }

        // Closes the first open panel, then snapshots captureLayout and moves on. Any exception
        // ends the handler without saving or navigating.
        saveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {

                    if (backgroundPanel.getVisibility() == View.VISIBLE) {
                        backgroundPanel.setVisibility(View.INVISIBLE);
                        backgroundPanel.startAnimation(slideRightAnim);
                    } else if (colorPanel.getVisibility() == View.VISIBLE) {
                        colorPanel.setVisibility(View.INVISIBLE);
                        colorPanel.startAnimation(slideRightAnim);
                    } else if (alignPanel.getVisibility() == View.VISIBLE) {
                        alignPanel.setVisibility(View.INVISIBLE);
                        alignPanel.startAnimation(slideRightAnim);
                    } else if (sizePanel.getVisibility() == View.VISIBLE) {
                        sizePanel.setVisibility(View.INVISIBLE);
                        sizePanel.startAnimation(slideRightAnim);
                    } else if (fontPanel.getVisibility() == View.VISIBLE) {
                        fontPanel.setVisibility(View.INVISIBLE);
                        fontPanel.startAnimation(slideRightAnim);
                    }
                    // Clears any pending animation on the size panel and hides the align panel
                    // directly before the snapshot.
                    sizePanel.clearAnimation();
                    alignPanel.setVisibility(View.INVISIBLE);
                    // The drawing cache is turned on only for the capture; the bitmap is created
                    // from it before the cache is turned off again.
                    captureLayout.setDrawingCacheEnabled(true);
                    Bitmap finalBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
                    captureLayout.setDrawingCacheEnabled(false);
                    // The static is set before showAdThenNavigate, so it is ready whether the
                    // sticker screen opens directly or after an ad closes.
                    savedBitmap = finalBitmap;
                    showAdThenNavigate();


                } catch (Exception e) {


                }
            }
        });
        // Every progress change, including ones not made by the user, resizes the text through
        // updateTextSize.
        this.textSizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                SecondClass.this.updateTextSize();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycle);
        // Horizontal list of the fontFiles entries; its click position feeds the listener below.
        FontAdapter adapter = new FontAdapter(getApplicationContext(), fontFiles, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Loads the typeface from assets on every tap; the position must be within
                // fontFiles.
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[position]));
            }
        });

        // Same toggle pattern as the other panel buttons, for the font list panel.
        fontButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (fontPanel.getVisibility() == View.VISIBLE) {
                    fontPanel.setVisibility(View.INVISIBLE);
                    fontPanel.startAnimation(slideRightAnim);

                } else {
                    fontPanel.setVisibility(View.VISIBLE);
                    fontPanel.startAnimation(slideLeftAnim);

                }

                if (colorPanel.getVisibility() == View.VISIBLE) {
                    colorPanel.setVisibility(View.INVISIBLE);
                    colorPanel.startAnimation(slideRightAnim);

                } else if (alignPanel.getVisibility() == View.VISIBLE) {
                    alignPanel.setVisibility(View.INVISIBLE);
                    alignPanel.startAnimation(slideRightAnim);
                } else if (sizePanel.getVisibility() == View.VISIBLE) {
                    sizePanel.setVisibility(View.INVISIBLE);
                    sizePanel.startAnimation(slideRightAnim);
                } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    backgroundPanel.setVisibility(View.INVISIBLE);
                    backgroundPanel.startAnimation(slideRightAnim);
                }
            }
        });
    }


}
