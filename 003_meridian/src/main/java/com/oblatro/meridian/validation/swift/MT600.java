/*
 * Checks a precious-metal message against a fixed series of cross-field rules and adds one error
 * entry to the shared errors list for each rule that fails. Fields are read by name from the
 * message, and sequence-level data is read from its repeat blocks. The metal identification checks
 * and getCommodityType are inherited from MT6XXCommons. The checks share no state with each other,
 * so their order in validate only decides the order of the entries in the list. A failing rule
 * records its error code through ErrorCode.set, and the next check still runs.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT600 extends MT6XXCommons implements RuleValidator {

    public static final String _revision = "$Id: MT600.java,v 1.7 2014-11-18 09:47:33 devuser1 Exp $";

    /**
     * Entry point for this message type; every check appends to the same errors list that the
     * caller passed in.
     */
    public void validate ( Message msg, List errors ) throws MeridianException
    {
        // The execution timestamp check runs first, so a T50 entry comes before the metal and
        // sequence errors in the list.
        validate98D(msg,errors);
        // Both metal identification checks receive the same IdentificationOfTheMetal field, which
        // validateC5 reads again later.
        validateIdentificationOfMetalRule1(msg.getField("IdentificationOfTheMetal"), errors,msg);
        validateIdentificationOfMetal(msg.getField("IdentificationOfTheMetal"), errors,msg);
        validateC1(msg,errors);
        validateC3(msg,errors);
        validateC4(msg,errors);
        validateC5(msg, errors);
        validateC6(msg, errors);
        validateC7(msg, errors);
    }

    private void validateC1(Message msg, List errors) throws MeridianException {
        // Exactly one of StartSequenceB and StartSequenceC must be present. With B present and C
        // absent the rule passes; with both present, or both absent, C93 is reported.
        if ((msg.getString("StartSequenceB") != null && msg.getString("StartSequenceC") != null )||
                (msg.getString("StartSequenceB") == null && msg.getString("StartSequenceC") == null )){
            // The error is attached to the combined ":15B:, :15C:" label rather than to a Field,
            // because in the failing case neither field alone is the culprit.
            ErrorCode.set(":15B:, :15C:", "C93", errors, msg, "");
        } 
    }

    /**
     * Validate that the currency of field PricePerUnit is the same as the
     * currency of fields ConsiderationP or ConsiderationR.
     */
    private void validateC3 ( Message msg, List errors ) throws MeridianException
    {
        // The currency is taken as the first three characters of PricePerUnit, so this field must
        // be present with at least three characters; for example "USD12,5" gives "USD".
        String cur = msg.getString("PricePerUnit").substring(0,3);

        if ( msg.getString("ConsiderationP") != null )
        {
            // The currency of the consideration starts after a six-character prefix, so characters
            // 6 to 8 are compared; for "ABCDEFUSD100," substring(6,9) is "USD".
            if ( !cur.equals(msg.getString("ConsiderationP").substring(6, 9)) )
            {
                Field FF34P = msg.getField("ConsiderationP");
                ErrorCode.set(FF34P, "C02", errors, msg);
            }
        }

        // ConsiderationR is checked on its own, so when both considerations are present and both
        // differ from the price currency, two C02 entries are added.
        if ( msg.getString("ConsiderationR") != null )
        {
            if ( !cur.equals(msg.getString("ConsiderationR").substring(6, 9)) )
            {
                Field FF34R = msg.getField("ConsiderationR");
                ErrorCode.set(FF34R, "C02", errors, msg);
            }
        }
    }

    /**
     * If this field contains 'OTHER', 'Terms and Conditions' must be used.
     */
    private void validateC4 ( Message msg, List errors ) throws MeridianException
    {
        Field FF77H = msg.getField("TypeDateVersion");

        String strField77H = FF77H.getString();

        // A blank or null TypeDateVersion skips the rule entirely.
        if ( !Text.isBlank(strField77H) )
        {
            // A prefix match is used, so both "OTHER" and "OTHER/..." require terms and
            // conditions.
            if ( strField77H.startsWith("OTHER") )
            {
                if ( msg.getField("TermsAndConditions").isEmpty() )
                {
                    // D36 is attached to TypeDateVersion, not to the missing TermsAndConditions
                    // field.
                    ErrorCode.set(FF77H, "D36", errors, msg);
                }
            }
        }

    }

    /**
     * If field ':26C:' specifies GOLD precious metal and '/GOZ' or '/TOZ' is present in field ':32F:', 
     * this qualifier should be replaced by '/OZT'. If field ':26C:' specifies PALL, PLAT OR SILV precious metals 
     * and '/FOZ' or '/TOZ' is present in field ':32F:', this qualifier should be replaced by '/OZT'.
     */
    private void validateC5 ( Message msg, List errors ) throws MeridianException
    {

        String field26Value = msg.getString("IdentificationOfTheMetal");
        Field field26C = msg.getField("IdentificationOfTheMetal");
        Field f32F = null;
        // fieldName holds the quantity field that is currently being examined; it switches to
        // QuantityOfTheMetalC when the second candidate is tried, and the reported field is looked
        // up through it.
        String fieldName = "";
        boolean isFOZorGOZorTOZFound = false;
        fieldName="QuantityOfTheMetal";
        String qtyOfMetalB = msg.getString(fieldName);



        if ( !Text.isBlank(field26Value) )
        {

            // getCommodityType derives the metal string from the identification field. The metal
            // is matched with indexOf, so the name may appear anywhere in that string.
            String metalValue = getCommodityType(field26C, field26Value);

            if ( !Text.isBlank(metalValue) && metalValue.indexOf("GOLD") != -1 )
            {

                // For GOLD, a quantity starting with GOZ or TOZ triggers the rule.
                if ( !Text.isBlank(qtyOfMetalB) && (qtyOfMetalB.startsWith("GOZ") || qtyOfMetalB.startsWith("TOZ")) )
                {
                    f32F = msg.getField(fieldName);
                    isFOZorGOZorTOZFound = true;
                }

                // QuantityOfTheMetalC is examined only when QuantityOfTheMetal did not match, so
                // at most one field is picked from this block.
                if ( !isFOZorGOZorTOZFound )
                {
                    fieldName="QuantityOfTheMetalC";
                    String qtyOfMetalC = msg.getString(fieldName);
                    if ( !Text.isBlank(qtyOfMetalC) && (qtyOfMetalC.startsWith("GOZ") || qtyOfMetalC.startsWith("TOZ")) )
                    {
                        f32F = msg.getField(fieldName);
                        isFOZorGOZorTOZFound = true;
                    }
                }
            }

            // This block is separate from the GOLD block, so a metal string that contains GOLD and
            // also PALL, PLAT or SILV is checked by both blocks.
            if ( !Text.isBlank(metalValue) && (metalValue.indexOf("PALL") != -1
                    || metalValue.indexOf("PLAT") != -1 || metalValue.indexOf("SILV") != -1) )
            {
                // For PALL, PLAT and SILV the triggering prefixes are FOZ or TOZ instead of GOZ or
                // TOZ.
                if ( !Text.isBlank(qtyOfMetalB) && (qtyOfMetalB.startsWith("FOZ") || qtyOfMetalB.startsWith("TOZ")) )
                {
                    f32F = msg.getField(fieldName);
                    isFOZorGOZorTOZFound = true;
                }

                if ( !isFOZorGOZorTOZFound )
                {
                    fieldName="QuantityOfTheMetalC";
                    String qtyOfMetalC = msg.getString(fieldName);
                    if ( !Text.isBlank(qtyOfMetalC) && (qtyOfMetalC.startsWith("FOZ") || qtyOfMetalC.startsWith("TOZ")) )
                    {
                        f32F = msg.getField(fieldName);
                        isFOZorGOZorTOZFound = true;
                    }
                }
            }
        }

        // Only one D07 entry is added per message, against the field stored last in f32F.
        if ( isFOZorGOZorTOZFound )
        {
            ErrorCode.set(f32F, "D07", errors, msg);
        }
    }

    /**
     * if field ':15D:' exists, at least one of fields ':19C:' or ':16P:' or ':72J:' or ':13F:' or ':95G:' or ':53G:'
     * or ':16O:' or ':16L:' or ':16L:' and ':16N:' or ':94D:' or ':16Q:' and ':16R:' or ':70R:' must exist in the
     * repeating block to ensure that a clearing broker identifier is specified or that a clearing exception(s) or a
     * reporting jurisdiction exists.
     */
    private void validateC6 ( Message msg, List errors ) throws MeridianException
    {

        // The rule applies only when sequence D has been started.
        if ( msg.getString("StartSequenceD") != null )
        {
            boolean isFoundCBI = false;
            boolean isFoundD1 = false;
            boolean isFoundDCommAndFees = false;

            RepeatBlock rbCBI = msg.getRepeatBlock("ClearingBrokerId");
            RepeatBlock rbD1 = msg.getRepeatBlock("ReportingParties");
            RepeatBlock rbDCommAndFees = msg.getRepeatBlock("DCommissionAndFees");

            if ( rbD1 != null )
            {
                // The search stops at the first ReportingParties occurrence that has a reporting
                // jurisdiction.
                while ( rbD1.next() )
                {
                    if ( rbD1.getString("D1_ReportingJurisdiction") != null )
                    {
                        isFoundD1 = true;
                        break;
                    }
                }
            }

            while ( rbCBI.next() )
            {
                if ( rbCBI.getString("D_ClearingBrokerID") != null )
                {
                    isFoundCBI = true;
                    break;
                }
            }

            while ( rbDCommAndFees.next() )
            {
                if ( rbDCommAndFees.getString("CommissionAndFees") != null )
                {
                    isFoundDCommAndFees = true;
                    break;
                }
            }

            // C98 is raised only when every listed optional sequence D field is blank and none of
            // the three repeat blocks produced a value. A single non-blank field, such as
            // D_ExecutionVenue, is enough to pass.
            if ( ( Text.isBlank(msg.getString("D_ClearingExceptionParty_A")) &&
                   Text.isBlank(msg.getString("D_ClearingExceptionParty_D")) &&
                   Text.isBlank(msg.getString("D_ClearingExceptionParty_J")) &&
                   Text.isBlank(msg.getString("D_ClearedProductID")) &&
                   Text.isBlank(msg.getString("D_ClearingThresholdIndicator")) &&
                   Text.isBlank(msg.getString("D_UnderlyingProductID")) &&
                   Text.isBlank(msg.getString("D_IdFinancialInstrument")) &&
                   Text.isBlank(msg.getString("D_AllocationIndicator")) &&
                   Text.isBlank(msg.getString("D_CollateralisationIndicator")) &&
                   Text.isBlank(msg.getString("D_ExecutionVenue")) &&
                   Text.isBlank(msg.getString("D_ExecutionTimestamp")) &&
                   Text.isBlank(msg.getString("D_NonStandardFlag")) &&
                   Text.isBlank(msg.getString("DFinCounterpartyIndicator")) &&
                   Text.isBlank(msg.getString("DCollPortfolioIndicator")) &&
                   Text.isBlank(msg.getString("DCollPortfolioCode")) &&
                   Text.isBlank(msg.getString("DPortfolioComprIndicator")) &&
                   Text.isBlank(msg.getString("DCorpSectorIndicator")) &&
                   Text.isBlank(msg.getString("DNEEACounterpartyIndicator")) &&
                   Text.isBlank(msg.getString("DIntraGroupTradeIndicator")) &&
                   Text.isBlank(msg.getString("DCommFinancingIndicator")) &&
                   Text.isBlank(msg.getString("D_AdditionalReportingInfo")) &&
                   !isFoundCBI &&
                   !isFoundD1 &&
                   !isFoundDCommAndFees ) )
            {

                // The error is attached to the StartSequenceD field, because the rule concerns the
                // sequence as a whole.
                Field field = msg.getField("StartSequenceD");
                ErrorCode.set(field, "C98", errors, msg);
            }

        }

    }

    private void validateC7(Message msg, List errors) throws MeridianException {
		// The rule applies only when sequence D is present.
		if (msg.getString("StartSequenceD") != null) {
		    String collPortfolioIndicator = msg.getString("DCollPortfolioIndicator");
		    if(!Text.isBlank(collPortfolioIndicator)){
		        // Only the exact value "Y" requires a portfolio code; "N" or any other value
		        // passes whether or not a code is present.
		        if (collPortfolioIndicator.equals("Y")) {
		                String collPortfolioCode = msg.getString("DCollPortfolioCode");
		                if(Text.isBlank(collPortfolioCode)){
		                    // C56 is attached to DCollPortfolioCode, the missing field, rather
		                    // than to the indicator.
		                    ErrorCode.set(msg.getField("DCollPortfolioCode"), "C56", errors, msg);
		                }
		        }
		    }
		        
		} 
	}

    private void validate98D (Message msg, List errors) throws MeridianException {
    /* Checks if the field98D is in valid date format or not*/
    String str98D = msg.getString("D_ExecutionTimestamp");
    if (!Text.isBlank(str98D))
    {
        // Only the first eight characters of D_ExecutionTimestamp, its date part, are validated;
        // the time that follows is not checked here.
        String strDate = str98D.substring(0,8);
        Dates dates = new Dates();
        // The date is checked by Dates.validateDate with the mode argument '4'; any result other
        // than SWIFTErrorResource.SUCCESS counts as invalid.
        String strResult = dates.validateDate(strDate,'4');
        if (strResult != SWIFTErrorResource.SUCCESS)
        {
            Field fld = msg.getField("D_ExecutionTimestamp");
            ErrorCode.set(fld, "T50", errors, msg);
        }  
    }
 }
}
