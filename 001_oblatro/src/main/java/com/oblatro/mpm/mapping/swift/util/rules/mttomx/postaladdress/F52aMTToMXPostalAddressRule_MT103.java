/*
 * Binds the postal address rule for MT103 input: the address lines go to setDbtrPstlAdrAdrLines,
 * the country and town go to the DbtrAgtCmbndId setters, and the post code goes to
 * setDbtrAgtPstlAdrPstCd.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

public class F52aMTToMXPostalAddressRule_MT103 extends AbstractMTToMXPostalAddressRule
{
	public F52aMTToMXPostalAddressRule_MT103(PacsMessageAdapter pacsMessageAdapter, List<String> nameAndAddress)
	{
		super(pacsMessageAdapter, nameAndAddress);
	}

	@Override
	protected void setAddressLines(List<String> addressLines)
	{
		pacsMessageAdapter.setDbtrPstlAdrAdrLines(addressLines);
	}

	/**
	 * The country and town targets differ from F52aMTToMXPostalAddressRule, so the two classes do
	 * not fill the same fields.
	 */
	@Override
	protected void setCountryCode(String countryCode)
	{
		pacsMessageAdapter.setDbtrAgtCmbndIdPstlAdrCtry(countryCode);
	}

	@Override
	protected void setTownName(String townName)
	{
		pacsMessageAdapter.setDbtrAgtCmbndIdPstlTwnNm(townName);
	}

	@Override
	protected void setPostCode(String postCode)
	{
		pacsMessageAdapter.setDbtrAgtPstlAdrPstCd(postCode);
	}
}
