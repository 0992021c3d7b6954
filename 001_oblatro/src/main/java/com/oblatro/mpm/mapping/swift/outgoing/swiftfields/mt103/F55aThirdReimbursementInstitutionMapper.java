/*
 * Supplies the third reimbursement agent's data to the inherited institution mapping of
 * AbstractInstitutionMapper. It gives the agent's BIC, its clearing system member id and
 * proprietary code, and one account value. It also gives the account and name-and-address rules
 * built for field 55. getSWIFTField chooses 55A when the agent has a BIC and 55D when it has none,
 * the same rule the other institution mappers here apply to their own fields.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.AbstractInstitutionMapper;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.AbstractMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.F55aMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.AbstractMXToMTFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.F55DMXToMTFinancialInstitutionNameAndAddressRule;

public class F55aThirdReimbursementInstitutionMapper extends AbstractInstitutionMapper {

	@Override
	protected String getCmbndIdBic() {
		return pacsMessageAdapter.getThirdReimbursementAgentBIC();
	}

	@Override
	protected String getClrSysMmbId() {
		return pacsMessageAdapter.getThirdReimbursementAgentClearingSystemMemberId();
	}

	@Override
	protected String getClrSysMmbPrtry() {
		return pacsMessageAdapter.getThirdReimbursementAgentClearingSystemMemberPrtry();
	}

	/**
	 * Returns the first non-blank third reimbursement agent account id, checked in the order
	 * proprietary, IBAN, BBAN, UPIC. For example, when only a BBAN and a UPIC are set, the BBAN
	 * wins. When all four are blank it returns an empty string rather than null.
	 */
	@Override
	protected String getAccount() {
		if (!Text.isBlank(pacsMessageAdapter.getThirdReimbursementAgentAccountIdPrtryAcctId())) {
			return pacsMessageAdapter.getThirdReimbursementAgentAccountIdPrtryAcctId();
		} else if (!Text.isBlank(pacsMessageAdapter.getThirdReimbursementAgentAccountIdIBAN())) {
			return pacsMessageAdapter.getThirdReimbursementAgentAccountIdIBAN();
		} else if (!Text.isBlank(pacsMessageAdapter.getThirdReimbursementAgentAccountIdBBAN())) {
			return pacsMessageAdapter.getThirdReimbursementAgentAccountIdBBAN();
		} else if (!Text.isBlank(pacsMessageAdapter.getThirdReimbursementAgentAccountIdUPIC())) {
			return pacsMessageAdapter.getThirdReimbursementAgentAccountIdUPIC();
		}
		
		return "";
	}

	@Override
	protected AbstractMXToMTFinancialInstitutionNameAndAddressRule getFinancialInstitutionNameAndAddressRule() {
		return new F55DMXToMTFinancialInstitutionNameAndAddressRule(pacsMessageAdapter);
	}

	@Override
	protected AbstractMXToMTAccountRule getAccountRule() {
		return new F55aMXToMTAccountRule(pacsMessageAdapter);
	}

	@Override
	protected String getSWIFTField() {
		// A blank BIC means the agent can only be described by name and address, so option D is
		// used. Otherwise option A is used.
		if (Text.isBlank(getCmbndIdBic())) {
			return SWIFTFields.F55D.getName();
		}
		
        return SWIFTFields.F55A.getName();
	}

}
