/*
 * Publishes two public int constants, ebanking_dark and ebanking_light, whose values differ by
 * one.
 */
package app.resources2;

public final class ThemeIds {
    public static final int ebanking_dark = 0x7f0f0000;
    public static final int ebanking_light = 0x7f0f0001;
}
