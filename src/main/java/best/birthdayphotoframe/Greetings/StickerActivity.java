/*
 * Shows the bundled stickers full screen in a three-column grid and, when one is tapped, returns
 * its position to the caller as the "position" extra with RESULT_OK. A banner loads only when ad
 * consent allows it. Before returning, an interstitial kept in static fields of SplashScreen may
 * be shown. Its close listener then updates the shown count, restarts the timer, reloads the next
 * ad and returns the result, so the result comes either at once or after the ad closes.
 */
package best.birthdayphotoframe.Greetings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StickerActivity extends AppCompatActivity {

    /**
     * The grid shows these 30 ids in array order, so the position returned to the caller is an
     * index into this array.
     */
    public static int[] stickerIds = {R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4,
            R.mipmap.sticker5, R.mipmap.sticker6, R.mipmap.sticker7, R.mipmap.sticker8, R.mipmap.sticker9, R.mipmap.sticker10,
            R.mipmap.sticker11, R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14, R.mipmap.sticker15, R.mipmap.sticker16,
            R.mipmap.sticker17, R.mipmap.sticker18, R.mipmap.sticker19,R.mipmap.sticker20,
            R.mipmap.sticker21, R.mipmap.sticker22, R.mipmap.sticker23,R.mipmap.sticker24,
            R.mipmap.sticker25, R.mipmap.sticker26, R.mipmap.sticker27,R.mipmap.sticker28,
            R.mipmap.sticker29,R.mipmap.sticker30,};

    StickerAdapter stickerAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sticker_select);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
        // Without consent the banner is hidden and no request is sent.
        if (!AdConsentHelper.canShowAds(getApplicationContext())) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.loadAd(adRequest);
        }
        recyclerView = findViewById(R.id.recyclerView);
        ( (TextView) findViewById(R.id.toolbarText1)).setText("Stickers");
        // With fromPaths false the adapter loads these resource ids and decodes the first one to
        // choose its placeholder.
        stickerAdapter = new StickerAdapter(getApplicationContext(), false, stickerIds);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(stickerAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showAdThenFinish(position);
            }
        }));
    }

    private void showAdThenFinish(final int position) {
        // When the interstitial is shown, the result is delivered after it closes
        if (SplashScreen.interstitialAdHolder != null) {
            // The listener is attached before deciding whether to show, so it is in place if
            // show() runs below. Reloading inside it readies the next interstitial for a later
            // tap.
            SplashScreen.interstitialAdHolder.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    SplashScreen.adShownCount++;
                    SplashScreen.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    SplashScreen.interstitialAdHolder.loadAd(adRequest);
                    finishWithResult(position);
                }
            });
        }
        // The && pairs bind tighter than ||. An ad may show while the timer runs only if none has
        // been shown yet, and after the timer expires only if at least one has. For example, a
        // count of 1 with the timer running skips the ad, and so does a count of 0 with the timer
        // expired.
        if (!SplashScreen.adTimerExpired && SplashScreen.adShownCount == 0
                || SplashScreen.adTimerExpired && SplashScreen.adShownCount > 0) {
            // With no holder or no loaded ad, the result is returned at once below.
            if (SplashScreen.interstitialAdHolder != null && SplashScreen.interstitialAdHolder.isLoaded()) {
                SplashScreen.interstitialAdHolder.show();
                return;
            }
        }
        finishWithResult(position);
    }

    private void finishWithResult(int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        // The result is set before finish so the caller receives it, and the zoom transition then
        // applies to this activity closing.
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

}
