/*
 * Checks the text of SWIFT 7x fields line by line and returns an error code string, where
 * SWIFTErrorResource.SUCCESS means the value passed. validateRejectReturn turns CRLF into a
 * literal backslash-n and splits on it. It then passes each line and its 1-based position to
 * validateLine, stopping at the first failure. validateLine applies a fixed header rule to the
 * first three lines and optional /TREF/, /CHGS/, /TEXT/ or // lines to the fourth to sixth,
 * recording seen kinds in the booleanCHGS and booleanTEXT fields. validateFreeFormF79 applies one
 * character-set pattern to up to 35 lines.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Shared validation for SWIFT 7x fields: the reject/return narrative <br>
 * and the free format field 79
 * 
 */
public class CommonField7xValidation extends SWIFTFieldFormatter {
  
    
    
    
    protected static Logger logger = Logger.getLogger(CommonField7xValidation.class.getName());
    private final String DELIM = "\\\\n";//regex matching the escaped line separator \n
    /**
     * Each entry is accepted verbatim, slashes included, as the whole second line in place of the
     * /X code pattern.
     */
    private static final String[] reasonCode = { "/AC01/", "/AC02/", "/AC03/", "/AC04/", "/AC05/", "/AC06/",
                                              "/AM01/", "/AM02/", "/AM03/", "/AM04/", "/AM05/", "/AM06/", "/AM07/", "/AM08/",
                                              "/AG01/", "/AG02/", "/BE01/", "/BE02/", "/BE03/", "/BE04/", "/BE05/", 
                                              "/DT01/", "/MS01/", "/PY01/", "/RC01/", "/RC02/", "/RC03/", "/RC04/", 
                                              "/RF01/", "/TM01/", "/RR01/", "/RR02/", "/RR03/" };
   
    /**
     * First line, e.g. "/REJT/99" or "/RETN/12A/XY": the keyword, two digits, an optional letter
     * and an optional slash plus two alphanumerics.
     */
    private final String line1Pattern = "^((/(REJT|RETN)/[0-9]{2})([A-Z]{1})?(/[A-Z0-9]{2})?)$";
    
    /**
     * Second line when it is no listed reason code: /X, one alphanumeric and two digits, e.g.
     * "/XT99", then up to 29 narrative characters.
     */
    private final String line2Pattern = "^(/X[A-Z0-9]{1}[0-9]{2})([a-zA-Z0-9/?:( ).,'+-]{1,29})?$";
    
    private final String line3Pattern = "^/MREF/[a-zA-Z0-9/?:( ).,'+-]{1,16}$";
   
    private final String trefPattern = "^(/TREF/[a-zA-Z0-9/?:( ).,'+-]{1,16})?$";
    
    /**
     * One to three letters, one to fourteen digits and a closing comma, e.g. "/CHGS/EUR10,".
     */
    private final String chgsPattern = "^(/CHGS/[A-Z]{1,3}[0-9]{1,14},)?$";   
  
    private final String textPattern = "^(/TEXT/[a-zA-Z0-9/?:( ).,'+-]{1,29})?$";

    /**
     * Continues a /TEXT/ narrative: two slashes plus up to 33 characters, so at most 35 in all.
     */
    private final String optionalTextPattern = "^//([a-zA-Z0-9/?:( ).,'+-]{1,33})?$";
    
    /**
     * Held as a List so the second line can be tested with contains.
     */
    private List codeList = Arrays.asList(reasonCode);
    /**
     * Instance state written while checking the fourth to sixth lines and read on the lines after
     * them, so lines must be validated in order.
     */
    private boolean booleanCHGS;
    private boolean booleanTEXT;
 
    
    /**
     * Validate the reject/return narrative line by line
     *  
     * @param value the field content
     * @return the validation result
     */
    protected String validateRejectReturn (String value){
    					
    									
    	logger.debug("CommonField7xValidation: validateRejectReturn: value: "+value);
    	String errorCode=null;
        String optionalRegExp = "";
    	
    	// String.split drops trailing empty strings, so a trailing separator would vanish
    	// silently; it is refused before splitting, in both its single and doubled backslash
    	// forms.
    	if(value.endsWith(DELIM) || value.endsWith("\\n")){
    		logger.debug("@ Invalid : value ends with \n at : "+value.indexOf("\\n") );
    		return "FIELD_FORMAT_ERROR";
    	}else{
    		// Only CRLF is rewritten; a bare LF stays inside a line and is judged by the line
    		// patterns and the 35-character limit.
    		if(value.indexOf("\r\n") != -1) value = Text.replaceString(value,"\r\n","\\n");
    		
    		List lines = Arrays.asList(value.split(DELIM));
    		 
    		
    		Iterator linesIter = lines.iterator();
    		int lineNumber =1;
    		int totalNoLines = lines.size();
    		// The code, reason and /MREF/ lines are mandatory, so a two-line value such as
    		// "/REJT/99\n/AC01/" fails at once.
    		if(totalNoLines < 3) return "T80";
    		while(linesIter.hasNext()){
    		
    			String line = (String)linesIter.next();
    			logger.debug("CommonField7xValidation: validateRejectReturn: lineNumber: "+lineNumber+" line: "+line);
    			logger.debug("CommonField7xValidation: validateRejectReturn: linelength: "+line.length());
    			errorCode = validateLine(line,lineNumber);
    			
    			// The test compares references, so success counts only when validateLine returns
    			// the SUCCESS constant itself; any other string ends the loop with that code.
    			if(errorCode != SWIFTErrorResource.SUCCESS) return errorCode;
    			
    			lineNumber++;
    		}
    		
    		return errorCode;
    	}
    	    	
	}

