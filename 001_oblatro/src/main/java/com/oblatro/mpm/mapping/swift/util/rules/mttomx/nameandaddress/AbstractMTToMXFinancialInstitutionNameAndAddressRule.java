package com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.Rule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.postaladdress.AbstractMTToMXPostalAddressRule;

import java.util.Arrays;
import java.util.List;

/**
 * Template for turning one MT name-and-address field into the MX FinInstnIdCmbndId name and postal
 * address. Subclasses choose which adapter setter receives the name and which postal address rule
 * handles the lines.
 */
public abstract class AbstractMTToMXFinancialInstitutionNameAndAddressRule implements Rule
{
	protected PacsMessageAdapter pacsMessageAdapter;
	private String nameAndAddress;
	/**
	 * Only stored by the constructor. translate() never reads it.
	 */
	private String partyIdentifier; //Not used

	/**
	 * Constructor for the <code>AbstractMTToMXFinancialInstitutionNameAndAddressRule</code> object.
	 *
	 * @param pacsMessageAdapter <code>PacsMessageAdapter</code>
	 * @param nameAndAddress the nameAndAddress field to translate the FinInstnIdCmbndId fields of the pacsMessageAdapter
	 * @param partyIdentifier the field identifier for the nameAndAddress
	 */
	public AbstractMTToMXFinancialInstitutionNameAndAddressRule(PacsMessageAdapter pacsMessageAdapter,
		String nameAndAddress, String partyIdentifier)
	{
		this.pacsMessageAdapter = pacsMessageAdapter;
		this.nameAndAddress = nameAndAddress;
		this.partyIdentifier = partyIdentifier;
	}

	@Override
	public void translate()
	{
		// Never empty. Splitting an empty field yields one empty line, so index 0 and size()-1 are
		// always valid.
		final List<String> mtNameAndAddress = Arrays.asList(splitNameAndAddress());
		final String lastAddress = mtNameAndAddress.get(mtNameAndAddress.size()-1);
		// The first line is always taken as the name, even when it is also the only line.
		setFinInstnIdCmbndIdNm(mtNameAndAddress.get(0));
		// The postal address is mapped only when the last line starts with a two-letter code that
		// isCountryCode accepts and that code stands alone or is followed by '/', for example "GB"
		// or "GB/LONDON". Otherwise only the name is set.
		if (lastAddress.length() >= 2 && SWIFTTranslationRulesUtil.isCountryCode(lastAddress.substring(0, 2)) && (lastAddress.length() == 2 || lastAddress.charAt(2) == '/'))
		{
			setFinInstnIdCmbndIdPstlAd(mtNameAndAddress);
		}
	}

	/**
	 *
	 * @return an array representation of the nameAndAddress field
	 */
	private String[] splitNameAndAddress()
	{
		// The regex \\n matches a literal backslash followed by 'n', not a newline character. So
		// "BANK\nGB/LONDON", with that two-character escape, splits into two lines.
		return nameAndAddress.split("\\\\n");
	}

	/**
	 * Sets the MX FinInstnIdCmbndId.Nm field of the pacsMessageAdapter
	 * @param name string representation of the party name
	 */
	protected abstract void setFinInstnIdCmbndIdNm(String name);

	/**
	 * @return <code>AbstractMTToMXPostalAddressRule</code> of the appropriate class linked to <code>this</code>
	 */
	protected abstract AbstractMTToMXPostalAddressRule getPostalAddressRule(List<String> nameAndAddress);

	/**
	 * Delegates to the Postal Address Rule to Set the MX FinInstnIdCmbndId.PstlAd field of the pacsMessageAdapter
	 * @param nameAndAddress the lines of the nameAndAddress field
	 */
	private void setFinInstnIdCmbndIdPstlAd(List<String> nameAndAddress)
	{
		// The full list of lines is passed on, including the name line at index 0.
		final AbstractMTToMXPostalAddressRule postalAddressRule = getPostalAddressRule(nameAndAddress);
		postalAddressRule.translate();
	}
}
