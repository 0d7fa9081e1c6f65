package best.birthdayphotoframe.Greetings.View;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts dp values to pixels for the ripple buttons.
 */
public class DimensionUtil
{
    public static int dpToPx(float dp, Resources resources)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
