/*
 * Binds the postal address rule to a PacsMessageAdapter: the address lines and country go to the
 * IntermediaryAgent1CmbndIdPstlAdr setters, while the town and post code go to the
 * IntrmyAgt1FinInstnIdCmbndIdPstlAdr setters.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

public class F56aMTToMXPostalAddressRule extends AbstractMTToMXPostalAddressRule
{
	public F56aMTToMXPostalAddressRule(PacsMessageAdapter pacsMessageAdapter, List<String> nameAndAddress)
	{
		super(pacsMessageAdapter, nameAndAddress);
	}

	@Override
	protected void setAddressLines(List<String> addressLines)
	{
		pacsMessageAdapter.setIntermediaryAgent1CmbndIdPstlAdrAdrLine(addressLines);
	}

	@Override
	protected void setCountryCode(String countryCode)
	{
		pacsMessageAdapter.setIntermediaryAgent1CmbndIdPstlAdrCtry(countryCode);
	}

	/**
	 * Called only when a non-blank town was found after the country code.
	 */
	@Override
	protected void setTownName(String townName)
	{
		pacsMessageAdapter.setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm(townName);
	}

	@Override
	protected void setPostCode(String postCode)
	{
		pacsMessageAdapter.setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd(postCode);
	}
}
