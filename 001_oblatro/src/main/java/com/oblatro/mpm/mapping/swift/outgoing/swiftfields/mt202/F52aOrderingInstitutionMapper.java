/*
 * Supplies AbstractInstitutionMapper with the debtor's data for the MT202 ordering institution
 * field. That data is the debtor BIC, the clearing system member and proprietary ids read from
 * user-defined fields, a debtor account chosen by priority, and debtor-specific rules for name and
 * address and for the account. getSWIFTField picks option A or D from the same BIC that
 * getCmbndIdBic returns.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt202;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.AbstractInstitutionMapper;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.AbstractMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.F52aMXToMTAccountRule_Dbtr;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.AbstractMXToMTFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.F52DMXToMTFinancialInstitutionNameAndAddressRule_Dbtr;

public class F52aOrderingInstitutionMapper extends AbstractInstitutionMapper
{
	@Override
	protected String getCmbndIdBic()
	{
		return pacsMessageAdapter.getDbtrOrgIdBic();
	}

	@Override
	protected String getClrSysMmbId()
	{
	    // Read from the user-defined fields under the key "Dbtr.ClrSysMmbId", not from a dedicated
	    // adapter getter.
	    return pacsMessageAdapter.getUserDefinedFields("Dbtr.ClrSysMmbId");
	}

	@Override
	protected String getClrSysMmbPrtry()
	{
	    return pacsMessageAdapter.getUserDefinedFields("Dbtr.ClrSysMmbPrtry");
	}

	@Override
	protected String getAccount()
	{
		// Account identifiers are tried in a fixed order: proprietary id, IBAN, BBAN, then UPIC,
		// and the first non-blank one wins. For example, when only the IBAN and BBAN are set, the
		// IBAN is returned.
		if (!Text.isBlank(pacsMessageAdapter.getDbtrAcctIdPrtryAcctId()))
		{
			return pacsMessageAdapter.getDbtrAcctIdPrtryAcctId();
		}
		if (!Text.isBlank(pacsMessageAdapter.getDbtrAcctIdIBAN()))
		{
			return pacsMessageAdapter.getDbtrAcctIdIBAN();
		}
		if (!Text.isBlank(pacsMessageAdapter.getDbtrAcctIdBBAN()))
		{
			return pacsMessageAdapter.getDbtrAcctIdBBAN();
		}
		if (!Text.isBlank(pacsMessageAdapter.getDbtrAcctIdUPIC()))
		{
			return pacsMessageAdapter.getDbtrAcctIdUPIC();
		}
		// An empty string, not null, stands for "no debtor account".
		return "";
	}

	@Override
	protected AbstractMXToMTFinancialInstitutionNameAndAddressRule getFinancialInstitutionNameAndAddressRule()
	{
		// A new rule is built on each call, bound to the current adapter.
		return new F52DMXToMTFinancialInstitutionNameAndAddressRule_Dbtr(pacsMessageAdapter);
	}

	@Override
	protected AbstractMXToMTAccountRule getAccountRule()
	{
		return new F52aMXToMTAccountRule_Dbtr(pacsMessageAdapter);
	}

	@Override
	protected String getSWIFTField()
	{
	    // A blank debtor BIC selects F52D, the name-and-address option that pairs with the F52D
	    // rule above. Any non-blank BIC selects F52A.
	    if (Text.isBlank(getCmbndIdBic()))
        {
            return SWIFTFields.F52D.getName();
        }
        return SWIFTFields.F52A.getName();	    
	}
}
