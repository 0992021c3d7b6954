/*
 * Supplies the field 55a third-reimbursement-institution details to the shared institution mapping
 * for an MT103. setInstitutionAndOption selects option A or D from the source message.
 * mapPartyIdentifier sends the party identifier to either the account rule or the clearing
 * identifier rule. The factory methods build the 55a-specific rules from the inherited fields, so
 * those fields must already hold this message's values when the methods are called.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractInstitutionMapper;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.AbstractMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.F55aMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.F55aMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.F55aMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.AbstractMTToMXFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.F55aMTToMXFinancialInstitutionNameAndAddressRule;

public class F55aThirdReimbursementInstitutionMapper extends AbstractInstitutionMapper
{
    @Override
    protected void setInstitutionAndOption() throws MessageException
    {
        String thirdReimbursementInstitutionA = sourceMessage.getString(SWIFTFields.F55A.getName());
        if (!Text.isBlank(thirdReimbursementInstitutionA))
        {
            institution = thirdReimbursementInstitutionA;
            option = "A";
        }
        // D is read after A and wins when both fields are filled; if both are blank, institution
        // and option are left as they were.
        String thirdReimbursementInstitutionD = sourceMessage.getString(SWIFTFields.F55D.getName());
        if (!Text.isBlank(thirdReimbursementInstitutionD))
        {
            institution = thirdReimbursementInstitutionD;
            option = "D";
        }
    }
    
    @Override
    protected void mapPartyIdentifier()
    {
        // A line without a // prefix is treated as an account, and one with the prefix as a
        // clearing code. Unlike field 52a, no // code is set aside here, so //CH and //FW both go
        // to the clearing identifier rule. A blank party identifier maps nothing in either case.
        if (!institution.startsWith("//"))
        {
            // No clearing identifier, account number present
            if (!Text.isBlank(partyIdentifier))
            {
                getAccountRule().translate();
            }
        }
        else if (institution.startsWith("//") && !Text.isBlank(partyIdentifier))
        {
            getClearingIdentifierRule().translate();
        }
    }

    
    /**
     * A new rule is created on each call from the current field values, so these methods should be
     * used after the institution, option and identifiers are set.
     */
    @Override
    protected AbstractMTToMXFinancialInstitutionAccountRule getAccountRule()
    {
        return new F55aMTToMXFinancialInstitutionAccountRule(pacsMessageAdapter, partyIdentifier);
    }

    @Override
    protected AbstractMTToMXClearingIdentifierRule getClearingIdentifierRule()
    {
        return new F55aMTToMXClearingIdentifierRule(pacsMessageAdapter, partyIdentifier, option);
    }

    @Override
    protected AbstractMTToMXBicRule getBicRule()
    {
        return new F55aMTToMXBicRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
    }

    @Override
    protected AbstractMTToMXFinancialInstitutionNameAndAddressRule getNameAndAddressRule()
    {
        return new F55aMTToMXFinancialInstitutionNameAndAddressRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
    }
}
