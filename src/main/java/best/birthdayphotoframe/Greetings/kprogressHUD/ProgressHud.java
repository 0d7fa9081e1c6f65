package best.birthdayphotoframe.Greetings.kprogressHUD;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog: a spinner with a label under it on a rounded box, set up through
 * chained calls (MakeFrame shows it while the shaped photo is built).
 */
public class ProgressHud {

    /**
     * Look of the indicator. There is only the spinner.
     */
    public enum HudStyle {
        SPIN_DETERMINATE
    }

    private Dialog dialog;
    private TextView label;
    private GradientDrawable box;

    private ProgressHud(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        box = new GradientDrawable();
        box.setCornerRadius(padding / 2);
        box.setColor(Color.DKGRAY);
        layout.setBackground(box);
        layout.addView(new ProgressBar(context));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        layout.addView(label);
        dialog.setContentView(layout);
    }

    public static ProgressHud create(Context context) {
        return new ProgressHud(context);
    }

    /**
     * Every style shows the spinner.
     */
    public ProgressHud setStyle(HudStyle style) {
        return this;
    }

    public ProgressHud setLabel(String text) {
        label.setText(text);
        return this;
    }

    public ProgressHud setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /**
     * Colour of the box behind the spinner and label.
     */
    public ProgressHud setWindowColor(int color) {
        box.setColor(color);
        return this;
    }

    /**
     * The platform spinner turns at its own speed, so the value is not used.
     */
    public ProgressHud setAnimationSpeed(int speed) {
        return this;
    }

    /**
     * How dark the screen behind the dialog gets, 0 to 1.
     */
    public ProgressHud setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
