package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.util.properties.PropertiesException;
import com.oblatro.meridian.util.sql.DatabaseException;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * This class validates SWIFT AddressField
 */
public class SwiftAddress extends SWIFTFieldFormatter  
{
	public static final String _revision = "$Id: SwiftAddress.java,v 1.13 2014-01-23 08:42:39 mbarraqu Exp $" ;

	Logger logger = Logger.getLogger(SwiftAddress.class.getName());

	protected final static SWIFTErrorResource errorResource = new SWIFTErrorResource();

	/**
	 * An 11-character BIC includes the branch code; an 8-character BIC has none.
	 */
	public final int BRANCH_CODE_END = 11;
	public final int BRANCH_CODE_START = 8;

	public final String SWIFT_DELIMITER="/";
	public final String CLEARING_CODE_DELIMITER = "//";
	public final String  SKIP_DB_BICVALIDATION = "development.skipBICValidationFromDB";
	
	protected StaticDataCache staticDataCache;
	private String BIC;
	private Properties meridianProps;

	/**
	 * Accepted "//" clearing-code identifiers, each matched in full after the "//".
	 */
	private final String[] partyIdentifiers = {"AT[0-9]{5}",
										   "AU[0-9]{6}",
										   "BL[0-9]{8}",
										   "CC[0-9]{9}",
										   "CH[0-9]{6}",
										   "CP[0-9]{4}",
										   "ES[0-9]{8,9}",
										   "FW[0-9]{9}",
										   "FW",
										   "GR[0-9]{7}",
										   "HK[0-9]{3}",
										   "IE[0-9]{6}",
										   "IN[0-9A-Za-z]{11}",
										   "IT[0-9]{10}",
										   "NZ[0-9]{6}",
										   "PL[0-9]{8}",
										   "PT[0-9]{8}",
										   "RT",
										   "RU[0-9]{9}",
										   "SC[0-9]{6}",
										   "SW[0-9]{6}",
										   "SW[0-9]{3,5}",
										   "ZA[0-9]{6}"};

	  /**
	   * If the properties cannot be loaded, meridianProps stays null and the database BIC check is
	   * not skipped.
	   */
	  public void init(StaticDataCache staticDataCache){
		this.staticDataCache = staticDataCache;
		
		try {
			RepositoryCache repCache = RepositoryCache.getInstance();
			meridianProps = repCache.getProperties();
		} catch (RepositoryCacheException e) {
			logger.error("Unable to retrieve an instance of the Repository Cache");
		} catch (PropertiesException e) {
			logger.error("Unable to retrieve application properties from the Repository Cache");
		}
  }

	/**
	 * The pattern is compiled on every call. An empty pattern or a compile error counts as no
	 * match.
	 */
	public boolean validateRegexp(String value, String exp ) 
	{
		if (exp.length() > 0){
			try {
				Perl5Compiler compiler = new Perl5Compiler();
				Pattern pattern;
				pattern = compiler.compile(exp, Perl5Compiler.MULTILINE_MASK);
				Perl5Matcher matcher = new Perl5Matcher();
				boolean matched = matcher.matches( value, pattern );
				if ( matched ){
					return true;
				}
				else {
					return false;
				}
			}
			catch( Exception rese ) {
				return false;
			}
		}
		else {
			return false;
		}
	}

	/** This method determines if the exp matches the field value.
	* @return boolean
	*/
	public boolean validateRegexpOldRegexp(String value, String exp ){
		if (exp.length() > 0){
			try {
				RE regExp = new RE( exp );
				boolean matched = regExp.match( value );
				if (matched){
					return true;
				}
				else {
					return false;
				}
			}
			catch( RESyntaxException rese){
				return false;
			}
		}
		else {
			return false;
		}
	}
	/** This method extracts the Branch information from
	* the fieldValue Address.
	* @return String Containng the BIC Branch Code
	*/
	public String getBranch(String fieldValue){
		// An 8-character value gets the default branch "XXX"; any other length gets nothing
		// appended.
		String Branch;
		if (fieldValue.length() == BRANCH_CODE_START) {
			Branch = "XXX";
		}
		else {
			Branch = "";
		}
		return Branch;
	}
	/** This method extracts the BIC Code from
	* the fieldValue Address.
	* @return String Containng the BIC Code
	*/
	public String getBIC(String fieldValue){
		// Returns null unless the value is exactly 8 or 11 characters long.
		String BIC = null;
		if (fieldValue.length() == BRANCH_CODE_END){
			BIC = fieldValue.substring(0,11);
		}
		else if (fieldValue.length() == BRANCH_CODE_START){
			BIC = fieldValue.substring(0,8);
		}
		
		return BIC;
	}

