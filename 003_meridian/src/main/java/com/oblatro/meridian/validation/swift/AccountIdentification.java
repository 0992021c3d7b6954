package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

/**
 * Validates an account line followed by a BIC on the next line.
 */
public class AccountIdentification extends SwiftAddress
        implements FieldValidator, InitialiseValidator {

  // Constants
  private static final String CRLF = "\\n";

  /* (non-Javadoc)
   * @see com.oblatro.meridian.validation.swift.AbstractValidator#init(com.oblatro.meridian.validation.swift.staticdata.StaticDataCache)
   */
  @Override
  public void init(StaticDataCache staticDataCache) {
    super.init(staticDataCache);
  }
  
  
  /** 
   * Validates the field format and the BIC following the line break.
   * @param field
   * @param argument1
   * @param argument2
   * @return validation error message.
   */
  public String validate(Field field, String argument1, String argument2) throws MeridianException
  {
    // Get the field value
    String fieldValue = field.getString();
    
    // If the separator is absent, indexOf returns -1, so the substring starts at index 1 and drops
    // only the first character.
    String BIC = fieldValue.substring(fieldValue.indexOf(CRLF)+2);
    
    // A format failure is reported before the BIC is checked.
    if (!validateRegexp(fieldValue,argument1)){
    	return "FIELD_FORMAT_ERROR";
    }
    return validateBIC(BIC);
    
  }

}
