package com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress.AbstractMTToMXPostalAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress.F52aMTToMXPostalAddressRule_MT103;

import java.util.List;

/**
 * Rule to Set the MX FinInstnIdCmbndId fields for MT=F52a
 */
public class F52aMTToMXFinancialInstitutionNameAndAddressRule_MT103 extends AbstractMTToMXFinancialInstitutionNameAndAddressRule
{
	/**
	 * Constructor for the <code>F52aMTToMXFinancialInstitutionNameAndAddressRule_MT103</code> object.
	 *
	 * @param pacsMessageAdapter <code>PacsMessageAdapter</code>
	 * @param nameAndAddress the nameAndAddress field to translate
	 * @param partyIdentifier the field identifier for the nameAndAddress
	 */
	public F52aMTToMXFinancialInstitutionNameAndAddressRule_MT103(PacsMessageAdapter pacsMessageAdapter,
			String nameAndAddress, String partyIdentifier)
	{
		super(pacsMessageAdapter, nameAndAddress, partyIdentifier);
	}

	/**
	 * Receives the first line of the field unchanged and stores it as the debtor agent combined ID
	 * name.
	 */
	@Override
	protected void setFinInstnIdCmbndIdNm(String name)
	{
		pacsMessageAdapter.setDbtrAgtCmbndIdName(name);
	}

	/**
	 * Uses the _MT103 postal address rule so the address lines go to the same MT103 target as the
	 * name.
	 */
	@Override
	protected AbstractMTToMXPostalAddressRule getPostalAddressRule(List<String> nameAndAddress)
	{
		return new F52aMTToMXPostalAddressRule_MT103(pacsMessageAdapter, nameAndAddress);
	}
}
