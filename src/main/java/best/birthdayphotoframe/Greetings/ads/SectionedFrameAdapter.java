package best.birthdayphotoframe.Greetings.ads;

import android.content.Context;

import java.util.List;

/**
 * The square-frame grid with ad slots; it shows its items as FrameAdapter does.
 */
public class SectionedFrameAdapter extends FrameAdapter {

    public SectionedFrameAdapter(Context context, List<Object> items, List<Object> viewTypes, int[] frameIds, boolean isLarge) {
        super(context, items, viewTypes, frameIds, isLarge);
    }
}
