package best.birthdayphotoframe.Greetings.BirthdayOverlays;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.birthdayphotoframe.Greetings.BirthdayRemindersss.ViewBirthday;
import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.RecyclerTouchListener;
import best.birthdayphotoframe.Greetings.SplFramesSelection2;
import best.birthdayphotoframe.Greetings.StickerTouchListener;
import best.birthdayphotoframe.Greetings.ThemeAdapter;
import best.birthdayphotoframe.Greetings.new_sticker_view.StickerView;
import best.birthdayphotoframe.Greetings.new_sticker_view.TextSticker;
import best.birthdayphotoframe.Greetings.utils.PictureSaver;

/**
 * Overlay editor on the edit_class_rr screen: a photo under one of the ten overlays (the strip
 * changes it), with an optional name sticker. Save writes the picture under
 * BirthdayFrames/Savedimages and opens ShareActivity. The photo is SplFramesSelection2.croppedBitmap
 * when "datatype" is 2, else ViewBirthday.photoBitmap; "postion" picks the starting overlay.
 */
public class PoloroidFrames extends Activity implements View.OnClickListener {
    /**
     * The overlays in the order SplFramesSelection2 lists them, so its position picks the same one.
     */
    int[] overlayIds = new int[]{R.drawable.overlay_ic1, R.drawable.overlay_ic2, R.drawable.overlay_ic3, R.drawable.overlay_ic4,
            R.drawable.overlay_ic10, R.drawable.overlay_ic11, R.drawable.overlay_ic12, R.drawable.overlay_ic13,
            R.drawable.overlay_ic14, R.drawable.overlay_ic15};
    StickerView stickerView;
    RelativeLayout captureLayout;
    RelativeLayout scrollLayout;
    ImageView overlayImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_class_rr);
        stickerView = findViewById(R.id.sticker_view);
        captureLayout = findViewById(R.id.capturelayout);
        scrollLayout = findViewById(R.id.scroll);
        overlayImage = findViewById(R.id.frame_img);
        ImageView photoView = findViewById(R.id.img_view);

        photoView.setImageBitmap(getIntent().getIntExtra("datatype", 0) == 2 ? SplFramesSelection2.croppedBitmap : ViewBirthday.photoBitmap);
        photoView.setOnTouchListener(new StickerTouchListener(stickerView));
        overlayImage.setImageResource(overlayIds[getIntent().getIntExtra("postion", 0)]);
        fitToOverlay(BitmapFactory.decodeResource(getResources(), overlayIds[0]));

        String name = getIntent().getStringExtra("name");
        if (name != null) {
            TextSticker nameSticker = new TextSticker(this);
            nameSticker.setText(name);
            nameSticker.resizeText();
            stickerView.addSticker(nameSticker);
        }

        RecyclerView strip = findViewById(R.id.greeting_recycler);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(new ThemeAdapter(getApplicationContext(), false, overlayIds));
        strip.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                overlayImage.setImageResource(overlayIds[position]);
            }
        }));

        // The photo comes from the caller, and this editor has no stickers or text of its own.
        findViewById(R.id.image_select).setVisibility(View.GONE);
        findViewById(R.id.sticker_select).setVisibility(View.GONE);
        findViewById(R.id.text_select).setVisibility(View.GONE);
        findViewById(R.id.frame_select).setOnClickListener(this);
        findViewById(R.id.save_select).setOnClickListener(this);
    }

    /**
     * Gives the capture area the overlay's shape, as large as its FrameLayout parent allows.
     */
    private void fitToOverlay(final Bitmap overlay) {
        captureLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                captureLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View parent = (View) captureLayout.getParent();
                float scale = Math.min((float) parent.getWidth() / overlay.getWidth(), (float) parent.getHeight() / overlay.getHeight());
                captureLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (overlay.getWidth() * scale),
                        (int) (overlay.getHeight() * scale), Gravity.CENTER));
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.frame_select) {
            // The overlay strip slides in or out.
            boolean shown = scrollLayout.getVisibility() == View.VISIBLE;
            scrollLayout.startAnimation(AnimationUtils.loadAnimation(this, shown ? R.anim.translate_right_side : R.anim.translate_left_side));
            scrollLayout.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveAndShare();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            saveAndShare();
        }
    }

    /**
     * Writes the capture area as a PNG, as the other editors do, hands its path to ShareActivity
     * and closes the editor; a failed write keeps the editor open.
     */
    void saveAndShare() {
        if (PictureSaver.saveAndShare(this, stickerView, captureLayout)) {
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            finish();
        }
    }
}
