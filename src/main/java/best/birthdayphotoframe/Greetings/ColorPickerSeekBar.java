package best.birthdayphotoframe.Greetings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose track shows the spectrum of hues (red, yellow, green, cyan, blue, magenta and back to
 * red). As the thumb moves it reports the colour under the thumb to its OnColorSeekbarChangeListener.
 */
public class ColorPickerSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private static final int[] SPECTRUM = new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};
    private OnColorSeekbarChangeListener colorListener;

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, SPECTRUM));
        setOnSeekBarChangeListener(this);
    }

    public void setOnColorSeekbarChangeListener(OnColorSeekbarChangeListener listener) {
        colorListener = listener;
    }

    /**
     * The colour at a progress value: the hue runs from 0 at progress 0 to 360 at the max, at full
     * saturation and brightness.
     */
    public int getColor(int progress) {
        return Color.HSVToColor(new float[]{360f * progress / getMax(), 1f, 1f});
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (colorListener != null) {
            colorListener.onColorChanged(seekBar, getColor(progress), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (colorListener != null) {
            colorListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (colorListener != null) {
            colorListener.onStopTrackingTouch(seekBar);
        }
    }

    /**
     * Told of the colour picked as the thumb moves.
     */
    public interface OnColorSeekbarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
