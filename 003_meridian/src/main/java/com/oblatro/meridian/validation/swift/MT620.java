package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.format.swift.ParseNumCcyAmt;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.format.swift.SubFieldParser;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the MT620 network validated rules; each rule appends its own error codes to the shared
 * list, so one message can collect several errors.
 */
public class MT620 extends MT6XXCommons implements RuleValidator {
	public static final String _revision = "$Id: MT620.java,v 1.5 2013-11-20 08:21:43 devuser2 Exp $";

    /**
     * Every rule runs regardless of earlier failures; rules that call methods on TypeOfEvent,
     * PartyARole or StartSequenceH assume those values are present.
     */
    public void validate(Message msg, List errors) throws MeridianException {
        validateField(msg,errors);
        validateC1(msg,errors);
        validateC2(msg,errors);
        validateC3(msg,errors);
        validateC4C5C6(msg,errors);
        validateC7(msg,errors);
        validateC8(msg,errors);
        validateC9(msg,errors);
        validateC10(msg,errors);
        validateC12(msg,errors);
    }
    
    public void validateField(Message msg, List errors) throws MeridianException {
    	MT6XXCommons.validateIdentificationOfMetalRule1(msg.getField("IdentificationOfCommodity"), errors, msg);
    	MT6XXCommons.validateIdentificationOfMetal(msg.getField("IdentificationOfCommodity"), errors, msg);
    }
    

    // C1 - The Related Reference (21) must be present unless the message is a new confirmation (CONF / NEWT)
    private void validateC1(Message msg, List errors) throws MeridianException {
    	String typeOfEvent = msg.getString("TypeOfEvent");
    	String typeOfOperation = msg.getString("TypeOfOperation");

    	// Only an absent Related Reference is checked; an empty string counts as present here,
    	// unlike the other rules.
    	if (msg.getString("RelatedReference") == null) {
        	// This reduces to "not (CONF and NEWT)": only a new confirmation may omit field 21.
        	if ((typeOfEvent.equals("CONF") && !typeOfOperation.equals("NEWT")) || 
        		(!typeOfEvent.equals("CONF"))) {
                Field f21 = msg.getField("RelatedReference");
                ErrorCode.set(f21, "D70", errors, msg);
        	}
        }
    }    

    // C2 - Contract Number Party A must be present if Scope of Operation is AGNT
    private void validateC2(Message msg, List errors) throws MeridianException {
        String scopeOfOperation = msg.getString("ScopeOfOperation");
        String contractNumber= msg.getString("ContractNumberPartyA");

        if ((scopeOfOperation != null) && (scopeOfOperation.equals("AGNT"))) {
        	if ((contractNumber == null) || (contractNumber.equals(""))) {
	            Field f21N = msg.getField("ContractNumberPartyA");
	            ErrorCode.set(f21N, "D72", errors, msg);
        	}
        }
    }    

    // C3 - Presence of Amount to be Settled (32a) and Next Interest Due Date (30X) depends on the Type of Event
    private void validateC3(Message msg, List errors) throws MeridianException {
 
        String amountToBeSettledH = msg.getString("AmountToBeSettledH");
        String amountToBeSettledR = msg.getString("AmountToBeSettledR");
        
        boolean is32aPresent = false;
        
        // Either amount option counts as 32a; null and empty string are both treated as absent.
        if (((amountToBeSettledH != null) && (!amountToBeSettledH.equals(""))) ||
            ((amountToBeSettledR != null) && (!amountToBeSettledR.equals("")))) {    	
        	is32aPresent = true;
        }   
        
        String nextInterestDueDate = msg.getString("NextInterestDueDate");  
        
        boolean is30XPresent = false;
        
        if ((nextInterestDueDate != null) && (!nextInterestDueDate.equals(""))) {
        	is30XPresent = true;
        }
       
    	String typeOfEvent = msg.getString("TypeOfEvent");
    	        
    	// CONF needs 30X without 32a, MATU needs 32a without 30X, ROLL needs both; any other event
    	// type passes this rule.
    	if (((typeOfEvent.equals("CONF")) && (is32aPresent || !is30XPresent)) ||	// Error if 32a is present or if 30X is not present.
    		((typeOfEvent.equals("MATU")) && (!is32aPresent || is30XPresent)) || // Error if 32a is not present or if 30X is present.
    		((typeOfEvent.equals("ROLL")) && (!is32aPresent || !is30XPresent))) {// Error if 32a is not present or if 30X is not present.
   			
	        Field f22B = msg.getField("TypeOfEvent");
	        ErrorCode.set(f22B, "D56", errors, msg);
    	}
    }

