package com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress.AbstractMTToMXPostalAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress.F52aMTToMXPostalAddressRule;

import java.util.List;

/**
 * Rule to Set the MX FinInstnIdCmbndId fields for MT=F52a
 */
public class F52aMTToMXFinancialInstitutionNameAndAddressRule extends AbstractMTToMXFinancialInstitutionNameAndAddressRule
{
	/**
	 * Constructor for the <code>F52aMTToMXFinancialInstitutionNameAndAddressRule</code> object.
	 *
	 * @param pacsMessageAdapter <code>PacsMessageAdapter</code>
	 * @param nameAndAddress the nameAndAddress field to translate
	 * @param partyIdentifier the field identifier for the nameAndAddress
	 */
	public F52aMTToMXFinancialInstitutionNameAndAddressRule(PacsMessageAdapter pacsMessageAdapter,
			String nameAndAddress, String partyIdentifier)
	{
		super(pacsMessageAdapter, nameAndAddress, partyIdentifier);
	}

	/**
	 * Called once per translate() with the first line of the field. The line is passed through as
	 * is.
	 */
	@Override
	protected void setFinInstnIdCmbndIdNm(String name)
	{
		pacsMessageAdapter.setDebtorName(name);
	}

	/**
	 * A new rule is built on every call. It shares this rule's adapter, so its writes land in the
	 * same message.
	 */
	@Override
	protected AbstractMTToMXPostalAddressRule getPostalAddressRule(List<String> nameAndAddress)
	{
		return new F52aMTToMXPostalAddressRule(pacsMessageAdapter, nameAndAddress);
	}
}
