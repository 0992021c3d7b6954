package com.oblatro.meridian.userapi.format;

import com.oblatro.meridian.util.io.Dumper;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * This class is an internal class used by Field and related classes in the
 * Meridian User API.  Users should never access this class directly.
 *
 * All of these data members, and the equals method, are public to allow direct
 * use from other classes in this package.
 */
public class FieldAttributes implements Serializable {
    public static final String _revision = "$Id: FieldAttributes.java,v 1.6 2006-08-25 13:10:56 jdoe Exp $";

    /**
     * Values for the type member. The three date constants after DATE_TYPE are a separate set of
     * codes, kept as they stand.
     */
    public static final int STRING_TYPE = 0;
    public static final int DOUBLE_TYPE = 1;
    public static final int DATE_TYPE = 2;
    public static final int STANDARD_DATE = 3;
    public static final int SYNON_DATE = 4;
    public static final int DAY_COUNT_DATE = 5;

    /**
     * Values for the justify member. The default of zero means LEFT.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public String name;
    /**
     * New attributes start as strings with trimming on, so an unset field is handled as trimmed
     * text.
     */
    public int type = STRING_TYPE;
    public int dateType;
    public String tag;
    public String format;
    public Date baseDate;
    public String fixedText;
    public int length;
    public int maxLength;
    public boolean trim = true;
    public int justify;
    public String defaultValue;
    public String headerFieldType;
    public HashMap attributes;
    public boolean mandatory;

    /**
     * Equality rests only on name and type. Two attributes that differ only in tag, length, format
     * or any other member compare equal. The argument must be non-null and of exactly this class;
     * a subclass instance is never equal.
     */
    public boolean equals(Object obj) {
        if (!obj.getClass().equals(this.getClass())) {
            return false;
        }
        FieldAttributes other = (FieldAttributes) obj;
        if (!name.equals(other.name)) {
            return false;
        }
        if (type != other.type) {
            return false;
        }
        return true;
    }

    /**
     * Writes each attribute on its own line as name="value". Null members print as "null".
     */
    public void dump(Dumper dumper) {
        dumper.println("name=\"" + name + "\"");
        dumper.println("type=\"" + type + "\"");
        dumper.println("dateType=\"" + dateType + "\"");
        dumper.println("tag=\"" + tag + "\"");
        dumper.println("format=\"" + format + "\"");
        dumper.println("baseDate=\"" + baseDate + "\"");
        dumper.println("fixedText=\"" + fixedText + "\"");
        dumper.println("length=\"" + length + "\"");
        dumper.println("maxLength=\"" + maxLength + "\"");
        dumper.println("trim=\"" + trim + "\"");
        dumper.println("justify=\"" + justify + "\"");
        dumper.println("defaultValue=\"" + defaultValue + "\"");
        dumper.println("headerFieldType:\"" + headerFieldType + "\"");
        dumper.println("attributes=\"" + attributes + "\"");
    }

} // class FieldAttributes
