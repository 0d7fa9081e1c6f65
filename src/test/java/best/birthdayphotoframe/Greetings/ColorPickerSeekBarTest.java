/*
 * Checks, through the seek bar that TextActivity's layout holds under R.id.sc, that its progress
 * walks the hue circle. Half of max gives cyan, a third gives green, and both 0 and max give red,
 * so the bar wraps round to its starting colour.
 */
package best.birthdayphotoframe.Greetings;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The colour seek bar as the text editor lays it out: its progress runs along the hues.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerSeekBarTest {

    @Test
    public void progressMapsAlongTheHuesAtEndsAndMiddle() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        ColorPickerSeekBar bar = (ColorPickerSeekBar) activity.findViewById(R.id.sc);
        // A one-element array lets the anonymous listener, which may only capture effectively
        // final locals, hand the last reported colour back to the test.
        final int[] reported = new int[1];
        bar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                reported[0] = color;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        int max = bar.getMax();
        bar.setProgress(max / 2);
        assertEquals(Color.CYAN, reported[0]);
        bar.setProgress(0);
        assertEquals(Color.RED, reported[0]);
        bar.setProgress(max / 3);
        assertEquals(Color.GREEN, reported[0]);
        bar.setProgress(max);
        assertEquals(Color.RED, reported[0]);
    }
}
