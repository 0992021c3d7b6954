package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <pre>
 * This is a custom field validation routine to check a multi-line field.
 * argument1 gives the number of lines and the line width, e.g. L4W35. For tag :45B: the
 * RegularExpression meta data is used instead when it is present.
 * argument2 is either ZCHARACTER (validate against the Z character set) or a regular expression
 * used to validate the first line.
 *
 * Leading space handling
 * If line is empty or blank fail validation.
 * If a line other than the first starts with a colon ':', fail validation.
 * If line fails validation, starts with a space and has other characters on it,
 *   then replace the first space and validate the line again.
 *   With fail on second validation if the rest of the line is invalid.
 * Otherwise fail if the line fails validation.
 * </pre>
 */

public class MultiLine extends SWIFTFieldFormatter implements FieldValidator {
	public static final String _revision = "$Id: MultiLine.java,v 1.13 2014-11-04 10:48:51 dev1 Exp $";

	Logger logger = Logger.getLogger(MultiLine.class.getName());
	private final String PATTERN_XCHAR = "^[ a-zA-Z0-9/?:().,'+-]{0,73}$";
	
	private static final String ZCHARACTER = "ZCHARACTER";
	private static final String FREE_FORMAT = "FreeFormat";
	
	private List<String> structuredFieldTags = new ArrayList<String>();
	
