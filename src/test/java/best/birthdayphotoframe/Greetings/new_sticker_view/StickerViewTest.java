/*
 * Checks sticker placement and gesture rules on a StickerView measured and laid out at exactly
 * 400×400 px, so added stickers have a size to be centred and clamped against. Tests add bitmap or
 * text stickers, feed hand-built one- and two-pointer MotionEvents straight into onTouchEvent,
 * then read bounds, corners and the stickers list. touch and touch2 advance a shared clock 10 ms
 * per event, so event times always increase. Their boolean result tells whether the view took the
 * touch or let it pass through.
 */
package best.birthdayphotoframe.Greetings.new_sticker_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sticker layer's rules: placing, selecting, moving, scaling, locking and keeping stickers
 * inside, and sizing text stickers to their text.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private StickerView view;
    private long time;

    @Before
    public void setUp() {
        // Measured and laid out exactly at 400×400, because centring and the constrained clamp
        // both read the view's size.
        view = new StickerView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        time = SystemClock.uptimeMillis();
    }

    /**
     * A square BitmapSticker of the given side in pixels, backed by a blank bitmap.
     */
    private static BitmapSticker square(int side) {
        return new BitmapSticker(Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888));
    }

    private boolean touch(int action, float x, float y) {
        time += 10;
        // Down time and event time share one value; the event is built with only action and
        // position.
        return view.onTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** A two-finger event with pointers at (x0, y0) and (x1, y1). */
    private boolean touch2(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        time += 10;
        // The long obtain form: two pointers with ids 0 and 1, no meta or button state, precision
        // 1, and zero device, edge flags, source and flags.
        return view.onTouchEvent(MotionEvent.obtain(time, time, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void addedStickerSitsInTheMiddleShrunkToFit() {
        BitmapSticker small = square(100);
        view.addSticker(small);
        // 100 px in 400 px is centred: (400 − 100) / 2 = 150, giving 150..250 on both axes.
        assertEquals(new RectF(150, 150, 250, 250), small.getBounds());
        BitmapSticker big = square(800);
        view.addSticker(big);
        // An 800 px sticker is scaled by 0.5 to fit, filling 0..400.
        assertEquals(new RectF(0, 0, 400, 400), big.getBounds());
        assertEquals(2, view.stickers.size());
    }

    @Test
    public void oneFingerMovesTheStickerUnderItAndMissesPassThrough() {
        BitmapSticker first = square(100);
        view.addSticker(first);
        BitmapSticker second = square(50);
        view.addSticker(second);
        // Moves the second sticker to the top-left corner so the two no longer overlap.
        second.matrix.setTranslate(0, 0);

        // A touch on no sticker is not taken, so the photo below gets it.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 390, 10));

        // The touch picks the sticker under the finger, not the last one added.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 200, 200));
        // A drag by (30, 10) moves the first sticker from 150..250 to 180..280 by 160..260; the
        // second stays where it was.
        touch(MotionEvent.ACTION_MOVE, 230, 210);
        touch(MotionEvent.ACTION_UP, 230, 210);
        assertEquals(new RectF(180, 160, 280, 260), first.getBounds());
        assertEquals(new RectF(0, 0, 50, 50), second.getBounds());
    }

    @Test
    public void twoFingersScaleAndRotateTheSticker() {
        BitmapSticker sticker = square(100);
        view.addSticker(sticker);
        touch(MotionEvent.ACTION_DOWN, 180, 200);
        touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180, 200, 220, 200);
        // The finger spread grows from 40 to 80 px about centre (200, 200), so the 100 px sticker
        // doubles to 100..300.
        touch2(MotionEvent.ACTION_MOVE, 160, 200, 240, 200);
        assertEquals(new RectF(100, 100, 300, 300), sticker.getBounds());

        // Turning the fingers a quarter turn about the middle turns the sticker with them.
        touch2(MotionEvent.ACTION_MOVE, 200, 180, 200, 220);
        float[] corners = sticker.getCorners();
        assertEquals(250f, corners[0], 0.01f);
        assertEquals(150f, corners[1], 0.01f);
    }

    @Test
    public void lockedViewIgnoresTouches() {
        BitmapSticker sticker = square(100);
        view.addSticker(sticker);
        view.setLocked(true);
        // While locked, the down is refused and the following move changes nothing.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 200, 200));
        touch(MotionEvent.ACTION_MOVE, 300, 300);
        assertEquals(new RectF(150, 150, 250, 250), sticker.getBounds());
        view.setLocked(false);
        assertTrue(touch(MotionEvent.ACTION_DOWN, 200, 200));
    }

    @Test
    public void constrainedStickersStayInsideTheView() {
        BitmapSticker sticker = square(100);
        view.addSticker(sticker);
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 500, 0);
        // Unconstrained, the move of (300, −200) carries the sticker partly off the view.
        assertEquals(new RectF(450, -50, 550, 50), sticker.getBounds());

        view.setConstrained(true);
        touch(MotionEvent.ACTION_DOWN, 500, 0);
        touch(MotionEvent.ACTION_MOVE, 700, 600);
        // The drag of (200, 600) would reach 650..750 by 550..650; constrained, it is clamped
        // flush with the bottom-right corner at 300..400.
        assertEquals(new RectF(300, 300, 400, 400), sticker.getBounds());
    }

    @Test
    public void textStickerIsSizedToItsText() {
        TextSticker text = new TextSticker(RuntimeEnvironment.getApplication());
        text.setText("Hi");
        // resizeText runs after each setText so width and height follow the new text: longer text
        // widens it and a line break makes it taller.
        text.resizeText();
        int shortWidth = text.getWidth();
        int oneLine = text.getHeight();
        text.setText("Happy Birthday");
        text.resizeText();
        assertTrue(text.getWidth() > shortWidth);
        text.setText("Happy\nBirthday");
        text.resizeText();
        assertTrue(text.getHeight() > oneLine);

        view.addSticker(text);
        assertSame(text, view.stickers.get(0));
        RectF bounds = text.getBounds();
        // An added text sticker is centred like a bitmap sticker, within half a pixel.
        assertEquals(200f, bounds.centerX(), 0.5f);
        assertEquals(200f, bounds.centerY(), 0.5f);
    }
}
