package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

/** 
	 * Validates a SWIFT field holding a country code, an optional
	 * account/place and up to four further narrative lines.
	 */
public class CountryAccountPlace extends SWIFTFieldFormatter implements FieldValidator, InitialiseValidator
{
	
 	 public static final String _revision = "$Id: CountryAccountPlace.java,v 1.2 2008-02-22 17:41:42 devone Exp $";

/**
  	 * Initialise the StaticDataCache object
  	 * @param staticDataCache
  	 */
  	public void init(StaticDataCache staticDataCache) {
  		this.staticDataCache = staticDataCache;
  	}
  	
  	/**
  	 * Overrides super class validate() method.  Validates the country
  	 * and account place.
  	 * @param field Field to Validate
  	 * @param qualifierArg String representing qualifier of field to Validate
  	 * @param unusedArg Parameter not used
  	 * @return String representing success if the field is OK or an ErrorMessage
  	 * error code if it is not.
  	 */
  	public String validate (Field field, String qualifierArg, String unusedArg) {
  		// Validate regular expression of field 
  		try {
  			String fieldValue = field.getString();
  			// Two uppercase letters, an optional "/" with 1 to 34 characters, then one to four
  			// escaped-newline lines of up to 35 characters each.
  			String regexp = "^[A-Z]{2}(/[ a-zA-Z0-9/?:().,'+-]{1,34})?((\\\\n[ a-zA-Z0-9/?:().,'+-]{1,35}){1,4})?$";
  			// Taken before the pattern check, so a value shorter than two characters throws
  			// StringIndexOutOfBoundsException here.
  			String countryCode = fieldValue.substring(0,2);
  			String result = validateRegExp(fieldValue, regexp);
  			
  			if(result != SWIFTErrorResource.SUCCESS){
  				return "FIELD_FORMAT_ERROR";
  			}

  			// The pattern only checks form; the code must also be known to the static data.
  			if(!validateCountryCode(countryCode)){
  				return "INVALID_COUNTRY_CODE";
  			}

  		} catch (MeridianException e) {
  			return "FIELD_FORMAT_ERROR";
  		}
  		
  		return SWIFTErrorResource.SUCCESS;
  	}
}
