/*
 * Checks a precious-metal option message: first field-level checks on the reference, further
 * identification, metal, expiry, quantity and timestamp, then cross-field rules C1 to C5 and C7.
 * Each failing rule appends an entry through ErrorCode.set to the errors list that the caller
 * passed in. The cross-field rules read fields by name, plus repeat blocks for sequence B, and
 * share no state beyond the constant indicator values. fieldIsNull decides whether a sequence B
 * field counts as present for rule C5.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT601 extends MT6XXCommons  implements RuleValidator {

   public static final String _revision = "$Id: MT601.java,v 1.10 2014-11-18 09:47:56 devuser1 Exp $";
   /**
    * These are the allowed values of the first, second and fourth subfields of
    * FurtherIdentification, as checked by validateFieldRuleT09.
    */
   private final String CALL = "CALL",PUT = "PUT",BUY = "BUY",SELL = "SELL",AUTOMATIC = "AUTO",MANUAL = "MANU";
   /**
    * These are the allowed exercise style codes for the third subfield of FurtherIdentification.
    */
   private final String AMERICAN_STYLE="A", BERMUDAN_STYLE="B", EUROPEAN_STYLE="E",ASIAN_STYLE="V";

   public void validate (Message msg, List errors) throws MeridianException
   {                	

        // The common reference check is handed "StrikePrice" as the field it should compare
        // against.
        validateCodeCommonReference(msg, errors, "StrikePrice");
        validateFieldRuleT09(errors,msg);
       
        validateIdentificationOfMetalRule1(msg.getField("IdentificationOfTheMetal"), errors,msg);
        validateIdentificationOfMetal(msg.getField("IdentificationOfTheMetal"), errors,msg);
        validateExpiryDetails(msg.getField("ExpiryDetails"), errors,msg);
        // Unlike MT600, which checks quantity only through rule C5, this validates the format of
        // UnitAmountOfMetal directly.
        validateQtyOfMetal(msg.getField("UnitAmountOfMetal"), errors,msg);
        validateFieldRuleT50(msg,errors);
        validateC1(msg,errors);
        validateC2(msg,errors);
        validateC3(msg,errors);
        validateC4(msg,errors);
        validateC5(msg,errors);
        validateC7(msg, errors);
        
   }
   
   private void validateC1(Message msg, List errors) throws MeridianException
   {
       // The rule applies only when PremiumPaymentP is absent. In that case, a sender's
       // correspondent in any of options A, B or D triggers C20.
       if (msg.getString("PremiumPaymentP") == null) {
           String F53a = msg.getString("SendersCorrespondentA");
           // The options are tried in turn, A then B then D, and each later lookup happens only
           // while nothing has been found yet.
           if (F53a == null) {
               F53a = msg.getString("SendersCorrespondentB");
           }
           if (F53a == null) {
               F53a = msg.getString("SendersCorrespondentD");
           }
           if (F53a != null) {
               ErrorCode.set(":53a:", "C20", errors, msg, "");
           }
       } 
   }
   private void validateC2(Message msg, List errors) throws MeridianException
   {


       // An earliest exercise date needs "/A/" somewhere in FurtherIdentification. For example,
       // "BUY/CALL/A/MANU" passes, while "BUY/CALL/E/MANU" reports C79 against
       // EarliestExerciseDate.
       if (msg.getString("EarliestExerciseDate") != null &&
           msg.getString("FurtherIdentification").indexOf("/A/") == -1)  {
           Field FF31C = msg.getField("EarliestExerciseDate");
           ErrorCode.set(FF31C, "C79", errors, msg);
       }
   }

   private void validateC3(Message msg, List errors) throws MeridianException {
           
       Field FF77H = msg.getField("TypeDateVersion");
       String strField77H = FF77H.getString();
       if ( strField77H != null) {
    	   String subField1 = strField77H;
    	   // The first subfield is everything before the first slash; for "OTHER/XYZ" it is
    	   // "OTHER".
    	   int indx = strField77H.indexOf("/");
    	   // When the slash is at position 0, or there is no slash, the whole value is compared.
    	   if (indx > 0) {
    		   subField1 = strField77H.substring(0, indx);
    	   }
           // An exact match is required here, so "OTHERS" does not trigger the rule, unlike the
           // prefix match in MT600.
           if ( subField1.equals("OTHER") ) {
               if ( msg.getField("TermsConditions").isEmpty() ) {
                   ErrorCode.set(FF77H, "D36", errors, msg);
               }
           }
       }

   }
   private void validateC4(Message msg, List errors) throws MeridianException
   {
       
       String field26CValue = msg.getString("IdentificationOfTheMetal");
       Field field26C = msg.getField("IdentificationOfTheMetal");

       String fieldName = "UnitAmountOfMetal";
       boolean isGOZorTOZFound = false;
       String untAmtOfMtl = msg.getString(fieldName);

       if (!Text.isBlank(field26CValue)){

           String metalValue = getCommodityType(field26C, field26CValue);
           // Here the metal name is matched by startsWith, so it must lead the commodity string.
           // Only UnitAmountOfMetal is examined.
           if (!Text.isBlank(metalValue)  &&  metalValue.startsWith("GOLD") &&  !Text.isBlank(untAmtOfMtl) 
               && (untAmtOfMtl.startsWith("GOZ") || untAmtOfMtl.startsWith("TOZ"))){
               isGOZorTOZFound = true;
           }

           if (!Text.isBlank(metalValue) && (metalValue.startsWith("PALL") || metalValue.startsWith("PLAT")
                                             || metalValue.startsWith("SILV")) && !Text.isBlank(untAmtOfMtl) 
               && (untAmtOfMtl.startsWith("FOZ") || untAmtOfMtl.startsWith("TOZ"))){
               // Both metal groups set the same flag, so at most one D07 is added.
               isGOZorTOZFound = true;
           }
       }

       if (isGOZorTOZFound){
           Field f32F = msg.getField(fieldName);
           ErrorCode.set(f32F, "D07", errors, msg);
       }
       
   }
   
   
      
   private void validateC5(Message msg, List errors) throws MeridianException
   {

       Field field15b = msg.getField("BNewSequence");
       // The rule applies only when the sequence B start field holds a value.
       if(!fieldIsNull(field15b)){
           boolean fieldFound = false;
           // Names handled at the next condition are read as repeat blocks; every other name is
           // read as a plain message string. BIdentificationFI is listed twice, which repeats the
           // same check.
           String [] bFields = {"ReportingParties","BClearingExceptionPartyA", "BClearingExceptionPartyD", "BClearingExceptionPartyJ","ClearingBrokerId", "BClearedProductId", "BClearingThresholdInd","BUnderlyingProductId", "BIdentificationFI", "BIdentificationFI","BAllocationInd"
                                ,"BCollateralisationInd","BExecutionVenue","BExecutionTimestamp","BNonStandardFlag","BFinCounterpartyIndicator","BCollPortfolioIndicator","BCollPortfolioCode","BPortfolioComprIndicator","BCorpSectorIndicator","BNEEACounterpartyIndicator","BIntraGroupTradeIndicator",
                                "BCommFinancingIndicator","BCommissionAndFees","BAdditionalReportingInfo"};
          
           for( int i=0; i < bFields.length;i++ ) {
                String field = bFields[i];
                if (field.equals("ReportingParties") || field.equals("ClearingBrokerId") || field.equals("UniqueTranId") || field.equals("PriorUniqueTranId") || field.equals("BCommissionAndFees"))
                {
                    RepeatBlock rb = msg.getRepeatBlock(field);
                    // A block counts as present if it reports a size or can advance. Only a single
                    // occurrence's subfield is then inspected.
                    if (rb.getSize() > 0 || rb.next()) {
                        if (field.equals("ReportingParties")) {
                            if (!fieldIsNull(rb.getField("B1ReportingJurisdiction"))) {
                                fieldFound = true;
                                break;
                            }
                        }
                        else if (field.equals("ClearingBrokerId")) {
                            if (!fieldIsNull(rb.getField("BClearingBrokerId"))) {
                                fieldFound = true;
                                break;
                            }
                        }
                        else if (field.equals("BCommissionAndFees")) {
                            if (!fieldIsNull(rb.getField("CommissionAndFees"))) {
                                fieldFound = true;
                                break;
                            }
                        }
                    }
                }
                else {
                    String fldValue = msg.getString(bFields[i]);
                    // A plain field counts as found when it is non-null and still non-blank after
                    // trimming.
                    if (fldValue != null && !Text.isBlank(fldValue.trim())){
                        fieldFound = true;
                        break;
                    }
                }
            }
          
           // C98 is attached to BNewSequence only when none of the listed fields or repeat-block
           // subfields is present.
           if (!fieldFound){
               ErrorCode.set(field15b, "C98", errors, msg);
           }
       }
   }
   
   private void validateC7(Message msg, List errors) throws MeridianException {
		if (msg.getString("BNewSequence") != null) {
		    // As in MT600 rule C7, an indicator of exactly "Y" requires a non-blank
		    // BCollPortfolioCode, otherwise C56 is reported.
		    String collPortfolioIndicator = msg.getString("BCollPortfolioIndicator");
		    if(!Text.isBlank(collPortfolioIndicator)){
		        if (collPortfolioIndicator.equals("Y")) {
		                String collPortfolioCode = msg.getString("BCollPortfolioCode");
		                if(Text.isBlank(collPortfolioCode)){
		                    ErrorCode.set(msg.getField("BCollPortfolioCode"), "C56", errors, msg);
		                }
		        }
		    }
		        
		} 
	}
   
   /**
    * Returns true when the field is null or empty. If either check throws DataTypeException, the
    * field is treated as present, so rule C5 counts it as found.
    */
   private boolean fieldIsNull(Field fld){
       try{
           if (fld.isNull() || fld.isEmpty())
               return true;
           else
               return false;
       }
       catch (DataTypeException e) {
           return false;
       }
   }
   /* Checks if the field98D is in valid date format or not*/
   private void validateFieldRuleT50(Message msg, List errors) 
       throws MeridianException {

       String str98D = msg.getString("BExecutionTimestamp");
       if(!Text.isBlank(str98D))
       {
           // Only the first eight characters, the date part of BExecutionTimestamp, are passed to
           // Dates.validateDate with mode '4'.
           String strDate = str98D.substring(0,8);
           Dates dates = new Dates();
           String strResult = dates.validateDate(strDate,'4');
           if(strResult != SWIFTErrorResource.SUCCESS)
           {
               Field fld98D = msg.getField("BExecutionTimestamp");
               ErrorCode.set(fld98D, "T50", errors, msg);
           }
       }
   }
   
   private void validateFieldRuleT09(List errors,Message msg) throws MeridianException {
       
       Field field23 = msg.getField("FurtherIdentification");
       String field23String = field23.getString();
           
       boolean hasInvalidIndicator = false;
       // FurtherIdentification is split into subfields only when it is non-blank and contains a
       // slash.
       if(!Text.isBlank(field23String) && field23String.contains("/")) {
           // The subfields are expected in the order buy/sell, call/put, style, then
           // manual/automatic. For example, "BUY/CALL/E/AUTO" passes, while "BUY/CALL/X/AUTO"
           // flags T09 because X is not a style code.
           String [] field23Array = field23String.split("/");
           
           if(field23Array.length > 0) {
               String buySellIndicator = field23Array[0];
               if (!Text.isBlank(buySellIndicator) && 
                       !(buySellIndicator.equals(BUY) || buySellIndicator.equals(SELL)))
                   hasInvalidIndicator = true;  
               
               String callPutIndicator =  field23Array[1];
               if(!Text.isBlank(buySellIndicator) && 
                       !(callPutIndicator.equals(CALL) || callPutIndicator.equals(PUT)))
                   hasInvalidIndicator = true;
               
               String styleIndicator =  field23Array[2];
               if(!Text.isBlank(styleIndicator) &&
                       !(styleIndicator.equals(AMERICAN_STYLE) || styleIndicator.equals(BERMUDAN_STYLE)  ||
                         styleIndicator.equals(EUROPEAN_STYLE) || styleIndicator.equals(ASIAN_STYLE) ))
                   hasInvalidIndicator = true;
               
               String manualAutoIndicator =  field23Array[3];
               if (!Text.isBlank(manualAutoIndicator) && 
                       !(manualAutoIndicator.equals(MANUAL) || manualAutoIndicator.equals(AUTOMATIC)))
                   hasInvalidIndicator = true;
           }          
           // However many subfields are invalid, at most one T09 entry is added, against the whole
           // field.
           if(hasInvalidIndicator) 
               ErrorCode.set(field23, "T09", errors, msg);
       }      
   }
}
