/*
 * Supplies intermediary agent 1's data for field 56a from the inherited pacsMessageAdapter,
 * extending AbstractInstitutionMapper rather than the correspondent base. Besides the BIC,
 * clearing-system member identifiers and account, it overrides getClrChanl with the message's
 * clearing channel. It also builds new 56D name-and-address and 56a account rules on the same
 * adapter.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.AbstractMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.F56aMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.AbstractMXToMTFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.F56DMXToMTFinancialInstitutionNameAndAddressRule;

/**
 * Intermediary Institution - Field 56a mapper
 * 
 */
public class F56aIntermediaryInstitutionMapper extends AbstractInstitutionMapper
{
    @Override
    protected String getSWIFTField()
    {
        // A blank intermediary BIC selects 56D; any other value selects 56A.
        if (Text.isBlank(getCmbndIdBic()))
        {
            return SWIFTFields.F56D.getName();
        }
        return SWIFTFields.F56A.getName();
    }

    @Override
    protected String getCmbndIdBic()
    {
        return pacsMessageAdapter.getIntrmyAgt1Bic();
    }

    @Override
    protected String getClrSysMmbId()
    {
        return pacsMessageAdapter.getIntermediaryAgent1CmbndIdClrsysMmbId();
    }

    @Override
    protected String getClrSysMmbPrtry()
    {
        return pacsMessageAdapter.getIntermediaryAgent1ClearingSystemMemberPrtry();
    }

    @Override
    protected String getClrChanl()
    {
        // The clearing channel is read at message level, not per agent.
        return pacsMessageAdapter.getClearingChannel();
    }

    @Override
    protected String getAccount()
    {
        // The account comes from a single adapter getter. There is no fallback across identifier
        // types as in the 53a and 54a mappers.
        return pacsMessageAdapter.getIntermediaryAgent1Account();
    }

    @Override
    protected AbstractMXToMTFinancialInstitutionNameAndAddressRule getFinancialInstitutionNameAndAddressRule()
    {
        return new F56DMXToMTFinancialInstitutionNameAndAddressRule(pacsMessageAdapter);
    }

    @Override
    protected AbstractMXToMTAccountRule getAccountRule()
    {
        return new F56aMXToMTAccountRule(pacsMessageAdapter);
    }
}
