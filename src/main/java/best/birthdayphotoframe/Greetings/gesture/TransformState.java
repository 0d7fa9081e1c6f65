package best.birthdayphotoframe.Greetings.gesture;

/**
 * The vector from the first to the second pointer of a two-finger gesture. Two of them give the
 * angle the fingers have turned by.
 */
public class TransformState {
    float x;
    float y;

    public TransformState() {
    }

    public void set(TransformState other) {
        x = other.x;
        y = other.y;
    }

    void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Degrees from {@code from} to {@code to}, the short way round (-180..180). Positive is
     * clockwise on screen, as for View.setRotation.
     */
    public static float rotationBetween(TransformState from, TransformState to) {
        double degrees = Math.toDegrees(Math.atan2(to.y, to.x) - Math.atan2(from.y, from.x));
        if (degrees > 180.0) {
            degrees -= 360.0;
        } else if (degrees < -180.0) {
            degrees += 360.0;
        }
        return (float) degrees;
    }
}
