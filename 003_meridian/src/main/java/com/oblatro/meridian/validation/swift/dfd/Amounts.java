package com.oblatro.meridian.validation.swift.dfd;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.FieldValidator;
import com.oblatro.meridian.validation.swift.SWIFTErrorResource;
import com.oblatro.meridian.validation.swift.SWIFTFieldFormatter;

import org.springframework.util.StringUtils;

/**
 * Used to validate message field format for Amount fields.
 */
public class Amounts
        extends SWIFTFieldFormatter
        implements FieldValidator {
    /**
     * The number of decimal separators allowed in an amount
     */
    private static final int allowedCommas = 1;
    private static final String swiftDecimalSeparator = ",";
    private static final int commoditiesMaxFractionDigits = 6;

    /**
     * Validates an {@link Field} containing a {@link String} value.
     * <p/>
     * This method typically uses one or more methods in {@link SWIFTFieldFormatter} or elsewhere
     * to test parts of the value under test.
     * <p/>
     *
     * @param field     A {@link Field} wrapping the actual values under test.
     * @param argument1 The regular expression used when the field metadata does not supply one.
     * @param argument2 Not used.
     * @return A {@link String} representing either the correspoding SWIFT rule code or a local error code, or <tt>SUCCESS</tt> if the test passed.
     */
    public String validate(Field field, String argument1, String argument2) {
        try {
            String fieldValue = field.getString();
            // A regular expression in the field metadata takes precedence over argument1.
            String regularExpression = getMetaData(field, "RegularExpression");

            if( Text.isBlank(regularExpression) ) {
                regularExpression = argument1;
            }

            if (validateRegExp(fieldValue, regularExpression) != SWIFTErrorResource.SUCCESS) {
                return "FIELD_FORMAT_ERROR";
            }

            // If the regex matches, the field value goes straight to the sign and
            // decimal-separator checks.
            return validateNegativeAmount(fieldValue);

        }
        catch( DataTypeException e ) {
            return "FIELD_FORMAT_ERROR";
        }

    }


    /**
     * The Details of the Amount
     * The amount must not begin with the decimal separator and must contain exactly one.
     *
     * @param amountValue The actual amount.
     * @return <tt>SUCCESS</tt> if fulfils validation, otherwise the corresponding Swift error code
     */
    public static String validateAmountDetails(String amountValue) {
        //must not begin with a ','
        if (amountValue.startsWith(swiftDecimalSeparator)) {
            return "T40";
        } else if (StringUtils.countOccurrencesOf(amountValue, swiftDecimalSeparator) != allowedCommas) {
            return "T43"; //must be single ','
        } else {
            return SWIFTErrorResource.SUCCESS;
        }
    }

    /**
     * The Details of the Amount
     * A negative amount must not be equal to zero
     *
     * @param amountValue The actual amount.
     * @return <tt>SUCCESS</tt> if fulfils validation, otherwise the corresponding Swift error code
     */
    public static String validateNegativeAmount(String amountValue) {
        String negative = "N";

        if (amountValue.startsWith(negative)) {
            // The leading 'N' is removed and the rest is checked as an ordinary amount.
            String negativeAmountValue = amountValue.substring(1);


            if (validateAmountDetails(negativeAmountValue) != SWIFTErrorResource.SUCCESS) {
                return validateAmountDetails(negativeAmountValue);
            }
            // T14: negative Amount equal to 0
            negativeAmountValue = negativeAmountValue.replace(",", "");
            long negativeValue = Long.parseLong(negativeAmountValue);
            if (negativeValue == 0) {
                return "T14";
            }

        } else {
            // This is a positive Amount some basic checks are carried out.

            if (validateAmountDetails(amountValue) != SWIFTErrorResource.SUCCESS) {
                return validateAmountDetails(amountValue);
            }

        }

        return SWIFTErrorResource.SUCCESS;
    }
    
    /**
     * Checks that the fraction part does not exceed the maximum number of digits.
     */
    public static String validateCommoditiesAmountFractionDigit(String amountValue){
			// With no ',' indexOf returns -1, so the whole value is treated as the fraction part.
			String fractionPart = amountValue.substring(amountValue.indexOf(",") + 1);
			if (fractionPart.length() > commoditiesMaxFractionDigits) {
				return "C89";
			}
        return SWIFTErrorResource.SUCCESS;
    }
}
