/*
 * Takes the regex from the field's regular expression metadata, or from the argument when that is
 * blank. After a format match, it splits the value into a three-character unit and an amount. The
 * unit is checked against the Qualifiers list (T06), then the amount passes the negative amount
 * check and the fraction digit check in turn. The first failing step's code is returned, and a
 * metadata read failure gives FIELD_FORMAT_ERROR.
 */
package com.oblatro.meridian.validation.swift.dfd;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.FieldValidator;
import com.oblatro.meridian.validation.swift.SWIFTErrorResource;
import com.oblatro.meridian.validation.swift.SWIFTFieldFormatter;
import com.oblatro.meridian.validation.swift.constants.MeridianMetaData;

/**
 * Validates a field made of a unit code followed by an amount, optionally
 * prefixed with N for a negative amount.
 */
public class UnitAmount extends SWIFTFieldFormatter implements FieldValidator {
  /**
   * Written by parseSubField and read by the later checks within the same validate call.
   */
  private String unit, amount;

  public String validate(Field field, String regularExpression, String errorCode) {

    try {
      String regex = getMetaData(field, MeridianMetaData.REGULAR_EXPRESSION.getName());

      if (Text.isBlank(regex))
        regex = regularExpression;

      String value = field.getString();
      if (validateRegExp(value, regex) != SWIFTErrorResource.SUCCESS)
        return "FIELD_FORMAT_ERROR";

      parseSubField(value);

      String result = validateCodeList(getMetaData(field, MeridianMetaData.QUALIFIERS.getName()), unit, "T06");

      if (SWIFTErrorResource.SUCCESS != result)
        return result;

      result = Amounts.validateNegativeAmount(amount);

      if (SWIFTErrorResource.SUCCESS != result)
        return result;

      result = Amounts.validateCommoditiesAmountFractionDigit(amount);

      if (SWIFTErrorResource.SUCCESS != result)
        return result;

      return SWIFTErrorResource.SUCCESS;
    } catch (DataTypeException e) {
      return "FIELD_FORMAT_ERROR";
    }
  }

  private void parseSubField(String value) {
    // With a leading N, "NUSD12,5" gives unit "USD" and amount "N12,5", keeping the sign on the
    // amount; "USD12,5" gives "USD" and "12,5". The regex match must ensure at least three
    // characters, or four with N, or substring throws.
    if (value.startsWith("N")){
      unit = value.substring(1, 4);
      amount = value.substring(0,1)+value.substring(4);
    }
    else {
      unit = value.substring(0, 3);
      amount = value.substring(3);
    }
  }
}
