package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.swift.util.SwiftMessageUtil;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Abstract Rule for the Financial Institution Name and Address of tags
 * 52D, 53D, 54D, 55D, 56D, 57D, 58D.
 * 
 * Subclasses supply the fields of the party being mapped.
 * 
 *
 */
public abstract class AbstractMXToMTFinancialInstitutionNameAndAddressRule implements Rule
{

	/**
	 * Holds the {@link PacsMessageAdapter} object.
	 */
	protected PacsMessageAdapter pacsMessageAdapter;

	// Constants...
	private static final String EMPTY_STRING = "";
	/**
	 * This is a backslash followed by the letter n, two characters, not a newline character. It is
	 * emitted as-is between the name and the proprietary id.
	 */
	private static final String NEXT_LINE = "\\n";

	/**
	 * Creates an instance of this class.
	 * 
	 * @param pacsMessageAdapter the {@link PacsMessageAdapter} object
	 */
	public AbstractMXToMTFinancialInstitutionNameAndAddressRule(PacsMessageAdapter pacsMessageAdapter)
	{
		// Subclass getters read from this adapter on each call, so it must be set before
		// translate() runs.
		this.pacsMessageAdapter = pacsMessageAdapter;
	}

	/**
	 * Executes the Rule
	 */
	@Override
	public String translate()
	{
		// fetch all required fields
		final String clearingSystemMemberId = getCmbndIdClearingSystemMemberId();
		// Every getter is called once, up front. A getter that returns null is allowed; each field
		// is later tested with Text.isBlank.
		final String clearingSystemMemberPrtry = getCmbndIdClearingSystemMemberPrtry();
		final String combinedIdName = getCmbndIdName();
		final String combinedIdProprietaryId = getCmbndIdProprietaryId();
		final String countryCode = getCountryCode();
		final String townName = getTownName();
		final String postCode = getPostCode();
		final String buildingNumber = getBuildingNumber();
		final String streetName = getStreetName();
		// A null list here makes translate() return an empty string. An empty list does not.
		final List<String> postalAddressLines = getCmbndIdPostalAddresses();

		// collect the fields checked by the preconditions
		final List<String> preconditionList = new ArrayList<String>();

		// Only these five fields count towards the preconditions. Name, proprietary id, building
		// number and street name are left out on purpose, so a party carrying only those still
		// passes or fails on the address lines alone.
		preconditionList.add(clearingSystemMemberId);
		preconditionList.add(clearingSystemMemberPrtry);
		preconditionList.add(countryCode);
		preconditionList.add(townName);
		preconditionList.add(postCode);

		// do pre-condition check 
		final boolean passPreconditions = checkPreconditions(postalAddressLines, preconditionList);
		// An empty string signals that no D-option value is produced for this party.
		if (!passPreconditions)
		{
			return EMPTY_STRING;
		}

		// first matching form: name with full address (needs a country code), name with proprietary id,
		// name only, proprietary id only

		final StringBuilder nameAndAddress = new StringBuilder();

		// The branch order sets the priority. When a name and a country are both present, the full
		// address wins even if a proprietary id is also set, and the proprietary id is dropped.
		if (!Text.isBlank(combinedIdName) && !Text.isBlank(countryCode))
		{
			// The address text comes straight after the name with no separator added here. Any
			// line break has to come from SwiftMessageUtil.formatFullAddress.
			nameAndAddress.append(combinedIdName).append(
					SwiftMessageUtil.formatFullAddress(postalAddressLines, countryCode, townName, postCode,
							buildingNumber, streetName));
		}
		else if (!Text.isBlank(combinedIdName) && !Text.isBlank(combinedIdProprietaryId))
		{
			// Example: name "BANK A" and id "X1" give BANK A\nX1, with a literal backslash-n
			// between them.
			nameAndAddress.append(combinedIdName).append(NEXT_LINE).append(combinedIdProprietaryId);
		}
		else if (!Text.isBlank(combinedIdName))
		{
			nameAndAddress.append(combinedIdName);
		}
		else if (!Text.isBlank(combinedIdProprietaryId))
		{
			nameAndAddress.append(combinedIdProprietaryId);
		}

		// If name and proprietary id are both blank, this returns an empty string even though the
		// preconditions passed.
		return nameAndAddress.toString();
	}

	/**
	 * @param postalAddresses the postal address lines
	 * @param preconditionList the fields checked for a non blank value
	 * @return false if there are no postal address lines, or if none of the precondition fields is set
	 *         but a postal address line is
	 */
	private boolean checkPreconditions(final List<String> postalAddresses, final List<String> preconditionList)
	{
		// A null list fails straight away, before any precondition field is looked at.
		if (postalAddresses == null)
		{
			return false;
		}

		// findAny only needs one non-blank value, so which field it finds does not matter.
		final String onePrecondition = preconditionList.stream()
				.filter(precondition -> !Text.isBlank(precondition)).findAny().orElse(EMPTY_STRING);

		if (!Text.isBlank(onePrecondition))
		{
			// One non-blank clearing, country, town or post code field is enough to pass, whatever
			// the address lines hold.
			return true;
		}

		// From here on onePrecondition is always blank, so only the address lines decide the
		// result.
		final String onePostalAddressLine = postalAddresses.stream()
				.filter(address -> !Text.isBlank(address)).findAny()
				.orElse(EMPTY_STRING);

		// Since onePrecondition is blank, this reduces to "no non-blank address line". An empty
		// list, or one holding only blank lines, returns true. Any non-blank line without a
		// precondition field returns false.
		if (!Text.isBlank(onePrecondition) && !Text.isBlank(onePostalAddressLine) || Text.isBlank(onePrecondition)
				&& Text.isBlank(onePostalAddressLine))
		{
			return true;
		}

		return false;
	}

	/**
	 * @return the list of postal address lines associated with the combined id
	 */
	protected abstract List<String> getCmbndIdPostalAddresses();

	/**
	 * @return the clearing system member id associated with this combined id
	 */
	protected abstract String getCmbndIdClearingSystemMemberId();

	/**
	 * @return the clearing system member proprietary associated with this combined id
	 */
	protected abstract String getCmbndIdClearingSystemMemberPrtry();

	/**
	 * @return the combined id name
	 */
	protected abstract String getCmbndIdName();

	/**
	 * @return the proprietary id associated with this combined id
	 */
	protected abstract String getCmbndIdProprietaryId();

	/**
	 * @return the country code associated with this combined id
	 */
	protected abstract String getCountryCode();

	/**
	 * @return the town name associated with this combined id
	 */
	protected abstract String getTownName();

	/**
	 * @return the post code associated with this combined id
	 */
	protected abstract String getPostCode();

	/**
	 * @return the building number associated with this combined id
	 */
	protected abstract String getBuildingNumber();

	/**
	 * @return the street name associated with this combined id
	 */
	protected abstract String getStreetName();
}