    private String validateLine(String line, int lineNumber){
    	// The caller does not cap the line count, so a seventh line is refused here.
    	if(lineNumber>6) return "FIELD_FORMAT_ERROR";
    	
    	if(line == null || line.equals("") || line.length() > 35) return "FIELD_FORMAT_ERROR";
    	
    	
		if(lineNumber==1){
			// A line passes if either matcher accepts it; the second is tried only after the first
			// rejects.
			if(validateRegExp(line,line1Pattern) != SWIFTErrorResource.SUCCESS){
				if(validateRegExpApacheRE(line,line1Pattern) != SWIFTErrorResource.SUCCESS){
					return "FIELD_FORMAT_ERROR";
				}
			}
		}
		
		if(lineNumber==2){
			// An exact reason code such as "/AC01/" skips the pattern check.
			if(!codeList.contains(line)){
				if(validateRegExp(line,line2Pattern) != SWIFTErrorResource.SUCCESS){
					if(validateRegExpApacheRE(line,line2Pattern) != SWIFTErrorResource.SUCCESS){
						return "T80";
					}
				}
			}
		}
		
		if(lineNumber==3){
			if(validateRegExp(line,line3Pattern) != SWIFTErrorResource.SUCCESS){
				if(validateRegExpApacheRE(line,line3Pattern) != SWIFTErrorResource.SUCCESS){
					return "T80";
				}
			}
		}
		
		if(lineNumber==4){
			// A // continuation cannot open the optional part because no /TEXT/ line precedes it;
			// any prefix other than the three listed also fails.
			if(line.startsWith("//")){
				return "T80";
			}else if(line.startsWith("/TREF/")){
				logger.debug("CommonField7xValidation: validateRejectReturn: trefPattern: "+trefPattern+" line: "+line);
				if(validateRegExp(line,trefPattern) != SWIFTErrorResource.SUCCESS){
					if(validateRegExpApacheRE(line,trefPattern) != SWIFTErrorResource.SUCCESS){
						return "T80";
					}
				}
			}else if(line.startsWith("/CHGS/")){
				// The flag is set before the pattern check, so it is recorded even if the line
				// then fails.
				booleanCHGS = true;
				logger.debug("CommonField7xValidation: validateRejectReturn: chgsPattern: "+chgsPattern+" line: "+line);
				if(validateRegExp(line,chgsPattern) != SWIFTErrorResource.SUCCESS){
					if(validateRegExpApacheRE(line,chgsPattern) != SWIFTErrorResource.SUCCESS){
						return "T80";
						}
				}
			}else if(line.startsWith("/TEXT/")){
				booleanTEXT=true;
				logger.debug("CommonField7xValidation: validateRejectReturn: textPattern: " + textPattern +" line: "+line);
				if(validateRegExp(line,textPattern) != SWIFTErrorResource.SUCCESS){
					if(validateRegExpApacheRE(line,textPattern) != SWIFTErrorResource.SUCCESS){
						return "T80";
					}
				}
			}else{
				return "T80";
			}
			
		}
		
		
		if(lineNumber==5){
			// Branch order matters: a // line is refused here unless /TEXT/ was seen, and
			// otherwise falls through to the continuation check below. Example: "/TEXT/ABC" as
			// fourth line, then "//MORE" as fifth, passes optionalTextPattern.
			if(line.startsWith("//") && !booleanTEXT ){
				return "T80";
			}else if(line.startsWith("/TREF/")){
				logger.debug("CommonField7xValidation: validateRejectReturn: lineNumber == 5 " + line);
				return "T80";
			}else if(line.startsWith("/CHGS/") && (booleanCHGS || booleanTEXT)){
				logger.debug("CommonField7xValidation: validateRejectReturn: lineNumber == 5 " + line);
				return "T80";
			}else if(line.startsWith("/CHGS/")){
				booleanCHGS = true;
				logger.debug("CommonField7xValidation: validateRejectReturn: chgsPattern: "+chgsPattern+" line: "+line);
				if(validateRegExp(line,chgsPattern) != SWIFTErrorResource.SUCCESS){
					if(validateRegExpApacheRE(line,chgsPattern) != SWIFTErrorResource.SUCCESS){
						return "T80";
					}
				}
			}else if(line.startsWith("/TEXT/") && booleanTEXT){
				logger.debug("CommonField7xValidation: validateRejectReturn: lineNumber == 5 " + line);
				return "T80";
			}else if(line.startsWith("/TEXT/")){
				booleanTEXT=true;
				logger.debug("CommonField7xValidation: validateRejectReturn: textPattern: " + textPattern +" line: "+line);
				if(validateRegExp(line,textPattern)  != SWIFTErrorResource.SUCCESS){
					if(validateRegExpApacheRE(line,textPattern) != SWIFTErrorResource.SUCCESS){
						return "T80";
					}
				}
			}else if(line.startsWith("//")){
				logger.debug("CommonField7xValidation: validateRejectReturn: optionalTextPattern: " + optionalTextPattern +" line: "+line);
				if(validateRegExp(line,optionalTextPattern)  != SWIFTErrorResource.SUCCESS){
					if(validateRegExpApacheRE(line,optionalTextPattern) != SWIFTErrorResource.SUCCESS){
						return "T80";
					}
				}
			}else{
				return "T80";
			}
			
		}
	
		if(lineNumber==6){
			if(line.startsWith("//") && !booleanTEXT ){
				return "T80";
			}else if(line.startsWith("/TREF/") || line.startsWith("/CHGS/")){
				logger.debug("CommonField7xValidation: validateRejectReturn: lineNumber == 6 " + line);
				return "T80";
			}else if(line.startsWith("/TEXT/") && booleanTEXT){
				logger.debug("CommonField7xValidation: validateRejectReturn: lineNumber == 6 " + line);
				return "T80";
			}else if(line.startsWith("/TEXT/")){
				booleanTEXT=true;
				logger.debug("CommonField7xValidation: validateRejectReturn: textPattern: " + textPattern +" line: "+line);
				if(validateRegExp(line,textPattern)  != SWIFTErrorResource.SUCCESS){
					if(validateRegExpApacheRE(line,textPattern) != SWIFTErrorResource.SUCCESS){
						return "T80";
					}
				}
			}else if(line.startsWith("//")){
				logger.debug("CommonField7xValidation: validateRejectReturn: optionalTextPattern: " + optionalTextPattern +" line: "+line);
				if(validateRegExp(line,optionalTextPattern)  != SWIFTErrorResource.SUCCESS){
					if(validateRegExpApacheRE(line,optionalTextPattern) != SWIFTErrorResource.SUCCESS){
						return "T80";
					}
				}
			}else{
				return "T80";
			}
			
		}
    	
    	return SWIFTErrorResource.SUCCESS;
    }

