package best.birthdayphotoframe.Greetings.cropp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import best.birthdayphotoframe.Greetings.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Crop screen. Shows the image at "image-path" with the largest centred area of the aspect
 * "aspectX":"aspectY" marked. Save writes that area (scaled to "outputX" x "outputY" when "scale"
 * is true and both are given) back to image-path and finishes RESULT_OK with "image-path";
 * Cancel or Back finishes RESULT_CANCELED.
 */
public class CropImage extends Activity
{
    private String imagePath;
    private Bitmap bitmap;
    private Rect cropRect;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        setResult(RESULT_CANCELED);
        imagePath = getIntent().getStringExtra("image-path");
        bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            finish();
            return;
        }
        cropRect = cropRect(bitmap.getWidth(), bitmap.getHeight(),
                getIntent().getIntExtra("aspectX", 0), getIntent().getIntExtra("aspectY", 0));

        // The preview darkens what lies outside the area and outlines it.
        Bitmap preview = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(preview);
        canvas.save();
        canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
        canvas.drawColor(0x99000000);
        canvas.restore();
        Paint outline = new Paint();
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.WHITE);
        outline.setStrokeWidth(Math.max(2, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 100));
        canvas.drawRect(cropRect, outline);
        ((ImageView) findViewById(R.id.cropImage)).setImageBitmap(preview);
    }

    /**
     * The largest area of aspect aspectX:aspectY centred in a width x height image; the whole
     * image when no aspect is given.
     */
    static Rect cropRect(int width, int height, int aspectX, int aspectY)
    {
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = (int) ((long) height * aspectX / aspectY);
            } else {
                cropHeight = (int) ((long) width * aspectY / aspectX);
            }
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    public void save(View v)
    {
        Bitmap cropped = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        int outputX = getIntent().getIntExtra("outputX", 0);
        int outputY = getIntent().getIntExtra("outputY", 0);
        if (getIntent().getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        String lowerPath = imagePath.toLowerCase(Locale.US);
        Bitmap.CompressFormat format = lowerPath.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            FileOutputStream out = new FileOutputStream(imagePath);
            cropped.compress(format, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra("image-path", imagePath);
        setResult(RESULT_OK, result);
        finish();
    }

    public void cancel(View v)
    {
        finish();
    }
}
