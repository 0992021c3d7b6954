package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

/**
 * Extends the {@link AbstractMXToMTFinancialInstitutionNameAndAddressRule} to manage specific requirements for
 * tag 56D, using the intermediary agent 1 fields
 */
public class F56DMXToMTFinancialInstitutionNameAndAddressRule
		extends AbstractMXToMTFinancialInstitutionNameAndAddressRule
{
	/**
	 * Creates an instance of this class.
	 * 
	 * @param pacsMessageAdapter the {@link PacsMessageAdapter} object
	 */
	public F56DMXToMTFinancialInstitutionNameAndAddressRule(PacsMessageAdapter pacsMessageAdapter)
	{
		super(pacsMessageAdapter);
	}

	/**
	 * @return the cmbndId Postal Address
	 */
	@Override
	protected List<String> getCmbndIdPostalAddresses()
	{
		// These are intermediary agent 1's address lines. A null list makes 56D empty.
		return pacsMessageAdapter.getIntermediaryAgent1CmbndIdPstlAdrAdrLine();
	}

	/**
	 * @return the cmbndId ClearingSystemMemberId
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberId()
	{
		// The clearing member id and proprietary code below each count on their own towards
		// passing the preconditions.
		return pacsMessageAdapter.getIntermediaryAgent1CmbndIdClrsysMmbId();
	}

	/**
	 * @return the cmbndId ClearingSystemMember ProprietaryCode
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberPrtry()
	{
		// Unlike the id getter above, the adapter getter for this proprietary code has no CmbndId
		// in its name.
		return pacsMessageAdapter.getIntermediaryAgent1ClearingSystemMemberPrtry();
	}

	/**
	 * @return the cmbndId name
	 */
	@Override
	protected String getCmbndIdName()
	{
		// The name is combined with the full address when a country is present, and with the
		// proprietary id otherwise.
		return pacsMessageAdapter.getIntermediaryAgent1CmbndIdName();
	}

	/**
	 * @return the cmbndId ProprietaryId
	 */
	@Override
	protected String getCmbndIdProprietaryId()
	{
		// The proprietary id is used only when the name has no country, or when there is no name.
		return pacsMessageAdapter.getIntermediaryAgent1CmbndIdPrtryId();
	}

	/**
	 * @return the cmbndId Postal Address country
	 */
	@Override
	protected String getCountryCode()
	{
		// The country passes the preconditions and, together with a name, selects the full address
		// form.
		return pacsMessageAdapter.getIntermediaryAgent1NameAndAddressPstlAdrCountry();
	}

	/**
	 * @return the cmbndId Postal Address Town name
	 */
	@Override
	protected String getTownName()
	{
		return pacsMessageAdapter.getIntermediaryAgent1NameAndAddressPstlAdrTownName();
	}

	/**
	 * @return the cmbndId Postal Address post code
	 */
	@Override
	protected String getPostCode()
	{
		return pacsMessageAdapter.getIntermediaryAgent1NameAndAddressPstlAdrPostCode();
	}

	/**
	 * @return the cmbndId Postal Address building number
	 */
	@Override
	protected String getBuildingNumber()
	{
		// The building number and street name only reach the output through the full address
		// formatting.
		return pacsMessageAdapter.getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber();
	}

	/**
	 * @return the cmbndId Postal Address street name
	 */
	@Override
	protected String getStreetName()
	{
		return pacsMessageAdapter.getIntermediaryAgent1NameAndAddressPstlAdrStreetName();
	}
}
