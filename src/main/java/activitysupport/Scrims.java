/*
 * Android colour ints with the alpha in the top byte, usable as BarStyle scrims.
 */
package activitysupport;

/**
 * Translucent scrim colours of the navigation bar, for light and dark mode.
 */
public final class Scrims {
    public static final int LIGHT = 0xE6FFFFFF;
    public static final int DARK = 0x801B1B1B;
}
