package app.prefs;

public class AppLog {
    // Logging is disabled; messages are discarded.
    public static int log(String tag, String message) {
        return 0;
    }

    public static int d(String tag, String message) {
        return log(tag, message);
    }

    public static int debug(String tag, String message) {
        return log(tag, message);
    }
}
