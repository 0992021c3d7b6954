/*
 * Supplies the instructed reimbursement agent's data for field 54a, following the 53a mapper but
 * reading the adapter's Instructed getters. The account and name-and-address rule getters build
 * new 54a and 54D rule objects on the inherited pacsMessageAdapter. getSWIFTField chooses 54D when
 * no BIC is available and 54A otherwise. Unlike 53a, the settlement method plays no part in that
 * choice.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.AbstractMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.F54aMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.AbstractMXToMTFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.F54DMXToMTFinancialInstitutionNameAndAddressRule;

/**
 * Receivers Correspondent - Field 54a mapper
 * 
 */
public class F54aReceiversCorrespondentMapper extends AbstractCorrespondentMapper
{
    @Override
    protected String getCmbndIdBic()
    {
        return pacsMessageAdapter.getInstructedReimbursementAgentCombinedIdBIC();
    }

    @Override
    protected String getClrSysMmbId()
    {
        return pacsMessageAdapter.getInstructedReimbursementAgentClearingSystemMemberId();
    }

    @Override
    protected String getClrSysMmbPrtry()
    {
        return pacsMessageAdapter.getInstructedReimbursementAgentClearingSystemMemberPrtry();
    }

    @Override
    protected String getAccount()
    {
        // Uses the same precedence as field 53a: proprietary id, then IBAN, BBAN and UPIC, taking
        // the first non-blank one. For example, a blank proprietary id and a set BBAN with no IBAN
        // returns the BBAN.
        if (!Text.isBlank(pacsMessageAdapter.getInstructedReimbursementAgentAccountIdPrtryAcctId()))
        {
            return pacsMessageAdapter.getInstructedReimbursementAgentAccountIdPrtryAcctId();
        }
        else if (!Text.isBlank(pacsMessageAdapter.getInstructedReimbursementAgentAccountIdIBAN()))
        {
            return pacsMessageAdapter.getInstructedReimbursementAgentAccountIdIBAN();
        }
        else if (!Text.isBlank(pacsMessageAdapter.getInstructedReimbursementAgentAccountIdBBAN()))
        {
            return pacsMessageAdapter.getInstructedReimbursementAgentAccountIdBBAN();
        }
        else if (!Text.isBlank(pacsMessageAdapter.getInstructedReimbursementAgentAccountIdUPIC()))
        {
            return pacsMessageAdapter.getInstructedReimbursementAgentAccountIdUPIC();
        }

        // Returns an empty string when none of the four identifiers is set.
        return "";
    }

    @Override
    protected AbstractMXToMTFinancialInstitutionNameAndAddressRule getFinancialInstitutionNameAndAddressRule()
    {
        return new F54DMXToMTFinancialInstitutionNameAndAddressRule(pacsMessageAdapter);
    }

    @Override
    protected AbstractMXToMTAccountRule getAccountRule()
    {
        return new F54aMXToMTAccountRule(pacsMessageAdapter);
    }

    @Override
    protected String getSWIFTField()
    {
        // Only the BIC decides the option: a blank BIC gives 54D and any other value gives 54A.
        if (Text.isBlank(getCmbndIdBic()))
        {
            return SWIFTFields.F54D.getName();
        }
        return SWIFTFields.F54A.getName();
    }

	@Override
    public String getSettlementMethod()
    {
        // Always empty, so this mapper reports no settlement method.
        return "";
    }
}
