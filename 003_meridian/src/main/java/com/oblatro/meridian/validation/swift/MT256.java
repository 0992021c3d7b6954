/*
 * Cross-checks MT 256 sequence B cheque rows against the message-level totals and the settlement
 * amount. A single pass over SequenceBChequeDetails sums the interest, sender and issuer charges
 * and the cheque amounts with SwiftUtils, and collects each charge currency. The totals are then
 * compared with the sum fields through compareAmounts, and the cheque total is tested against
 * fields 32A and 19. Currencies and related references are checked last, and all results go into
 * the caller's error list.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.runtime.format.swift.ParseCcyAmt;
import com.oblatro.meridian.runtime.format.swift.ParseDateCcyAmt;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Any business logic validation required by SWIFT MT 256 goes here.
 * 
 */
public class MT256 extends SWIFTFieldFormatter implements RuleValidator
{
    public static final String _revision = "$Id: MT256.java,v 1.4 2011-11-22 07:25:47 devuser Exp $";

    public void validate(Message msg, List errors) throws MeridianException
    {
        validateAll(msg, errors);
    }

    /**
     * Validate Rule I and J and K
     * 
     * @param msg - Instruction object
     * @param errors - output list that receives the errors found
     * @throws MeridianException
     */
    private void validateAll(Message msg, List errors) throws MeridianException
    {
        String interestRate = "";
        Field fldInterestCharges = null;
        String interestCharges = "";
        String totalInterestCharges = null;
        Field fldSendersCharges = null;
        String sendersCharges = "";
        String totalSendersCharges = null;
        Field fldFICharges = null;
        String FICharges = null;
        String totalFICharges = "";
        Field fldChequeAmount = null;
        String chequeAmount = "";
        String totalChequeAmount = "";
        ParseCcyAmt parserCcyAmt = new ParseCcyAmt();
        // Collects distinct currencies from every charge and from 32A; more than one entry
        // triggers C02.
        Set currencySet = new HashSet();

        RepeatBlock chequeDetails = (RepeatBlock) msg.getRepeatBlock("SequenceBChequeDetails");
        ParseDateCcyAmt parserDateCcyAmt = new ParseDateCcyAmt();

        //validate rule I, J and K
        boolean fld21InSeqB = false;
        boolean fld21InAllSeqB = true;
        // The Field variables are overwritten on each row, so after the loop they hold the last
        // row's fields, and those are the ones reported with C02.
        while (chequeDetails.next())
        {
            interestRate = (String) chequeDetails.getString("InterestRate");
            fldInterestCharges = (Field) chequeDetails.getField("InterestCharges");
            interestCharges = (String) fldInterestCharges.getString();
            fldSendersCharges = (Field) chequeDetails.getField("SendersCharges");
            sendersCharges = (String) fldSendersCharges.getString();
            fldFICharges = (Field) chequeDetails.getField("IssuersFinancialInstitutionCharges");
            FICharges = (String) fldFICharges.getString();
            fldChequeAmount = (Field) chequeDetails.getField("ChequeAmount");
            chequeAmount = (String) fldChequeAmount.getString();

            //Sum all interest charges
            if (interestCharges != null)
            {
                // ParseCcyAmt output is read with index 0 as the currency and index 1 as the
                // amount.
                List subFields = parserCcyAmt.parseField(interestCharges);
                currencySet.add((String) subFields.get(0));
                interestCharges = (String) subFields.get(1);
                totalInterestCharges = SwiftUtils.addSwiftAmounts(totalInterestCharges, interestCharges);
            }
            else if (interestRate != null)
            {
                // An interest rate with no interest charges in the same row gives E25 against
                // :71G:.
                ErrorCode.set(":71G:", "E25", errors, msg, "");
            }

            //Sum all Senders Charges
            if (sendersCharges != null)
            {
                List subFields = parserCcyAmt.parseField(sendersCharges);
                currencySet.add((String) subFields.get(0));
                sendersCharges = (String) subFields.get(1);
                totalSendersCharges = SwiftUtils.addSwiftAmounts(totalSendersCharges, sendersCharges);
            }

            //Sum all Issuer's FI Charges
            if (FICharges != null)
            {
                List subFields = parserCcyAmt.parseField(FICharges);
                currencySet.add((String) subFields.get(0));
                FICharges = (String) subFields.get(1);
                totalFICharges = SwiftUtils.addSwiftAmounts(totalFICharges, FICharges);
            }

            // Cheque amounts are summed without parsing, so they add nothing to the currency set.
            if (chequeAmount != null)
            {
                // at this point we assume that f32j is a SWIFT amount

                totalChequeAmount = SwiftUtils.addSwiftAmounts(totalChequeAmount, chequeAmount);
            }

            // Records whether any row carries its own related reference, for the E28 check after
            // the loop.
            if (!fld21InSeqB && chequeDetails.getString("RelatedMessagReference") != null)
                fld21InSeqB = true;
        }

        // Start Validating Rule K
        List errorNo = new ArrayList();
        // compareAmounts takes the mismatch code at index 0 and the presence code at index 1, so
        // the order of these two adds matters.
        errorNo.add("E27");
        errorNo.add("E30");

        // compare total of interest charges with the sum of interest charges field
        Field fldSumInterest = compareAmounts(msg, "SumofInterestCharges", totalInterestCharges, errorNo, errors);

        // The same list is reused for each comparison, so it is cleared before refilling.
        errorNo.clear();
        errorNo.add("E26");
        errorNo.add("E29");
        // compare total of senders charges with the sum of senders charges field
        Field fldSumSenders = compareAmounts(msg, "SumOfSendersCharges", totalSendersCharges, errorNo, errors);

        errorNo.clear();
        errorNo.add("E32");
        errorNo.add("E31");
        // compare total of issuer charges with the sum of issuer charges field
        Field fldSumFI = compareAmounts(msg, "SumOfIssuersFinancialInstitutionCharges", totalFICharges, errorNo, errors);

        Field fldTotalChequeAmount = msg.getField("TotalChequeAmount");
        Field settle = msg.getField("ValueDateCcySumSettleAmount");

        // Start Validating Rule J
        List subFields = parserDateCcyAmt.parseField(settle.getString());
        // ParseDateCcyAmt output for 32A is read with index 1 as the currency and index 2 as the
        // amount.
        currencySet.add((String) subFields.get(1)); // f:32A:
        boolean isSumOf32JsEqualTo32A = areAmountsEqual((String) subFields.get(2), totalChequeAmount);
        // Field 19 counts as present only when it is non-blank after trimming.
        boolean isField19Present = fldTotalChequeAmount.getString() != null
                && fldTotalChequeAmount.getString().trim().length() > 0;

        // Field 19 must be present exactly when the 32J total differs from the 32A amount. E.g.
        // rows of 100, and 50, total 150,: with 32A at 150, a present field 19 gives D80, and with
        // 32A at 140, an absent field 19 gives D80. When field 19 is present as required, it must
        // also equal the 32J total, or C01 is raised.
        if ((isSumOf32JsEqualTo32A && isField19Present) || (!isSumOf32JsEqualTo32A && !isField19Present))
        {
            ErrorCode.set(settle, "D80", errors, msg);
        }
        else if (isField19Present && !areAmountsEqual(fldTotalChequeAmount.getString(), totalChequeAmount))
        {
            // total cheque amount field does not match total of cheque amounts
            ErrorCode.set(fldTotalChequeAmount, "C01", errors, msg);
        }
        // End Validating Rule J

        if (currencySet.size() > 1)
        {
            // C02 lists 32A, the last row's charge fields and the three sum fields together.
            List fields = new ArrayList();
            fields.add(settle);
            fields.add(fldInterestCharges);
            fields.add(fldSendersCharges);
            fields.add(fldFICharges);
            fields.add(fldSumInterest);
            fields.add(fldSumSenders);
            fields.add(fldSumFI);
            ErrorCode.set(fields, "C02", errors, msg);
        }

        // E28 is raised when the message-level related reference is present and any cheque row
        // also carries one.
        if ((msg.getString("RelatedMessageReference") == null && !fld21InAllSeqB)
            || (msg.getString("RelatedMessageReference") != null && fld21InSeqB))
        {
            ErrorCode.set(":21:", "E28", errors, msg, "");
        }
    }

