/*
 * Applies MT 207 business rules to a parsed message and adds error codes to the caller's list
 * rather than throwing. validate runs three passes in a fixed order: the field 72 and
 * instruction-code checks, the intermediary versus account-with dependency check, and the
 * commodity currency check. Each pass fetches the TransactionDetails repeat block from the message
 * and walks it with next(). init does nothing, so the only state is the constant commodity list.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Any business logic validation required by SWIFT MT 207 goes here.
 * 
 */
public class MT207 extends SWIFTFieldFormatter implements RuleValidator, InitialiseValidator
{
    public static final String _revision = "$Id: MT207.java,v 1.3 2011-11-22 07:19:07 devuser Exp $";

    /**
     * Three-letter codes that raise C08 when they open a 32B amount; only the first three
     * characters of the field are compared, so 'XAU1000,' matches while 'USD1000,' does not.
     */
    private List commoditiesCodeList = Arrays.asList(new String[]{"XAU", "XAG", "XPD", "XPT"});

    /**
     * The passes add to errors independently, so one call can collect errors from all three.
     */
    public void validate(Message msg, List errors) throws MeridianException
    {
        fieldValidation(msg, errors);
        validateC1(msg, errors);
        validateCommoditiesCode(msg, errors);
    }

    /**
     * Required by InitialiseValidator; the static data cache goes unused because every rule here
     * reads only the message.
     */
    public void init(StaticDataCache staticDataCache)
    {
        // no code
    }


    private void fieldValidation(Message msg, List errors) throws MeridianException
    {
        // Field 72 is optional: when it is absent the /RETN/ or /REJT/ check is skipped, but the
        // instruction-code checks below still run.
        String strSenderToReceiver = (String) msg.getString("SenderToReceiverInfo");
        if (strSenderToReceiver != null)
        {
            // keep only the first line of F72 (Field 72)
            int lineEnd = strSenderToReceiver.indexOf("\\n");
            String strLine1 = lineEnd == -1 ? strSenderToReceiver : strSenderToReceiver.substring(0, lineEnd);

            // check for /RETN/REJT/ statement in 72 line 1
            if ((strLine1.indexOf("/RETN/") == -1) && (strLine1.indexOf("/REJT/") == -1))
            {
                // must contain either /RETN/ or /REJT/
                ErrorCode.set(":72:", "D82", errors, msg, "");
            }
        }

        RepeatBlock rbTransactionDetails = (RepeatBlock)msg.getRepeatBlock("TransactionDetails");
        while(rbTransactionDetails.next())
        {
            RepeatBlock rbInstructionCode = (RepeatBlock)rbTransactionDetails.getRepeatBlock("InstructionCode");
            // A new list is built for each transaction repetition, so duplicate and exclusivity
            // checks never compare codes across transactions.
            List listInstructionCode = new ArrayList();
            while(rbInstructionCode.next())
            {
                String strInstructionCode = (String)rbInstructionCode.getString("InstructionCode");

                // validate each Code line
                if (strInstructionCode != null)
                {
                    // should not be more than 4 characters long, except if it starts with...
                    if (!( strInstructionCode.startsWith("CMTO") ||
                           strInstructionCode.startsWith("PHON") ||
                           strInstructionCode.startsWith("OTHR") ))
                    {
                        // Codes starting CMTO, PHON or OTHR may carry extra text after the
                        // four-letter code; any other code longer than four characters, e.g.
                        // 'CORTX', gets D66.
                        if(strInstructionCode.length() > 4)
                        {
                            Field fld = (Field)rbInstructionCode.getField("InstructionCode");
                            ErrorCode.set(fld, "D66", errors, msg);
                        }
                    }

                    // check for duplicate codes; "OTHR" may occur more than once
                    String strCode = strInstructionCode.substring(0, 4);
                    // Only the four-letter prefix is compared, so 'PHON/1234' followed by 'PHON'
                    // counts as a duplicate and the second gets E46; repeated OTHR entries are
                    // allowed.
                    if (!strCode.equals("OTHR"))
                    {
                        if (listInstructionCode.contains(strCode))
                        {
                            Field fld = (Field)rbInstructionCode.getField("InstructionCode");
                            ErrorCode.set(fld, "E46", errors, msg);
                        }
                    }

                    // Every prefix is recorded, OTHR included, so later codes and the exclusivity
                    // test below see it.
                    listInstructionCode.add(strInstructionCode.substring(0, 4));
                }
            }

            // now check the contents of the array listInstructionCode

            if (listInstructionCode.size() == 0) continue;

            // check for mutually-exclusive occurrences

            // occurrence of CMSW and CMTO or CMZB
          if
            (
                (listInstructionCode.contains("CMSW") && (listInstructionCode.contains("CMTO") || listInstructionCode.contains("CMZB"))) ||
                (listInstructionCode.contains("CMTO") && listInstructionCode.contains("CMZB")) ||
                (listInstructionCode.contains("CORT") && (listInstructionCode.contains("CMSW") || listInstructionCode.contains("CMTO") || listInstructionCode.contains("CMZB"))) ||
                (listInstructionCode.contains("NETS") && listInstructionCode.contains("RTGS"))
            )
            {
                // D67 fires when any forbidden pair appears in the same repetition, e.g. CMTO with
                // CMZB, or NETS with RTGS; CORT clashes with each of CMSW, CMTO and CMZB.
                Field fld = (Field)rbInstructionCode.getField("InstructionCode");
                ErrorCode.set(fld, "D67", errors, msg);
            }
        }  // while rbTransactionDetails.next()
    } // fieldValidation


