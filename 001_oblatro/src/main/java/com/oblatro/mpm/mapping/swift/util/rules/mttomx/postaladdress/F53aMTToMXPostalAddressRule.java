/*
 * Binds the postal address rule to the InstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdr fields of a
 * PacsMessageAdapter, with one setter for each address part that translate extracts.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

public class F53aMTToMXPostalAddressRule extends AbstractMTToMXPostalAddressRule
{
	public F53aMTToMXPostalAddressRule(PacsMessageAdapter pacsMessageAdapter, List<String> nameAndAddress)
	{
		super(pacsMessageAdapter, nameAndAddress);
	}

	/**
	 * Receives the lines between the first and last input lines, which is an empty list when the
	 * input has two lines or fewer.
	 */
	@Override
	protected void setAddressLines(List<String> addressLines)
	{
		pacsMessageAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(addressLines);
	}

	@Override
	protected void setCountryCode(String countryCode)
	{
		pacsMessageAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(countryCode);
	}

	/**
	 * Called only when the text after the country code, up to any '/', is not reported blank by
	 * Text.isBlank.
	 */
	@Override
	protected void setTownName(String townName)
	{
		pacsMessageAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(townName);
	}

	@Override
	protected void setPostCode(String postCode)
	{
		pacsMessageAdapter.setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(postCode);
	}
}
