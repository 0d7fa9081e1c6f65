/*
 * Robolectric tests of SecondClass, each opened by openQuote through the Data list the way a row
 * tap would open it. The tests drive the tool buttons with TestSupport.click and check the quote's
 * TextView and the frame image. They also feed synthetic touch events built by event() to test
 * dragging and turning, and they press Back. The help dialog's dontshow choice must carry across
 * separately built screens. Size assertions go through sp(), so they compare pixel sizes at
 * whatever density the test runs.
 */
package best.birthdayphotoframe.Greetings.Birthdayquotes;

import static best.birthdayphotoframe.Greetings.TestSupport.click;
import static best.birthdayphotoframe.Greetings.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import best.birthdayphotoframe.Greetings.ColorPickerSeekBar;
import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.TestSupport;

/**
 * A tapped quote opened in SecondClass, its help dialog, backgrounds, font, colour, size,
 * alignment, dragging and turning the quote, and Back closing the open panel first.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteEditTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
    }

    /** Opens the list, taps the quote at {@code position} and builds the screen it starts. */
    static SecondClass openQuote(int position) {
        Data data = Robolectric.buildActivity(Data.class).setup().get();
        ListView list = data.findViewById(R.id.quote_list_view);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent next = shadowOf(data).getNextStartedActivity();
        assertEquals(SecondClass.class.getName(), next.getComponent().getClassName());
        SecondClass second = Robolectric.buildActivity(SecondClass.class, next).setup().get();
        idle(1000);
        return second;
    }

    /**
     * xy holds one x,y pair per pointer, and pointer i gets id i; an odd last value is dropped by
     * the halving. Down time and event time are both now, x and y precision are 1, and the other
     * flags are 0.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tapOpensTheQuoteAndTheHelpDialogShowsUntilDontShowIsTicked() {
        SecondClass second = openQuote(2);
        assertEquals(Data.quotes.get(2), ((TextView) second.findViewById(R.id.text)).getText().toString());
        // The frame image starts as bg_1, checked through the resource the bitmap was decoded
        // from.
        assertEquals(R.mipmap.bg_1, shadowOf(((BitmapDrawable) ((ImageView) second.findViewById(R.id.framess))
                .getDrawable()).getBitmap()).getCreatedFromResId());

        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // Closing without the tick keeps the dialog for the next start.
        help.findViewById(R.id.checkBox_Ok).performClick();
        // checkBox_Ok closes the dialog whether or not dontshow is ticked.
        assertFalse(help.isShowing());
        openQuote(2);
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog object showing means the close without the tick was not remembered.
        assertNotSame(help, again);
        assertTrue(again.isShowing());

        ((CheckBox) again.findViewById(R.id.dontshow)).setChecked(true);
        again.findViewById(R.id.checkBox_Ok).performClick();
        openQuote(2);
        // With dontshow ticked, opening again creates no dialog, so the latest one is still the
        // old one.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backgroundsFontColourSizeAndAlignChangeTheQuote() {
        SecondClass second = openQuote(0);
        TextView text = second.findViewById(R.id.text);

        click(second, R.id.backgrd_icon);
        assertEquals(View.VISIBLE, second.findViewById(R.id.linear_5).getVisibility());
        LinearLayout strip = second.findViewById(R.id.linear2);
        // The background strip holds 15 choices; child 4 gives bg_5, so child indices run one
        // behind the resource numbers.
        assertEquals(15, strip.getChildCount());
        strip.getChildAt(4).performClick();
        assertEquals(R.mipmap.bg_5, shadowOf(((BitmapDrawable) ((ImageView) second.findViewById(R.id.framess))
                .getDrawable()).getBitmap()).getCreatedFromResId());

        click(second, R.id.text_font);
        assertEquals(View.VISIBLE, second.findViewById(R.id.fontlayout).getVisibility());
        // Opening the font panel makes the background panel INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.linear_5).getVisibility());
        Typeface before = text.getTypeface();
        RecyclerView fonts = second.findViewById(R.id.recycle);
        fonts.getChildAt(1).performClick();
        // Choosing the second font replaces the typeface object.
        assertNotSame(before, text.getTypeface());

        click(second, R.id.text_color);
        ColorPickerSeekBar colours = second.findViewById(R.id.image_color_seekbar);
        colours.setProgress(colours.getMax() / 3);
        // The text takes exactly the colour the seek bar reports for that progress, here one third
        // of its range.
        assertEquals(colours.getColor(colours.getMax() / 3), text.getCurrentTextColor());

        click(second, R.id.text_size);
        ((SeekBar) second.findViewById(R.id.seekBar3_bright)).setProgress(40);
        // Progress maps straight to sp: 40 gives 40sp converted to pixels.
        assertEquals(sp(40), text.getTextSize(), 0.01f);

        click(second, R.id.text_center);
        second.findViewById(R.id.top).performClick();
        // top, center and dowen set start, centre and end horizontal alignment, each keeping TOP.
        assertEquals(Gravity.START | Gravity.TOP, text.getGravity());
        second.findViewById(R.id.center).performClick();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, text.getGravity());
        second.findViewById(R.id.dowen).performClick();
        assertEquals(Gravity.END | Gravity.TOP, text.getGravity());
    }

    @Test
    public void sizeBarNeverGoesBelowEightSp() {
        SecondClass second = openQuote(0);
        ((SeekBar) second.findViewById(R.id.seekBar3_bright)).setProgress(3);
        // Progress 3 still yields 8sp, so sizes have a floor of eight.
        assertEquals(sp(8), ((TextView) second.findViewById(R.id.text)).getTextSize(), 0.01f);
    }

    @Test
    public void oneFingerDragsTheQuoteAndTwoFingersTurnIt() {
        TextView text = openQuote(0).findViewById(R.id.text);

        text.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        text.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 30));
        // One finger moving from (10,10) to (40,30) translates the text by the difference, 30 and
        // 20.
        assertEquals(30f, text.getTranslationX(), 0.01f);
        assertEquals(20f, text.getTranslationY(), 0.01f);

        // A second finger to the right of the first, then turned a quarter round it, clockwise.
        text.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 200, 100));
        text.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
        // The second finger moves from (200,100) to (100,200) around the first at (100,100). The
        // line between them turns from pointing right to pointing down, which, with y growing
        // downward, is 90 degrees clockwise.
        assertEquals(90f, text.getRotation(), 0.01f);
        text.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 100, 200));
        // Both fingers are lifted before the next drag begins.
        text.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));

        // Under a quarter turn a drag along the text's own x axis moves it down on screen.
        float x = text.getTranslationX();
        float y = text.getTranslationY();
        text.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        // The move is +20 in x in the coordinates handed to the view; with 90 degrees of rotation,
        // that delta lands as +20 on screen y and nothing in x, and the rotation stays unchanged.
        text.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 30, 10));
        assertEquals(x, text.getTranslationX(), 0.01f);
        assertEquals(y + 20f, text.getTranslationY(), 0.01f);
        assertEquals(90f, text.getRotation(), 0.01f);
    }

    @Test
    public void backClosesTheOpenPanelBeforeLeaving() {
        SecondClass second = openQuote(0);
        click(second, R.id.text_size);
        assertEquals(View.VISIBLE, second.findViewById(R.id.seekBar3).getVisibility());

        // The first Back only closes the open size panel; idle lets its hiding finish.
        second.onBackPressed();
        idle(1000);
        assertEquals(View.INVISIBLE, second.findViewById(R.id.seekBar3).getVisibility());
        assertFalse(second.isFinishing());

        // With no panel open, Back leaves the screen.
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    private static float sp(float value) {
        // Converts sp to pixels with the app's display metrics, the same conversion a TextView
        // applies to sp sizes.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }
}