    /**
     * For each transaction, an intermediary in option A or D requires an account-with institution
     * in option A, C or D; otherwise D65 is reported once per account-with tag, giving three
     * errors for each failing repetition.
     */
    private void validateC1(Message msg, List errors) throws MeridianException
    {
        RepeatBlock rbTransactionDetails = (RepeatBlock)msg.getRepeatBlock("TransactionDetails");
        while(rbTransactionDetails.next())
        {
            // (IntermdiaryInstitutionA or D) present but AccountWithInstitutionA, C and D, not present
            if ((isPresent(rbTransactionDetails, "IntermediaryA") || isPresent(rbTransactionDetails, "IntermediaryD")) &&
                (!isPresent(rbTransactionDetails, "AccountWithInstA") && !isPresent(rbTransactionDetails, "AccountWithInstC") && !isPresent(rbTransactionDetails, "AccountWithInstD") ))
            {
                ErrorCode.set(":57A", "D65", errors, msg, "");
                ErrorCode.set(":57C", "D65", errors, msg, "");
                ErrorCode.set(":57D", "D65", errors, msg, "");
            }
        }
    }

    /**
     * A field counts as present only when it is neither null nor empty.
     */
    private boolean isPresent(RepeatBlock rb, String strFieldName) throws MeridianException
    {
        Field fld = (Field)rb.getField(strFieldName);

        if (!fld.isNull() && !fld.isEmpty())
            return true;
        return false;
    }

    /**
     * Blank 32B values are skipped before the substring call, so only non-blank amounts are tested
     * against the commodity list.
     */
    private void validateCommoditiesCode(Message msg, List errors) throws MeridianException
    {
        RepeatBlock rbMessageDetails = msg.getRepeatBlock("TransactionDetails");

        while(rbMessageDetails.next())
        {
            Field field32B = (Field) rbMessageDetails.getField("CurrencyTransactionAmount");
            String field32BValue = field32B.getString();
            if ((!Text.isBlank(field32BValue) && commoditiesCodeList.contains(field32BValue.substring(0,3))))
            {
                ErrorCode.set(field32B, "C08", errors, msg);
            }
        }
    }

}
