package com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress.AbstractMTToMXPostalAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress.F53aMTToMXPostalAddressRule;

import java.util.List;

/**
 * Rule to Set the MX FinInstnIdCmbndId fields for MT=F53a
 */
public class F53aMTToMXFinancialInstitutionNameAndAddressRule extends AbstractMTToMXFinancialInstitutionNameAndAddressRule
{
	/**
	 * Constructor for the <code>F53aMTToMXFinancialInstitutionNameAndAddressRule</code> object.
	 *
	 * @param pacsMessageAdapter <code>PacsMessageAdapter</code>
	 * @param nameAndAddress the nameAndAddress field to translate
	 * @param partyIdentifier the field identifier for the nameAndAddress
	 */
	public F53aMTToMXFinancialInstitutionNameAndAddressRule(PacsMessageAdapter pacsMessageAdapter,
			String nameAndAddress, String partyIdentifier)
	{
		super(pacsMessageAdapter, nameAndAddress, partyIdentifier);
	}

	/**
	 * Receives the first line of the field unchanged. It is written with
	 * setInstgRmbrsmntAgtFinInstnIdCmbndIdNm.
	 */
	@Override
	protected void setFinInstnIdCmbndIdNm(String name)
	{
		pacsMessageAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdNm(name);
	}

	/**
	 * The postal address rule shares this rule's adapter. It is built only when the last line
	 * starts with a recognised country code.
	 */
	@Override
	protected AbstractMTToMXPostalAddressRule getPostalAddressRule(List<String> nameAndAddress)
	{
		return new F53aMTToMXPostalAddressRule(pacsMessageAdapter, nameAndAddress);
	}
}