    // C4, C5, C6 - Sign of the Amount to be Settled and presence of the interest period fields
    private void validateC4C5C6(Message msg, List errors) throws MeridianException {

       String amountToBeSettledH = msg.getString("AmountToBeSettledH");
       String amountToBeSettledR = msg.getString("AmountToBeSettledR");

       // Determines which field should be evaluated
       
       String amountToSettle = null;
       boolean is32aNegative = false, isZero = false;
       
       // Option H takes precedence when both options carry data, so only one amount is evaluated.
       if ((amountToBeSettledH != null) && (!amountToBeSettledH.equals(""))) {
           amountToSettle = amountToBeSettledH;          
       } else if ((amountToBeSettledR != null) && (!amountToBeSettledR.equals(""))) {
           amountToSettle = amountToBeSettledR;
       }
       
       // Continues validating only if the field contains any data
       
       if (amountToSettle != null) {
           // A leading N marks a negative amount; it is stripped so the parser sees the currency
           // and amount alone, e.g. "NUSD0," becomes "USD0,".
           if (amountToSettle.indexOf("N") > -1) {
               is32aNegative = true;
               amountToSettle = amountToSettle.substring(1);
               System.out.println("is32aNegative:  " + is32aNegative + " amountToSettle: " + amountToSettle);
           }           

           SubFieldParser sfp = new ParseNumCcyAmt();
           List subfields = sfp.parseField(amountToSettle);                      
           // Index 2 of the parsed subfields is taken as the amount; index 1 is used as the
           // currency in C9.
           String amount = (String)subfields.get(2);           
           
           // The amount uses a decimal comma, so it is turned into a point before parsing, e.g.
           // "0," gives "0." which parses to 0.0.
           if (Double.parseDouble(amount.replace(',', '.')) == 0) {
           	isZero = true;
           }
           
           System.out.println("amount:  " + amount + " isZero: " + isZero);
	           
           // C4 - If the amount is equal to zero, the sign must be omitted. - T14

           if (isZero && is32aNegative) {
               List fields = new ArrayList();
               fields.add(msg.getField("AmountToBeSettledH"));
               fields.add(msg.getField("AmountToBeSettledR"));
               ErrorCode.set(fields, "T14", errors, msg);
           }
       }

       // C5 - For Type of Event MATU, the sign of a non-zero Amount to be Settled must match Party A's role

       String typeOfEvent = msg.getString("TypeOfEvent");
       String partyARole = msg.getString("PartyARole");

       // With no amount present both flags stay false, so for MATU a Party A role of L still
       // raises D57; a null PartyARole would throw here.
       if (typeOfEvent.equals("MATU") && 
    		((partyARole.equals("L") && !is32aNegative && !isZero) || // positive and non-zero
     		 (partyARole.equals("B") && is32aNegative && !isZero))) { // negative and non-zero
           List fields = new ArrayList();
           fields.add(msg.getField("AmountToBeSettledH"));
           fields.add(msg.getField("AmountToBeSettledR"));
           ErrorCode.set(fields, "D57", errors, msg);
       }
       
       // C6 - Last Day of the First Interest Period is not allowed for MATU, and Number of Days
       // must be present if and only if it is present

       String lastDayOfInterestPeriod = msg.getString("LastDayOfTheFirstInterestPeriod");
       boolean is30FPresent = false;

       if ((lastDayOfInterestPeriod != null) && (!lastDayOfInterestPeriod.equals(""))) {
       	is30FPresent = true;
       }
       
       if ((typeOfEvent.equals("MATU") && (is30FPresent == true))) {	// Error if 30F is present.
	        Field f30F = msg.getField("LastDayOfTheFirstInterestPeriod");
	        ErrorCode.set(f30F, "D69", errors, msg);
    	}
       
       String numberOfDays = msg.getString("NumberOfDays");

       // Number of Days must appear exactly when 30F appears; either mismatch gives D60 on field
       // 38J.
       if ((is30FPresent && (numberOfDays == null || numberOfDays.equals(""))) || 	// Error if 30F is present and NbOfDays is not present 
    		(!is30FPresent && (numberOfDays != null && !numberOfDays.equals(""))) ) {	// Error if 30F is not present and NbOfDays is present.
           Field f38J = msg.getField("NumberOfDays");
           ErrorCode.set(f38J, "D60", errors, msg);
       }
    }
    
