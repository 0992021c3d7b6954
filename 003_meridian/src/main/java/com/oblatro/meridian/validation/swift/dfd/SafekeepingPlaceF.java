package com.oblatro.meridian.validation.swift.dfd;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.FieldValidator;
import com.oblatro.meridian.validation.swift.InitialiseValidator;
import com.oblatro.meridian.validation.swift.SWIFTErrorResource;
import com.oblatro.meridian.validation.swift.SWIFTFieldFormatter;
import com.oblatro.meridian.validation.swift.SwiftAddress;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

/**
 * This class validates the following values:
 * 	qualifier Q1 the four characters after the leading colon
 * 	qualifier Q2 the four characters after the double slash
 *	qualifier BICCode the part after the last slash
 * Q1 and Q2 are checked against the indicator file named in the metadata,
 * and the BIC code is checked against the static data.
 */

public class SafekeepingPlaceF extends SWIFTFieldFormatter implements FieldValidator, InitialiseValidator {

	private String pattern;

	/*
	 * Placeholders that must appear in the validation pattern.
	 */
	public static final String QUALIFERS_1 = "Q1";
	public static final String QUALIFERS_2 = "Q2";
	/*
	 * Prefix of the second qualifiers metadata naming the indicator file.
	 */
	public static final String INDICATOR_FILE_OPTION = "filename=";
	public static final String BIC_CODE = "BICCODE";
		
	/* 
	 * Field value format: :Q1//Q2/BICCODE
	 */
	public String validate(Field field, String regex, String name) throws MeridianException {
		String meridianError = null;
		String value = field.getString();
		// The caller's pattern is stored in an instance field, so one instance should not validate
		// two fields at once.
		pattern = regex;
		
		String qualifer2 = "";
		
		// indexOf must be above zero, so a placeholder at the very start of the pattern does not
		// count as present.
		if (pattern.indexOf(QUALIFERS_1)>0&&pattern.indexOf(QUALIFERS_2)>0&&pattern.indexOf(BIC_CODE)>0){
			
			// Format is checked before any substring call, which guarantees the fixed offsets
			// below are in range.
			if ( !isValidFormat(value) )
				return "FIELD_FORMAT_ERROR";
			
			
			qualifer2 = convertQualifiersList(getMetaData(field,"Qualifiers"));
			// The Q1 substitution only updates the stored pattern; the value itself is checked by
			// the indicator file and the BIC lookup.
			pattern = pattern.replaceAll("(" + QUALIFERS_1 + ")",qualifer2);
			
			qualifer2 = getMetaData(field,"Qualifiers2");
			// Without a filename= prefix in Qualifiers2 the field fails with QUALIFIERS_NOT_FOUND
			// even when its format is valid.
			if (qualifer2.startsWith(INDICATOR_FILE_OPTION) ){
				qualifer2 = qualifer2.substring(INDICATOR_FILE_OPTION.length());
				
				String Q1 = value.substring(1,5);
				// The offset is the length of ":XXXX//" (7), so Q2 is characters 7 to 10, e.g.
				// "SAFE" in ":ABCD//SAFE/BANKGB2L".
				String Q2 = value.substring(":XXXX//".length(),":XXXX//".length()+4);
				meridianError = validateIndicator(Q1,Q2,qualifer2);
				if ( meridianError != SWIFTErrorResource.SUCCESS) {
					return meridianError;
				}
				
				// The BIC is everything after the last slash, 8 or 11 characters by the format
				// check.
				String codeBIC = value.substring(value.lastIndexOf('/')+1);
					
				meridianError = validateBICCode(codeBIC);
				return meridianError;
				
			}
				
			 return "QUALIFIERS_NOT_FOUND";	 	
		}
		
		return "NO_VALIDATION_ARGS";

	}

	/*
	 * sub-Field format validation.
	 * ^:[A-Z]{4}//[A-Z]{4}/[A-Z]{4}[A-Z]{2}[A-Z0-9]{2}([A-Z0-9]{3})?$
	 */ 
	public boolean isValidFormat(String value) throws DataTypeException {
		String regex = "^:[A-Z]{4}//[A-Z]{4}/[A-Z]{4}[A-Z]{2}[A-Z0-9]{2}([A-Z0-9]{3})?$";
		
		if (SWIFTErrorResource.SUCCESS == validateRegExp(value, regex)){
			return true;
		}
		return false;
	}
	
	/*
	 * This method validates the BIC code against the static data
	 */
	public String validateBICCode(String codeIndicator){
		
		SwiftAddress sftAddress = new SwiftAddress();
		// The cache is set by init, so init must run before validate reaches this point.
		sftAddress.init(staticDataCache);
		return sftAddress.validateBIC(codeIndicator);
	}
	@Override
	public void init(StaticDataCache staticDataCache) {
		this.staticDataCache = staticDataCache;
	}

}
