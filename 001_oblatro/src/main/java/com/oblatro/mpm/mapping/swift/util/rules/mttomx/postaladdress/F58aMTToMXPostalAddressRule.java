/*
 * Binds the postal address rule to the Cdtr postal address fields of a PacsMessageAdapter, so the
 * address lines, country, town name and post code each go to the matching setCdtrPstlAdr setter.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

public class F58aMTToMXPostalAddressRule extends AbstractMTToMXPostalAddressRule
{
	public F58aMTToMXPostalAddressRule(PacsMessageAdapter pacsMessageAdapter, List<String> nameAndAddress)
	{
		super(pacsMessageAdapter, nameAndAddress);
	}

	@Override
	protected void setAddressLines(List<String> addressLines)
	{
		pacsMessageAdapter.setCdtrPstlAdrAdrLines(addressLines);
	}

	@Override
	protected void setCountryCode(String countryCode)
	{
		pacsMessageAdapter.setCdtrPstlAdrCtry(countryCode);
	}

	/**
	 * For a last line "FR/Paris" there is no '/' after the cut, so the town is "Paris" and no post
	 * code is set.
	 */
	@Override
	protected void setTownName(String townName)
	{
		pacsMessageAdapter.setCdtrPstlAdrTwnNm(townName);
	}

	@Override
	protected void setPostCode(String postCode)
	{
		pacsMessageAdapter.setCdtrPstlAdrPstCd(postCode);
	}
}
