package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

/**
 * Extends the {@link AbstractMXToMTFinancialInstitutionNameAndAddressRule} to manage specific requirements for
 * tag 55D, using the third reimbursement agent fields
 */
public class F55DMXToMTFinancialInstitutionNameAndAddressRule
		extends AbstractMXToMTFinancialInstitutionNameAndAddressRule
{
	/**
	 * Creates an instance of this class.
	 * 
	 * @param pacsMessageAdapter the {@link PacsMessageAdapter} object
	 */
	public F55DMXToMTFinancialInstitutionNameAndAddressRule(PacsMessageAdapter pacsMessageAdapter)
	{
		super(pacsMessageAdapter);
	}

	/**
	 * @return the cmbndId Postal Address
	 */
	@Override
	protected List<String> getCmbndIdPostalAddresses()
	{
		// These are the third reimbursement agent's address lines. A null list makes 55D empty,
		// and an empty list does not.
		return pacsMessageAdapter.getThirdReimbursementAgentPstlAdrAddressLine();
	}

	/**
	 * @return the cmbndId ClearingSystemMemberId
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberId()
	{
		// The clearing member id and proprietary code below each satisfy the preconditions on
		// their own.
		return pacsMessageAdapter.getThirdReimbursementAgentClearingSystemMemberId();
	}

	/**
	 * @return the cmbndId ClearingSystemMember ProprietaryCode
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberPrtry()
	{
		return pacsMessageAdapter.getThirdReimbursementAgentClearingSystemMemberPrtry();
	}

	/**
	 * @return the cmbndId name
	 */
	@Override
	protected String getCmbndIdName()
	{
		// The name is combined with either the full address or the proprietary id, depending on
		// whether a country is present.
		return pacsMessageAdapter.getThirdReimbursementAgentCombinedIdNm();
	}

	/**
	 * @return the cmbndId ProprietaryId
	 */
	@Override
	protected String getCmbndIdProprietaryId()
	{
		// The proprietary id is dropped whenever a name and a country are both present.
		return pacsMessageAdapter.getThirdReimbursementAgentCmbndIdPrtryId();
	}

	/**
	 * @return the cmbndId Postal Address country
	 */
	@Override
	protected String getCountryCode()
	{
		// A non-blank country passes the preconditions and, with a name, selects the full address
		// form.
		return pacsMessageAdapter.getThirdReimbursementAgentPstlAdrCountry();
	}

	/**
	 * @return the cmbndId Postal Address Town name
	 */
	@Override
	protected String getTownName()
	{
		// The town name and post code are precondition fields as well as inputs to the address
		// formatting.
		return pacsMessageAdapter.getThirdReimbursementAgentPstlAdrTownName();
	}

	/**
	 * @return the cmbndId Postal Address post code
	 */
	@Override
	protected String getPostCode()
	{
		return pacsMessageAdapter.getThirdReimbursementAgentPstlAdrPostCode();
	}

	/**
	 * @return the cmbndId Postal Address building number
	 */
	@Override
	protected String getBuildingNumber()
	{
		// The building number and street name are not precondition fields. They only reach the
		// output through the full address formatting.
		return pacsMessageAdapter.getThirdReimbursementAgentPstlAdrBuildingNumber();
	}

	/**
	 * @return the cmbndId Postal Address street name
	 */
	@Override
	protected String getStreetName()
	{
		return pacsMessageAdapter.getThirdReimbursementAgentPstlAdrStreetName();
	}
}
