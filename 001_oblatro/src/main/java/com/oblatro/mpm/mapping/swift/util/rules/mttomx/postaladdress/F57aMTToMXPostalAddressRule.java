/*
 * Binds the postal address rule to a PacsMessageAdapter: the address lines and country go to the
 * CdtrAgtCmbndIdPstlAdr setters, while the town and post code go to the
 * CdtrAgtFinInstnIdCmbndIdPstlAdr setters.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

public class F57aMTToMXPostalAddressRule extends AbstractMTToMXPostalAddressRule
{
	public F57aMTToMXPostalAddressRule(PacsMessageAdapter pacsMessageAdapter, List<String> nameAndAddress)
	{
		super(pacsMessageAdapter, nameAndAddress);
	}

	@Override
	protected void setAddressLines(List<String> addressLines)
	{
		pacsMessageAdapter.setCdtrAgtCmbndIdPstlAdrAdrLine(addressLines);
	}

	@Override
	protected void setCountryCode(String countryCode)
	{
		pacsMessageAdapter.setCdtrAgtCmbndIdPstlAdrCtry(countryCode);
	}

	@Override
	protected void setTownName(String townName)
	{
		pacsMessageAdapter.setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm(townName);
	}

	/**
	 * Called only when the post code part is non-blank and at most 16 characters.
	 */
	@Override
	protected void setPostCode(String postCode)
	{
		pacsMessageAdapter.setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd(postCode);
	}
}
