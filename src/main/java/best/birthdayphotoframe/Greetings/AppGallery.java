/*
 * Shows the images found in the BirthdayFrames/Savedimages folder of external storage as a
 * two-column grid and opens a tapped image in ShareActivity, sometimes after an interstitial ad.
 * onCreate sets up the grid over imagePaths and starts ImageLoadTask, whose onPostExecute refills
 * imagePaths through loadSavedImages and refreshes the adapter. A tap goes to openWithAd, which
 * reads and updates the ad state kept in static fields of SplashScreen and then calls shareImage,
 * either at once or after the ad closes. A ShareActivity result with code 101 and a true deleted
 * extra runs the load task again.
 */
package best.birthdayphotoframe.Greetings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.birthdayphotoframe.Greetings.ads.AdManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppGallery extends Activity {


    /**
     * Absolute paths of the saved images, in the order listFiles returns them; grid positions
     * index straight into this list, so shareImage(position) relies on it matching what the
     * adapter shows.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private ProgressBar progressBar;
    private TextView loadingText;
    private ImageView noImagesView;


    /**
     * Built in onCreate over imagePaths; onPostExecute calls notifyDataSetChanged on it after each
     * reload.
     */
    StickerAdapter adapter;


    /**
     * The listener is installed before the gate. When the ad path is taken, its callback raises
     * adShownCount, restarts adTimer, builds a new request and only then calls shareImage.
     */
    private void openWithAd(final int position) {

        // With no interstitial holder, no listener is installed and every branch of the gate below
        // ends in shareImage.
        if (SplashScreen.interstitialAdHolder != null) {

            SplashScreen.interstitialAdHolder.setAdListener(new AdListener() {


                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    SplashScreen.adShownCount++;
                    SplashScreen.adTimer.start();

                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    SplashScreen.interstitialAdHolder.loadAd(adRequest);

                    shareImage(position);


                }

            });
        }


        // With adTimerExpired false, only adShownCount 0 takes the ad path. With adTimerExpired
        // true, adShownCount 0 shares directly and the ad path starts once adShownCount is above 0.
        if ((SplashScreen.adTimerExpired == false && SplashScreen.adShownCount == 0) || (SplashScreen.adTimerExpired == true && SplashScreen.adShownCount > 0)) {

            if (SplashScreen.interstitialAdHolder != null) {

                if (SplashScreen.interstitialAdHolder.isLoaded()) {

                    SplashScreen.interstitialAdHolder.show();
                    // Sharing is deferred: the listener installed above calls shareImage with the
                    // same captured position once the ad is closed.
                    return;
                } else {
                    shareImage(position);

                }
            } else {
                shareImage(position);
            }

        } else {
            shareImage(position);
        }


    }

    /**
     * Opens ShareActivity for the image at index in imagePaths and waits for a result under
     * request code 101; index must be a valid position in that list.
     */
    private void shareImage(int index) {

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);


        System.out.println("rdegvdxg......." + imagePaths.size());

        File imageFile = new File(imagePaths.get(index));
        Uri photoURI;

        // From API 23 up, a content URI is built through FileProvider, whose authority string has
        // to match the provider declared for the app; older versions use a plain file URI.
        if (Build.VERSION.SDK_INT > 22) {
            photoURI = FileProvider.getUriForFile(getApplicationContext(), "best.birthdayphotoframe.Greetings.fileprovider", imageFile);

        } else {

            photoURI = Uri.fromFile(imageFile);
        }

        // Grants read and write access on photoURI to every package that resolves this intent.
        List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;

            this.grantUriPermission(packageName, photoURI,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        }

        // ShareActivity receives the same path string under both uripath and filepath, plus value
        // 0; photoURI itself is not added to the intent.
        intent.putExtra("uripath", imageFile.toString());
        intent.putExtra("value", 0);
        intent.putExtra("filepath", imagePaths.get(index));
        startActivityForResult(intent, 101);
    }

    //load saved images
    public void loadSavedImages() {

        imagePaths.removeAll(imagePaths);
        imagePaths.clear();

        // The folder path is built from the external storage root; since loadSavedImages runs from
        // onPostExecute, this listing happens on the main thread.
        File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + "/BirthdayFrames/Savedimages/");

        assert f != null;
        File[] savedFiles = f.listFiles();

        // A missing, unreadable or empty folder shows the placeholder and a toast and leaves the
        // list empty.
        if (f.isDirectory() != true || savedFiles == null || savedFiles.length == 0) {

            noImagesView.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "No Saved Images", Toast.LENGTH_SHORT).show();
            return;
        }

        if (f.isDirectory()) {
            // Every entry in the folder is added as an absolute path, with no filtering by file
            // type or name.
            File[] files = f.listFiles();
            for (File inFile : files) {
                String path = inFile.getAbsolutePath();
                imagePaths.add(path);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when ShareActivity finishes with result code 101 and a true deleted extra;
        // any other result, or null data, leaves the grid as it is.
        if (resultCode == 101 && data != null) {

            boolean result = data.getBooleanExtra("deleted", false);
            if (result == true) {
                new ImageLoadTask().execute();

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so the finishing activity leaves with these animations
        // instead of the default ones.
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }

    private class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            System.out.println("aaaa Background");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Set the image path to grid view adapter
            imagePaths.clear();
            // loadSavedImages also clears the list itself; on an empty folder it returns early
            // from that method only, so the progress views below are still hidden and the adapter
            // is still notified.
            loadSavedImages();
            progressBar.setVisibility(View.INVISIBLE);
            loadingText.setVisibility(View.INVISIBLE);
            System.out.println("aaaa Post " + imagePaths.size());
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.appgallery);
        progressBar = findViewById(R.id.progress);
        loadingText = findViewById(R.id.loading_text);

        noImagesView = findViewById(R.id.no_images);


        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        adapter = new StickerAdapter(this, imagePaths, true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);


        // A tap passes its adapter position to openWithAd, which decides between showing the ad
        // and sharing directly.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openWithAd(position);
            }
        }));


        // Running async task
        new ImageLoadTask().execute();

        AdManager.loaded = AdManager.getInstance().load(getApplicationContext());

    }


}
