/*
 * Validates a field of up to six lines separated by backslash-n. The lines are either structured
 * /CODE/text entries with // continuation lines or, when the Qualifiers meta-data is FreeFormat,
 * plain narrative text. validate first handles reject/return values according to Qualifiers2, then
 * walks the lines and collects the structured ones in structuredList, which validateCode and
 * validateT17 read afterwards. Code checks use the RegularExpression meta-data and the comma list
 * in Qualifiers3. init must run first, because it sets the patterns and validate returns null
 * until it has.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.oro.text.regex.Perl5Matcher;

public class SenderToReceiver extends Code implements 
									FieldValidator,
						 			InitialiseValidator {

	public static final String _revision = "$Id: SenderToReceiver.java,v 1.12 2013-04-10 11:41:42 bobilesa Exp $";

	protected static Logger logger = Logger.getLogger(SenderToReceiver.class
			.getName());

	// Name of the meta-data item "Qualifiers"
	public static final String QUALIFIERS = "Qualifiers";

	// Name of the meta-data item "Qualifiers2"
	public static final String QUALIFIERS2 = "Qualifiers2";

	// Name of the meta-data item "Qualifiers3"
	public static final String QUALIFIERS3 = "Qualifiers3";

	// Data item which identifies the Regular expression.
	public static final String REGULAR_EXPRESSION = "RegularExpression";
	
    /**
     * In split this is a regex that matches the two characters backslash and n, which separate the
     * lines of the value.
     */
    private final String DELIM = "\\\\n";
	
	String narrativePatternLine;

	String narrativePatternLine_Z;

	String structuredPattern;

	private Perl5Matcher matcher;

	private boolean initialised = false;

	/**
	 * Shared by validate, validateCode and validateT17; validate clears and refills it on each
	 * call.
	 */
	private List structuredList = new ArrayList();

	@Override
	public String validate(final Field field, final String argument1, final String argument2) {
		String errorCode = null;

		if (initialised) {
			try {				
				
				final String value = field.getString();
				boolean freeFormat = false;
				if (value == null || value.length() <= 0){
					return errorCode;
				}
				String qualifiers2 = this.getMetaData(field, QUALIFIERS2);
				// A /REJT/ or /RETN/ value goes to the common reject/return check only under these
				// two Qualifiers2 values. Under REJT/RETNONLY, any other value gets D82.
				if(value.startsWith("/REJT/") || value.startsWith("/RETN/") ){
					if(qualifiers2.equals("REJT/RETN") || qualifiers2.equals("REJT/RETNONLY")){
						  CommonField7xValidation commonField7x = new CommonField7xValidation();
						  errorCode = commonField7x.validateRejectReturn(field.getString());
						  logger.debug("SenderToReceiver: validate: commonField7x: "+errorCode);
						  return errorCode;
					 }
				}else if(qualifiers2.equals("REJT/RETNONLY")){
					return "D82";
				}
				
				boolean narrativeTestDone = false;

				boolean structuredTestDone = false;
				// A trailing separator is rejected here because split drops trailing empty
				// strings, so a blank last line would never be checked.
				if(value.endsWith(DELIM) || value.endsWith("\\n")){
					logger.debug("@ Invalid : value ends with \n at : " + value.indexOf("\\n"));
					return "FIELD_FORMAT_ERROR";
				}
				final List lines = Arrays.asList(value.split(DELIM));

				// Structured lines are collected per validation
				structuredList.clear();

				Iterator linesIter = lines.iterator();

				String line;

				int lineNumber = 1;
				// In FreeFormat mode the structured test is treated as already done, so every line
				// goes to the narrative check and structuredList stays empty.
				String validateFreeFormat = getMetaData(field, QUALIFIERS);
				if(validateFreeFormat.equals("FreeFormat")){
					freeFormat = true;
					structuredTestDone = true;
				}

				while (linesIter.hasNext() && !narrativeTestDone) {
					line = (String) linesIter.next();

					logger
							.debug("@ validating Line @ : lineNumber: "
									+ lineNumber + " line :" + line);

					errorCode = validateLine(line, lineNumber);

					if (errorCode != SWIFTErrorResource.SUCCESS) {
						return errorCode;
					}

					// Only in structured mode: the first line must start with a single '/', and
					// every later line must match structuredPattern, either /CODE/ with a code of
					// 1 to 8 capitals or digits plus optional text, or a // continuation.
					if (!structuredTestDone) {
						if(line.startsWith("//") && lineNumber == 1){
							return SWIFTErrorResource.FIELD_FORMAT_ERROR;
						}
						if (lineNumber == 1 && !line.startsWith("/")) {
							// The line did not start with a '/'
							// so it can't be structured
							structuredTestDone = true;
						}else {

							if(validateRegExp(line,
									structuredPattern) == SWIFTErrorResource.SUCCESS){
								structuredList.add(line);
							}else{
								// validation failed so this can't be
								// structured data
								structuredTestDone = true;
							}
						}
					}

					if (structuredTestDone) {

						logger.debug(" @ Narrative Testing @ line :" + line + " structuredTestDone: " + structuredTestDone);
						// Outside FreeFormat, the first line that is not structured ends the loop,
						// and the check below then fails the field.
						if(!freeFormat){
							narrativeTestDone = true;
						}
						else if ("ZCHARACTER".equals(argument2)) {

							// validate chars according to Z character set.

							if (validateRegExp(line, narrativePatternLine_Z) != SWIFTErrorResource.SUCCESS) {

								return SWIFTErrorResource.FIELD_FORMAT_ERROR;
							}
						} else if (validateRegExp(line, narrativePatternLine) != SWIFTErrorResource.SUCCESS) {
							return SWIFTErrorResource.FIELD_FORMAT_ERROR;
						}
					}
					logger.debug("@ line :" + line + " narrativeTestDone: " + narrativeTestDone);
					logger.debug("@ lineNumber :" + lineNumber + " lines.size(): " + lines.size());
					if(narrativeTestDone && (lineNumber < lines.size() || (!freeFormat && (structuredList.size() < lines.size())))){
						return SWIFTErrorResource.FIELD_FORMAT_ERROR;
					}
					lineNumber++;

				}

				if (!structuredList.isEmpty()) {
					errorCode = validateCode(field);
				}
				else {

					// In FreeFormat mode, any line starting with a single '/' has its code between
					// the first and second slash checked against Qualifiers3. errorCode keeps the
					// outcome of the last such line.
					String qualifiers3 = getMetaData(field, QUALIFIERS3);
					if(freeFormat && !Text.isBlank(qualifiers3)){
						
						linesIter = lines.iterator();
						while (linesIter.hasNext()) {
							
							line = (String) linesIter.next();
							if(!Text.isBlank(line) && line.length() > 1){
								if (!line.startsWith("//")&(line.startsWith("/"))){

									int idxSlash = line.indexOf("/", 1); 
									if(idxSlash > 0){
										String codeValue = line.substring(1, idxSlash);
										
										errorCode = validateT49(qualifiers3, codeValue);	
									}
								}	
							}	
						}
					}
				}
				if( !structuredList.isEmpty()){
						errorCode = validateT17();
				}
					
			} catch (final DataTypeException e) {/*Ignore*/}
		}
		return errorCode;
	}

	/**
	 * Allows at most six lines, each 1 to 35 characters long.
	 */
	private String validateLine(String line, int lineNumber) {
		String errorCode = null;
		if (lineNumber > 6) {
			errorCode = SWIFTErrorResource.FIELD_FORMAT_ERROR;
		}
		else if (line == null || line.equals("") || line.length() > 35) {
			errorCode = SWIFTErrorResource.FIELD_FORMAT_ERROR;
		}
		return errorCode;
	}

	/**
	 * For each structured line that is not a // continuation, takes the code between the first and
	 * second slash. It checks that code against the RegularExpression code list and then against
	 * the Qualifiers3 list. Each line overwrites errorCode, so the last line checked decides the
	 * result.
	 */
	private String validateCode(Field field) {
		String errorCode = null;

		String metaData = getMetaData(field, REGULAR_EXPRESSION);
		String invalidCode = getMetaData(field, QUALIFIERS3);
		
		boolean hasInvalidCodeCheck = !Text.isBlank(invalidCode);
		if (metaData != null && metaData.length() > 0) {
			String codeList = metaData;

			for (int i = 0; i < structuredList.size(); i++) {

				String line = (String) structuredList.get(i);
				if (!line.startsWith("//") && codeList.length() > 0){
					
					int idxSlash = line.indexOf("/", 1); 
					if(idxSlash > 0){
						String codeValue = line.substring(1, idxSlash);

						errorCode = validateCode(codeList, codeValue);
					}
					else{
						errorCode = "INVALID_CODE";	
					}	
				}	
			}
		}
		if (hasInvalidCodeCheck) {
			
			for (int i = 0; i < structuredList.size(); i++) {

				String line = (String) structuredList.get(i);
				if (!line.startsWith("//")){
					
					int idxSlash = line.indexOf("/", 1); 
					if(idxSlash > 0){
						String codeValue = line.substring(1, idxSlash);

						errorCode = validateT49(invalidCode, codeValue);	
					}
						
				}	
			}
		}
		return errorCode;
	}
	
	/**
	 * Takes the text after the second slash of each /CODE/ line. It returns T17 when Text.isBlank
	 * does not call that text blank but trimming leaves nothing, for example "/ACC/ ".
	 */
	private String validateT17() {
		for (int i = 0; i < structuredList.size(); i++) {

			    String line = (String) structuredList.get(i);
			    if(!line.startsWith("//")) { 
			    	
				    int slashIndx = line.indexOf("/",1);
					String subField = line.substring(slashIndx+1);
					
					if(subField.endsWith(DELIM)){
						subField = line.substring(slashIndx,line.indexOf(DELIM));
					}	
				    
					if(!Text.isBlank(subField) && subField.trim().length() == 0){
						return "T17";
					}
		    }	
		}
		return SWIFTErrorResource.SUCCESS;
	}
	

	/**
	 * Splits the list on commas and returns T49 on an exact, case-sensitive match. For example,
	 * the list "INV,XYZ" with code "XYZ" gives T49.
	 */
	public String validateT49(String invalidCodeList, String codeValue) {
 
		StringTokenizer st = new StringTokenizer(invalidCodeList, ",");
		while (st.hasMoreTokens()) {
	        if(codeValue.equals(st.nextToken()))
	        	return "T49"; 
		}
		
		return SWIFTErrorResource.SUCCESS;
	}

	/**
	 * Sets the standard and Z-character narrative patterns and the structured pattern. After this,
	 * validate stops returning null at once.
	 */
	public void init(StaticDataCache staticDataCache) {

		narrativePatternLine = "^[a-zA-Z0-9\\-\\?:()\\.,\'\\+/ ]*$";
		narrativePatternLine_Z = "^[- a-zA-Z0-9 .,()/=\'+:?!\"%&*<>;{@#_]*$";
		structuredPattern = "^(/[A-Z0-9]{1,8}/([ a-zA-Z0-9/?:().,'+-]{1,32})?)|(//[ a-zA-Z0-9/?:().,'+-]{1,33})?$";
		initialised = true;
	}

}
