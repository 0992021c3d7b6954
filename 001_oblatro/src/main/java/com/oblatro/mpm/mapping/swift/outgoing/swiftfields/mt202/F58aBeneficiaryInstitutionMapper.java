/*
 * Creditor-side counterpart of the ordering institution mapper. It gives AbstractInstitutionMapper
 * the creditor BIC, the creditor clearing ids from user-defined fields, the creditor account, and
 * the field 58 name-and-address and account rules.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt202;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.AbstractInstitutionMapper;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.AbstractMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.F58aMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.AbstractMXToMTFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.F58DMXToMTFinancialInstitutionNameAndAddressRule;

public class F58aBeneficiaryInstitutionMapper extends AbstractInstitutionMapper
{
	@Override
	protected String getCmbndIdBic()
	{
		return pacsMessageAdapter.getCdtrOrgIdBic();
	}

	@Override
	protected String getClrSysMmbId()
	{
	    return pacsMessageAdapter.getUserDefinedFields("Cdtr.ClrSysMmbId");
	}

	@Override
	protected String getClrSysMmbPrtry()
	{
	    return pacsMessageAdapter.getUserDefinedFields("Cdtr.ClrSysMmbPrtry");
	}

	@Override
	protected String getAccount()
	{
		// Unlike the debtor side, the account comes from a single adapter getter, with no fallback
		// between identifier types.
		return pacsMessageAdapter.getCreditorAcct();
	}

	@Override
	protected AbstractMXToMTFinancialInstitutionNameAndAddressRule getFinancialInstitutionNameAndAddressRule()
	{
		// A new rule is built on each call, bound to the current adapter.
		return new F58DMXToMTFinancialInstitutionNameAndAddressRule(pacsMessageAdapter);
	}

	@Override
	protected AbstractMXToMTAccountRule getAccountRule() 
	{
	    return new F58aMXToMTAccountRule(pacsMessageAdapter);
	}

	@Override
	protected String getSWIFTField()
	{
	    // A blank creditor BIC selects F58D, and any non-blank BIC selects F58A. getCmbndIdBic is
	    // re-read here, so the option letter always matches the BIC that is supplied.
	    if (Text.isBlank(getCmbndIdBic()))
        {
            return SWIFTFields.F58D.getName();
        }
        return SWIFTFields.F58A.getName();
	}
}