	/** This method determines if the fieldValue Address contains a "/"
	* @return boolean
	*/
	public boolean containsSwiftDelimiter(String Value){
		if (Value.indexOf(SWIFT_DELIMITER) == -1){
			return false;
		}
		else {
			return true;
		}
	}

	/** This method validates the Address contained in the
	* the fieldValue Address.
	* @return String Containng the Code the failure, otherwise the BIC validation result
	*/
	public String validateAddress(String address){

		if (containsSwiftDelimiter(address)){
			  validateAddressLines(address,3,35);
		}
		else {
			// Without a slash, the value must still contain a backslash-n separator.
			int crlfPos = address.indexOf("\\n");
			if (crlfPos == -1){
				return errorResource.FIELD_FORMAT_ERROR;
			}
			address = address + getBranch(address.substring(crlfPos));
			BIC = getBIC(address.substring(crlfPos));
		}
		
		return validateBIC(BIC);
	 }
	
	
	/** This method validates the Address contained in the
	* the fieldValue Address.
	* @return String Containng the Code the failure, otherwise null
	*/
	public String validateAddressLines(String address, int noOfLines, int lineLength){

		int lastPos = 0;

		// Walks the separators, allowing at most noOfLines + 1 segments. A segment longer than
		// lineLength, measured from the previous separator, gives MAX_CHARS.
		for (int i = 0; i <= noOfLines + 1; i++){

			// The search starts two characters on, to pass the two-character separator just found.
			int crlfPos = address.indexOf("\\n", lastPos + 2 );
			int lineLengthSeg = crlfPos - lastPos;

			if (crlfPos == -1){
				break;
			}
			else if (lineLengthSeg > lineLength){
				return errorResource.MAX_CHARS;
			}
			else if (i > noOfLines){
				return errorResource.MAX_CHARS;
			}
			else {
				lastPos = crlfPos ;
			}
		}

	return null;
	}

	/** This method validates the clearing code contained in the
	* the fieldValue Address. It determines what regexp should be
	* applied.
	* @return boolean
	*/
	public boolean validateClearingCode(Field field, String partyIdentifier){

		// Identifiers not starting with "//" are not clearing codes and are accepted.
		if (containsClearingCodes(partyIdentifier)){

			// determine if party identifier is present
			boolean isPresent = false;

			 if (isPresent) {

				StringBuffer identifiers = new StringBuffer("");
				identifiers.append("^");
				for (int i=0; i<partyIdentifiers.length; i++) {
					identifiers.append("//").append(partyIdentifiers[i]);
					if (i != partyIdentifiers.length-1)
						identifiers.append("|");
				}
				identifiers.append("$");

				// The identifier is accepted if either regex engine matches the combined
				// alternation.
				if (validateRegexp(partyIdentifier, identifiers.toString()) 
				 || validateRegexpOldRegexp(partyIdentifier, identifiers.toString())) {
		    		return true;
				}else{
					return false;
				}
			}else {
					return true;
			}
		}	else {
					return true;
		}
	}

	//
	//	Determines if the address contains a clearing code.
	//
	public boolean containsClearingCodes(String Value){
		if (Value.startsWith(CLEARING_CODE_DELIMITER))
			return true;

		return false;
   }

	/**
	 * multi-lines of text is reasonable valid (i.e. doesn't start with
	 * a '-', no line starts with a ':' or '-', and is typically delimted by '\n').
	 * @param fieldValue the field to validate
	 * @return a String containing an error code of type SWIFTErrorResource,
	 * if the field fails validation, otherwise SUCCESS
	 */
	@Override
	protected String checkStartOfLine(String fieldValue) {
		return checkStartOfLine(fieldValue, "");
	}
	
