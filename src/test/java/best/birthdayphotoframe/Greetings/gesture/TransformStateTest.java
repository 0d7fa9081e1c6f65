package best.birthdayphotoframe.Greetings.gesture;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The angle between two finger vectors, as DragTouchListener adds it to the quote's rotation.
 */
public class TransformStateTest {

    private static TransformState vector(float x, float y) {
        TransformState state = new TransformState();
        state.set(x, y);
        return state;
    }

    @Test
    public void rotationBetweenIsSignedDegreesTheShortWayRound() {
        // Screen y points down, so right-to-down is a clockwise quarter turn.
        assertEquals(90f, TransformState.rotationBetween(vector(1, 0), vector(0, 1)), 0.001f);
        assertEquals(-90f, TransformState.rotationBetween(vector(0, 1), vector(1, 0)), 0.001f);
        assertEquals(0f, TransformState.rotationBetween(vector(2, 2), vector(5, 5)), 0.001f);
        // Crossing the left-pointing axis is a small turn, not almost a full one.
        assertEquals(20f, TransformState.rotationBetween(vector(-1, (float) Math.tan(Math.toRadians(10))),
                vector(-1, (float) -Math.tan(Math.toRadians(10)))), 0.001f);
    }
}
