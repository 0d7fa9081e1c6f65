/*
 * Runs a text editing screen where the user types a line of text and styles the preview TextView
 * mainText with fonts, solid or random per-letter colours, two-colour gradients, opacity and a
 * drop shadow. Each toolbar button plays one shared animation and records a panel code in
 * currentPanel. When that animation ends, onAnimationEnd either slides up the matching panel or,
 * for code 5, returns RESULT_OK and closes the screen. Colour choices are written as per-letter
 * ForegroundColorSpans and clear the paint shader, while gradient choices set a LinearGradient
 * shader on the same paint, so whichever was applied last is what shows. The shadow radius,
 * offsets and colour live in fields shared by several listeners, and all four are reapplied
 * together on every change. Back first hides an open panel before leaving the screen.
 */
package best.birthdayphotoframe.Greetings;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Acts as its own listener for the shared button animation and for taps on the swatch and shade
 * lists; the two colour adapters are handed this activity when they are built.
 */
public class TextActivity extends AppCompatActivity implements Animation.AnimationListener, ColorListeners.ColorClickListener, ColorListeners.ShadeClickListener {

    /**
     * The font grid adapter is built from this array, and a tapped grid position indexes the same
     * array again to load the typeface, so the two stay in step.
     */
    static String[] fontFiles = {"moon.otf", "Adler.ttf", "arabella.ttf", "Windsong.ttf", "Sail.ttf", "Arizonia-Regular.ttf", "arabella.ttf", "SEASRN.ttf", "brushscriptstd.ttf", "earwigfactoryrg.ttf", "GoodDog.ttf", "If.ttf", "Sickness.ttf", "forte.ttf", "glazkrak.ttf", "gladifilthefte.ttf", "punk_kid.ttf", "immortal.ttf", "BRICK.TTF", "MetalMacabre.ttf", "chant.ttf", "lithos.ttf", "Sniglet-ExtraBold.ttf", "modeschrift.ttf", "lvnm.ttf", "rumburak.ttf", "trajanpro.ttf", "rundkursiv.ttf", "barbatrick.ttf", "Quikhand.ttf", "still time.ttf", "njnaruto.ttf", "blacker.text-regular.ttf"};
    /**
     * Current shadow colour; it is reapplied together with the radius and both offsets on every
     * shadow change.
     */
    int shadowColor = Color.BLACK;
    /**
     * Preview text that every styling action writes to; because it is static, it is shared rather
     * than owned by one activity instance.
     */
    public static TextView mainText;
    LinearLayout fontLayout, colorLayout, gradientLayout , shadowLayout , panelOne , panelTwo , panelThree , panelFour;
    TextView nextButton;
    EditText textEdit;
    ImageView randomButton , autoChangeButton , colorPickerButton;
    private RecyclerView swatchRecycler , shadeRecycler , fontRecycler, gradientRecycler;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Swatch colours from R.array.color; the position of a tapped swatch indexes this array and
     * also shadeArrays.
     */
    private int[] colorValues;
    /**
     * Shades shown in the second list; this is replaced on each swatch tap and read by
     * onShadeClick using the tapped position.
     */
    private int[] shadeValues;
    private TextStyleAdapter gradientAdapter ;
    private TextStyleAdapter adapter;
    private ColorAdapter colorAdapter;
    private ColorSelectAdapter shadeAdapter;
    /**
     * One animation shared by every button; its end callback is routed by currentPanel.
     */
    private Animation anim;
    /**
     * The gradient grid adapter is built from these 22 entries, so its positions 0 to 21 line up
     * with applyGradient's cases; the random gradient button may pair any two entries.
     */
    String[] gradientHexColors = new String[]{ "#3F51B5" , "#FF4081" , "#000000" , "#FFFF00", "#FF4500" , "#FF00FF", "#DC143C", "#C71585", "#BA55D3", "#000080", "#006400", "#00BFFF", "#191970", "#8B4513", "#F0DC82", "#FF007F","#DE5D83", "#FF9966", "#7FFFD4", "#008B8B", "#872657", "#FF1C00"
    };
    ColorPickerSeekBar colorSeekBar;
    SeekBar radiusSeekBar , shadowXSeekBar , shadowYSeekBar , alphaSeekBar;
    /**
     * Shade array resource ids, one per swatch position; onColorSwatchClick loads the array at the
     * tapped index into shadeValues.
     */
    int[] shadeArrays = new int[] {
            R.array.color_Grey,
            R.array.color_red,
            R.array.color_Pink,
            R.array.color_Purple,
            R.array.color_DeepPurple,
            R.array.color_Indigo,
            R.array.color_Blue,
            R.array.color_LightBlue,
            R.array.color_Cyan,
            R.array.color_Teal,
            R.array.color_Green,
            R.array.color_LightGreen,
            R.array.color_Lime,
            R.array.color_Yellow,
            R.array.color_Amber,
            R.array.color_Orange,
            R.array.color_DeepOrange,
            R.array.color_Brown,
            R.array.color_BlueGrey };
    /**
     * The shadow values all start at 0, and while any of radius, offsets or colour is 0 the colour
     * bar replaces them with a default shadow. previousShadowColor seeds the next colour picker
     * dialog.
     */
    int shadowRadius, shadowDx, shadowDy , previousShadowColor;
    AmbilWarnaDialog colorPickerDialog;
    private View parent_view;
    /**
     * Palette for randomizeTextColors, which draws one entry per letter.
     */
    int[] colorResources = new int[]{
            R.color.Aqua,
            R.color.Aquamarine,
            R.color.YellowGreen,R.color.Brown,
            R.color.Black,R.color.Blue,
            R.color.BurlyWood, R.color.CadetBlue, R.color.Chartreuse, R.color.Crimson,
            R.color.Chocolate, R.color.Coral, R.color.CornflowerBlue,
            R.color.DarkCyan, R.color.DarkGreen, R.color.YellowGreen,
            R.color.Yellow, R.color.GreenYellow, R.color.Khaki, R.color.FireBrick,
            R.color.ForestGreen, R.color.Fuchsia, R.color.Gold, R.color.Goldenrod
            , R.color.Gray, R.color.Green, R.color.HotPink, R.color.IndianRed,R.color.Indigo
    };
    private int alphaProgress;
    /**
     * Panel code set by the button clicks: 1 to 4 open panelOne to panelFour and 5 tries to
     * finish. It starts at 0, which matches no case in onAnimationEnd.
     */
    private int currentPanel;