    /**
     * A blank sum field is an error (index 1) only when the rows produced a non-blank total. A
     * filled sum field has its first three characters dropped as currency and must equal the total
     * (index 0), or is itself an error (index 1) when the total is blank. E.g. with E27/E30, a sum
     * of 'USD100,' against a total of '90,' gives E27. The sum field is returned so the caller can
     * list it under C02.
     */
    private Field compareAmounts(Message msg, String fieldName, String totalAmount, List ErrorNo, List errors) throws MeridianException
    {
        String result = "true";
        Field fldSumOfAmounts = msg.getField(fieldName);
        String sumOfAmounts = (String) fldSumOfAmounts.getString();
        if (sumOfAmounts == null || sumOfAmounts.trim().length() <= 0)
        {
            if (totalAmount != null && totalAmount.trim().length() > 0)
            {
                ErrorCode.set(fldSumOfAmounts, (String) ErrorNo.get(1), errors, msg);
            }
        }
        else
        {
            //Remove the Currency code from the SWIFT Amount.
            sumOfAmounts = sumOfAmounts.substring(3);

            if (totalAmount != null && totalAmount.trim().length() > 0)
            {
                if (!areAmountsEqual(sumOfAmounts, totalAmount))
                {
                    ErrorCode.set(fldSumOfAmounts, (String) ErrorNo.get(0), errors, msg);
                }
            }
            else
            {
                ErrorCode.set(fldSumOfAmounts, (String) ErrorNo.get(1), errors, msg);
            }
        }
        return fldSumOfAmounts;
    }

    /**
     * Both amounts are converted to double and compared with exact equality, so amounts written
     * differently are equal when they convert to the same number.
     */
    private boolean areAmountsEqual(String sumOfAmounts, String totalAmount) throws MeridianException
    {
        double totalAmt = SwiftUtils.convertSwiftAmountToDouble(totalAmount);
        double sumAmt = SwiftUtils.convertSwiftAmountToDouble(sumOfAmounts);

        if (totalAmt != sumAmt)
        {
            return false;
        }
        return true;
    }

}