    // C7 - If Intermediary 2 is present, Intermediary must be present
    private void validateC7(Message msg, List errors) throws MeridianException {

    	// Each intermediary letter is checked on its own: a second intermediary in any of options
    	// A, D or J needs some option of the first one.
    	if (msg.getString("IntermediaryC_A") == null && 
    		msg.getString("IntermediaryC_D") == null && 
    		msg.getString("IntermediaryC_J") == null) {
    		
    		if (msg.getString("Intermediary2C_A") != null || 
    			msg.getString("Intermediary2C_D") != null ||
    			msg.getString("Intermediary2C_J") != null) {
    			
                List fields = new ArrayList();
                fields.add(msg.getField("Intermediary2C_A"));
                fields.add(msg.getField("Intermediary2C_D"));
                fields.add(msg.getField("Intermediary2C_J"));
                ErrorCode.set(fields, "E35", errors, msg);
    		}
    	}

    	if (msg.getString("IntermediaryD_A") == null && 
        		msg.getString("IntermediaryD_D") == null && 
        		msg.getString("IntermediaryD_J") == null) {
        		
        		if (msg.getString("Intermediary2D_A") != null || 
        			msg.getString("Intermediary2D_D") != null ||
        			msg.getString("Intermediary2D_J") != null) {
        			
                    List fields = new ArrayList();
                    fields.add(msg.getField("Intermediary2D_A"));
                    fields.add(msg.getField("Intermediary2D_D"));
                    fields.add(msg.getField("Intermediary2D_J"));
                    ErrorCode.set(fields, "E35", errors, msg);
        		}
        	}

    	if (msg.getString("IntermediaryE_A") == null && 
        		msg.getString("IntermediaryE_D") == null && 
        		msg.getString("IntermediaryE_J") == null) {
        		
        		if (msg.getString("Intermediary2E_A") != null || 
        			msg.getString("Intermediary2E_D") != null ||
        			msg.getString("Intermediary2E_J") != null) {
        			
                    List fields = new ArrayList();
                    fields.add(msg.getField("Intermediary2E_A"));
                    fields.add(msg.getField("Intermediary2E_D"));
                    fields.add(msg.getField("Intermediary2E_J"));
                    ErrorCode.set(fields, "E35", errors, msg);
        		}
        	}

    	if (msg.getString("IntermediaryF_A") == null && 
        		msg.getString("IntermediaryF_D") == null && 
        		msg.getString("IntermediaryF_J") == null) {
        		
        		if (msg.getString("Intermediary2F_A") != null || 
        			msg.getString("Intermediary2F_D") != null ||
        			msg.getString("Intermediary2F_J") != null) {
        			
                    List fields = new ArrayList();
                    fields.add(msg.getField("Intermediary2F_A"));
                    fields.add(msg.getField("Intermediary2F_D"));
                    fields.add(msg.getField("Intermediary2F_J"));
                    ErrorCode.set(fields, "E35", errors, msg);
        		}
        	}
	}
    
    // C8 - If Scope of Operation is BROK, Start Sequence H and Broker Identification must be present
    // If Scope of Operation is absent, AGNT or BILA, Broker's Commission must not be present
    private void validateC8(Message msg, List errors) throws MeridianException {

        String scopeOfOperation = msg.getString("ScopeOfOperation");
        boolean isError = false;
        
        // For BROK, a missing Start Sequence H is reported without looking at the broker
        // identification options.
        if ((scopeOfOperation != null) && (scopeOfOperation.equals("BROK"))) {
            if (msg.getString("StartSequenceH") == null) {
            	isError = true;
            } else {
                if (msg.getString("BrokerIdentificationA") == null && 
                	msg.getString("BrokerIdentificationD") == null && 
                	msg.getString("BrokerIdentificationJ") == null) {
                	isError = true;
                }
            }
            
            if (isError) {
                List fields = new ArrayList();
                fields.add(msg.getField("StartSequenceH"));
                fields.add(msg.getField("BrokerIdentificationA"));
                fields.add(msg.getField("BrokerIdentificationD"));
                fields.add(msg.getField("BrokerIdentificationJ"));
                ErrorCode.set(fields, "D74", errors, msg);
            }
        } else if ((scopeOfOperation == null) || (scopeOfOperation.equals("AGNT")) || (scopeOfOperation.equals("BILA"))) {
        	if (msg.getString("BrokersCommission") != null) {
                ErrorCode.set(msg.getField("BrokersCommission"), "D74", errors, msg);
        	}
        }
    }

