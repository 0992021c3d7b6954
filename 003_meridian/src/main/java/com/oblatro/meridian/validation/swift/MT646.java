package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * @TransactionType Advice of Principal Increase/Decrease and/or Issuance of
 *                  Interest Instructions MT646
 */
public class MT646 implements RuleValidator {
    /**
     * Version stamp kept as a constant; validation never reads it.
     */
    public static final String _revision = "$Id: MT646.java,v 1.3 2011-11-23 04:16:39 builduser Exp $";

    /**
     * Runs every rule in a fixed order, and each rule adds its own entries to errors. A rule that
     * throws stops the rules after it.
     */
    public void validate(Message msg, List errors) throws MeridianException {
        validateC1(msg, errors);
        validateC2(msg, errors);
        validateC3(msg, errors);
        validateC4(msg, errors);
        validateC5(msg, errors);
        validateC6(msg, errors);
        validateC7(msg, errors);
    }

    /**
     * C1 For each occurrence of field :34N: :InterestAmount, field :31F:
     * :InterestPeriod of that occurrence and field :33N: must be present.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC1(Message msg, List errors) throws MeridianException {
        // Each rule asks for its own repeat block "B" and walks it with next(). Code that reads
        // the same block must do the same.
        RepeatBlock rb = msg.getRepeatBlock("B");
        while (rb.next()) {
            if (rb.getString("InterestAmount") != null) {
                if (rb.getString("InterestPeriod") == null)
                    ErrorCode.set(":31F:", "C57", errors, msg, "");

                // :33N: is a message-level field, so a block with an interest amount but no gross
                // interest adds a C57 entry. Several such blocks add several entries.
                if (msg.getString("GrossInterestAmountDueRec") == null)
                    ErrorCode.set(":33N:", "C57", errors, msg, "");
            }
        }
    }

    /**
     * C2 Either field :34a: :TotalAmountTransferredP or :TotalAmountTransferredR must be present if both field :32N:
     * :PrincipalAmountDueRec and field :33N: :GrossInterestAmountDueRec are present.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC2(Message msg, List errors) throws MeridianException {
        // The rule only applies when both :32N: and :33N: are present. Either :34a: variant then
        // satisfies it.
        if (msg.getString("PrincipalAmountDueRec") != null && msg.getString("GrossInterestAmountDueRec") != null)
            if (msg.getString("TotalAmountTransferredP") == null && msg.getString("TotalAmountTransferredR") == null)
                ErrorCode.set(":32N: ,:33N: ,:34a:", "C43 C44", errors, msg, "");
    }

    /**
     * C3 Field :32N: PrincipalAmountDueRec must be present if field :23:
     * FurtherId is REPRINC or PREPRINC.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC3(Message msg, List errors) throws MeridianException {
        // The value must match exactly, so a different case or added spaces do not count as
        // REPRINC or PREPRINC.
        if (msg.getString("FurtherId").equals("PREPRINC") || msg.getString("FurtherId").equals("REPRINC"))
            if (msg.getString("PrincipalAmountDueRec") == null)
                ErrorCode.set(":23: ,:32N:", "C45", errors, msg, "");
    }

    /**
     * C4 Field :33N: GrossInterestAmountDueRec must be present if field :23:
     * FurtherId is INT.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC4(Message msg, List errors) throws MeridianException {
        if (msg.getString("FurtherId").equals("INT"))
            if (msg.getString("GrossInterestAmountDueRec") == null)
                ErrorCode.set(":23:INT", "C46", errors, msg, "");
    }

    /**
     * C5 Field :33N: :GrossInterestAmountDueRec must equal the sum of all
     * occurrences of field :34N: :InterestAmount, each taken with its sign.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC5(Message msg, List errors) throws MeridianException {
        RepeatBlock rb = msg.getRepeatBlock("B");
        // Running signed total of every :34N: amount in block B. With no amounts it stays 0.
        double field34N = 0;
        final char COMMA = ',';
        final char DOT = '.';
        while (rb.next()) {
            String field34Ns = rb.getString("InterestAmount");
            if (field34Ns != null) {
                // A leading "N" marks a negative amount and shifts every later position right by
                // one. The amount then starts at index 10 instead of 9.
                if (field34Ns.substring(0, 1).equals("N")) {
                    String interestAmount = field34Ns.substring(10);
                    // The decimal comma is swapped for a dot so Double.parseDouble accepts it. For
                    // example "1234,5" becomes 1234.5.
                    interestAmount = interestAmount.replace(COMMA, DOT);
                    // Negative amounts are subtracted. For example 100,00 and N40,00 sum to 60.0.
                    field34N = field34N - Double.parseDouble(interestAmount);
                }
                else {
                    String interestAmount = field34Ns.substring(9);
                    interestAmount = interestAmount.replace(COMMA, DOT);
                    field34N = field34N + Double.parseDouble(interestAmount);
                }
            }
        }
        String field33Ns = msg.getString("GrossInterestAmountDueRec");
        // When :33N: is absent nothing is compared, so the sum of :34N: amounts goes unchecked.
        if (field33Ns != null) {
            // :33N: uses the same layout as :34N:, with the "N" sign marker and the amount at
            // index 10, else 9.
            if (field33Ns.substring(0, 1).equals("N")) {
                String GrossInterest = field33Ns.substring(10).replace(COMMA, DOT);
                double field33N = -Double.parseDouble(GrossInterest);

                if (field33N != field34N)
                    ErrorCode.set(":33N: ,:34N:", "C58", errors, msg, "");
            }
            else {
                String GrossInterest = field33Ns.substring(9).replace(COMMA, DOT);
                double field33N = Double.parseDouble(GrossInterest);

                if (field33N != field34N)
                    ErrorCode.set(":33N: ,:34Ns:", "C58", errors, msg, "");
            }
        }
    }

    /**
     * C6 Either field :21: or field :29B: is to be present.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC6(Message msg, List errors) throws MeridianException {
        if (msg.getString("RelatedReference") == null && msg.getString("Attentionof") == null)
            ErrorCode.set(":21:, :29B:", "C35", errors, msg, "");

    }

    /**
     * C7 Currency field :34N: :InterestCurrency, field :33N:
     * :GrossInterestAmountDueRec :Currency code, field :32N:
     * :PrincipalAmountDueRec :Currency code, field :34a: :TotalAmountTransferredP :Currency code ,
     * field :34a: :TotalAmountTransferredR :Currency code   and  field :34B: :PrincipalAmountRepaid 
     * :Currency code  must all be the same.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC7(Message msg, List errors) throws MeridianException {
        RepeatBlock rb = msg.getRepeatBlock("B");
        
        // The reference currency is taken from :34B: at positions 6 to 8. Every other currency in
        // this rule is compared to it.
        String field = msg.getString("PrincipalAmountRepaid").substring(6, 9);
        while (rb.next()) {
            String compbaseamount = rb.getString("CompBaseAmount");
            if (compbaseamount != null) {

                // In CompBaseAmount the currency is the first three characters, with no offset.
                if (!compbaseamount.substring(0, 3).equals(field))
                    ErrorCode.set(":33B:", "C02", errors, msg, "");
            }

            String anterestamount = rb.getString("InterestAmount");
            if (anterestamount != null) {
                // An unsigned amount has its currency at 6 to 8. With a leading "N" it moves to 7
                // to 9.
                if (!anterestamount.substring(0, 1).equals("N")) {

                    if (!(anterestamount.substring(6, 9).equals(field)))
                        ErrorCode.set(":34N:", "C02", errors, msg, "");
                }
                else {

                    if (!(anterestamount.substring(7, 10).equals(field)))
                        ErrorCode.set(":34N:", "C02", errors, msg, "");
                }
            }
        }

        // The net interest mismatch is reported under :34N:.
        String netinterest = msg.getString("NetInterestAmountDueRec");
        if (netinterest != null) {
            if (netinterest.substring(0, 1).equals("N")) {
                if (!(netinterest.substring(7, 10).equals(field)))
                    ErrorCode.set(":34N:", "C02", errors, msg, "");
            }
            else if (!(netinterest.substring(6, 9).equals(field)))
                ErrorCode.set(":34N:", "C02", errors, msg, "");
        }

        String principalamount = msg.getString("PrincipalAmountDueRec");
        if (principalamount != null) {
            if (principalamount.substring(0, 1).equals("N")) {
                if (!(principalamount.substring(7, 10).equals(field)))
                    ErrorCode.set(":32N:", "C02", errors, msg, "");
            }
            else if (!(principalamount.substring(6, 9).equals(field)))
                ErrorCode.set(":32N:", "C02", errors, msg, "");
        }

        String grossinterest = msg.getString("GrossInterestAmountDueRec");
        if (grossinterest != null) {
            if (grossinterest.substring(0, 1).equals("N")) {
                if (!(grossinterest.substring(7, 10).equals(field)))
                    ErrorCode.set(":33N:", "C02", errors, msg, "");
            }
            else if (!(grossinterest.substring(6, 9).equals(field)))
                ErrorCode.set(":33N:", "C02", errors, msg, "");
        }

        // The :34a: values are read at 6 to 8 only, with no check for an "N" sign.
        String totalamountP = msg.getString("TotalAmountTransferredP");
        if (totalamountP != null) {
            if (!(totalamountP.substring(6, 9).equals(field)))
                ErrorCode.set(":34a:", "C02", errors, msg, "");
        }

        String totalamountR = msg.getString("TotalAmountTransferredR");
        if (totalamountR != null && (!(totalamountR.substring(6, 9).equals(field))))
            ErrorCode.set(":34a:", "C02", errors, msg, "");
    }
}
