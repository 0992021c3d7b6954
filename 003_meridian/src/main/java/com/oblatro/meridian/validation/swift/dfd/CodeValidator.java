/*
 * Validates a coded field in two stages. The value must first match the regular expression from
 * the field's RegularExpression metadata, or argument1 when that is blank, and then
 * validateCodeList checks it against the field's Qualifiers metadata.
 */
package com.oblatro.meridian.validation.swift.dfd;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.FieldValidator;
import com.oblatro.meridian.validation.swift.SWIFTErrorResource;
import com.oblatro.meridian.validation.swift.SWIFTFieldFormatter;
import com.oblatro.meridian.validation.swift.constants.MeridianMetaData;

public class CodeValidator
        extends SWIFTFieldFormatter
        implements FieldValidator {


    public String validate(Field field, String argument1, String argument2) {
        try {
            String regularExpression = getMetaData(field, MeridianMetaData.REGULAR_EXPRESSION.getName());
            if( Text.isBlank(regularExpression) ) {
                regularExpression = argument1;
            }

            String errorCode = "INVALID_CODE";
            // A non-blank argument2 replaces INVALID_CODE as the error code handed to
            // validateCodeList.
            if(!Text.isBlank(argument2)) {
                errorCode  = argument2;
            }

            String fieldValue = field.getString();
            // A regex mismatch is reported before the code list is consulted.
            if (validateRegExp(fieldValue, regularExpression) != SWIFTErrorResource.SUCCESS) {
                return "FIELD_FORMAT_ERROR";
            }
            return validateCodeList(getMetaData(field, MeridianMetaData.QUALIFIERS.getName()), fieldValue, errorCode);
        }
        catch( DataTypeException e ) {
            return "FIELD_FORMAT_ERROR";
        }
    }
}
