/*
 * Checks field 79 of MT 199 and MT 299 messages and adds error codes to the caller's list.
 * validate picks one of two paths. For a GPI MT 199, each Narrative repetition is split into
 * lines, each line is matched in order against its own format, and then rules across lines are
 * checked. For other messages, each non-blank repetition goes to CommonField7xValidation as
 * reject/return or free-format text. Line checks stop at the first failure, and that code is
 * recorded against :79:.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.format.swift.ParseDateTimeIndication;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * One instance keeps the formatter and the static data cache in fields, so these are shared by
 * every validation it runs.
 */
public class MTn99 implements RuleValidator {

    public static final String _revision =
            "$Id: MTn99.java,v 1.3 2011-11-23 21:50:53 jdoe Exp $";

    /**
     * Logger for the class.
     */
    Logger logger = Logger.getLogger(MTn99.class.getName());

    /**
     * As a Java string this is backslash, backslash, n; as a split regex it matches a literal
     * backslash followed by n, so lines are separated by that two-character text rather than a
     * newline character.
     */
    private final String DELIMITER = "\\\\n";

    /**
     * Order matters: index 1 (ACSP) is the only status allowed a reason code, and reason indices
     * 0, 2, 3 and 4 drive the D95 cross-check.
     */
    private static final String[] statusCode = { "ACSC", "ACSP", "RJCT" };
    private static final String[] reasonCode =
    { "/000", "/001", "/002", "/003", "/004" };

    //Constants for the regexp validation
    private static final String line1Pattern =
            "^//[0-9]{10}(\\+|\\-)[0-9]{4}$";

    /**
     * Matches //ACSP or //ACSP/001; the optional part includes its slash, which is why the reason
     * codes above carry a leading slash.
     */
    private static final String line2Pattern =
            "^//[A-Z]{4}(/[0-9]{3})?$";

    /**
     * One BIC of 8 or 11 characters, optionally followed by a slash and a second BIC, as in
     * //ABCDEFGH/ABCDEFGHXYZ.
     */
    private static final String line3Pattern =
            "^//[A-Z]{4}[A-Z]{2}[A-Z0-9]{2}([A-Z0-9]{3})?" +
            "(/[A-Z]{4}[A-Z]{2}[A-Z0-9]{2}([A-Z0-9]{3})?)?$";

    /**
     * Currency then an amount that must contain a comma, as in //EUR1000,50; the decimals may be
     * empty, as in //EUR1000,.
     */
    private static final String line4Pattern =
            "^//[A-Z]{3}([0-9]{1,14},[0-9]{0,13})$";

    /**
     * The //EXCH// prefix is eight characters, so the currencies start at offsets 8 and 12 and the
     * rate at 16, which validateLine and the C29 check rely on.
     */
    private static final String line5Pattern =
            "^//EXCH//[A-Z]{3}/[A-Z]{3}/[0-9]{1,11},[0-9]{0,13}$";

    /**
     * The //:71F: prefix is seven characters, so the currency sits at offsets 7 to 10 and the
     * amount follows.
     */
    private static final String line6Pattern =
            "^//:71F:[A-Z]{3}([0-9]{1,14},[0-9]{0,13})$";

    private List statusList = Arrays.asList(statusCode);
    private List reasonList = Arrays.asList(reasonCode);

    /**
     * An instance of the <code>StaticDataCache</code> for the rule.
     * Set when the institution line of a GPI field 79 is validated.
     */
    protected StaticDataCache staticDataCache;
    /**
     * Created on first use in validateLine; validateAmount relies on it having been set there.
     */
    SWIFTFieldFormatter swiftFieldFormatter;

    /**
     * Rule n99: validates field 79.
     *
     * A GPI MT 199 (service type 001 with an end-to-end reference) has its
     * field 79 validated line by line: date and time, status and reason
     * codes, institutions, amount, exchange rate and charges
     * (error codes T83, T84, C29, D94, D95).
     *
     * Otherwise field 79 is validated as reject/return narrative for
     * MT 199 and MT 299 starting with /REJT or /RETN, else as free format.
     */

    public void validate(Message msg , List errors) throws MeridianException {

        String externalMessageType=""; //MT type (MT199 or MT299)
        externalMessageType = msg.getString("ExternalMessageType");

        // The GPI path needs all three: an MT199, service type 001 and an end-to-end reference
        // field.
        if(externalMessageType.equals("MT199") &&
        		"001".equals(msg.getString("B3ServiceTypeId"))
        		&& msg.getField("B3End2EndTxnRef") != null){

        	validateF79GPI(msg, errors);

        }else{

        	validateF79(msg, errors);
        }
    }

