/*
 * Publishes a single public int constant, settings, through a final holder class.
 */
package app.resources2;

public final class SettingsIds {
    public static final int settings = 0x7f0e0008;
}
