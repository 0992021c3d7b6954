package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.SystemUtil;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * This class validates a FloatingRateOption.
 */
public class FloatingRateOption {
    
    /**
     * A Qualifiers metadata value that starts with this prefix names a data file of allowed codes;
     * the rest of the value is the file name, so "filename=rates.txt" reads rates.txt.
     */
    public static final String INDICATOR_FILE_OPTION = "filename=";
    
    /**
     * Validates the FloatingRateOption.
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    public static void validateFloatingRateOption(Message msg, List errors) throws MeridianException {
        
        Field field = msg.getField("FloatingRateOption");
        String strQualifiers = getMetaData(field, "Qualifiers");
        String result = null;
        
        // Without a file-based Qualifiers entry no check is made and the field always passes,
        // including when metadata lookup failed and returned "".
        if(strQualifiers != null && strQualifiers.startsWith(INDICATOR_FILE_OPTION)){    
            
            //name of floating rate option data file
            String filename = strQualifiers.substring(INDICATOR_FILE_OPTION.length());
            //validates the given FloatingRateOption against the data file
            result = validateISDAloatRateValue(filename, msg.getString("FloatingRateOption"));
          
                        
        }
        
        // Only a failed file lookup sets an error; a matching line yields SUCCESS, which is also
        // non-null, so it is passed on to ErrorCode.set as well.
        if (result != null) {
            ErrorCode.set(field, result, errors, msg);
        }
    }//end method
    
    /**
     * Validates the FloatingRateOption.
     * @param msg
     * @param errors
     * @param strFieldName
     * @throws MeridianException
     */
    public static void validateFloatingRateOption(Message msg, List errors,
            String strFieldName) throws MeridianException {
        
        Field field = msg.getField(strFieldName);
        String strQualifiers = getMetaData(field, "Qualifiers");
        String result = null;
        
        // Same rule as the single-argument overload, but for the field named by strFieldName.
        if(strQualifiers != null && strQualifiers.startsWith(INDICATOR_FILE_OPTION)){
            
            //name of floating rate option data file
            String filename = strQualifiers.substring(INDICATOR_FILE_OPTION.length());
            //validates the given FloatingRateOption against the data file
            result = validateISDAloatRateValue(filename, msg.getString(strFieldName));
            
        }
        
        if (result != null) {
            ErrorCode.set(field, result, errors, msg);
        }
        
    } //end method
    
    
    /**
     * The method checks whether the given floating rate option code is included
     * in the floating rate options data file (e.g PRIBOR, etc.)
     *
     * @param pfilename floating rate file name
     * @param strFloatRateOption given floating rate code
     * @return SUCCESS If found -INVALID_CODE otherwise
     */
    private static String validateISDAloatRateValue(String pfilename, String strFloatRateOption) {
        
        // Stays INVALID_CODE unless a line matches exactly, so an unreadable or missing file also
        // reports the code as invalid.
        String result = "INVALID_CODE";
        
        try {
            
            String meridianHome = SystemUtil.getSystemPropertyNoQuotes("meridian.home");
            
            //input data file name
            String fileName = meridianHome + File.separator + "config" + File.separator + pfilename;
            
            // The file is resolved under meridian.home/config and read on every call;
            // try-with-resources closes it even when reading fails.
            try (final BufferedReader br = new BufferedReader(new FileReader(fileName))) {
                String thisLine;
                
                while ( (thisLine = br.readLine()) != null) {
                    // Matching is exact and case-sensitive against whole lines, so trailing spaces
                    // in the file stop a code from matching.
                    if (thisLine.equals(strFloatRateOption)) {
                        result = SWIFTErrorResource.SUCCESS;
                        break;
                    }
                } //end while
            }
            
        } catch (final IOException e) {
            
            // IO errors are only printed, and the caller sees INVALID_CODE.
            System.err.println("Error: " + e);
        }
        
        return result;
        
    } //end method
    
    /**
     * Returns the metadata value for the given name.  If there is any error
     * then an empty string is returned.
     *
     * @param field
     * @param name
     * @return
     */
    private static String getMetaData(Field field, String name) {
        // Any exception from the lookup, not just a missing entry, gives "", which callers treat
        // as no file option.
        try {
            return field.getMetaData(name);
        } catch (final Exception e) {
            return "";
        }
    } //end method
    
    /**
     * Source code revision.
     */
    public static final String _revision = "$Id: FloatingRateOption.java,v 1.3 2011-11-22 04:45:06 devuser1 Exp $";
    
} //end class