    /**
     * Fires whenever the shared animation ends on any view that played it. The random,
     * auto-gradient, picker and swatch actions play the same animation without changing
     * currentPanel, so their animations also end here and repeat the action for the last panel
     * code set.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        switch (currentPanel){

            // Each panel slides in with the up animation as it is made visible.
            case 1 : panelOne.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.up));
                panelOne.setVisibility(View.VISIBLE);
                break;
            case 2 : panelTwo.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.up));
                panelTwo.setVisibility(View.VISIBLE);
                break;
            case 3 : panelThree.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.up));
                panelThree.setVisibility(View.VISIBLE);
                break;
            case 4 : panelFour.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.up));
                panelFour.setVisibility(View.VISIBLE);
                break;
            case 5 :
                // Both the preview and the editor must hold text. Because the watcher copies the
                // editor into the preview, an empty editor also means an empty preview, and in
                // that case the toast is shown instead of finishing.
                if (mainText.getText().toString().isEmpty() || textEdit.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Please Enter Something", Toast.LENGTH_SHORT).show();
                } else {
                    String text = mainText.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("text", text != null && !text.isEmpty());
                    // The result goes back to the caller as RESULT_OK. The transition is
                    // overridden right after finish so that the zoom and fade apply to this exit.
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.zoomin, R.anim.fadeoutt);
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
     * Colours every letter of the preview with the tapped swatch, then swaps the shade list to
     * that swatch's shades and scrolls it back to its first item.
     */
    @Override
    public void onColorSwatchClick(View v, int pos) {


        // The tapped swatch plays the shared animation and is tinted cyan; that animation also
        // ends in onAnimationEnd.
        v.startAnimation(anim);
        v.setBackgroundColor(Color.CYAN);

        SpannableStringBuilder builder = new SpannableStringBuilder();
// Foreground color filter
        String applyText = mainText.getText().toString();
        // Each character gets its own span covering 0 to 1 of a one-character string, so every
        // letter carries the same colour. An empty preview yields an empty builder.
        for (int i = 0; i < applyText.length(); i++) {
            SpannableString letterSpan = new SpannableString(String.valueOf(applyText.charAt(i)));
            letterSpan.setSpan(new ForegroundColorSpan(
                            colorValues[pos]), 0,
                    1, 0);
            builder.append(letterSpan);}
        mainText.setText(builder, null);
        // Removing the shader lets the span colours show; a gradient left on the paint would be
        // drawn in their place.
        mainText.getPaint().setShader(null);
        mainText.invalidate();
        colorAdapter.notifyDataSetChanged();
        // The same pos that picked the colour also picks the shade array; for example, pos 2 loads
        // R.array.color_Pink.
        shadeValues = getResources().getIntArray(shadeArrays[pos]);
        shadeAdapter.setColors(shadeValues);
        shadeAdapter.notifyDataSetChanged();
        // SNAP_TO_START brings item 0 to the start edge of the list when the scroll settles.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(0);
        linearLayoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Colours every letter with the tapped shade from the set loaded by the last swatch tap
     * (color_Grey before any swatch tap), and clears the gradient shader so the colour is visible.
     */
    @Override
    public void onShadeClick(View v, int pos) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
// Foreground color filter
        String applyText = mainText.getText().toString();
        for (int i = 0; i < applyText.length(); i++) {
            SpannableString letterSpan = new SpannableString(String.valueOf(applyText.charAt(i)));
            letterSpan.setSpan(new ForegroundColorSpan(
                            shadeValues[pos]), 0,
                    1, 0);
            builder.append(letterSpan);}
        mainText.setText(builder, null);
        mainText.getPaint().setShader(null);
        mainText.invalidate();
        shadeAdapter.notifyDataSetChanged();
        gradientRecycler.invalidate();
    }

