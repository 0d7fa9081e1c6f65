package best.birthdayphotoframe.Greetings.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The splash screen's spinner: an indeterminate ProgressBar usable from XML, whose drawable the
 * splash sets to a LoadingDrawable.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
