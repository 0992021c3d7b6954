/*
 * Binds the postal address rule to the ThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdr fields of a
 * PacsMessageAdapter, with one setter for each address part that translate extracts.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

public class F55aMTToMXPostalAddressRule extends AbstractMTToMXPostalAddressRule
{
	public F55aMTToMXPostalAddressRule(PacsMessageAdapter pacsMessageAdapter, List<String> nameAndAddress)
	{
		super(pacsMessageAdapter, nameAndAddress);
	}

	@Override
	protected void setAddressLines(List<String> addressLines)
	{
		pacsMessageAdapter.setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(addressLines);
	}

	@Override
	protected void setCountryCode(String countryCode)
	{
		pacsMessageAdapter.setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(countryCode);
	}

	@Override
	protected void setTownName(String townName)
	{
		pacsMessageAdapter.setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(townName);
	}

	@Override
	protected void setPostCode(String postCode)
	{
		pacsMessageAdapter.setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(postCode);
	}
}