	/**
	 * The first line is only checked for a leading '-'. Checking of lines begins after the first
	 * separator.
	 */
	protected String checkStartOfLine(String fieldValue, String qualifiers) {

		int newlineEndPos = 0;
		// indexOf returns -1 when there is no separator. Adding 2 then gives 1, so the loop still
		// runs once from index 1.
		int newlineStartPos = fieldValue.indexOf("\\n") + 2;
		boolean lastLine = false;

		String newline = new String();

		// The field value may not begin with a '-'
		if (fieldValue.charAt(0) == '-') {
			return SWIFTErrorResource.FIELD_FORMAT_ERROR;
		}

		logger.debug("Validating multi line field - '" + fieldValue + "'");

		// Each later line must not be blank and must not start with ':' or '-'. With the T77
		// qualifier it also must not start with '/'.
		while (!lastLine && newlineStartPos > 0) {

			newlineEndPos = fieldValue.indexOf("\\n", newlineStartPos + 1);

			if (newlineEndPos == -1) {
				newlineEndPos = fieldValue.length();
				lastLine = true;
			}

			// Pull out the line of the multi-line field.
			newline = fieldValue.substring(newlineStartPos, newlineEndPos);

			logger.debug("Validating line of field - '" + newline + "'");
					
			if (Text.isBlank(newline.trim())) {
				logger.debug("Failed validation - empty line");
				return SWIFTErrorResource.FIELD_FORMAT_ERROR;
			}

			if (newline.startsWith(":") || newline.startsWith("-")) {
				logger.debug("Failed validation - multi line fields cannot begin with a colon ':' - ('" + newline + "')");
				return SWIFTErrorResource.FIELD_FORMAT_ERROR;
			}
			
			if(qualifiers.toUpperCase().equals("T77")){
				if (newline.startsWith("/") || newline.startsWith(":") || newline.startsWith("-")) {
					logger.debug("Failed validation - field value starts with a '/', ':' and '-'");
					return SWIFTErrorResource.FIELD_FORMAT_ERROR;
				}
			}
			
			logger.debug("Line of field starts with '"
					+ (newline.substring(0, 1)) + "'");

			// Set newlineStartPos = index of first 'a' + 2 in '\na'
			newlineStartPos = newlineEndPos + 2;
			newlineEndPos = 0;
		}
		
		return SWIFTErrorResource.SUCCESS;
	}
	
	/**
	 * A null value or a missing static data cache is reported as INVALID_BIC, not as success.
	 */
	public String validateBIC(String value) {
		
		if ((value!=null) && (staticDataCache!=null)) {
			if (logger.isDebugEnabled()) {
				logger.debug("SwiftAddress.validateBIC(String): Validating [" + value + "]");
			}
			
			// An 8-character BIC is padded with "XXX" so the lookup always uses 11 characters.
			if (value.length() == 8) {
				value = value+"XXX";
			}
			
			try {
				String regexpString = "^[A-Z]{4}[A-Z]{2}[A-Z0-9]{2}([A-Z0-9]{3})?$";
				
				if (!validateRegexp(value, regexpString))
					return SWIFTErrorResource.T27;
			
				// The format check still applies when database lookup is switched off by property.
				if (skipBicValidation())
					return SWIFTErrorResource.SUCCESS;
				
				boolean validBic = staticDataCache.isBicValid(value);
				
				if (!validBic) {
					return SWIFTErrorResource.INVALID_BIC;
				} else if (!staticDataCache.isBicActive(value)) {
					return SWIFTErrorResource.INACTIVE_BIC;
				}
			} catch (DatabaseException de) {
				logger.warn("Error encountered while validating BIC." + de.getMessage());
				return SWIFTErrorResource.INVALID_BIC;
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("SwiftAddress.validateBic() value:"+value);
				logger.debug("SwiftAddress.validateBic() staticDataCache:"+staticDataCache);
			}
			return SWIFTErrorResource.INVALID_BIC;
		}
		
        return SWIFTErrorResource.SUCCESS;
    } 
	
	/**
	 * Mode "BEI" requires a BEI and mode "BIC" forbids one. The mode check is skipped when the
	 * base check fails or database validation is off.
	 */
	public String validateBIC(String value, String mode) {

		String result = validateBIC(value);

		if (logger.isDebugEnabled()) {
			logger.debug("SwiftAddress.validateBIC(String, String): Validating [" + value + "]");
		}
		
		if (result == SWIFTErrorResource.SUCCESS) {
			if (!skipBicValidation() && !Text.isBlank(mode)) {
				if (mode.equals("BEI")) {				
					if (!staticDataCache.isBEI(value)) {
						return SWIFTErrorResource.E57;
					}
				} else if (mode.equals("BIC")) {
					if (staticDataCache.isBEI(value)) {
						return SWIFTErrorResource.C05;
					}		
				}
			}
		}

		return result;
	}

	private boolean skipBicValidation() {
		return meridianProps != null && meridianProps.getProperty(SKIP_DB_BICVALIDATION)!= null && meridianProps.getProperty(SKIP_DB_BICVALIDATION).equalsIgnoreCase("true");
	}
}
