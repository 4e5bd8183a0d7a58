package app.prefs;

/**
 * Every call is a no-op that returns 0, so nothing passed here reaches logcat.
 */
public class AppLog {
    // Logging is disabled; messages are discarded.
    public static int log(String tag, String message) {
        return 0;
    }
}
