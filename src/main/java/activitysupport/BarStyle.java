/*
 * Holds a light and a dark scrim colour plus a dark-mode detector: scrim(true) gives darkScrim and
 * scrim(false) gives lightScrim. The caller works out the flag; the detector is only held here.
 */
package activitysupport;

import functions.SingleArgFunction;

/**
 * The scrim of a system bar in light and dark mode, and how dark mode is detected.
 */
public final class BarStyle {
    public final int lightScrim;
    public final int darkScrim;
    public final SingleArgFunction detectDarkMode;

    public BarStyle(int lightScrim, int darkScrim, SingleArgFunction detectDarkMode) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.detectDarkMode = detectDarkMode;
    }

    public int scrim(boolean dark) {
        return dark ? darkScrim : lightScrim;
    }
}
