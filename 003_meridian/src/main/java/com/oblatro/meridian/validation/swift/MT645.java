package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Applies the MT645 rules C35, C29 and C02 quoted below.
 */
public class MT645 implements RuleValidator {
    public static final String _revision = "$Id: MT645.java,v 1.3 2011-11-23 04:16:10 devuser1 Exp $";
    /**
     * Rule definition:

            <rule>
                <rule-definition>Either Related's Reference or To the Attention of must be present</rule-definition>
                <error-code>C35</error-code>
                <field-tag>:21:, :29B:</field-tag>
                <repetitive-sequences/>
            </rule>
            <rule>
                <rule-definition>If there are no flat fees in the message, either Summary of Variable Fees or Breakdown of Variable Fees must be present
                </rule-definition>
                <error-code>C29</error-code>
                <field-tag>:71B:, :23:, :71C:</field-tag>
                <repetitive-sequences/>
            </rule>
            <rule>
                <rule-definition>Currency in Total Fees, Currency in Amount to be Transferred and Currency in any Fee Amount must be the same. If present, the Currency in Computation Base Amount must also be the same.
                </rule-definition>
                <error-code>C02</error-code>
                <field-tag>:33A:, :34A:, :33A:, :34B:, :33A:, :33B:</field-tag>
                <repetitive-sequences>Sequence Free Format Text;Sequence Variable Fees</repetitive-sequences>
            </rule>
     */
	public void validate(Message msg, List errors) throws MeridianException {
        validateC2C3(msg,errors);
        validateC4(msg,errors);
    }

    private void validateC2C3(Message msg, List errors) throws MeridianException{
        // Presence is tested by null from Field.getString; an empty string counts as present.
        String f21 = msg.getField("RelatedReference").getString();
        if (f21==null) {
            String f29B = msg.getField("ToTheAttentionOf").getString();
            if (f29B==null) {
                ErrorCode.set(":21:, :29B:","C35",errors,msg,"");
            }
        }
        String f71B = msg.getField("FlatFees").getString();
        // C29 passes when any of flat fees, summary of variable fees or at least one variable fee
        // block is present.
        if (f71B == null) {
            String f71C = msg.getField("SummaryOfVariableFees").getString();
            if (f71C == null) {
                RepeatBlock rb = msg.getRepeatBlock("VariableFees");
                if (rb.size() < 1) {
                    ErrorCode.set(":71B:, :23:, :71C:","C29",errors,msg,"");
                }
            }
        }
    }

    private void validateC4(Message msg, List errors) throws MeridianException{
        // Total Fees is read without a null check and its currency is taken at characters 6 to 8.
        String f33ACcy = (msg.getField("TotalFees").getString()).substring(6,9);
        String f34ACcy = (msg.getField("AmountToBeTransferred").getString());
        if (f34ACcy!=null) {
            f34ACcy =f34ACcy.substring(6,9);
            if (!(f33ACcy.equals(f34ACcy))) {
                ErrorCode.set(":33A:, :34A:","C02",errors,msg,"");
            }else {
                // Fee block currencies are compared only when the total and transfer currencies
                // agree, so one mismatch hides later ones.
                RepeatBlock rb = msg.getRepeatBlock("VariableFees");
                if (rb.size() > 0) {
                    while (rb.next()) {
                        String f34BCcy = (rb.getField("FeeAmount").getString()).substring(0,3);
                        if (!(f33ACcy.equals(f34BCcy))) {
                            ErrorCode.set(":33A:, :34B:","C02",errors,msg,"");
                        }else {
                            // The computation base amount is optional and checked only once the
                            // fee amount currency matches.
                            String f33BCcy = rb.getField("ComputationBaseAmount").getString();
                            if (f33BCcy!=null) {
                                f33BCcy = f33BCcy.substring(0,3);
                                if (!(f33ACcy.equals(f33BCcy))) {
                                    ErrorCode.set(":33A:, :33B:","C02",errors,msg,"");
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
