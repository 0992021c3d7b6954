package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Applies the MT644 rules C35, C54 and C55 listed below.
 */
public class MT644 implements RuleValidator {
    public static final String _revision = "$Id: MT644.java,v 1.3 2011-11-23 04:15:47 devuser1 Exp $";
    /**
     * Rule definitions:
     *
     * C35 - Either Related Reference or To the Attention of must be present.
     * C54 - In Block B, at least one of Exchange Rate or Total Interest Rate A, B, C, D, E, F must be present.
     * C55 - In Block B, the currencies of Receiver Participation and Differential Amount must be the same.
     */

	public void validate(Message msg, List errors) throws MeridianException {
        validateC1(msg,errors);
        validateC2(msg,errors);
        validateC3(msg,errors);
    }

    private void validateC1(Message msg, List errors) throws MeridianException{
        if ((msg.getString("RelatedReference")==null)&&(msg.getString("AttentionOf")==null)) {
            ErrorCode.set(":21:, :29B:","C35",errors,msg,"");
        }
    }

    private void validateC2(Message msg, List errors) throws MeridianException{
        RepeatBlock rb = msg.getRepeatBlock("B");
        while (rb.next()) {
            // Errs once for each B block that has none of the exchange rate or total interest rate
            // options.
            if ((rb.getString("ExchangeRate")==null)&&(rb.getString("TotalInterestRateA")==null)&&(rb.getString("TotalInterestRateB")==null)&&(rb.getString("TotalInterestRateC")==null)&&(rb.getString("TotalInterestRateD")==null)&&(rb.getString("TotalInterestRateE")==null)&&(rb.getString("TotalInterestRateF")==null)) {
                ErrorCode.set(":36:, :37a:","C54",errors,msg,"");
            }
        }
    }

    private void validateC3(Message msg, List errors) throws MeridianException {
        RepeatBlock rb = msg.getRepeatBlock("B");
        while (rb.next()) {
            // Each differential option is compared separately, so a block could report C55 twice.
            if (rb.getString("DifferentialAmountP")!=null) {
                // The receiver participation currency sits at characters 0 to 2, the differential
                // amount currency at 6 to 8 after a six-character date.
                if ((rb.getString("ReceiverParticipation")!=null)&&(!((rb.getString("ReceiverParticipation")).substring(0,3)).equals(((rb.getString("DifferentialAmountP")).substring(6,9))))) {
                    ErrorCode.set(":33B:, :34a:","C55",errors,msg,"");
                }
            }
            if (rb.getString("DifferentialAmountR")!=null) {
                if ((rb.getString("ReceiverParticipation")!=null)&&(!(((rb.getString("ReceiverParticipation")).substring(0,3)).equals(((rb.getString("DifferentialAmountR")).substring(6,9)))))) {
                    ErrorCode.set(":33B:, :34a:","C55",errors,msg,"");
                }
            }
        }
    }
}