    /**
     * Maps a gradient grid position to two colours and sets a vertical LinearGradient on the
     * preview's paint; positions outside 0 to 21 leave the paint unchanged. The gradient runs from
     * y 0 to y 50 with MIRROR tiling, so taller text repeats it in reflected bands. For example,
     * at y 75 the colour equals the colour at y 25, halfway between the two stops.
     */
    public void applyGradient(int position) {
        // GRADIENT
        LinearGradient linearGradient;

        switch (position) {
            // Position 0 is the one case that uses framework colours rather than
            // gradientHexColors.
            case 0:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.DKGRAY, Color.CYAN},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            // Cases 1 to 10 pair neighbouring entries: case n uses indices 2n-1 and 2n, so case 3
            // uses 5 and 6 and case 10 uses 19 and 20.
            case 1:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[1]), Color.parseColor(gradientHexColors[2])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 2:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[3]), Color.parseColor(gradientHexColors[4])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 3:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[5]), Color.parseColor(gradientHexColors[6])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 4:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[7]), Color.parseColor(gradientHexColors[8])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 5:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[9]), Color.parseColor(gradientHexColors[10])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 6:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[11]), Color.parseColor(gradientHexColors[12])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 7:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[13]), Color.parseColor(gradientHexColors[14])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 8:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[15]), Color.parseColor(gradientHexColors[16])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 9:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[17]), Color.parseColor(gradientHexColors[18])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 10:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[19]), Color.parseColor(gradientHexColors[20])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            // Case 11 wraps around, pairing the last entry, index 21, with the first.
            case 11:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[21]), Color.parseColor(gradientHexColors[0])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            // Cases 12 to 21 pair index n-11 with index n-1; for example, case 15 uses 4 and 14,
            // and case 21 uses 10 and 20.
            case 12:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[1]), Color.parseColor(gradientHexColors[11])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 13:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[2]), Color.parseColor(gradientHexColors[12])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 14:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[3]), Color.parseColor(gradientHexColors[13])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 15:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[4]), Color.parseColor(gradientHexColors[14])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 16:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[5]), Color.parseColor(gradientHexColors[15])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 17:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[6]), Color.parseColor(gradientHexColors[16])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 18:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[7]), Color.parseColor(gradientHexColors[17])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 19:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[8]), Color.parseColor(gradientHexColors[18])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 20:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[9]), Color.parseColor(gradientHexColors[19])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

            case 21:
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[10]), Color.parseColor(gradientHexColors[20])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                break;

        }
    }

    /**
     * Binds the views, fills the lists and registers every listener. Apart from the initial
     * typeface, nothing is styled until a listener fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text);

        AdView mAdView = findViewById(R.id.adView);

        // The request is built either way but is loaded only when AdConsentHelper allows ads;
        // otherwise the banner is set to GONE so it takes no space.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.device_id))
                .build();
        if (!AdConsentHelper.canShowAds(getApplicationContext())){
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.loadAd(adRequest);
        }
        fontLayout = findViewById(R.id.fontlayout);
        colorLayout = findViewById(R.id.colorlayout);
        gradientLayout = findViewById(R.id.gradientlayout);
        shadowLayout = findViewById(R.id.shadow_layout);

        panelOne = findViewById(R.id.one);
        panelTwo = findViewById(R.id.two);
        panelThree = findViewById(R.id.three);
        panelFour = findViewById(R.id.four);

        nextButton = findViewById(R.id.next);
        textEdit = findViewById(R.id.changetext);
        textEdit.requestFocus();
        mainText = findViewById(R.id.maintext);
        mainText.setTypeface(Typeface.createFromAsset(getAssets(), "moon.otf"));
        // Copies the editor into the preview on each change. Setting a plain String drops any
        // per-letter colour spans, but a gradient shader already on the paint stays in effect.
        textEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                mainText.setText(textEdit.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        fontRecycler = findViewById(R.id.recycle);
        gradientRecycler = findViewById(R.id.recycle2);
        randomButton = findViewById(R.id.random);
        autoChangeButton = findViewById(R.id.autochange);
        colorPickerButton = findViewById(R.id.picker2);
        swatchRecycler = findViewById(R.id.recyclerView1);
        shadeRecycler = findViewById(R.id.recyclerView2);
        colorSeekBar = findViewById(R.id.sc);
        radiusSeekBar = findViewById(R.id.radius);
        shadowXSeekBar = findViewById(R.id.x);
        shadowYSeekBar = findViewById(R.id.y);



        // The colour arrays are loaded before the adapters below, which are built from them.
        colorValues = getResources().getIntArray(R.array.color);

        // The shade list starts on the first set, color_Grey, before any swatch is tapped.
        shadeValues = getResources().getIntArray(shadeArrays[0]);

        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false);
        swatchRecycler.setLayoutManager(linearLayoutManager);

        // This reassigns linearLayoutManager, so the field ends up holding the horizontal manager
        // of shadeRecycler, the list that shows the shade adapter. The scroll in
        // onColorSwatchClick depends on that.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false);
        shadeRecycler.setLayoutManager(linearLayoutManager);

        // Both adapters receive this activity, which implements the swatch and shade click
        // listeners.
        colorAdapter = new ColorAdapter(this,getApplicationContext(),colorValues);
        shadeAdapter = new ColorSelectAdapter(this,getApplicationContext(),shadeValues);

        swatchRecycler.setAdapter(colorAdapter);
        shadeRecycler.setAdapter(shadeAdapter);


        adapter = new TextStyleAdapter(getApplicationContext(), fontFiles,true);
        fontRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        fontRecycler.setItemAnimator(new DefaultItemAnimator());
        fontRecycler.setAdapter(adapter);
        // The tapped grid position indexes fontFiles, and the font is loaded from the assets fonts
        // folder; a new Typeface is created on every tap.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mainText.setTypeface(Typeface.createFromAsset(getAssets(),
                        "fonts/" + fontFiles[position]));

            }
        });

        gradientAdapter = new TextStyleAdapter(getApplicationContext(), gradientHexColors,false);
        gradientRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        gradientRecycler.setItemAnimator(new DefaultItemAnimator());
        gradientRecycler.setAdapter(gradientAdapter);
        gradientAdapter.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(View view, int position) {
                applyGradient(position);
            }
        });
        // A single listener on the shared animation serves every button; see onAnimationEnd.
        anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        anim.setAnimationListener(this);

        // Each panel button clears the animation on the other buttons, starts the shared one on
        // itself and records its panel code. currentPanel is assigned after startAnimation, but it
        // is read only when the animation ends, so the new value is in place by then.
        fontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorLayout.clearAnimation();
                gradientLayout.clearAnimation();
                shadowLayout.clearAnimation();
                nextButton.clearAnimation();
                fontLayout.startAnimation(anim);
                currentPanel = 1;
            }
        });

        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontLayout.clearAnimation();
                gradientLayout.clearAnimation();
                shadowLayout.clearAnimation();
                nextButton.clearAnimation();
                colorLayout.startAnimation(anim);
                currentPanel = 2;
            }
        });

        gradientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorLayout.clearAnimation();
                fontLayout.clearAnimation();
                shadowLayout.clearAnimation();
                nextButton.clearAnimation();
                gradientLayout.startAnimation(anim);
                currentPanel = 3;
            }
        });

        shadowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorLayout.clearAnimation();
                gradientLayout.clearAnimation();
                fontLayout.clearAnimation();
                nextButton.clearAnimation();
                shadowLayout.startAnimation(anim);
                currentPanel = 4;
            }
        });

        // Code 5 makes onAnimationEnd check the text and finish the activity.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorLayout.clearAnimation();
                gradientLayout.clearAnimation();
                fontLayout.clearAnimation();
                shadowLayout.clearAnimation();
                nextButton.startAnimation(anim);
                currentPanel = 5;
            }
        });

        // The shared animation here leaves currentPanel as it was.
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomButton.startAnimation(anim);
                randomizeTextColors();
            }
        });

        alphaSeekBar = findViewById(R.id.alpha);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                   @Override
                   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                       alphaProgress = progress;
                       // The cast avoids integer division; with a max of 100, progress 40 gives an
                       // alpha of 0.4.
                       float alpha = (float) progress / seekBar.getMax();
                       mainText.setAlpha(alpha);
                   }

                   @Override
                   public void onStartTrackingTouch(SeekBar seekBar) {

                   }

                   @Override
                   public void onStopTrackingTouch(SeekBar seekBar) {

                   }
               });

        // Draws two indices independently, so both can hit the same entry and give a single flat
        // colour. The new shader draws over any per-letter span colours.
        autoChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                autoChangeButton.startAnimation(anim);
                LinearGradient linearGradient;
                Random random = new Random();
                int index1 = random.nextInt(gradientHexColors.length);
                int index2 = random.nextInt(gradientHexColors.length);
                linearGradient = new LinearGradient(0, 0, 0, 50,
                        new int[]{Color.parseColor(gradientHexColors[index1]), Color.parseColor(gradientHexColors[index2])},
                        new float[]{0, 1},
                        Shader.TileMode.MIRROR);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(linearGradient);
                mainText.invalidate();

                        }
        });

        colorPickerButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                colorPickerButton.startAnimation(anim);
                // The dialog opens on previousShadowColor, which starts at 0. Each OK moves the
                // old shadowColor into it. Starting from black, picking red then blue makes the
                // second dialog open on black and the third on red.
                colorPickerDialog = new AmbilWarnaDialog(TextActivity.this,previousShadowColor , new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        previousShadowColor = shadowColor;
                        shadowColor = color;
                        mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                });
                colorPickerDialog.show();
                // This runs after show(), once the dialog window exists. The lighting filter
                // multiplies the background's RGB by zero and adds full white, so the background
                // draws white.
                colorPickerDialog.getDialog().getWindow().getDecorView().getBackground().setColorFilter(new LightingColorFilter(0xFF000000, 0xFFFFFFFF));
            }
        });

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressCount, boolean fromUser) {
                // The bar's progress is used directly as the blur radius. A progress of 0 leaves
                // shadowRadius at 0, which sends the next colour bar move to its default branch.
                shadowRadius = progressCount;
                mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        colorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                // The bar's colour is used only when all four shadow values are non-zero, and the
                // shader is cleared only in that branch. Otherwise the defaults below are set and
                // this colour is dropped, so the first move on a fresh screen gives a black shadow
                // with radius 1 and offset 2, 2.
                if (shadowColor != 0 && shadowDx != 0 && shadowDy != 0 && shadowRadius != 0) {
                    mainText.getPaint().setShader(null);

                    shadowColor = color;

                }
                else {
                    // Any unset shadow value falls back to a default shadow
                    shadowRadius = 1;
                    shadowColor = Color.BLACK;
                    shadowDx = 2;
                    shadowDy = 2;

                }
                mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Maps progress 0 to 20 onto an offset of -10 to 10, which is progress minus 10; for
        // example, progress 3 gives -7. A value outside 0 to 20 matches no branch and stays as the
        // raw progress. Landing on the centre sets the offset to 0, which makes the next colour
        // bar move fall back to the default shadow.
        shadowXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clearing the shader means that moving this bar removes any gradient and shows
                // the plain or span colours again.
                mainText.getPaint().setShader(null);
                // Progress 10 is the centre, i.e. no horizontal offset
                shadowDx = progress;
                if (progress == 10) {
                    shadowDx = 0;
                } else if (progress == 11) {
                    shadowDx = 1;
                } else if (progress == 12) {
                    shadowDx = 2;
                } else if (progress == 13) {
                    shadowDx = 3;
                } else if (progress == 14) {
                    shadowDx = 4;
                } else if (progress == 15) {
                    shadowDx = 5;
                } else if (progress == 16) {
                    shadowDx = 6;
                } else if (progress == 17) {
                    shadowDx = 7;
                } else if (progress == 18) {
                    shadowDx = 8;
                } else if (progress == 19) {
                    shadowDx = 9;
                } else if (progress == 20) {
                    shadowDx = 10;
                } else if (progress == 9) {
                    shadowDx = -1;
                } else if (progress == 8) {
                    shadowDx = -2;
                } else if (progress == 7) {
                    shadowDx = -3;
                } else if (progress == 6) {
                    shadowDx = -4;
                } else if (progress == 5) {
                    shadowDx = -5;
                } else if (progress == 4) {
                    shadowDx = -6;
                } else if (progress == 3) {
                    shadowDx = -7;
                } else if (progress == 2) {
                    shadowDx = -8;
                } else if (progress == 1) {
                    shadowDx = -9;
                } else if (progress == 0) {
                    shadowDx = -10;
                }
                mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Works like the X bar for the vertical offset: progress 14 gives 4, progress 0 gives -10,
        // and a value outside 0 to 20 stays as the raw progress.
        shadowYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mainText.getPaint().setShader(null);
                // Progress 10 is the centre, i.e. no vertical offset
                shadowDy = progress;
                if (progress == 10) {
                    shadowDy = 0;
                } else if (progress == 11) {
                    shadowDy = 1;
                } else if (progress == 12) {
                    shadowDy = 2;
                } else if (progress == 13) {
                    shadowDy = 3;
                } else if (progress == 14) {
                    shadowDy = 4;
                } else if (progress == 15) {
                    shadowDy = 5;
                } else if (progress == 16) {
                    shadowDy = 6;
                } else if (progress == 17) {
                    shadowDy = 7;
                } else if (progress == 18) {
                    shadowDy = 8;
                } else if (progress == 19) {
                    shadowDy = 9;
                } else if (progress == 20) {
                    shadowDy = 10;
                } else if (progress == 9) {
                    shadowDy = -1;
                } else if (progress == 8) {
                    shadowDy = -2;
                } else if (progress == 7) {
                    shadowDy = -3;
                } else if (progress == 6) {
                    shadowDy = -4;
                } else if (progress == 5) {
                    shadowDy = -5;
                } else if (progress == 4) {
                    shadowDy = -6;
                } else if (progress == 3) {
                    shadowDy = -7;
                } else if (progress == 2) {
                    shadowDy = -8;
                } else if (progress == 1) {
                    shadowDy = -9;
                } else if (progress == 0) {
                    shadowDy = -10;
                }
                mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Gives each letter an independently drawn colour from colorResources. nextInt returns 0 to
     * length-1, so every index is in range, and neighbouring letters can repeat a colour. The
     * shader is cleared first so the spans show, and an empty preview produces an empty result.
     */
    public void randomizeTextColors() {
        mainText.getPaint().setShader(null);

        mainText.setText(mainText.getText());
        String applyText = mainText.getText().toString();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Random distribution = new Random();
        for (char c : applyText.toCharArray()) {

            int colorIndex = distribution.nextInt(colorResources.length);
            SpannableString letterSpan = new SpannableString(Character
                    .toString(c));
            letterSpan.setSpan(new ForegroundColorSpan(
                    ContextCompat.getColor(getApplicationContext(), colorResources[colorIndex])), 0, 1, 0);
            sb.append(letterSpan);
        }
        mainText.setText(sb, null);
        mainText.invalidate();
    }

    /**
     * Shows panelOne with the up slide, the same steps onAnimationEnd uses for code 1.
     */
    public void up(View view){
        panelOne.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.up));
        panelOne.setVisibility(View.VISIBLE);
    }
    /**
     * Each down method hides one panel with the down slide and does not read its View argument, so
     * onBackPressed can pass parent_view.
     */
    public void downn(View view){
        panelOne.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.down));
        panelOne.setVisibility(View.GONE);
    }

    public void down2(View view){
        panelTwo.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.down));
        panelTwo.setVisibility(View.GONE);
    }

    public void down3(View view){
        panelThree.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.down));
        panelThree.setVisibility(View.GONE);
    }

    public void down4(View view){
        panelFour.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.down));
        panelFour.setVisibility(View.GONE);
    }

    /**
     * Hides the first visible panel, checked in order one to four, one panel per press. The
     * activity closes with its own exit transition only when no panel is visible.
     */
    @Override
    public void onBackPressed() {

        if (panelOne.getVisibility() == View.VISIBLE) {
            downn(parent_view);
        } else if (panelTwo.getVisibility() == View.VISIBLE) {
            down2(parent_view);
        } else if (panelThree.getVisibility() == View.VISIBLE) {
            down3(parent_view);
        } else if (panelFour.getVisibility() == View.VISIBLE) {
            down4(parent_view);
        } else{
            super.onBackPressed();
            TextActivity.this.overridePendingTransition(R.anim.layout_left,R.anim.layout_right);
        }
    }

}
