package best.birthdayphotoframe.Greetings;

import android.view.View;

/**
 * Click callbacks of the colour swatch list (ColorAdapter) and the shade list (ColorSelectAdapter).
 */
public class ColorListeners {

    public interface ColorClickListener {
        void onColorSwatchClick(View view, int position);
    }

    public interface ShadeClickListener {
        void onShadeClick(View view, int position);
    }
}
