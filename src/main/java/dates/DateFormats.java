package dates;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** The time format of analytics events: UTC, ISO 8601 with milliseconds. */
public final class DateFormats {
    public static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
