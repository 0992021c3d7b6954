/*
 * Supplies the instructing reimbursement agent's data for field 53a, reading every value from the
 * inherited pacsMessageAdapter. The overrides return that agent's BIC, clearing-system member
 * identifiers and account. They also return new 53D name-and-address and 53a account rule objects
 * built on the same adapter. getSWIFTField picks the option: 53B when the settlement method is
 * INDA or INGA, otherwise 53D when no BIC is present, otherwise 53A.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.AbstractMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.F53aMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.AbstractMXToMTFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.F53DMXToMTFinancialInstitutionNameAndAddressRule;

/**
 * Senders Correspondent - Field 53a mapper
 *
 */
public class F53aSendersCorrespondentMapper extends AbstractCorrespondentMapper
{
    @Override
    protected String getCmbndIdBic()
    {
        return pacsMessageAdapter.getInstructingReimbursementAgentCombinedIdBIC();
    }

    @Override
    protected String getClrSysMmbId()
    {
        return pacsMessageAdapter.getInstructingReimbursementAgentClearingSystemMemberId();
    }

    @Override
    protected String getClrSysMmbPrtry()
    {
        return pacsMessageAdapter.getInstructingReimbursementAgentClearingSystemMemberPrtry();
    }

    @Override
    protected String getAccount()
    {
        // Returns the first non-blank account identifier, checked in the order proprietary id,
        // IBAN, BBAN, UPIC. For example, with a blank proprietary id and an IBAN set, the IBAN is
        // returned even if a BBAN is also present. Each adapter getter is called twice, once to
        // test and once to return.
        if (!Text.isBlank(pacsMessageAdapter.getInstructingReimbursementAgentAccountIdPrtryAcctId()))
        {
            return pacsMessageAdapter.getInstructingReimbursementAgentAccountIdPrtryAcctId();
        }
        else if (!Text.isBlank(pacsMessageAdapter.getInstructingReimbursementAgentAccountIdIBAN()))
        {
            return pacsMessageAdapter.getInstructingReimbursementAgentAccountIdIBAN();
        }
        else if (!Text.isBlank(pacsMessageAdapter.getInstructingReimbursementAgentAccountIdBBAN()))
        {
            return pacsMessageAdapter.getInstructingReimbursementAgentAccountIdBBAN();
        }
        else if (!Text.isBlank(pacsMessageAdapter.getInstructingReimbursementAgentAccountIdUPIC()))
        {
            return pacsMessageAdapter.getInstructingReimbursementAgentAccountIdUPIC();
        }

        // When all four identifiers are blank, an empty string is returned rather than null.
        return "";
    }

    @Override
    protected AbstractMXToMTFinancialInstitutionNameAndAddressRule getFinancialInstitutionNameAndAddressRule()
    {
        return new F53DMXToMTFinancialInstitutionNameAndAddressRule(pacsMessageAdapter);
    }

    @Override
    protected AbstractMXToMTAccountRule getAccountRule()
    {
        return new F53aMXToMTAccountRule(pacsMessageAdapter);
    }

    @Override
    protected String getSWIFTField()
    {
        // The settlement-method test runs first, so INDA or INGA gives 53B even when a BIC is
        // present. The comparison ignores case, and getSettlementMethod is read up to three times.
        if(!Text.isBlank(getSettlementMethod()) && 
                    (getSettlementMethod().equalsIgnoreCase(SWIFTFieldCodes.INDA.getName())
                            || getSettlementMethod().equalsIgnoreCase(SWIFTFieldCodes.INGA.getName())))
        {
            return SWIFTFields.F53B.getName();
        }
        else if (Text.isBlank(getCmbndIdBic()))
        {
            return SWIFTFields.F53D.getName();
        }
        return SWIFTFields.F53A.getName();
    }
    
    @Override
    public String getSettlementMethod()
    {
        return pacsMessageAdapter.getSettlementMethod();
    }
}
