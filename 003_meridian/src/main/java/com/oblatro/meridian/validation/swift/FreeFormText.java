package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

import org.apache.log4j.Logger;

/**
 * This class validates free format text.
 */
public class FreeFormText extends SWIFTFieldFormatter implements FieldValidator {
    
    Logger logger = Logger.getLogger(FreeFormText.class.getName());
    
    /**
     * Validates the free form text; this only checks that the value can be read
     */
    public String validate(Field field, String argument1, String argument2) {
        
        // The value is read only to prove it converts to a string; its content is never checked.
        try {
            field.getString();
        }
        catch (DataTypeException e) {
            // Returning null means valid, matching the other validators in this package.
            return "FIELD_FORMAT_ERROR";
        }

        // No regular expression check is done for this type
        return null;
    } //end method
                
    
    /** Revision */
    public static final String _revision = "$Id: FreeFormText.java,v 1.1 2008-03-19 16:32:44 devuser2 Exp $";

} //end class
