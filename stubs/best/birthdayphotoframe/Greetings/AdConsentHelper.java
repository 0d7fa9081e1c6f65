// Stand-in for the app's ad-consent glue: there is no consent service here, so ads are never allowed.
package best.birthdayphotoframe.Greetings;

import android.content.Context;

public class AdConsentHelper {
    public static boolean canShowAds(Context context) {
        return false;
    }
}
