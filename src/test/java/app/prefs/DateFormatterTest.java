package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFormatterTest {

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime()) + "T13:00:00";
    }

    @Test
    public void datesPrintInBothServerFormats() {
        assertEquals("05 Jan, 2026", DateFormatter.formatDate("2026-01-05 10:30:00"));
        assertEquals("05 Jan, 2026", DateFormatter.formatDate("2026-01-05T10:30:00"));
        assertEquals("not a date", DateFormatter.formatDate("not a date"));
        assertEquals("yyyyMMddHHmmss".length(), DateFormatter.getOrderTimestamp().length());
    }

    @Test
    public void expiryCountsWholeDays() {
        assertEquals(10, DateFormatter.daysLeft(day(10)));
        assertTrue(DateFormatter.isActive(day(1)));
        assertFalse(DateFormatter.isActive(day(-1)));
        assertEquals(0, DateFormatter.daysLeft("soon"));
    }
}
