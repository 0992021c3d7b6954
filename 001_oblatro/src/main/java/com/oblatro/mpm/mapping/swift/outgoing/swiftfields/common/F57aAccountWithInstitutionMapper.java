/*
 * Supplies the creditor agent's data for field 57a from the inherited pacsMessageAdapter. That
 * data is the agent's BIC, clearing-system member id and proprietary value, and account. The
 * mapper also builds new 57D name-and-address and 57a account rules on that adapter. Unlike the
 * 56a mapper, it leaves the clearing channel to the base class.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.AbstractMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.F57aMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.AbstractMXToMTFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.F57DMXToMTFinancialInstitutionNameAndAddressRule;

/**
 * Account With Institution - Field 57a mapper
 * 
 */
public class F57aAccountWithInstitutionMapper extends AbstractInstitutionMapper
{
    @Override
    protected String getCmbndIdBic()
    {
        return pacsMessageAdapter.getCdtrAgtBIC();
    }

    @Override
    protected String getClrSysMmbId()
    {
        return pacsMessageAdapter.getCdtrAgtCmbndIdClrsysMmbId();
    }

    @Override
    protected String getClrSysMmbPrtry()
    {
        return pacsMessageAdapter.getCdtrAgtCmbndIdClrsysMmbPrtry();
    }

    @Override
    protected String getAccount()
    {
        // A single getter supplies the account. There is no fallback across IBAN, BBAN or other
        // identifiers here.
        return pacsMessageAdapter.getCreditorAgentAcct();
    }

    @Override
    protected AbstractMXToMTFinancialInstitutionNameAndAddressRule getFinancialInstitutionNameAndAddressRule()
    {
        return new F57DMXToMTFinancialInstitutionNameAndAddressRule(pacsMessageAdapter);
    }

    @Override
    protected AbstractMXToMTAccountRule getAccountRule()
    {
        return new F57aMXToMTAccountRule(pacsMessageAdapter);
    }

    @Override
    protected String getSWIFTField()
    {
        // A blank creditor-agent BIC gives 57D; otherwise the result is 57A.
        if (Text.isBlank(getCmbndIdBic()))
        {
            return SWIFTFields.F57D.getName();
        }
        return SWIFTFields.F57A.getName();
    }
}
