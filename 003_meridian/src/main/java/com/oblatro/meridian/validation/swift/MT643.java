package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Applies the MT643 rules listed below; block B and C repetitions are read through repeat blocks.
 */
public class MT643 implements RuleValidator {
    public static final String _revision = "$Id: MT643.java,v 1.3 2011-11-23 04:15:12 devuser1 Exp $";
    /**
     * Rule definitions:
     *
     * C66 - Number of Blocks C must be greater than or equal to Number of Blocks B.
     * C51 - If Further Identification = LOAN, Rate Fixing Date must be present in every Block C.
     * C47 - If Further Identification = DRAWDOWN, Block B must not be present.
     * C48 - If Further Identification = RENEWAL, Block B must be present.
     * C53 - In Block B, if Details Adjustments and Interest Amount (P) are present, or Interest
     *       Amount (R) is present, a Net Interest Amount must be present.
     * C35 - Either Related Reference or To the Attention of must be present.
     * C60 - In Block B, the currencies of Interest Amount, Repayment of Principal and
     *       Net Interest Amount must be the same.
     * C61 - In Block C, the currency in Amount Drawdown must match the currency in Receiver Participation.
     */
    public void validate(Message msg, List errors) throws MeridianException {
        validateC1C2(msg,errors);
        validateC3(msg,errors);
        validateC4(msg,errors);
        validateC5(msg,errors);
        validateC6(msg,errors);
        validateC7(msg,errors);
        validateC8(msg,errors);
        validateC9(msg,errors);
    }

    /**
     * Covers C66: fewer C blocks than B blocks is an error; zero B blocks always pass.
     */
    private void validateC1C2(Message msg, List errors) throws MeridianException{
        RepeatBlock rbB = msg.getRepeatBlock("B");
        RepeatBlock rbC= msg.getRepeatBlock("C");

        if (!(rbB.size() <=rbC.size())) {
            ErrorCode.set("Block B, Block C","C66",errors,msg,"");
        }
    }

    private void validateC3(Message msg, List errors) throws MeridianException{
        // The part before "/" of FurtherId is the further identification; this throws if FurtherId
        // is null or has no "/".
        String furtherId = ((msg.getString("FurtherId")).substring(0,(msg.getString("FurtherId")).indexOf("/")));
        System.out.println("MT643: validateC3: furtherId: " + furtherId);
        if (!Text.isBlank(furtherId)&&furtherId.equals("LOAN")) {
            RepeatBlock rb = msg.getRepeatBlock("C");
            // One C51 error is added for each C block missing a Rate Fixing Date, so the same code
            // may repeat.
            while (rb.next()) {
                if (rb.getString("RateFixingDate")==null) {
                    ErrorCode.set(":31R:","C51",errors,msg,"");
                }
            }
        }
    }

    private void validateC4(Message msg, List errors) throws MeridianException {
        // The text after "/" is compared here; with no "/" indexOf gives -1 and the whole value is
        // used.
        String furtherId = (msg.getString("FurtherId")).substring((msg.getString("FurtherId")).indexOf("/")+1);
        if (furtherId.equals("DRAWDOWN")) {
            RepeatBlock rbB = msg.getRepeatBlock("B");
            if (rbB.size() >=1) {
                ErrorCode.set("Block B","C47",errors,msg,"");
            }
        }
    }

    private void validateC5(Message msg, List errors) throws MeridianException {
        String furtherId = (msg.getString("FurtherId")).substring((msg.getString("FurtherId")).indexOf("/")+1);
        if (furtherId.equals("RENEWAL")) {
            RepeatBlock rbB = msg.getRepeatBlock("B");
            if (rbB.size() <1) {
                ErrorCode.set("Block B, Block C","C48",errors,msg,"");
            }
        }
    }

    private void validateC6(Message msg, List errors) throws MeridianException {
        RepeatBlock rb = msg.getRepeatBlock("B");
        while(rb.next()) {
            // By precedence this reads (Details Adjustments and P) or R, followed by "no net
            // interest amount in either option".
            if (((rb.getString("DetailsAdjustments")!=null)&&(rb.getString("InterestAmountP")!=null)||(rb.getString("InterestAmountR")!=null))
                    &&((rb.getString("NetInterestAmountP")==null)&&(rb.getString("NetInterestAmountR")==null))) {
                ErrorCode.set(":34a:","C53",errors,msg,"");
            }
        }
    }

    private void validateC7(Message msg, List errors) throws MeridianException {
        if ((msg.getString("RelatedReference")==null)&&(msg.getString("ToAttention")==null)) {
            ErrorCode.set(":21:, :29B:","C35",errors,msg,"");
        }
    }

    private void validateC8(Message msg, List errors) throws MeridianException {
        RepeatBlock rb = msg.getRepeatBlock("B");
        while(rb.next()) {
            // Characters 6 to 8 are taken as the currency, e.g. "091130USD1000," gives "USD".
            String interestamountp,interestamountr,field33a = null;
            interestamountp = rb.getString("InterestAmountP");
            interestamountr = rb.getString("InterestAmountR");
            if (interestamountp!=null) {
                field33a = interestamountp.substring(6,9);
            }else {
                // An absent option P is taken to mean option R is present; if both are absent this
                // throws.
                field33a = interestamountr.substring(6,9);
            }
            String repaymentprincipal = rb.getString("RepaymentPrincipal");
            if (((rb.getString("RepaymentPrincipal")!=null)&&(!field33a.equals(repaymentprincipal.substring(6,9))))) {
                ErrorCode.set(":32O:, :33a:, :34a:","C60",errors,msg,"");
            }
            String netinterestamountp = rb.getString("NetInterestAmountP");
            if (netinterestamountp!=null) {
                if (!(field33a.equals(netinterestamountp.substring(6,9)))) {
                    ErrorCode.set(":32O:, :33a:, :34a:","C60",errors,msg,"");
                }
            }else {
                String netinterestamountr = rb.getString("NetInterestAmountR");
                if ((netinterestamountr!=null)&&(!field33a.equals(netinterestamountr.substring(6,9)))) {
                    ErrorCode.set(":32O:, :33a:, :34a:","C60",errors,msg,"");
                }
            }
        }
    }

    private void validateC9(Message msg, List errors) throws MeridianException {
        RepeatBlock rb = msg.getRepeatBlock("C");
        while(rb.next()) {
            // Both values start with the currency, so the first three characters are compared;
            // either field missing throws.
            if (!((rb.getString("AmountDrawdown")).substring(0,3)).equals((rb.getString("ReceiverParticipation").substring(0,3)))) {
                ErrorCode.set(":32B:, :33B:","C61",errors,msg,"");
            }
        }
    }
}
