/*
 * Extracts an 11-character video id from a link.
 */
package app.prefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoUrlUtils {

    private static final Pattern VIDEO_ID = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/)([A-Za-z0-9_-]{11})");

    /**
     * Returns the first match, for example "watch?v=abcdEFGH_12" gives "abcdEFGH_12"; null or
     * unmatched input gives "".
     */
    public static String extractVideoId(String url) {
        if (url == null) {
            return "";
        }
        Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }
}