    // C9 - Currency mismatch between Currency and Principal Amount and the Amount to be Settled
    private void validateC9(Message msg, List errors) throws MeridianException {

    	SubFieldParser sfp = new ParseNumCcyAmt(); 
    	String ccy = null, ccy2 = null;
    	
    	// Without a principal amount, the settlement currency is kept but nothing is compared, so
    	// no error is possible.
    	String currencyPrincipalAmt = msg.getString("CurrencyAndPrincipalAmountB");

    	if (currencyPrincipalAmt != null) {
        	List subfields = sfp.parseField(currencyPrincipalAmt);
            ccy = (String)subfields.get(1);  
    	}

        // Only option H of the amount to be settled is compared; option R is not checked here.
        String amountToSettle = msg.getString("AmountToBeSettledH");
        
        if (amountToSettle != null) {
        	if (amountToSettle.startsWith("N")) {
        		amountToSettle = amountToSettle.substring(1);
        	}
        	
        	List subfields = sfp.parseField(amountToSettle);
            ccy2 = (String)subfields.get(1);

        	if (ccy == null) {
            	ccy = (String)subfields.get(1);
        	} else if (!ccy.equals(ccy2)) {
        		ErrorCode.set(msg.getField("AmountToBeSettledH"), "C02", errors, msg);
        	}
        }
    }
    
    /**
     * Checks that, when Start Sequence H is present, at least one of the
     * fields of sequence H is present.
     *
     * @param msg the message to validate
     * @param errors the list receiving the validation errors
     * @throws MeridianException
     */ 
	private void validateC10(Message msg, List errors) throws MeridianException {
	    Field FF15H = msg.getField("StartSequenceH");
	    // The sequence fields are tested only for absence; a present but empty value counts as
	    // filled.
	    if (!FF15H.isEmpty()) {
		    if (msg.getString("ContactInformation") == null &&
			    msg.getString("DealingMethod") == null &&
			    msg.getString("DealingBranchPartyA_A") == null &&
			    msg.getString("DealingBranchPartyA_B") == null &&
			    msg.getString("DealingBranchPartyA_D") == null &&
			    msg.getString("DealingBranchPartyA_J") == null &&
			    msg.getString("DealingBranchPartyB_A") == null &&
			    msg.getString("DealingBranchPartyB_B") == null &&
			    msg.getString("DealingBranchPartyB_D") == null &&
			    msg.getString("DealingBranchPartyB_J") == null &&
			    msg.getString("BrokerIdentificationA") == null &&
			    msg.getString("BrokerIdentificationD") == null &&
			    msg.getString("BrokerIdentificationJ") == null &&
			    msg.getString("BrokersCommission") == null &&
			    msg.getString("CounterpartysReference") == null &&
			    msg.getString("BrokersReference") == null &&
			    msg.getString("HUnderlyingProductID") == null &&
			    msg.getString("SenderToReceiverInformation") == null 
			) {
	            ErrorCode.set(FF15H, "C98", errors, msg);
		    }
	    }
	}
    
    // C12 - Units not allowed in the amount fields for the metal identified in the commodity
    private void validateC12(Message msg, List errors) throws MeridianException {
		
		String identOfCommodity = msg.getString("IdentificationOfCommodity");
		Field identOfCommodityValue = msg.getField("IdentificationOfCommodity");
		String[] fieldName = {"CurrencyAndPrincipalAmountF","AmountToBeSettledR","CurrencyAndInterestAmountJ","TransactionCurrencyAndNetInterestAmountJ","ReportingCurrencyAndTaxAmountJ"};
		Field fldInError = null;
		
		// Unit checks run only when a commodity is identified and its type can be derived.
		if(!Text.isBlank(identOfCommodity)) {
			String metalValue = getCommodityType(identOfCommodityValue,identOfCommodity);
			
			// For GOLD, GOZ and TOZ units are rejected; the next block rejects FOZ and TOZ for the
			// other metals.
			if((!Text.isBlank(metalValue) && metalValue.startsWith("GOLD"))) {
							
				for(int i=0; i<fieldName.length; i++) {					
				    String amount = msg.getString(fieldName[i]);
					// Matching is by substring anywhere in the field value, and every offending
					// field gets its own D07.
					if(!Text.isBlank(amount) && (amount.contains("GOZ") || amount.contains("TOZ"))) {
						fldInError = msg.getField(fieldName[i]);	
				        ErrorCode.set(fldInError, "D07", errors, msg);
					}					
				}
			}
			if((!Text.isBlank(metalValue) && (metalValue.startsWith("PALL") || metalValue.startsWith("PLAT") || metalValue.startsWith("SILV")))) {
				
				for(int i=0; i<fieldName.length; i++) {
					String amount = msg.getString(fieldName[i]);
					if(!Text.isBlank(amount) && (amount.contains("FOZ") || amount.contains("TOZ"))) {
						fldInError = msg.getField(fieldName[i]);	
				        ErrorCode.set(fldInError, "D07", errors, msg);
					}
				}
			}
		}    
	}
}
