/*
 * Validates an MT304 message. validate runs, in a fixed order, the format checks, the C59 layout
 * check on sender-to-receiver information, the C08 currency-code check and rules C1 to C9, each
 * adding to one shared errors list. Most rules read the scope of operation and the open, final
 * close and net settlement indicators, then require or forbid related fields and sequences.
 * Sequence D and C9 checks look only at the first PreviousDeals occurrence. The cache passed to
 * init is read by the C59 check when it looks up the currency on a /SETC/ line.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.Arrays;
import java.util.List;

import org.springframework.util.StringUtils;

public class MT304 implements RuleValidator, InitialiseValidator {
	/**
	 * Set by init and read only in validateErrC59 for the currency lookup.
	 */
	private StaticDataCache staticDataCache;

    /**
     * Codes that validateErrC08 rejects when they form the first three characters of any of its
     * listed fields.
     */
    private List codes = Arrays.asList(new String [] { "XAU", "XAG", "XPD", "XPT"});

	public void init(StaticDataCache staticDataCache) {
		this.staticDataCache = staticDataCache;
	}

	/**
	 * Every check runs whatever earlier checks found, so one message can collect errors from all
	 * of them.
	 */
	public void validate(final Message msg, List errors)
	throws MeridianException {
	        fieldValidation(msg, errors);
    		validateErrC59(msg, errors);
            validateErrC08(msg, errors);
			validateC1(msg, errors);
			validateC2(msg, errors);
			validateC3(msg, errors);
			validateC4(msg, errors);
			validateC5(msg, errors);
			validateC6(msg, errors);
			validateC7(msg, errors);
			validateC8(msg, errors);
			validateC9(msg, errors);
	}
	private void validateC1(final Message msg, List errors)
	throws MeridianException  {
	    String typeOfOperation = msg.getString("TypeOfOperation");
	    Field relatedReferenceField = msg.getField("RelatedReference");
	    // Only AMND and CANC require RelatedReference; any other type of operation passes this
	    // rule unchecked.
	    if (typeOfOperation.equals("AMND") || typeOfOperation.equals("CANC")) {
            if (relatedReferenceField.isNull() || relatedReferenceField.isEmpty()) {
                ErrorCode.set(relatedReferenceField, "D02", errors, msg);
            }
	    }
	}
	/**
	 * Checks the open and net settlement indicators against the scope of operation and reports
	 * each failure with D03 on the indicator field. Scopes other than ASET, AFWD and ANDF are not
	 * checked.
	 */
	private void validateC2(final Message msg, List errors)
	throws MeridianException  {
	    String scopeOfOperation = msg.getString("ScopeOfOperation");
	    Field openIndicatorField = msg.getField("OpenIndicator");
	    Field netSettlementIndicatorField = msg.getField("NetSettlementIndicator");
	    if (scopeOfOperation.equals("ASET")) {
	        if (!openIndicatorField.isNull() || !openIndicatorField.isEmpty()) {
	            ErrorCode.set(openIndicatorField, "D03", errors, msg);
	        }
	        if (!netSettlementIndicatorField.isNull() || !netSettlementIndicatorField.isEmpty()) {
	            ErrorCode.set(netSettlementIndicatorField, "D03", errors, msg);
	        }
	    } else if (scopeOfOperation.equals("AFWD")) {
            // AFWD requires both indicators to be filled.
            if (openIndicatorField.isNull() || openIndicatorField.isEmpty()) {
                ErrorCode.set(openIndicatorField, "D03", errors, msg);
            }
            if (netSettlementIndicatorField.isNull() || netSettlementIndicatorField.isEmpty()) {
                ErrorCode.set(netSettlementIndicatorField, "D03", errors, msg);
            }
	    } else if (scopeOfOperation.equals("ANDF")) {
            if (openIndicatorField.isNull() || openIndicatorField.isEmpty()) {
                ErrorCode.set(openIndicatorField, "D03", errors, msg);
            }
            if (!netSettlementIndicatorField.isNull() || !netSettlementIndicatorField.isEmpty()) {
                ErrorCode.set(netSettlementIndicatorField, "D03", errors, msg);
            }
	    }
	}
	/**
	 * A null OpenIndicator falls into the else branch together with Y. Any value other than null,
	 * Y or N produces no error.
	 */
	private void validateC3(final Message msg, List errors)
	throws MeridianException  {
	    String openIndicator = msg.getString("OpenIndicator");
	    Field finalCloseIndicatorField = msg.getField("FinalCloseIndicator");
	    if (openIndicator != null && !openIndicator.equals("Y")) {
	        // With OpenIndicator N, the FinalCloseIndicator must be filled (D04).
	        if (openIndicator.equals("N")) {
	            if (finalCloseIndicatorField.isNull() || finalCloseIndicatorField.isEmpty()) {
	                ErrorCode.set(finalCloseIndicatorField, "D04", errors, msg);
	            }
	        }
	    } else {
	        if (!finalCloseIndicatorField.isNull() || !finalCloseIndicatorField.isEmpty()) {
	            ErrorCode.set(finalCloseIndicatorField, "D04", errors, msg);
	        }
	    }
	}
	/**
	 * For AFWD with OpenIndicator Y, and for ASET, a D23 error is raised when NewSequenceD is
	 * filled and any of the previous-deal reference, gain/loss indicator or amount is filled. For
	 * AFWD with N, all four must be filled. Other scopes, and AFWD with a blank or other
	 * indicator, are not checked.
	 */
	private void validateC4(final Message msg, List errors)
	throws MeridianException  {
	    String scopeOfOperation = msg.getString("ScopeOfOperation");
	    String openIndicator = msg.getString("OpenIndicator");
	    Field newSequenceDField = msg.getField("NewSequenceD");
	    RepeatBlock rbPrevDeals = msg.getRepeatBlock("PreviousDeals");
	    Field referenceToPreviousDealsField = null;
	    Field gainLossIndicatorField = msg.getField("DGainLossIndicator");
	    Field ccyAmountField = msg.getField("DCcyAmount");
	    // next() is called once, so only the first PreviousDeals occurrence is read. With no
	    // occurrences the reference stays null, which isBlank treats as blank.
	    if (rbPrevDeals.next()) {
	        referenceToPreviousDealsField = rbPrevDeals.getField("ReferenceToPreviousDeals");
	    }
	    if (scopeOfOperation.equals("AFWD")) {
	        if (!Text.isBlank(openIndicator) && openIndicator.equals("Y")) {
	            if (!isBlank(newSequenceDField) &&
	                    (!isBlank(referenceToPreviousDealsField) || !isBlank(gainLossIndicatorField) || !isBlank(ccyAmountField))) {
                    ErrorCode.set(newSequenceDField, "D23", errors, msg);
	            }
	        } else if (!Text.isBlank(openIndicator) && openIndicator.equals("N")) {
	            if (isBlank(newSequenceDField) || isBlank(referenceToPreviousDealsField)
	                    || isBlank(gainLossIndicatorField) || isBlank(ccyAmountField)) {
                    ErrorCode.set(newSequenceDField, "D23", errors, msg);
	            }
	        }
	    } else if (scopeOfOperation.equals("ASET")) {
            if (!isBlank(newSequenceDField) && 
                    (!isBlank(referenceToPreviousDealsField) || !isBlank(gainLossIndicatorField) || !isBlank(ccyAmountField))) {
                ErrorCode.set(newSequenceDField, "D23", errors, msg);
            }	        
	    }
	}
	/**
	 * Null-tolerant, unlike the direct isNull/isEmpty checks elsewhere, because the previous-deal
	 * reference can be null.
	 */
	private boolean isBlank(Field field) throws MeridianException {
		return field == null || field.isNull() || field.isEmpty();
	}
	private void validateC5(final Message msg, List errors)
	throws MeridianException  {
	    String finalCloseIndicator = msg.getString("FinalCloseIndicator");
	    String netSettlementIndicator = msg.getString("NetSettlementIndicator");
	    Field newSequenceEField = msg.getField("NewSequenceE");
	    // When final close and net settlement are both Y, NewSequenceE must be filled (D29).
	    if (finalCloseIndicator !=null && finalCloseIndicator.equals("Y")) {
	        if (netSettlementIndicator != null && netSettlementIndicator.equals("Y")) {
	            if (newSequenceEField.isNull() || newSequenceEField.isEmpty()) {
	                ErrorCode.set(newSequenceEField, "D29", errors, msg);
                }
	        } else if (netSettlementIndicator != null && netSettlementIndicator.equals("N")) {
	            if (!newSequenceEField.isNull() || !newSequenceEField.isEmpty()) {
	                ErrorCode.set(newSequenceEField, "D29", errors, msg);
	            }
	        }
	    } else {
            if (!newSequenceEField.isNull() || !newSequenceEField.isEmpty()) {
                ErrorCode.set(newSequenceEField, "D29", errors, msg);
            }	        
	    }
	}
	
	private void validateC6(final Message msg, List errors)
	throws MeridianException  {
	    String senderToReceiverInfo = msg.getString("SenderToReceiverInfo");
		String valdLocation = "";
        String datePart = null;
        boolean otherVald = false;

	    if (!Text.isBlank(senderToReceiverInfo)) {
	    	// The regex matches a literal backslash followed by n, so lines are split on that
	    	// two-character text and not on a real newline.
	    	String[] lines = senderToReceiverInfo.split("\\\\n");
	        for (int i = 0; i < lines.length; i++) {
		        String currentLine = lines[i];
		        // Records one flag character per line, '1' when the line starts with /VALD/, and
		        // keeps the text after the tag as the date. If several lines start with /VALD/,
		        // the last one's date is kept.
		        if(currentLine.startsWith("/VALD/")) {
		            valdLocation = valdLocation + "1";
		            datePart = currentLine.substring(6);
		        } else {
		        	valdLocation = valdLocation + "0";
		        }
		        // Any /VALD/ found after the first character of a line is flagged separately,
		        // because such a line still gets a '0' flag.
		        if (!otherVald && currentLine != null && currentLine.length() > 0 && currentLine.substring(1).indexOf("/VALD/") >= 0) {
		        	otherVald = true;
		        }
			}			
            // Pad the per-line /VALD/ flags to six lines
            int i = 0;
            while (valdLocation.length() < 6) {
                valdLocation = valdLocation + "0";
                i++;
            }
            // Only a /VALD/ on the first line alone, or no /VALD/ at all, passes. For example, two
            // lines with /VALD/ first give "10", padded to "100000". Seven or more lines are never
            // padded, so they always fail with C58 here.
            if ((!valdLocation.equals("100000") && !valdLocation.equals("000000")) || otherVald) {
                ErrorCode.set(":72:", "C58", errors, msg, "");
            }
            if(valdLocation.equals("100000")){
		        Dates date = new Dates();
	        	// The date after /VALD/ must be exactly 8 characters and pass the date check;
	        	// otherwise C58 is raised.
	        	if(datePart.length() != 8 || date.validateDate(datePart,'6') != SWIFTErrorResource.SUCCESS) {
                    ErrorCode.set(":72:", "C58", errors, msg, "");
                }
            }
	    }
	}
	
	/**
	 * All five layout rules collapse into a single C59 error on the sender-to-receiver field. The
	 * /SETC/ and /SRCE/ counts cover the whole text, so a tag in the middle of a line also counts.
	 */
	private void validateErrC59(final Message msg, List errors)
	throws MeridianException  {
	   	boolean error = false;
		boolean rule1Error = false;
		boolean rule2Error = false;
		boolean rule3Error = false;
		boolean rule4Error = false;
		boolean rule5Error = false;
	    Field senderToReceiverField = msg.getField("SenderToReceiverInfo");
	    String senderToReceiverValue = senderToReceiverField.getString();
	    int setcCount = 0;
        int srceCount = 0;
        if (!Text.isBlank(senderToReceiverValue)) {

            String[] lines = senderToReceiverValue.split("\\\\n");
            srceCount = StringUtils.countOccurrencesOf(senderToReceiverValue, "/SRCE/");
            setcCount = StringUtils.countOccurrencesOf(senderToReceiverValue, "/SETC/");
            // A first line of /VALD/ must be followed by a /SETC/ line whose currency is known to
            // the static data cache.
            if (lines[0].startsWith("/VALD/")) {
	            if (lines.length == 1) {
	            	rule1Error = true;
                } else {
                	if (!lines[1].startsWith("/SETC/")) {
                		rule1Error = true;
                    } else {

			            // The currency is everything after /SETC/ on that line, so any trailing
			            // text makes the lookup fail. For example, "/SETC/USD" looks up "USD".
			            String currency = lines[1].substring(6);        
			            if (!staticDataCache.getCurrencies().containsKey(currency)) {
			            	rule1Error = true;
                        }
                    }
                }
            }
            // A single /SETC/ needs a second line that is blank or starts with /SETC/, and a first
            // line starting with /VALD/. Text with only one line fails outright.
            if (setcCount > 0) {
                if (setcCount > 1) {
                	rule3Error = true;
                } else {
                    if (lines.length > 1) {
                        if (!Text.isBlank(lines[1]) && !lines[1].startsWith("/SETC/")) {
                        	rule3Error = true;
                        } else {   
                        	if (!lines[0].startsWith("/VALD/")){
                        		rule2Error = true;
                        	}
                        }
                    } else {
	                    	rule5Error = true;
                    }
                }
            }
            // A single /SRCE/ needs at least three lines, a third line that is blank or starts
            // with /SRCE/, and a second line starting with /SETC/.
            if (srceCount > 0) {
		        if (srceCount > 1) {
		        	rule5Error = true;
                } else {
                	if (lines.length > 2) {
	                	if (!Text.isBlank(lines[2]) && !lines[2].startsWith("/SRCE/")) {
	                		rule5Error = true;
                        } else {
                            if (!lines[1].startsWith("/SETC/")){
                            	rule4Error = true;
                            }
                        }
                    } else {
	                	rule5Error = true;
                    }
                }
            }
            if (rule1Error || rule2Error || rule3Error || rule4Error || rule5Error) { 
            	error = true;
            }
	    }
	    if (error) {
            ErrorCode.set(senderToReceiverField, "C59", errors, msg);   
        }	
	}
	
	/**
	 * A commission settlement date without a commission amount is reported with C20 on the date
	 * field.
	 */
	private void validateC7(final Message msg, List errors)
	throws MeridianException {
	    Field dCommAndFeesCcyAmountField = msg.getField("DCommAndFeesCcyAmount");
	    String dCommAndFeesCcyAmountValue = dCommAndFeesCcyAmountField.getString();
	    Field dCommAndFeesSettlementDateField = msg.getField("DCommAndFeesSettlementDate");
	    String dCommAndFeesSettlementDateValue = dCommAndFeesSettlementDateField.getString();
	    if (Text.isBlank(dCommAndFeesCcyAmountValue) &&  !Text.isBlank(dCommAndFeesSettlementDateValue)) {
        	ErrorCode.set(dCommAndFeesSettlementDateField, "C20", errors, msg);
        }   		
	}
	
    /**
     * ANDF requires ValuationDate. For AFWD and ASET, any SettlementRate occurrence is reported
     * against tag :14S.
     */
    private void validateC8(final Message msg, List errors)
            throws MeridianException  {

        String scopeOfOperation = msg.getString("ScopeOfOperation");
        Field settlementCurrencyField = msg.getField("SettlementCurrency");
        Field referenceOpeningInstructionField = msg.getField("ReferenceOpeningInstruction");
        Field valuationDateField = msg.getField("ValuationDate");
        RepeatBlock settlementRate = msg.getRepeatBlock("SettlementRate");
        
        if (scopeOfOperation.equals("ANDF")) {
            if (valuationDateField.isNull() || valuationDateField.isEmpty()) {
                ErrorCode.set(valuationDateField, "C87", errors, msg);
            }   
        } else if (scopeOfOperation.equals("AFWD") || scopeOfOperation.equals("ASET")) {
            if (!settlementCurrencyField.isNull() || !settlementCurrencyField.isEmpty()) {
                ErrorCode.set(settlementCurrencyField, "C87", errors, msg);
            }
            if (settlementRate.size() > 0) {
            	ErrorCode.set(":14S", "C87", errors, msg, "");
            }
            if (!referenceOpeningInstructionField.isNull() || !referenceOpeningInstructionField.isEmpty()) {
                ErrorCode.set(referenceOpeningInstructionField, "C87", errors, msg);
            }
            if (!valuationDateField.isNull() || !valuationDateField.isEmpty()) {
                ErrorCode.set(valuationDateField, "C87", errors, msg);
            }
        }
    }
	
    
	
	/**
	 * Raises C98 when NewSequenceD is filled but the first previous-deal reference and all four
	 * other sequence D fields are blank.
	 */
	private void validateC9(final Message msg, List errors) throws MeridianException  {
	    
	    Field newSequenceDField = msg.getField("NewSequenceD");
	    RepeatBlock rbPrevDeals = msg.getRepeatBlock("PreviousDeals");
	    Field referenceToPreviousDealsField = null;
	    Field gainLossIndicatorField = msg.getField("DGainLossIndicator");
	    Field ccyAmountField = msg.getField("DCcyAmount");
		Field dCommAndFeesCcyAmountField = msg.getField("DCommAndFeesCcyAmount");
		Field dCommAndFeesSettlementDateField = msg.getField("DCommAndFeesSettlementDate");
	    if (rbPrevDeals.next()) {
	        referenceToPreviousDealsField = rbPrevDeals.getField("ReferenceToPreviousDeals");
	    }
	    
	    	if (!isBlank(newSequenceDField) && isBlank(referenceToPreviousDealsField)
	    															&& isBlank(gainLossIndicatorField) 
	    															&& isBlank(ccyAmountField)
	    															&& isBlank(dCommAndFeesCcyAmountField)
	    															&& isBlank(dCommAndFeesSettlementDateField)) {
                    ErrorCode.set(newSequenceDField, "C98", errors, msg);
        }
	    	    
	}
    /**
     * Compares the first three characters of each of the six listed fields against the codes list,
     * raising one C08 on each matching field.
     */
    private void validateErrC08(final Message msg, List errors) throws MeridianException {
        String [] fields = new String[]{"SettlementCurrency", "B1CcyAmountBought", "B2CcyAmountSold",
                "DCcyAmount", "DCommAndFeesCcyAmount", "ECcyAmount"};
        for (int i=0; i<fields.length; i++){
            String val = msg.getString(fields[i]);
            if(!(Text.isBlank(val)) && codes.contains(val.substring(0, 3)))
            {
                Field fld = msg.getField(fields[i]);
                ErrorCode.set(fld, "C08", errors, msg);
            }
        }
            
    }

    
    /**
     * A YearOfDefinitions of "0000" is reported as T50 against tag :14C:, and more than two
     * SettlementRate occurrences as T10 against :14S.
     */
    private void fieldValidation(final Message msg, List errors)
            throws MeridianException  {    
        String strYearOfDefinitions = msg.getString("YearOfDefinitions");
        RepeatBlock settlementRate = msg.getRepeatBlock("SettlementRate");
        if(!Text.isBlank(strYearOfDefinitions) && strYearOfDefinitions.equals("0000"))
        {
        	 ErrorCode.set(":14C:", "T50", errors, msg, "");
        }

        if(settlementRate.size()> 2)
        {
        	 ErrorCode.set(":14S", "T10", errors, msg, "");
        }
    }

	public static final String _revision = "$Id: MT304.java,v 1.8 2014-11-18 09:27:08 jdoe Exp $";
}
