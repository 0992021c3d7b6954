package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

/** This class validates instruction code.
 * The regular expression will be pulled back from the field's Qualifers
 * metadata if present; otherwise, the regular expression will be pulled 
 * back from the field's RegularExpression metadata if present; otherwise,
 * argument1 of the validate method is used.
 */
public class InstructionCode extends Code {
    
    public static final String _revision = "$Id: InstructionCode.java,v 1.2 2008-02-22 17:41:42 devuser3 Exp $";

    /**
     * The method checks whether the code (the part before any '/') is part of the
     * INSTRUCTION code qualifier dictionary
     * @param field
     * @param argument1
     * @param argument2
     */
    @Override
    public String validate(Field field, String argument1, String argument2) {
        
        try {
            String fieldValue = field.getString();
            String pattern;
            String metaData = getMetaData(field, "Qualifiers");
            // Falls back to RegularExpression only when Qualifiers is null; a failed lookup
            // returns "", which does not trigger the fallback and then selects argument1.
            if (metaData == null) {
                metaData = getMetaData(field, "RegularExpression");                
            }
            if (metaData != null && metaData.length()>0) {
                pattern = metaData;
            }
            else {
                pattern = argument1;
            }

            // A bare code of 4 to 10 capitals is checked whole; a code followed by "/" and up to
            // 30 narrative characters is checked on the part before the slash, e.g. "HOLD/AWAITING
            // FUNDS" checks "HOLD".
            if (validateRegExp(fieldValue, "^[A-Z]{4,10}$") == SWIFTErrorResource.SUCCESS) {
                String result = validateCode(pattern, fieldValue);
                return result;
            }
            else if (validateRegExp(fieldValue, "^[A-Z]{4,10}/[a-zA-Z0-9?:()., '+-]{1,30}$") == SWIFTErrorResource.SUCCESS) {
                String codeValue = fieldValue.substring(0, fieldValue.indexOf("/"));
                String result = validateCode(pattern, codeValue);
                return result;
            }
            else {
                // Anything else, such as lower-case codes or an empty narrative after "/", is a
                // format error.
                return "FIELD_FORMAT_ERROR";
            }
        }
        catch (DataTypeException e) {
            return "FIELD_FORMAT_ERROR";
        }
    } //end method
    
} //end class