	// Default constructor
	public MultiLine() {
	   structuredFieldTags.add(":45B:");
       structuredFieldTags.add(":46B:");
       structuredFieldTags.add(":47B:");
       structuredFieldTags.add(":49G:");
       structuredFieldTags.add(":49H:");
       structuredFieldTags.add(":49M:");
       structuredFieldTags.add(":49N:");
	}
	// Validate each line of the multi-line field value.
	public String validate(Field field, String argument1,
			String argument2) {		


		String fieldValue;
		String regularExpression;
		String tag;
		String qualifiers;

        boolean isToValidate = false;
		try {
			fieldValue = field.getString();
			
			regularExpression = getMetaData(field, "RegularExpression");

			FieldAttributes attrs = field.getFieldAttributes();


			tag = attrs.tag;

			qualifiers = getMetaData(field, "Qualifiers");		

	
		}
		catch (DataTypeException dte) {
			return "FIELD_FORMAT_ERROR";

		}


		if (argument1.length() == 0) {
			return "NO_VALIDATION_ARGS";

		}

		// Split out number of lines and characters on a line component of argument1
		Integer lineWidth;
		Integer noOfLines;
		
		try {
			if (":45B:".equals(tag) && !Text.isBlank(regularExpression)) {
				argument1 = regularExpression;
			}
			
			// For L4W35 the width is the text after the first "W" (35) and the line count the text
			// between the first "L" and that "W" (4); a value without "W" throws a
			// StringIndexOutOfBoundsException, which is not caught here.
			lineWidth = new Integer(argument1.substring(argument1.indexOf("W") + 1));
			noOfLines = new Integer(argument1.substring(argument1.indexOf("L") + 1, argument1.indexOf("W")));
		}
		catch (NumberFormatException nfe) {
			return "FIELD_FORMAT_ERROR";

		}


		int lineNo = 0;

		int crlfstart = 0;

		int crlfend = 0;
		
		int carriagereturnPos;
		
		boolean end = false;
	
		String theLine = new String();

		//Is this the first line?
		boolean firstLine = true;
		
		this.logger.debug("Validating multi line field - '" + fieldValue + "'");
		
		int lineCnt = 0;
		
		while ( !end ) { // Process each line of the multi-line field
			
			// Searching from crlfstart + 1 means a separator at the very start of a segment is not
			// found, so it stays part of that line.
			crlfend = fieldValue.indexOf("\n", crlfstart + 1);

			if (crlfend==-1){
				// A literal backslash-n pair is accepted as a separator only when no real newline
				// follows.
				crlfend = fieldValue.indexOf("\\n", crlfstart + 1);
			}
			

			carriagereturnPos = fieldValue.indexOf("\r", crlfstart+1);
			
			if ( crlfend == -1) {
				crlfend = fieldValue.length();
				end=true;
			}
			else {
				// With CR-LF the CR is dropped from the line, and the two-character step below
				// then lands after the LF.
				if (carriagereturnPos > -1 && carriagereturnPos == (crlfend - 1)){	// We may be dealing with CR-LF (Carriage return- Line feed combination). We don't want the CR at the end if so.
					crlfend = carriagereturnPos;					
				}
				// lineCnt counts separators, so it is one less than the number of lines.
				lineCnt++;
			}
			
			if (crlfend > crlfstart) {
				theLine = fieldValue.substring(crlfstart, crlfend);
			}
			else {
				theLine = "";
			}
		
			// An empty or blank line is not a real line
			if (theLine.length() == 0 || theLine.equals("") || theLine.trim().length() == 0) {
				
				return "FIELD_FORMAT_ERROR";
			}
			
			if (!theLine.equals("")) {
				
		
				this.logger.debug("Validating line " + lineNo + " of field - '" + theLine + "'");
				String sRegexp = "";
				
				if (firstLine) {
					sRegexp = generateRegExpForFirstLine(argument2, lineWidth);
				}
				else {
					sRegexp = generateRegExp(argument2, lineWidth);
				}		
				this.logger.debug("Validating against regular expression '" + sRegexp +"'");
				
				
				// Once the first line of :77B: has been matched against RegularExpression, every
				// following line must start with "//".
				if (isToValidate && !firstLine && !theLine.startsWith("//"))
				{
					
					return "FIELD_FORMAT_ERROR";
					
				}
				// For :77B: the first line is checked against RegularExpression only when it
				// contains a qualifier code, starts with "/", or has a "/" within its first nine
				// characters.
				if (tag.equals(":77B:")&& firstLine&&(regularExpression != null && !regularExpression.equals(""))){
				  int j = -1;	
				  String[] codeList = null;
				   if(qualifiers != null && !qualifiers.equals("")){
				   	 codeList = qualifiers.split(",");
					  for(int i =0 ;i<codeList.length;i++)
					  {
						j = theLine.indexOf(codeList[i]);
						if(j != -1)
						{
							isToValidate = true;
							break;
						}
					  }
					  
					}
				 if(!(isToValidate)){
					if(theLine.startsWith("/"))
					{
						isToValidate = true;
					}else
					{
						 j = theLine.indexOf("/");
						if(j != -1)
						{
							isToValidate = true;
							String part = theLine.substring(0, j);
							if(part.length() > 8)
							{
								isToValidate = false;
							}
						}	
					 }	
				  }
				if(isToValidate && validateRegExp(theLine, regularExpression) != SWIFTErrorResource.SUCCESS)
				 {		//Validate against regularExpression first
							return "FIELD_FORMAT_ERROR";
					}
				}
		
				
				// For structured tags the first line must be /CODE/ with CODE in Qualifiers; later
				// lines are checked only when they have that shape.
				if (firstLine && structuredFieldTags.contains(tag) && !Text.isBlank(qualifiers)) {
				    if (!isLineStructured(theLine)) {
				        return "FIELD_FORMAT_ERROR";
				    } else if ("FIELD_FORMAT_ERROR".equals(validateStructuredCode(theLine, qualifiers))) {
				        return "FIELD_FORMAT_ERROR";
				    }
				} else if (structuredFieldTags.contains(tag) && !Text.isBlank(qualifiers)) {
				    if (isLineStructured(theLine)) {
				        if ("FIELD_FORMAT_ERROR".equals(validateStructuredCode(theLine, qualifiers))) {
                            return "FIELD_FORMAT_ERROR";
                        }
				        
				    }
				}		
				if (validateRegExp(theLine, sRegexp) != SWIFTErrorResource.SUCCESS ) { //Lines are allowed to start with a space providing there are other characters
						this.logger.debug("Validating - failed regular expression. Lines are allowed to start with a space providing there are no other characters. Line is '" + theLine + "'. The test is for starting with a space and the length being over zero, so a line that doesn't start with space will fail this test.");
						if (!(theLine.startsWith(" ")) || !(theLine.trim().length() > 0)) {
							//not starting with space at all or no other characters on this line apart from the space
							this.logger.debug("Line failed validation - ('" + theLine + "')");
							return "FIELD_FORMAT_ERROR";
						}
						else { 

							// Retry with the leading space replaced by a letter
							String testLine ="a" + theLine.substring(1);

							if (validateRegExp(testLine, sRegexp) != SWIFTErrorResource.SUCCESS) { 
								
								this.logger.debug("Retested line failed validation - ('" + theLine+ "')");
								
								return "FIELD_FORMAT_ERROR";
								
							}
							else {
								this.logger.debug("Retested line passed validation - ('" + theLine + "')");
								
							}
						}
					}
					else {
						if (theLine.startsWith(":") && !firstLine) { // lines after the first cannot begin with ":"
							this.logger.debug("Failed validation - multi line fields cannot begin with a colon ':' - ('" + theLine + "')");
							return "FIELD_FORMAT_ERROR";
						}					
					}
				
					this.logger.debug("Line " + lineNo + " of field starts with '" + theLine.substring(0,1) +"'");	
					if (end) {
							
						break;
							
					}
					else {
								// Skips two characters, which fits CR-LF and the backslash-n pair;
								// after a bare LF the first character of the next line is also
								// skipped.
								crlfstart = crlfend + 2;
								
					}
			}
			
			// Not reached by a line that passes, because the loop body continues or breaks before
			// this point.
			firstLine =false;

		}
	
		//Validation of number of lines	
		if (lineCnt > noOfLines - 1)
			return "FIELD_FORMAT_ERROR";
		else
		return null;
		
	}
	
