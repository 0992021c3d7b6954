package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

/**
 * This class validates indicators.
 * The regular expression to validate the field value
 * will be pulled back from the field's RegularExpression 
 * metadata (if it exists) 
 */
public class Indicator extends SWIFTFieldFormatter implements FieldValidator {

    public String validate(Field field, String argument1, String argument2) {
        
        try {
            String fieldValue = field.getString();
            String pattern;
            String metaData = getMetaData(field, "RegularExpression"); 
            // RegularExpression metadata overrides argument1; an empty value counts as absent.
            if (metaData != null && metaData.length()>0) {
                pattern = metaData;
            }
            else {
                pattern = argument1;
            }

            // Any regex failure is reported as INVALID_INDICATOR rather than the helper's own
            // code, and success returns null.
            if (validateRegExp(fieldValue, pattern) != SWIFTErrorResource.SUCCESS) {
                return "INVALID_INDICATOR";
            }
            return null;
        }
        catch (DataTypeException e) {
            return "FIELD_FORMAT_ERROR";
        }
    }
    
    public static final String _revision = "$Id: Indicator.java,v 1.2 2008-02-22 17:41:42 devuser3 Exp $";

}
