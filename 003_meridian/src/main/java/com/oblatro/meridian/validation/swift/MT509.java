/*
 * Checks MT 509 messages against five rules, run in turn by validate, and appends error codes to
 * the caller's list. The rules cover reason codes against status codes (E37), amount against
 * quantity (E58) and the BUSE indicator needed with multiple deal prices or ORDR quantities (E75).
 * The last two rules pass party blocks to validateE98_F95a and validateE99_F95a, both inherited
 * from MT5XX.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

public class MT509 extends MT5XX implements RuleValidator
{
    public static final String _revision =
        "$Id: MT509.java,v 1.5 2014-11-18 12:36:02 editor2 Exp $";

    /**
     * It validates MT 509.
     *
     * @param msg the message instance to validate
     * @param errors a list to which errors should be added
     * @throws MeridianException (see {@link MeridianException})
     */
    public void validate(Message msg, List errors) throws MeridianException
    {
        validateC1(msg, errors);
        validateC2(msg, errors);
        validateC3(msg, errors);
        validateC4(msg, errors);
        validateC5(msg, errors);
    }
    
    /**
     * For every A2a reason under every A2 status, compares the status's code with the reason's
     * qualifier and reports E37 on ":25D:" when they differ.
     */
    private void validateC1(Message msg, List errors) throws MeridianException
    {
        RepeatBlock rbA2 = msg.getRepeatBlock("A2");
        Message msgB;
        
        for (Iterator irbA2 = rbA2.iterator(); irbA2.hasNext(); )
        {
            msgB = (Message)irbA2.next();
            RepeatBlock rbA2a = msgB.getRepeatBlock("A2a");
            while(rbA2a.next()){
                //E37: Only information element with same qualifier and option as corresponding status code 25D is allowed
                if (msgB.getString("StatusCode").length() < 12) {
                    // For ":ABCD//WXYZ" (11 characters) this takes characters 7 to 10, "WXYZ"; a
                    // reason ":WXYZ//..." yields "WXYZ" from characters 1 to 4 and passes. Status
                    // codes of 12 or more characters are not compared.
                    String f25D = msgB.getString("StatusCode").substring(7, 11);
                    if(!f25D.equals(rbA2a.getString("ReasonCode").substring(1, 5))) {
                        ErrorCode.set(":25D:", "E37", errors, msg, "");
                    }
                }
            }
        }
    }
    
    private void validateC2(Message msg, List errors) throws MeridianException
    {
        RepeatBlock amount1 = msg.getRepeatBlock("Amount1");
        RepeatBlock instrumentquantity1 = msg.getRepeatBlock("InstrumentQuantity1");
        // Any occurrence in both blocks is enough for E58; the actual values are not read.
        if (amount1.size() > 0 && instrumentquantity1.size() > 0)
            ErrorCode.set(":36B:, :19A:", "E58", errors, msg, "");
    }
    
    private void validateC3(Message msg, List errors) throws MeridianException
    {
        RepeatBlock dealPriceRB = msg.getRepeatBlock("DealPrice");
        int countDealPriceB = 0;
        int countInstQuantityRB = 0;

        // Counting stops at two deal prices, since only "more than one" matters below.
        while(dealPriceRB.next()){
            if(++countDealPriceB > 1) break;
        }
        
        //If there is one or no deal price, count the ORDR instrument quantities
        if (countDealPriceB < 2 ){
            RepeatBlock instQuantityRB = msg.getRepeatBlock("InstrumentQuantity1");
            while (instQuantityRB.next()) {
                String instQuantity = instQuantityRB.getString("InstrumentQuantity");
                if (!Text.isBlank(instQuantity)) {
                    // Only quantities qualified :ORDR count, and counting stops at two.
                    if (instQuantity.startsWith(":ORDR"))
                    {
                        countInstQuantityRB++;
                        if (countInstQuantityRB > 1) break;
                    }
                }
            }
        }

        //If there is more than one deal price or ORDR quantity, a BUSE indicator with a permitted code is required
        boolean found22H = false;
        if (countDealPriceB > 1 || countInstQuantityRB > 1) {
            RepeatBlock indicatorRB = msg.getRepeatBlock("Indicator");
            while (indicatorRB.next()) {
                String indicatorH = indicatorRB.getString("IndicatorH");
                if (!Text.isBlank(indicatorH)) {
                    if (indicatorH.startsWith(":BUSE"))
                    {
                        found22H = true;
                        // The code after ":BUSE//", so ":BUSE//FPOO" gives "FPOO"; a blank code is
                        // accepted.
                        String code = indicatorH.substring(7);
                        if (!Text.isBlank(code) && !code.equals("FPOO") && !code.equals("IPPO") && !code.equals("IPOO"))
                        {
                            ErrorCode.set(":22H:", "E75", errors, msg, "");
                        }
                    }
                }
            }
            // Without any :BUSE indicator the requirement is not met, so E75 is also reported.
            if(!found22H)   ErrorCode.set(":22H:", "E75", errors, msg, "");
        }
    }
    
    //C4: check E98 on the party fields of sequence B
    private void validateC4(Message msg, List errors) throws MeridianException
    {
        RepeatBlock rb95a = msg.getRepeatBlock("RBPartyB");
        
        // Passes the RBPartyB party block, with the errors list and the message, to the inherited
        // validateE98_F95a check.
        validateE98_F95a(rb95a, errors, msg);
    }

    private void validateC5(Message msg, List errors) throws MeridianException
    {
        String [] partySequencesArray = {"B1"};
        String [] partyBlocksArray = {"PartyB1"};
        
        // The two arrays are passed side by side, pairing sequence "B1" with its party block
        // "PartyB1" for the inherited validateE99_F95a check.
        validateE99_F95a(partySequencesArray, partyBlocksArray, msg, errors);
    }
}
