package com.oblatro.meridian.messagemanager.webapp;

import com.oblatro.meridian.security.User;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * The preferences of a logged-in user, kept in the session as "userConfig". It holds the user's
 * options as stored (dateFormat, dateSeparator, dateEntryFormat, dateEntrySeparator,
 * amountSeparator, timezone ...) and the objects derived from them, which are worked out again
 * whenever one of those options is put:
 * <ul>
 * <li>dateFormatSdfPattern / dateFormatObject: the date format with "/" replaced by the date
 * separator, e.g. "dd/MM/yyyy" with "-" gives "dd-MM-yyyy";</li>
 * <li>dateTimeFormatSdfPattern / dateTimeFormatObject: the same followed by " HH:mm:ss";</li>
 * <li>dateFormatEntrySdfPattern, dateTimeEntryFormatSdfPattern and their objects: the same from
 * the entry format and separator, which default to the display ones;</li>
 * <li>amountSeparatorSymbols: decimal and grouping symbols, "decimalComma" giving 1.234,56 and
 * anything else 1,234.56;</li>
 * <li>timezoneObject: the TimeZone of "timezone".</li>
 * </ul>
 * The format objects work in the user's timezone. Values entered on screens that should be offered
 * again (most recently used) are kept with putMru.
 */
public class UserConfig extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    private static final List<String> FORMAT_OPTIONS = Arrays.asList("dateFormat", "dateSeparator",
        "dateEntryFormat", "dateEntrySeparator", "amountSeparator", "timezone");

    private static final String DEFAULT_DATE_FORMAT = "dd/MM/yyyy";

    private final HashMap<String, String> mru = new HashMap<String, String>();

    public UserConfig(User user) {
        super.put("username", user.getUsername());
        derive();
    }

    @Override
    public Object put(String key, Object value) {
        Object old = super.put(key, value);
        if (FORMAT_OPTIONS.contains(key)) {
            derive();
        }
        return old;
    }

    public String getMru(String key) {
        return mru.get(key);
    }

    public void putMru(String key, String value) {
        mru.put(key, value);
    }

    /**
     * Checks the stored options and returns a message for each one that cannot be used (the
     * defaults stand in for it); an empty list when all are usable.
     */
    public List<String> validate(User user) {
        List<String> messages = new ArrayList<String>();
        String timezone = (String) get("timezone");
        if (timezone != null && !Arrays.asList(TimeZone.getAvailableIDs()).contains(timezone)) {
            messages.add("User '" + user.getUsername() + "' has an unknown timezone '" + timezone + "'; GMT is used");
        }
        for (String option : new String[] { "dateFormat", "dateEntryFormat" }) {
            String pattern = (String) get(option);
            if (pattern != null && !isValidPattern(pattern)) {
                messages.add("User '" + user.getUsername() + "' has an invalid " + option + " '" + pattern
                    + "'; " + DEFAULT_DATE_FORMAT + " is used");
            }
        }
        return messages;
    }

    private static boolean isValidPattern(String pattern) {
        try {
            new SimpleDateFormat(pattern);
            return true;
        } catch (IllegalArgumentException iae) {
            return false;
        }
    }

    private void derive() {
        String timezone = (String) get("timezone");
        TimeZone timezoneObject = (timezone == null) ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone);
        super.put("timezoneObject", timezoneObject);

        String datePattern = datePattern((String) get("dateFormat"), (String) get("dateSeparator"));
        String entryFormat = (String) get("dateEntryFormat");
        String entrySeparator = (String) get("dateEntrySeparator");
        String entryPattern = datePattern(entryFormat != null ? entryFormat : (String) get("dateFormat"),
            entrySeparator != null ? entrySeparator : (String) get("dateSeparator"));

        putFormat("dateFormat", datePattern, timezoneObject);
        putFormat("dateTimeFormat", datePattern + " HH:mm:ss", timezoneObject);
        putFormat("dateFormatEntry", entryPattern, timezoneObject);
        putFormat("dateTimeEntryFormat", entryPattern + " HH:mm:ss", timezoneObject);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        boolean comma = "decimalComma".equals(get("amountSeparator"));
        symbols.setDecimalSeparator(comma ? ',' : '.');
        symbols.setGroupingSeparator(comma ? '.' : ',');
        super.put("amountSeparatorSymbols", symbols);
    }

    private static String datePattern(String format, String separator) {
        if (format == null || !isValidPattern(format)) {
            format = DEFAULT_DATE_FORMAT;
        }
        return (separator == null) ? format : format.replace("/", separator);
    }

    private void putFormat(String name, String pattern, TimeZone timezone) {
        DateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(timezone);
        super.put(name + "SdfPattern", pattern);
        super.put(name + "Object", format);
    }
}
