package com.oblatro.meridian.validation.swift.dfd;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.FieldValidator;
import com.oblatro.meridian.validation.swift.SWIFTErrorResource;
import com.oblatro.meridian.validation.swift.SWIFTFieldFormatter;
import com.oblatro.meridian.validation.swift.TimeValidator;

/**
 * Validates a location/time field made of two sub-fields:
 * 
 * a four-character location code, followed by
 * /time (hhmm)
 */


public class LocationTime extends SWIFTFieldFormatter implements FieldValidator {
  private final String fieldDelimiter = "/";
  private final String locationTimeRegex = "^([A-Z0-9]{4}\\/[0-9]{4})$";

  /**
   * Validation Process:
   * 1. The field value is checked against the supplied regular expression,
   * or against the default location/time format when none is supplied.
   * 2. The time sub-field after the last "/" is validated as hhmm; an
   * invalid time returns T38.
   */
  public String validate(Field field, String fieldXRegex, String fieldName) throws MeridianException {
    // The default pattern requires exactly four uppercase letters or digits, a slash and four
    // digits, e.g. "LOND/1430".
    String regexPattern = locationTimeRegex;

    // A non-blank caller pattern replaces the default entirely, so it must still put the time
    // after the last slash.
    if (!Text.isBlank(fieldXRegex))
      regexPattern = fieldXRegex;

    String val = field.getString();
    if (validateRegExp(val, regexPattern) != SWIFTErrorResource.SUCCESS)
      return "FIELD_FORMAT_ERROR";

    String time = getTimeSubField(val);

    String invalidTime = validateTime(time);
    if (invalidTime != SWIFTErrorResource.SUCCESS)
      return invalidTime;

    return SWIFTErrorResource.SUCCESS;
  }

  private String getTimeSubField(String val) {
    // since this field only has two subfields, get the last one
    int pos = val.lastIndexOf(fieldDelimiter);
    // A slash at index 0 also yields null, so the time check then runs on null.
    if (pos > 0) {
      return val.substring(pos + 1);
    }
    return null;
  }

  private String validateTime(String time) {
    TimeValidator timeValidator = new TimeValidator();
    // 2 corresponds to hhmm
    if (timeValidator.validateTime(time, '2') != SWIFTErrorResource.SUCCESS)
      return "T38";

    return SWIFTErrorResource.SUCCESS;
  }

}
