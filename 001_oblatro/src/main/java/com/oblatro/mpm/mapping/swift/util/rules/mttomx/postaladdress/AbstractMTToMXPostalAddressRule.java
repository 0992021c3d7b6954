/*
 * Splits name-and-address lines into postal address parts and hands them to four abstract setters
 * that subclasses bind to a PacsMessageAdapter. translate skips the first line, passes the middle
 * lines as address lines, then reads the country code, town and post code from the last line.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.Rule;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMTToMXPostalAddressRule implements Rule
{
	protected PacsMessageAdapter pacsMessageAdapter;
	protected List<String> nameAndAddress;

	public AbstractMTToMXPostalAddressRule(PacsMessageAdapter pacsMessageAdapter, List<String> nameAndAddress)
	{
		this.pacsMessageAdapter = pacsMessageAdapter;
		this.nameAndAddress = nameAndAddress;
	}

	@Override
	public void translate()
	{
		// With a single line, that line is parsed as the last line and setAddressLines gets an
		// empty list.
		int lastIndex = nameAndAddress.size() - 1;
		String lastAddress = nameAndAddress.get(lastIndex);

		List<String> addressLines = new ArrayList<String>();

		// Lines between the name (first) and the last line are address lines
		for (int i = 1; i < lastIndex; ++i)
			addressLines.add(nameAndAddress.get(i));

		setAddressLines(addressLines);

		// Last line: country code, then town and optional post code separated by '/'
		String countryCode = lastAddress.substring(0, 2);
		setCountryCode(countryCode);

		if (lastAddress.length() >= 3)
		{
			// Skips the character at index 2, so "GB/London/SW1A 1AA" leaves "London/SW1A 1AA",
			// giving town "London" and post code "SW1A 1AA".
			lastAddress = lastAddress.substring(3);
			int slashIndex = lastAddress.indexOf("/");
			String townName;
			String postCode = "";

			if (slashIndex != -1)
			{
				townName = lastAddress.substring(0, slashIndex);
				// A post code over 16 characters is dropped, but the town is still set.
				if (lastAddress.substring(slashIndex + 1).length() <= 16)
					postCode = lastAddress.substring(slashIndex + 1);
			}
			else
				townName = lastAddress;

			if (!Text.isBlank(townName))
				setTownName(townName);
			if (!Text.isBlank(postCode))
				setPostCode(postCode);
		}
	}

	protected abstract void setAddressLines(List<String> addressLines);

	protected abstract void setCountryCode(String countryCode);

	protected abstract void setTownName(String townName);

	protected abstract void setPostCode(String postCode);
}
