/*
 * Converts server date strings between fixed text patterns and reports day counts and
 * past-or-future checks against the current clock. Formatters are created per call and use the
 * device's default locale. When no pattern accepts the input, a method falls back to returning the
 * input string, 0 or false instead of throwing. Several methods try one of the 'T'-separated and
 * space-separated patterns first and the other second. parse reads from the start of the string,
 * so text after the seconds need not match.
 */
package app.prefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateFormatter {

    /**
     * Local wall-clock time as 14 digits, year down to seconds, with no separators.
     */
    public static String getOrderTimestamp() {
        String TIMESTAMP_FORMAT = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.getDefault());
        return sdf.format(new Date());
    }


    /**
     * Returns the input unchanged when it does not match, so callers may display raw text.
     */
    public static String formatIsoDate(String date) {
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.getDefault());
            SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());

            return myFormat.format(dateFormatter.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Now is formatted and reparsed to drop its milliseconds, and the gap is truncated to whole
     * days before 1 is added. An event 36 hours ago gives 1 + 1 = 2, one 12 hours ahead gives 0 +
     * 1 = 1, and unparseable input gives 0.
     */
    public static long getDaysSince(String date) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        try {
            Date current = formatter.parse(formatter.format(Calendar.getInstance().getTime()));
            Date eventdate = simpleDate.parse(date);
            AppLog.log("current date ::", current.toString());
            long diffMillis = (current.getTime() - eventdate.getTime());
            AppLog.log("Days: ", String.valueOf(TimeUnit.DAYS.convert(diffMillis, TimeUnit.MILLISECONDS)));
            return TimeUnit.DAYS.convert(diffMillis, TimeUnit.MILLISECONDS) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Current local time as six digits, so 14:05:09 gives "140509".
     */
    public static String getTimeOfDay() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss", Locale.getDefault());
        return timeFormat.format(new Date());
    }


    /**
     * The gap is truncated toward zero, so an event 47 hours ahead gives 1 and one 5 hours ago
     * gives 0. Unparseable input also gives 0, the same as an event less than a day away.
     */
    public static long getDaysUntil(String date) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        try {
            Date current = formatter.parse(formatter.format(Calendar.getInstance().getTime()));
            Date eventdate = simpleDate.parse(date);

            AppLog.log("current date ::", current.toString());
            long diffMillis = (eventdate.getTime() - current.getTime());
            AppLog.log("Days: ", String.valueOf(TimeUnit.DAYS.convert(diffMillis, TimeUnit.MILLISECONDS)));
            return TimeUnit.DAYS.convert(diffMillis, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Space-separated input is tried before the 'T' form; both render as day, short month and
     * year.
     */
    public static String formatDate(String dateString) {
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
            SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());

            return myFormat.format(dateFormatter.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.getDefault());
                SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());

                return myFormat.format(dateFormatter.parse(dateString));
            } catch (ParseException ee) {
                ee.printStackTrace();
            }
        }
        return dateString;
    }

    /**
     * Accepts the same two input forms as formatDate but tries the 'T' form first, and keeps the
     * time of day in 12-hour form with an AM/PM marker.
     */
    public static String formatMovieTime(String dateString) {
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            SimpleDateFormat myFormat = new SimpleDateFormat("hh:mm a, dd MMM, yyyy", Locale.getDefault());

            return myFormat.format(dateFormatter.parse(dateString));
        } catch (ParseException e) {
            try {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                SimpleDateFormat myFormat = new SimpleDateFormat("hh:mm a, dd MMM, yyyy", Locale.getDefault());

                return myFormat.format(dateFormatter.parse(dateString));
            } catch (ParseException ee) {
                ee.printStackTrace();
            }
        }
        return dateString;
    }

    /**
     * Only the date part is read; any time text after it is left unparsed.
     */
    public static String formatDateShort(String dateString) {
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());

            return myFormat.format(dateFormatter.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Input is read as GMT while the output formatter uses the device zone, so 06:30:00 GMT shown
     * on a device at GMT+2 comes out as 08:30 AM.
     */
    public static String formatTime(String dateString) {

        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.getDefault());
            Date d = dateFormatter.parse(dateString);
            AppLog.log("DATE_UTIL::", d.toString());
            return myFormat.format(d);
        } catch (ParseException e) {
            try {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.getDefault());
                Date d = dateFormatter.parse(dateString);
                AppLog.log("DATE_UTIL::", d.toString());
                return myFormat.format(d);
            } catch (ParseException ee) {
                ee.printStackTrace();
            }
        }
        return dateString;
    }

    public static String formatShowTime(String timeString) {

        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            SimpleDateFormat myFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

            // Parsing as GMT and formatting in the device zone shifts the shown hour by the
            // device's offset. The Calendar step below leaves the instant unchanged.
            dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date d = dateFormatter.parse(timeString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            Date pd = cal.getTime();
            AppLog.log("getShowTime::", timeString + " " + pd.toString());
            return myFormat.format(pd);

        } catch (ParseException e) {
            try {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                SimpleDateFormat myFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

                return myFormat.format(dateFormatter.parse(timeString));
            } catch (ParseException ee) {
                ee.printStackTrace();
            }
        }
        return timeString;
    }


    /**
     * The kk pattern reads hours 1 to 24, and the string is taken as GMT. The result is true only
     * when the current instant is strictly after it, and false when neither pattern parses.
     */
    public static boolean isPastDateTimeGmt(String value) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date paramDate = formatter.parse(value);
            AppLog.log("isDateAfer::DATE_UTIL::", paramDate.toString());
            if (new Date().after(paramDate)) {
                AppLog.log("DATE_UTIL", "true");
                return true;
            } else {
                AppLog.log("DATE_UTIL", "false");
            }

        } catch (ParseException e) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                AppLog.log("DAte string::", value);
                Date paramDate = formatter.parse(value);
                AppLog.log("DATE_UTIL::", paramDate.toString());
                if (new Date().after(paramDate)) {
                    return true;
                }
            } catch (ParseException ee) {
                ee.printStackTrace();
            }
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike isPastDateTimeGmt, the value is read in the device's own zone.
     */
    public static boolean isPastDateTime(String value) {
        try {
            Date paramDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(value);
            if (new Date().after(paramDate)) {
                return true;
            }
        } catch (ParseException e) {
            try {
                Date paramDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(value);
                if (new Date().after(paramDate)) {
                    return true;
                }
            } catch (ParseException ee) {
                ee.printStackTrace();
            }
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Because isPastDateTime returns false on unparseable input, such input counts as active here.
     */
    public static boolean isActive(String date) {
        return !isPastDateTime(date);
    }
}
