package best.birthdayphotoframe.Greetings.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import best.birthdayphotoframe.Greetings.ShareActivity;
import best.birthdayphotoframe.Greetings.new_sticker_view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Saves a picture as the editors do and hands it to ShareActivity: used by the overlay editor and
 * the quote sticker screen.
 */
public class PictureSaver {

    /**
     * Captures the picture without the sticker handles, writes it as a PNG under
     * BirthdayFrames/Savedimages on external storage (or the files dir when none is mounted) and
     * opens ShareActivity with its path. Returns false, after a toast, when the file can't be
     * written; nothing is shared then.
     */
    public static boolean saveAndShare(Activity activity, StickerView stickerView, View picture) {
        stickerView.setControlsVisible(false);
        picture.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(picture.getDrawingCache());
        picture.setDrawingCacheEnabled(false);
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : activity.getFilesDir();
        File dir = new File(root.getAbsolutePath() + "/BirthdayFrames/Savedimages/");
        dir.mkdirs();
        // A name that a saved picture already has is drawn again.
        File savedFile;
        do {
            savedFile = new File(dir, "Birthday Frames-" + new Random().nextInt(10000) + ".png");
        } while (savedFile.exists());
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Could not save the image", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The media scan makes the new file visible to gallery apps.
        MediaScannerConnection.scanFile(activity, new String[]{savedFile.toString()}, null, null);
        Intent share = new Intent(activity, ShareActivity.class);
        share.putExtra("uripath", savedFile.toString());
        activity.startActivity(share);
        return true;
    }
}
