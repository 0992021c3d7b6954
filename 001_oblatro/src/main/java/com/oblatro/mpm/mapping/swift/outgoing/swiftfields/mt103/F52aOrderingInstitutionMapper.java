/*
 * Supplies the debtor agent's data to the inherited institution mapping of
 * AbstractInstitutionMapper: its BIC, clearing system member id and proprietary code, one account
 * value, and the account and name-and-address rules built for field 52. getSWIFTField picks option
 * A when a BIC is present and option D when it is not.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.AbstractInstitutionMapper;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.AbstractMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.F52aMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.AbstractMXToMTFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.F52DMXToMTFinancialInstitutionNameAndAddressRule;

public class F52aOrderingInstitutionMapper extends AbstractInstitutionMapper {

	@Override
	protected String getCmbndIdBic() {
		return pacsMessageAdapter.getDbtrAgtBIC();
	}

	@Override
	protected String getClrSysMmbId() {
		return pacsMessageAdapter.getDbtrAgtCmbndIdClrsysMmbId();
	}

	@Override
	protected String getClrSysMmbPrtry() {
		return pacsMessageAdapter.getDbtrAgtCmbndIdClrsysMmbPrtry();
	}

	/**
	 * Returns the first non-blank debtor agent account id, checked in the order proprietary, IBAN,
	 * BBAN, UPIC. For example, with both an IBAN and a BBAN set the IBAN is returned. When all
	 * four are blank the result is an empty string.
	 */
	@Override
	protected String getAccount() {
		if (!Text.isBlank(pacsMessageAdapter.getDbtrAgtAcctIdPrptyAcctId())) {
			return pacsMessageAdapter.getDbtrAgtAcctIdPrptyAcctId();
		} else if (!Text.isBlank(pacsMessageAdapter.getDbtrAgtAcctIdIBAN())) {
			return pacsMessageAdapter.getDbtrAgtAcctIdIBAN();
		} else if (!Text.isBlank(pacsMessageAdapter.getDbtrAgtAcctIdBBAN())) {
			return pacsMessageAdapter.getDbtrAgtAcctIdBBAN();
		} else if (!Text.isBlank(pacsMessageAdapter.getDbtrAgtAcctIdUPIC())) {
			return pacsMessageAdapter.getDbtrAgtAcctIdUPIC();
		}
		
		return "";
	}

	@Override
	protected AbstractMXToMTFinancialInstitutionNameAndAddressRule getFinancialInstitutionNameAndAddressRule() {
		return new F52DMXToMTFinancialInstitutionNameAndAddressRule(pacsMessageAdapter);
	}

	@Override
	protected AbstractMXToMTAccountRule getAccountRule() {
		return new F52aMXToMTAccountRule(pacsMessageAdapter);
	}

	@Override
	protected String getSWIFTField() {
		// A missing or blank debtor agent BIC selects 52D, the name-and-address option. Any
		// non-blank BIC selects 52A.
		if (Text.isBlank(getCmbndIdBic())) {
			return SWIFTFields.F52D.getName();
		}
		
        return SWIFTFields.F52A.getName();
	}

}
