/*
 * Binds the postal address rule to the Dbtr postal address fields of a PacsMessageAdapter, so the
 * address lines, country, town name and post code each go to the matching setDbtrPstlAdr setter.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

public class F52aMTToMXPostalAddressRule extends AbstractMTToMXPostalAddressRule
{
	public F52aMTToMXPostalAddressRule(PacsMessageAdapter pacsMessageAdapter, List<String> nameAndAddress)
	{
		super(pacsMessageAdapter, nameAndAddress);
	}

	@Override
	protected void setAddressLines(List<String> addressLines)
	{
		pacsMessageAdapter.setDbtrPstlAdrAdrLines(addressLines);
	}

	@Override
	protected void setCountryCode(String countryCode)
	{
		pacsMessageAdapter.setDbtrPstlAdrCtry(countryCode);
	}

	@Override
	protected void setTownName(String townName)
	{
		pacsMessageAdapter.setDbtrPstlAdrTwnNm(townName);
	}

	/**
	 * translate calls this only when the text after the '/' is non-blank and at most 16 characters
	 * long.
	 */
	@Override
	protected void setPostCode(String postCode)
	{
		pacsMessageAdapter.setDbtrPstlAdrPstCd(postCode);
	}
}