    protected String validateFreeFormF79 (String field79){
    	String errorCode = null;
    	SWIFTFieldFormatter swiftFieldFormatter = new SWIFTFieldFormatter();
    	String expr = "^[ a-zA-Z0-9/?:().,'+-]{1,50}$";

    	// Unlike validateRejectReturn, a bare LF is converted too; CRLF is handled first so its CR
    	// is not left behind.
    	if(field79.indexOf("\r\n") != -1){
    		field79 = Text.replaceString(field79,"\r\n","\\n");
    	}else if(field79.indexOf("\n") != -1){
    		field79 = Text.replaceString(field79,"\n","\\n");
    	}


    	List lines = Arrays.asList(field79.split(DELIM));
    	Iterator linesIter = lines.iterator();
    	int lineNumber =1;
    	int totalNoLines = lines.size();
    	// More than 35 lines is refused before any content check.
    	if( totalNoLines > 35) return "FIELD_FORMAT_ERROR";
    
    	while(linesIter.hasNext()){
    		String line = (String)linesIter.next();
    		logger.debug("CommonField7xValidation: validateFreeFormF79: lineNumber: "+lineNumber+" line: "+line);
    		logger.debug("CommonField7xValidation: validateFreeFormF79: linelength: "+line.length());
    		// Each line needs 1 to 50 allowed characters, so an empty value or an empty line
    		// between two separators fails; only the first matcher is used here.
    		errorCode = validateRegExp(line,expr);
    		if(errorCode != SWIFTErrorResource.SUCCESS){
    			return errorCode;
    		}
    		lineNumber++;
    	}

    	return errorCode;
    } 
}
