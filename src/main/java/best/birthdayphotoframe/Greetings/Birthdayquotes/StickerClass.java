/*
 * Lets the user place bitmap stickers on the picture that SecondClass left in its static
 * savedBitmap, then saves the capture area and opens the share screen. Tapping add starts
 * StickerActivity with request code 333, and onActivityResult turns the returned position into a
 * sticker. Save first needs write storage permission. If it is granted, the picture is saved at
 * once; otherwise the permission is requested, and onRequestPermissionsResult saves once the grant
 * arrives.
 */
package best.birthdayphotoframe.Greetings.Birthdayquotes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.StickerActivity;
import best.birthdayphotoframe.Greetings.new_sticker_view.BitmapSticker;
import best.birthdayphotoframe.Greetings.new_sticker_view.StickerView;
import best.birthdayphotoframe.Greetings.utils.PictureSaver;

/**
 * Shows the picture made in SecondClass, puts stickers from StickerActivity on it, then saves it
 * under BirthdayFrames/Savedimages and opens ShareActivity.
 */
public class StickerClass extends Activity {
    StickerView stickerView;
    RelativeLayout captureLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sticker_class);
        ((ImageView) findViewById(R.id.sticker_image)).setImageBitmap(SecondClass.savedBitmap);
        captureLayout = findViewById(R.id.capturelayout);
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        findViewById(R.id.sticker_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(StickerClass.this, StickerActivity.class), 333);
            }
        });
        findViewById(R.id.sticker_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(StickerClass.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    saveAndShare();
                } else {
                    ActivityCompat.requestPermissions(StickerClass.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sticker is added only for a 333 result with RESULT_OK and non-null data. A missing
        // "position" extra falls back to index 0 of StickerActivity.stickerIds.
        if (requestCode == 333 && resultCode == RESULT_OK && data != null) {
            int position = data.getIntExtra("position", 0);
            stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeResource(getResources(), StickerActivity.stickerIds[position])));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only write permission is requested, so grantResults[0] is its answer. A denial does
        // nothing, and the next save tap goes through the check again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveAndShare();
        }
    }

    private void saveAndShare() {
        // The result of PictureSaver.saveAndShare is not checked, and this activity is not
        // finished here, so it stays open whether or not the write succeeded.
        PictureSaver.saveAndShare(this, stickerView, captureLayout);
    }
}
