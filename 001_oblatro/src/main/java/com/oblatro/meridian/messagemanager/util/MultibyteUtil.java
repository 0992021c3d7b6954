/*
 * Detects Arabic script in a string and wraps such strings in a right-to-left HTML span. Both
 * methods return early on input that Text.isBlank reports as blank.
 */
package com.oblatro.meridian.messagemanager.util;

import com.oblatro.meridian.devtools.Text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultibyteUtil
{
  /**
   * Compiles the pattern again on every call and reports whether it matches anywhere in the input.
   */
  private static boolean contains(final String regex, final String inputString)
  {
    final Pattern p = Pattern.compile(regex);
    final Matcher m = p.matcher(inputString);
    return m.find();
  }
  
  public static boolean hasArabic(String inputString)
  {
    if(Text.isBlank(inputString))
    {
      return false;
    }
    // These are the Unicode ranges for Arabic, Arabic Supplement, part of Arabic Presentation
    // Forms-A, and Arabic Presentation Forms-B. One character in any range is enough to return
    // true.
    final String arabic1 = "[\u0600-\u06ff]";
    final String arabic2 = "[\u0750-\u077f]";
    final String arabic3 = "[\ufb50-\ufc3f]";
    final String arabic4 = "[\ufe70-\ufefc]";

    if (contains(arabic1, inputString) || contains(arabic2, inputString) || contains(arabic3, inputString)
        || contains(arabic4, inputString))
    {
      return true;
    }

    return false;
  }

  public static String formatWithDirection(final String inputString)
  {
    if ( Text.isBlank(inputString) )
    {
      return inputString;
    }
    final StringBuffer sb = new StringBuffer();
    final boolean hasArabic = hasArabic(inputString);
    if ( hasArabic )
    {
      // For example, "abc" comes back unchanged, while text with an Arabic letter comes back as
      // "<span dir='rtl'>" + text + "</span>".
      sb.append("<span dir='rtl'>");
    }
    sb.append(inputString);
    if ( hasArabic )
    {
      sb.append("</span>");
    }
    return sb.toString();
  }
}
