/*
 * Binds the postal address rule to the InstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdr fields of a
 * PacsMessageAdapter, with one setter for each address part that translate extracts.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

public class F54aMTToMXPostalAddressRule extends AbstractMTToMXPostalAddressRule
{
	public F54aMTToMXPostalAddressRule(PacsMessageAdapter pacsMessageAdapter, List<String> nameAndAddress)
	{
		super(pacsMessageAdapter, nameAndAddress);
	}

	@Override
	protected void setAddressLines(List<String> addressLines)
	{
		pacsMessageAdapter.setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(addressLines);
	}

	/**
	 * Receives the first two characters of the last input line and is always called, before any
	 * town or post code is set.
	 */
	@Override
	protected void setCountryCode(String countryCode)
	{
		pacsMessageAdapter.setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(countryCode);
	}

	@Override
	protected void setTownName(String townName)
	{
		pacsMessageAdapter.setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(townName);
	}

	@Override
	protected void setPostCode(String postCode)
	{
		pacsMessageAdapter.setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(postCode);
	}
}
