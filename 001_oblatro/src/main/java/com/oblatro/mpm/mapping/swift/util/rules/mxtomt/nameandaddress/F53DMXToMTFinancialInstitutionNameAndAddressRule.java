package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

/**
 * Extends the {@link AbstractMXToMTFinancialInstitutionNameAndAddressRule} to manage specific requirements for
 * tag 53D, using the instructing reimbursement agent fields
 */
public class F53DMXToMTFinancialInstitutionNameAndAddressRule
		extends AbstractMXToMTFinancialInstitutionNameAndAddressRule
{
	/**
	 * Creates an instance of this class.
	 * 
	 * @param pacsMessageAdapter the {@link PacsMessageAdapter} object
	 */
	public F53DMXToMTFinancialInstitutionNameAndAddressRule(PacsMessageAdapter pacsMessageAdapter)
	{
		super(pacsMessageAdapter);
	}

	/**
	 * @return the cmbndId Postal Address
	 */
	@Override
	protected List<String> getCmbndIdPostalAddresses()
	{
		// These are the address lines of the instructing reimbursement agent. A null list makes
		// 53D empty, and an empty list does not.
		return pacsMessageAdapter.getInstructingReimbursementAgentNameAndAddressPstlAdrAddressLine();
	}

	/**
	 * @return the cmbndId ClearingSystemMemberId
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberId()
	{
		// This clearing member id, and the proprietary code below, each satisfy the preconditions
		// on their own.
		return pacsMessageAdapter.getInstructingReimbursementAgentClearingSystemMemberId();
	}

	/**
	 * @return the cmbndId ClearingSystemMember ProprietaryCode
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberPrtry()
	{
		return pacsMessageAdapter.getInstructingReimbursementAgentClearingSystemMemberPrtry();
	}

	/**
	 * @return the cmbndId name
	 */
	@Override
	protected String getCmbndIdName()
	{
		// The combined id name is required by every output form except the proprietary-id-only
		// form.
		return pacsMessageAdapter.getInstructingReimbursementAgentCombinedIdNm();
	}

	/**
	 * @return the cmbndId ProprietaryId
	 */
	@Override
	protected String getCmbndIdProprietaryId()
	{
		// The proprietary id is appended after the name only when the country is blank.
		return pacsMessageAdapter.getInstructingReimbursementAgentCmbndIdPrtryId();
	}

	/**
	 * @return the cmbndId Postal Address country
	 */
	@Override
	protected String getCountryCode()
	{
		// A non-blank country both passes the preconditions and, when a name is present, selects
		// the full address form.
		return pacsMessageAdapter.getInstructingReimbursementAgentNameAndAddressPstlAdrCountry();
	}

	/**
	 * @return the cmbndId Postal Address Town name
	 */
	@Override
	protected String getTownName()
	{
		// The town name and post code count as precondition fields and are also passed to the full
		// address formatting.
		return pacsMessageAdapter.getInstructingReimbursementAgentNameAndAddressPstlAdrTownName();
	}

	/**
	 * @return the cmbndId Postal Address post code
	 */
	@Override
	protected String getPostCode()
	{
		return pacsMessageAdapter.getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode();
	}

	/**
	 * @return the cmbndId Postal Address building number
	 */
	@Override
	protected String getBuildingNumber()
	{
		// The building number and street name are not precondition fields, so setting only these
		// cannot make the rule pass.
		return pacsMessageAdapter.getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber();
	}

	/**
	 * @return the cmbndId Postal Address street name
	 */
	@Override
	protected String getStreetName()
	{
		return pacsMessageAdapter.getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName();
	}
}