    /**
     * Validates each Narrative repetition independently as reject/return or free-format text.
     */
    private void validateF79(Message msg, List errors) throws MeridianException {

    	String field79 ="";
        String externalMessageType=""; //MT type (MT199 or MT299)
        externalMessageType = msg.getString("ExternalMessageType");

        RepeatBlock rb = msg.getRepeatBlock("Narrative");

        while(rb.next()) {

        	field79 = rb.getString("Narrative");

        	boolean isREJTRETN=false;

        	 // A blank repetition is never prefix-checked and produces no error in either branch
        	 // below.
        	 if(!Text.isBlank(field79)){
        		 isREJTRETN = field79.startsWith("/REJT") || field79.startsWith("/RETN") ;
        	 }

        	 CommonField7xValidation commonFieldValidation = new CommonField7xValidation();
        	 String result = null;

        	 // A /REJT or /RETN narrative under any other message type falls through to the
        	 // free-format check.
        	 if ((externalMessageType.equals("MT199") || externalMessageType.equals("MT299"))
        			 && isREJTRETN){


        		 if(!Text.isBlank(field79)){

        			 result = commonFieldValidation.validateRejectReturn(field79);
        			 if (result != SWIFTErrorResource.SUCCESS)
        			 {
        				 // Each failing repetition adds its own :79: error, so one message can
        				 // collect several.
        				 ErrorCode.set(":79:",result,errors,msg,"");
        			 }
        		 }

        	 }else{

        		 if(!Text.isBlank(field79)){

        			 result = commonFieldValidation.validateFreeFormF79(field79 );
        			 if (result != SWIFTErrorResource.SUCCESS)
        			 {
        				 ErrorCode.set(":79:",result,errors,msg,"");
        			 }
        		 }
        	 }
        }
    }

    /**
     * Validates field 79 of a GPI MT 199.
     */
    private void validateF79GPI(Message msg, List errors) throws MeridianException {

		String field79GPI =""; //GPI F79 line

        RepeatBlock rb = msg.getRepeatBlock("Narrative");

        // Unlike validateF79, blank repetitions are not skipped; every repetition must hold the
        // full GPI layout of four or more lines.
        while(rb.next()) {

            field79GPI = rb.getString("Narrative");

        	String result = validateLines(field79GPI);
        	if (result != SWIFTErrorResource.SUCCESS)
            {
                ErrorCode.set(":79:",result,errors,msg,"");
            }
        }
    }
    /**
     * Validates the lines of a GPI field 79.
     * @param value the field 79 narrative
     * @return the error code, or SUCCESS
	 * @throws MeridianException
     */
	private String validateLines (String value) throws MeridianException{
		String errorcode = null;

		List lines;
		Iterator iter;

		// A trailing line delimiter is not allowed
		if (value.endsWith(DELIMITER) || value.endsWith("\\n")){
			return "FIELD_FORMAT_ERROR";
		}else{
			lines = Arrays.asList(value.split(DELIMITER));
			iter = lines.iterator();
		}
		// Now validate each line
		int lineNumber = 1;
		int totalNoLines = lines.size();
		// Check there are at least four lines
		if (totalNoLines < 4){
			return "FIELD_FORMAT_ERROR";
		}

		// Lines are checked in order and the first failing code is returned, so later lines are
		// not examined.
		while (iter.hasNext() ){
			String line = (String)iter.next();
			errorcode = validateLine (line, lineNumber);
			if (errorcode != SWIFTErrorResource.SUCCESS){
				return errorcode;
			}
			lineNumber++;
		}

		/**
		 * Additional checks:
		 * C29 Currency Codes -
		 * D95 Reason Code /000 , Forwarded BICs
		 */
		errorcode = validateErrorCodeC29andD95(lines);
		// Cross-line rules run only after every line has passed its own format check, so their
		// fixed substring offsets fit.
		if (errorcode != SWIFTErrorResource.SUCCESS){
			return errorcode;
		}

		return errorcode;
	}