	/**
	 * Builds the regular expression for the lines after the first one.
	 */
	private String generateRegExp(String argument2, Integer lineWidth) {
		
		if (!Text.isBlank(argument2) && ZCHARACTER.equalsIgnoreCase(argument2)) {
			
			// Later lines use width - 1; e.g. W35 gives 34 in the built expression.
			return FIXED_SWIFT_CHARS_START_Z + (lineWidth.intValue()-1) + FIXED_SWIFT_CHARS_END;
		} else {
			
			return FIXED_SWIFT_CHARS_START + (lineWidth.intValue()-1) + FIXED_SWIFT_CHARS_END;	
		}
	}
	
	/**
	 * Builds the regular expression for the first line; a non-blank argument2 other than
	 * ZCHARACTER is used as the expression itself.
	 */
	private String generateRegExpForFirstLine(String argument2, Integer lineWidth) {
		
		if (!Text.isBlank(argument2) && ZCHARACTER.equalsIgnoreCase(argument2)) {
			
			return FIXED_SWIFT_CHARS_START_FIRSTLINE_Z + lineWidth.intValue() + FIXED_SWIFT_CHARS_END;
		}else if(!Text.isBlank(argument2)){

			// Any other non-blank argument2 is used unchanged as the first-line expression, and
			// lineWidth is ignored.
			return argument2;

		} 
		else {
		
			return FIXED_SWIFT_CHARS_START_FIRSTLINE + lineWidth.intValue() + FIXED_SWIFT_CHARS_END;
		}
	}
	
	   private boolean isLineStructured(String newLine) {
        if (!newLine.startsWith("/")) {
            return false;
        }
        
        // Index within the text after the leading "/", so /ABC/x gives 3.
        int indexOfNextSlash =  newLine.substring(1).indexOf("/");
        if (indexOfNextSlash < 0) {
            return false;
        }
        return true;
	}
	
    private String validateStructuredCode(String newLine,
        String qualifiers) {

        int indexOflastSlash =  newLine.substring(1).indexOf("/");
        
        // Takes the code between the two slashes; for /ABC/x the code is ABC.
        String tagCode = newLine.substring(1, indexOflastSlash + 1);
        
        String[] codeArray = qualifiers.split(",");
        // An exact match against a comma-separated entry is required, and spaces around entries
        // are not trimmed.
        List<String> nonStructuredCodes = Arrays.asList(codeArray);
        
        if (!nonStructuredCodes.contains(tagCode)) {
            return "FIELD_FORMAT_ERROR";
        }
        return SWIFTErrorResource.SUCCESS;
    }

}
