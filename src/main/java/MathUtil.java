/**
 * Integer trigonometry for the swinging menu arrows.
 */
public final class MathUtil {
    /**
     * Sine of an angle in degrees, any int angle, scaled by 256: sin(90) is 256 and sin(270) is
     * -256.
     */
    public static final int sin(int degrees) {
        return (int) (Math.sin(Math.toRadians(degrees % 360)) * 256);
    }
}
