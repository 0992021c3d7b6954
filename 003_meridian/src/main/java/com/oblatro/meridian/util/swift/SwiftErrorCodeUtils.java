package com.oblatro.meridian.util.swift;

import com.oblatro.meridian.validation.swift.SwiftValidationEngine;

import java.util.Properties;

/**
 * Resolves narrative text for short error codes from two property files, which are loaded once
 * when the class initialises.
 */
public class SwiftErrorCodeUtils {

	public static Properties ERRORCODES_SWIFT = SwiftValidationEngine.loadErrorCodes("/resources/i18n/swift/swiftValidationErrorCodes.properties");	
    public static Properties ERRORCODES_GENERAL = SwiftValidationEngine.loadErrorCodes("/validationErrorText.properties");    
    
    /**
     * Given a validation error code (short version) in SWIFT format (e.g. V23)
     * and the message type in which the failure occurred (or blank if not specific
     * to a message, e.g. an account validation error), get the appropriate descriptive
     * text.  First look up any text applicable to the specific externalMessageType, and
     * if not found, revert to a generic text for the error that applies to all messages
     * with this error.  This applies no matter what type of error it is (SWIFT or 
     * generic). 
     * 
     * @param shortErrorCode
     * @param externalMessageType
     * 
     * @return {@link String} Narrative text describing the short error
     */
    public static String getErrorDescription(String shortErrorCode, String externalMessageType) {  
    	
    	String narrative = null;
    	
    	// The SWIFT table is consulted first. Only codes that have no SWIFT narrative fall back to
    	// the general table.
    	if(isGenericValidationError(shortErrorCode, externalMessageType)) {
    		narrative = getGenericErrorDescription(shortErrorCode);
    	}else {
    		narrative = getSwiftErrorDescription(shortErrorCode, externalMessageType);
    	}
    	
    	// If neither table has text, a fixed message is returned, so callers never receive null or
    	// an empty string.
    	if ((narrative == null) || ("".equals(narrative))) {
            narrative = "An unknown error has occurred on this message -- refer to the SWIFT documentation";
        }
    		
    	return narrative;
    	
    }
    
    /**
     * Tries the key "swift.<code>.<type>" first and then "swift.<code>". For example, V23 on type
     * 103 tries "swift.V23.103" and then "swift.V23".
     */
    private static String getSwiftErrorDescription(String shortErrorCode, String externalMessageType) {
    	
    	String narrative = null;
    	
    	//first try to find external message type specific description
    	narrative = ERRORCODES_SWIFT.getProperty("swift." + shortErrorCode + "." + externalMessageType);
        
        //otherwise use generic
        if ((narrative == null) || ("".equals(narrative))) {
            narrative = ERRORCODES_SWIFT.getProperty("swift." + shortErrorCode);
        }
        
        return narrative;
    	
    }
    
    private static String getGenericErrorDescription(String shortErrorCode) {
    	
    	return ERRORCODES_GENERAL.getProperty(shortErrorCode);
    	
    }
    
    /**
     * Returns true when the SWIFT table has no narrative for the code. Because of this,
     * getErrorDescription runs the SWIFT lookup twice for SWIFT codes.
     */
    public static boolean isGenericValidationError(String shortErrorCode, String externalMessageType) {
    	
    	boolean isGeneric = false;
    	
    	// An error is generic when the swiftValidationErrorCodes file has no narrative for it
    	String narrative = getSwiftErrorDescription(shortErrorCode, externalMessageType);
    	if((narrative == null) || (("").equals(narrative))) {
    		isGeneric = true;
    	}
    	
    	return isGeneric;
    }

}
