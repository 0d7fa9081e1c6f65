// Stand-in for the app's ad glue, which only talks to the ad service (a stand-in here too): it never
// has a native ad or ad items, so every screen shows its plain content.
package best.birthdayphotoframe.Greetings.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static final AdManager manager = new AdManager();

    public static boolean loaded;
    public static AdManager instance;
    public static NativeAd preloadedAd;
    public static final List<Object> adItems = new ArrayList<>();

    public static AdManager getInstance() {
        return manager;
    }

    public boolean load(Context context) {
        return false;
    }

    public void prepare(Context context) {
    }

    public AdManager init(Context context) {
        return this;
    }

    public void showNativeAd(Context context, FrameLayout frame, TextView label, Object ad) {
    }

    public void loadNativeAd(Context context, FrameLayout frame, TextView label) {
    }

    /** A native ad as the service hands it over; the stand-in never has one loaded. */
    public static class NativeAd {
        public boolean isLoaded() {
            return false;
        }

        public Object getAd() {
            return null;
        }
    }

    /** Ad items handed out in turn for the frame grids; the stand-in has none. */
    public static class ShuffledFrameSource {
        public static boolean hasItems() {
            return false;
        }

        public static Object next() {
            return null;
        }
    }
}