	private String validateLine (String line, int lineNumber) throws MeridianException{
		// Lazy creation; both this method and validateAmount use the field.
		if(swiftFieldFormatter==null)   {
		        swiftFieldFormatter = new SWIFTFieldFormatter();
		}

		switch (lineNumber) {
		case 1: // Date and Time
			// Both regex checks must succeed; failing either one gives FIELD_FORMAT_ERROR, and the
			// same pairing is used for every line.
			if (swiftFieldFormatter.validateRegExp(line, line1Pattern) != SWIFTErrorResource.SUCCESS ||
					swiftFieldFormatter.validateRegExpJavaUtil(line, line1Pattern)!= SWIFTErrorResource.SUCCESS){
				return "FIELD_FORMAT_ERROR";
			}
			ParseDateTimeIndication parser = new ParseDateTimeIndication ();
			// The leading // is removed first; the result is read as date at index 0, time at 1,
			// sign at 2 and offset at 3.
			List subFields = parser.parseField(line.substring(2));
			Dates dates = new Dates();

			TimeValidator time = new TimeValidator();

			if( dates.validateDate((String)subFields.get(0), '2')!=SWIFTErrorResource.SUCCESS) {
				return "DATE_FORMAT_ERROR";
			}
			if(time.validateTime((String)subFields.get(1), '2')!=SWIFTErrorResource.SUCCESS) {
				return "T38";
			}
			if(swiftFieldFormatter.validateRegExp((String)subFields.get(2), "^\\+|\\-$")!=SWIFTErrorResource.SUCCESS) {
				return "T15";
			}
			// Offset hours 00 to 13 and minutes 00 to 59: 0530 passes, 1400 fails with T16.
			if(swiftFieldFormatter.validateRegExp ((String)subFields.get(3), "^((0[0-9]|1[0-3])[0-5][0-9])$")!=SWIFTErrorResource.SUCCESS) {
				return "T16";
			}
			break;
		case 2:	 // Status Codes and Reason Code
			if (swiftFieldFormatter.validateRegExp(line, line2Pattern) != SWIFTErrorResource.SUCCESS ||
					swiftFieldFormatter.validateRegExpJavaUtil(line, line2Pattern)!= SWIFTErrorResource.SUCCESS){
				return "FIELD_FORMAT_ERROR";
			}
			// For //ACSP/001 this gives ACSP and /001; the reason keeps its slash to match
			// reasonList.
			String line2Subfield1 = line.substring(2, 6);
			String line2Subfield2 = null;
			if (line.length() > 6) {
				line2Subfield2 = line.substring(6, 10);
			}
			// Checked before the T83 lookup, so a reason after any status other than ACSP is a
			// format error even when the status is unknown.
			if (line2Subfield2 != null &&
					!line2Subfield1.equals(statusList.get(1))){
				return "FIELD_FORMAT_ERROR";
			}
			if (!statusList.contains(line2Subfield1)){
				return "T83";
			}
			// ACSP without a reason gives D94; a reason outside /000 to /004, such as /005, gives
			// T84.
			if (line2Subfield1.equals(statusList.get(1)) &&
					line2Subfield2 == null){
				return "D94";
			}
			if (line2Subfield2 != null && !reasonList.contains(line2Subfield2)){
				return "T84";
			}
			break;
		case 3: // Instructing and Forwarding Institution
			if (swiftFieldFormatter.validateRegExp(line, line3Pattern) != SWIFTErrorResource.SUCCESS ||
					swiftFieldFormatter.validateRegExpJavaUtil(line, line3Pattern)!= SWIFTErrorResource.SUCCESS){
				return "FIELD_FORMAT_ERROR";
			}

            staticDataCache = StaticDataCacheFactory.getStaticDataCache();

            String bic = line.substring(2);
            String statusOrgntr = "";
            String forwardedBic = null;
            String result = null;

            // Without a slash the whole text is the originator BIC; with one, the part after it is
            // the forwarded BIC.
            if (bic.indexOf("/") == -1) {
            	statusOrgntr = bic;
            } else {
            	statusOrgntr = bic.substring(0, bic.indexOf("/"));
            	forwardedBic = bic.substring(bic.indexOf("/") + 1);
            }

			if (isBicValid(staticDataCache, statusOrgntr) != SWIFTErrorResource.SUCCESS) {
				return "INVALID_BIC";
			}

			if (forwardedBic != null) {
				if (isBicValid(staticDataCache, forwardedBic) != SWIFTErrorResource.SUCCESS){
					return "INVALID_BIC";
				}
			}
			break;
		case 4:  // Original Instructed Amount
			if (swiftFieldFormatter.validateRegExp(line, line4Pattern) != SWIFTErrorResource.SUCCESS ||
					swiftFieldFormatter.validateRegExpJavaUtil(line, line4Pattern)!= SWIFTErrorResource.SUCCESS){
				return "FIELD_FORMAT_ERROR";
			}

			// For //EUR1000,50 this yields EUR and 1000,50; the case returns in both branches, so
			// it needs no break.
			String currency = line.substring(2, 5);
			String amount = line.substring(5, line.length()) ;
			if (swiftFieldFormatter.validateCurrency(currency) != SWIFTErrorResource.SUCCESS) {
				return "INVALID_CURRENCY_CODE";
			} else {
				return validateAmount(amount, currency);
			}

		case 5: // Exchange Rate
			if (swiftFieldFormatter.validateRegExp(line, line5Pattern) != SWIFTErrorResource.SUCCESS ||
					swiftFieldFormatter.validateRegExpJavaUtil(line, line5Pattern)!= SWIFTErrorResource.SUCCESS){
				return "FIELD_FORMAT_ERROR";
			}
			// //EXCH//EUR/USD/1,2345 gives EUR, USD and 1,2345.
			String originalCurrency = line.substring(8, 11);
			String targetCurrency = line.substring(12, 15);
			String exchangeRate = line.substring(16, line.length());
			if (swiftFieldFormatter.validateCurrency(originalCurrency) != SWIFTErrorResource.SUCCESS ||
					swiftFieldFormatter.validateCurrency(targetCurrency) != SWIFTErrorResource.SUCCESS) {
				return "INVALID_CURRENCY_CODE";
			}
			// The pattern allows up to 25 rate characters; this caps the rate text, comma
			// included, at 12.
			if (exchangeRate.length() > 12) {
				return "FIELD_FORMAT_ERROR";
			}
			break;
		default:
		// Receiver Charges
			if (swiftFieldFormatter.validateRegExp(line, line6Pattern) != SWIFTErrorResource.SUCCESS ||
					swiftFieldFormatter.validateRegExpJavaUtil(line, line6Pattern)!= SWIFTErrorResource.SUCCESS){
				return "FIELD_FORMAT_ERROR";
			}
			// currency and amount are the variables declared in case 4, which share the switch
			// block's scope.
			currency = line.substring(7, 10);
			amount = line.substring(10, line.length());
			if (swiftFieldFormatter.validateCurrency(currency) != SWIFTErrorResource.SUCCESS) {
				return "INVALID_CURRENCY_CODE";
			} else {
				return validateAmount(amount, currency);
			}
		}
		return SWIFTErrorResource.SUCCESS;
	}

