/*
 * Keeps stickers in list order: later ones draw on top and are hit-tested first. A gesture copies
 * the selected sticker's matrix into savedMatrix when it begins. Each move then rebuilds the
 * matrix from that copy plus the total finger motion since the start, so per-event rounding does
 * not pile up. Stickers added before the view has a size are left unplaced, and onSizeChanged
 * centres them on the first layout.
 */
package best.birthdayphotoframe.Greetings.new_sticker_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent view laid over the photo that holds stickers. It draws every sticker and, while
 * controls are visible, a border round the selected one. A touch selects the sticker under the
 * finger (touches that miss every sticker pass on to the views below), one finger moves it and two
 * fingers scale and rotate it.
 */
public class StickerView extends View {
    /**
     * The list is public and can be changed directly. Stickers added straight to it are neither
     * placed nor selected, and only show after the next redraw.
     */
    public List<Sticker> stickers = new ArrayList<>();
    private Sticker selected;
    private boolean controlsVisible = true;
    private boolean locked;
    private boolean constrained;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 0 = idle, 1 = moving with one finger, 2 = scaling/rotating with two
    private int touchMode;
    /**
     * Holds the selected sticker's matrix as it was when the current one- or two-finger gesture
     * began.
     */
    private final Matrix savedMatrix = new Matrix();
    private float startX;
    private float startY;
    /**
     * These hold the span and angle between the first two pointers when the second finger went
     * down. Later moves scale and rotate by how much these have changed.
     */
    private float startDistance;
    private float startAngle;
    /**
     * The pivot is the fingers' midpoint when the second finger landed; it does not follow the
     * fingers as they move.
     */
    private float midX;
    private float midY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    /** Adds the sticker in the middle of the view (shrunk to fit it) and selects it. */
    public void addSticker(Sticker sticker) {
        placeInMiddle(sticker);
        stickers.add(sticker);
        selected = sticker;
        controlsVisible = true;
        invalidate();
    }

    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        invalidate();
    }

    /** While locked, touches are ignored and pass on to the views below. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** When set, moved or scaled stickers are kept inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void refresh() {
        invalidate();
    }

    private void placeInMiddle(Sticker sticker) {
        // Resetting first drops any earlier transform, so the sticker is placed from scratch.
        sticker.matrix.reset();
        if (getWidth() == 0 || getHeight() == 0) {
            // Not laid out yet: onSizeChanged places it.
            return;
        }
        // The scale is capped at 1, so small stickers keep their size and large ones shrink to
        // fit. A 1000x500 sticker in a 400x800 view gets min(0.4, 1.6) = 0.4 and is then
        // translated to (0, 300).
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(),
                (float) getHeight() / sticker.getHeight()));
        sticker.matrix.postScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first layout, growing from zero size, re-centres stickers; later size changes
        // leave them where the user put them.
        if (oldw == 0 || oldh == 0) {
            for (Sticker sticker : stickers) {
                placeInMiddle(sticker);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (controlsVisible && selected != null) {
            float[] c = selected.getCorners();
            for (int i = 0; i < 8; i += 2) {
                // Each corner is joined to the next, and % 8 wraps corner 3 back to corner 0. The
                // border therefore follows the sticker's rotation rather than its axis-aligned
                // box.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
        }
    }

    private Sticker findStickerAt(float x, float y) {
        // Searching from the end of the list picks the topmost sticker where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        // Only differences of this angle are used, so it only matters that the same pointer order
        // is used every time.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1),
                event.getX(0) - event.getX(1)));
    }

    /** Shift that brings the span lo..hi inside 0..size, or centres it when it is larger. */
    private static float inside(float lo, float hi, float size) {
        if (hi - lo > size) {
            // A span wider than size is centred instead. For lo=-50, hi=250 and size=100 the shift
            // is -50, giving -100..200, which is centred on 50.
            return (size - hi - lo) / 2;
        }
        if (lo < 0) {
            return -lo;
        }
        if (hi > size) {
            return size - hi;
        }
        return 0;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false lets the whole touch fall through to the views below.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker hit = findStickerAt(event.getX(), event.getY());
                if (hit == null) {
                    touchMode = 0;
                    // Declining ACTION_DOWN means this view receives no more events from this
                    // touch.
                    return false;
                }
                selected = hit;
                controlsVisible = true;
                savedMatrix.set(hit.matrix);
                startX = event.getX();
                startY = event.getY();
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selected != null && event.getPointerCount() >= 2) {
                    // Re-saving the matrix here means scaling starts from wherever the one-finger
                    // move left the sticker.
                    savedMatrix.set(selected.matrix);
                    startDistance = distance(event);
                    startAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                if (touchMode == 1) {
                    selected.matrix.set(savedMatrix);
                    selected.matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (touchMode == 2 && event.getPointerCount() >= 2 && startDistance > 0) {
                    float scale = distance(event) / startDistance;
                    selected.matrix.set(savedMatrix);
                    selected.matrix.postScale(scale, scale, midX, midY);
                    selected.matrix.postRotate(angle(event) - startAngle, midX, midY);
                } else {
                    break;
                }
                // The constraint uses the axis-aligned box, which for a rotated sticker is larger
                // than the sticker's outline.
                if (constrained) {
                    RectF bounds = selected.getBounds();
                    selected.matrix.postTranslate(inside(bounds.left, bounds.right, getWidth()),
                            inside(bounds.top, bounds.bottom, getHeight()));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting either finger ends the gesture. The finger left down does not move the
                // sticker until a new ACTION_DOWN.
                touchMode = 0;
                break;
        }
        // Every consumed event redraws, including events that changed nothing.
        invalidate();
        return true;
    }
}
