package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

/**
 * Extends the {@link AbstractMXToMTFinancialInstitutionNameAndAddressRule} to manage specific requirements for
 * tag 54D, using the instructed reimbursement agent fields
 */
public class F54DMXToMTFinancialInstitutionNameAndAddressRule
		extends AbstractMXToMTFinancialInstitutionNameAndAddressRule
{
	/**
	 * Creates an instance of this class.
	 * 
	 * @param pacsMessageAdapter the {@link PacsMessageAdapter} object
	 */
	public F54DMXToMTFinancialInstitutionNameAndAddressRule(PacsMessageAdapter pacsMessageAdapter)
	{
		super(pacsMessageAdapter);
	}

	/**
	 * @return the cmbndId Postal Address
	 */
	@Override
	protected List<String> getCmbndIdPostalAddresses()
	{
		// These are the address lines of the instructed reimbursement agent. A null list makes 54D
		// empty, while an empty list still lets the preconditions pass.
		return pacsMessageAdapter.getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine();
	}

	/**
	 * @return the cmbndId ClearingSystemMemberId
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberId()
	{
		// The clearing member id and proprietary code each count on their own as a precondition
		// field.
		return pacsMessageAdapter.getInstructedReimbursementAgentClearingSystemMemberId();
	}

	/**
	 * @return the cmbndId ClearingSystemMember ProprietaryCode
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberPrtry()
	{
		return pacsMessageAdapter.getInstructedReimbursementAgentClearingSystemMemberPrtry();
	}

	/**
	 * @return the cmbndId name
	 */
	@Override
	protected String getCmbndIdName()
	{
		// The combined id name is needed for every output form except the proprietary-id-only
		// form.
		return pacsMessageAdapter.getInstructedReimbursementAgentCombinedIdNm();
	}

	/**
	 * @return the cmbndId ProprietaryId
	 */
	@Override
	protected String getCmbndIdProprietaryId()
	{
		// The proprietary id is used when there is a name but no country, or when there is no name
		// at all.
		return pacsMessageAdapter.getInstructedReimbursementAgentCmbndIdPrtryId();
	}

	/**
	 * @return the cmbndId Postal Address country
	 */
	@Override
	protected String getCountryCode()
	{
		// A non-blank country makes the rule pass the preconditions and, when a name is present,
		// selects the full address form.
		return pacsMessageAdapter.getInstructedReimbursementAgentNameAndAddressPstlAdrCountry();
	}

	/**
	 * @return the cmbndId Postal Address Town name
	 */
	@Override
	protected String getTownName()
	{
		// The town name and post code also count as precondition fields.
		return pacsMessageAdapter.getInstructedReimbursementAgentNameAndAddressPstlAdrTownName();
	}

	/**
	 * @return the cmbndId Postal Address post code
	 */
	@Override
	protected String getPostCode()
	{
		return pacsMessageAdapter.getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode();
	}

	/**
	 * @return the cmbndId Postal Address building number
	 */
	@Override
	protected String getBuildingNumber()
	{
		// The building number and street name only take effect through the full address
		// formatting.
		return pacsMessageAdapter.getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber();
	}

	/**
	 * @return the cmbndId Postal Address street name
	 */
	@Override
	protected String getStreetName()
	{
		return pacsMessageAdapter.getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName();
	}
}
