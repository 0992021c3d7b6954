package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Validation methods for SWIFT Cover Instructions Message User Guidelines
 * 
 * 
 */

public class MT2XXCOV
{
    public static final String _revision = "$Id: MT2XXCOV.java,v 1.3 2011-11-22 07:26:15 devuser Exp $";

    protected boolean isCOV(Message msg) throws MeridianException
    {
        boolean result = false;
        // Field 119 in block 3 marks a cover message; "COV" is matched ignoring case.
        String F119 = (String) msg.getString("B3Validation");

        if (!Text.isBlank(F119) && F119.equalsIgnoreCase("COV"))
        {
            result = true;
        }
        return result;
    }

    protected void validateC2(Message msg, List errors) throws MeridianException
    {
        // If the intermediary in sequence B is present, Field 57 must also be present (MT202 and MT205 only)
        if ((!Text.isBlank(msg.getString("IntermediaryInstitutionB_A"))
                || !Text.isBlank(msg.getString("IntermediaryInstitutionB_C")) 
                || !Text.isBlank(msg.getString("IntermediaryInstitutionB_D")))
                 && (msg.getMessageName().equalsIgnoreCase("SWIFT_MT202")|| msg.getMessageName().equalsIgnoreCase("SWIFT_MT205"))
                 && Text.isBlank(msg.getString("AccountWithInstitutionB_A")) 
                 && Text.isBlank(msg.getString("AccountWithInstitutionB_B")) 
                 && Text.isBlank(msg.getString("AccountWithInstitutionB_C")) 
                 && Text.isBlank(msg.getString("AccountWithInstitutionB_D")) ) {
            
            // All four 57a options are flagged because none of them is present.
            List fields = new ArrayList();
            
            fields.add(msg.getField("AccountWithInstitutionB_A"));
            fields.add(msg.getField("AccountWithInstitutionB_B"));
            fields.add(msg.getField("AccountWithInstitutionB_C"));
            fields.add(msg.getField("AccountWithInstitutionB_D"));

            ErrorCode.set(fields, "C68", errors, msg);
        }
    }

    protected void validateCOVMandatoryFields(Message msg, List errors) throws MeridianException
    {
        // for COV, one of Field 50A or 50F or 50K must be present in Sequence B
        if (Text.isBlank(msg.getString("OrderingCustomerB_A"))
                && Text.isBlank(msg.getString("OrderingCustomerB_F"))
                && Text.isBlank(msg.getString("OrderingCustomerB_K")))
        {
            List fields = new ArrayList();

            fields.add(msg.getField("OrderingCustomerB_A"));
            fields.add(msg.getField("OrderingCustomerB_F"));
            fields.add(msg.getField("OrderingCustomerB_K"));

            // The error is raised once for the 50a group, and again below for the 59a group.
            ErrorCode.set(fields, "MANDATORY_FIELD_MISSING", errors, msg);
        }

        // for COV, at least one of Field 59, 59A or 59F must be
        // present in Sequence B
        if (Text.isBlank(msg.getString("BeneficiaryCustomerB"))
                && Text.isBlank(msg.getString("BeneficiaryCustomerB_A"))
                && Text.isBlank(msg.getString("BeneficiaryCustomerB_F")))
        {
            List fields = new ArrayList();

            fields.add(msg.getField("BeneficiaryCustomerB"));
            fields.add(msg.getField("BeneficiaryCustomerB_A"));
            fields.add(msg.getField("BeneficiaryCustomerB_F"));

            ErrorCode.set(fields, "MANDATORY_FIELD_MISSING", errors, msg);
        }
    }

    protected void validateSequenceB(Message msg, List errors) throws MeridianException
    {
        // Only the fields that are actually present are collected, so the error points at each
        // one.
        List fields = new ArrayList();

        // Non-COV Note:
        // In MT202 and MT205, protect Seque B if not COV

        // list of fields that should not be present
        String[] messageFields =
        {
                "OrderingCustomerB_A",
                "OrderingCustomerB_F",
                "OrderingCustomerB_K",
                "OrderingInstitutionB_A",
                "OrderingInstitutionB_D",
                "IntermediaryInstitutionB_A",
                "IntermediaryInstitutionB_C",
                "IntermediaryInstitutionB_D",
                "AccountWithInstitutionB_A",
                "AccountWithInstitutionB_B",
                "AccountWithInstitutionB_C",
                "AccountWithInstitutionB_D",
                "BeneficiaryCustomerB",
                "BeneficiaryCustomerB_A",
                "BeneficiaryCustomerB_F",
                "RemittanceInformationB",
                "SenderToReceiverInformationB",
                "CurrencyInstructedAmountB"
        };

        // check the list of fields... if one of them is present, add them to fields and generate
        // error
        for (int x = 0; x < messageFields.length; x++)
        {
            // This applies to non-COV messages: any non-blank sequence B field is reported
            // together in one FIELD_NOT_ALLOWED_NON_COV error.
            if (!Text.isBlank(msg.getString(messageFields[x])))
            {
                fields.add(msg.getField(messageFields[x]));
            }
        }

        if (!fields.isEmpty())
        {
            ErrorCode.set(fields, "FIELD_NOT_ALLOWED_NON_COV", errors, msg);
        }
    }
}