	/**
	 * Checks the general amount syntax first, then the currency-dependent decimal check, whose own
	 * code is passed through unchanged.
	 */
	private String validateAmount(String amount, String currency) {
		if (swiftFieldFormatter.validateAmount(amount) != SWIFTErrorResource.SUCCESS){
			return "FIELD_FORMAT_ERROR";
		}
		String result = swiftFieldFormatter.validateDecimalAmount(amount, currency);
		if (result != SWIFTErrorResource.SUCCESS){
			return result;
		}

		return SWIFTErrorResource.SUCCESS;
	}


	private String validateErrorCodeC29andD95 (List lines){
		String line2 = (String)lines.get(1);
		String line3 = (String)lines.get(2);
		String line4 = (String)lines.get(3);

		String line5 = null;
		if (lines.size() > 4){
			line5 = (String)lines.get(4);
		}

		String line2subfield2 = null;
		if (line2.length() > 6) {
			line2subfield2 = line2.substring(6, 10);
		}

		String line3subfield2 = null;
		String bic = line3.substring(2);
		if (bic.indexOf("/") != -1) {
			line3subfield2 = bic.substring(bic.indexOf("/") + 1);
		}

		if (line2subfield2 != null &&
				line2subfield2.equals(reasonList.get(0)) &&
				line3subfield2 == null) {
			return "D95";
		}

		if (line2subfield2 != null &&
				(line2subfield2.equals(reasonList.get(2)) ||
				 line2subfield2.equals(reasonList.get(3)) ||
				 line2subfield2.equals(reasonList.get(4))) &&
				line3subfield2 != null) {
			return "D95";
		}

		if (line5 != null) {
			String line5subfield3 = line5.substring(12, 15);
			String line4currency = line4.substring(2, 5);
			if (!line4currency.equals(line5subfield3)) {
				return "C29";
			}
		}

		return SWIFTErrorResource.SUCCESS;
	}

    /**
     * To check if the BIC exists in the static data.
     *
     * @param dataCache references the instance of the <code>StaticDataCache</code>
     * @param value
     *            contains the BIC to be validated.
     * @return SUCCESS if the BIC is known, INVALID_BIC if not.
     * @throws MeridianException
     */
    private String isBicValid(StaticDataCache dataCache, String value)
            throws MeridianException {

        String bic = value;
        // Pad value with padding characters.
        if (bic.length() == 8) {
            bic =bic +"XXX";
        }

        if (!dataCache.isBicValid(bic)) {
            // Set error because BIC invalid.
            return "INVALID_BIC";
        }

        return SWIFTErrorResource.SUCCESS;
    }
}
