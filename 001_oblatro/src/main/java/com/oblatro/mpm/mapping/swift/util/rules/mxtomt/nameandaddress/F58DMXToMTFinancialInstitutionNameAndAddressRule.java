package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

/**
 * Extends the {@link AbstractMXToMTFinancialInstitutionNameAndAddressRule} to manage specific requirements for
 * tag 58D, using the creditor fields
 */
public class F58DMXToMTFinancialInstitutionNameAndAddressRule
		extends AbstractMXToMTFinancialInstitutionNameAndAddressRule
{
	/**
	 * Creates an instance of this class.
	 * 
	 * @param pacsMessageAdapter the {@link PacsMessageAdapter} object
	 */
	public F58DMXToMTFinancialInstitutionNameAndAddressRule(PacsMessageAdapter pacsMessageAdapter)
	{
		super(pacsMessageAdapter);
	}

	/**
	 * @return the cmbndId Postal Address
	 */
	@Override
	protected List<String> getCmbndIdPostalAddresses()
	{
		// These are the creditor's own address lines. A null list makes 58D empty.
		return pacsMessageAdapter.getCdtrPstlAdrAdrLines();
	}

	/**
	 * @return the cmbndId ClearingSystemMemberId
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberId()
	{
		// The creditor clearing member id is read from user defined fields under the key
		// "Cdtr.ClrSysMmbId". A non-blank value passes the preconditions.
		return pacsMessageAdapter.getUserDefinedFields("Cdtr.ClrSysMmbId");
	}

	/**
	 * @return the cmbndId ClearingSystemMember ProprietaryCode
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberPrtry()
	{
		// This uses the user defined field key "Cdtr.ClrSysMmbPrtry". Renaming either key changes
		// which messages pass the preconditions.
		return pacsMessageAdapter.getUserDefinedFields("Cdtr.ClrSysMmbPrtry");
	}

	/**
	 * @return the cmbndId name
	 */
	@Override
	protected String getCmbndIdName()
	{
		return pacsMessageAdapter.getCdtrNm();
	}

	/**
	 * @return the cmbndId ProprietaryId
	 */
	@Override
	protected String getCmbndIdProprietaryId()
	{
		// The proprietary id comes from the creditor organisation id.
		return pacsMessageAdapter.getCdtrOrgIdPrtryId();
	}

	/**
	 * @return the cmbndId Postal Address country
	 */
	@Override
	protected String getCountryCode()
	{
		// The country selects the full address form when a creditor name is present.
		return pacsMessageAdapter.getCdtrPstlAdrCtry();
	}

	/**
	 * @return the cmbndId Postal Address Town name
	 */
	@Override
	protected String getTownName()
	{
		return pacsMessageAdapter.getCdtrPstlAdrTwnNm();
	}

	/**
	 * @return the cmbndId Postal Address post code
	 */
	@Override
	protected String getPostCode()
	{
		return pacsMessageAdapter.getCdtrPstlAdrPstCd();
	}

	/**
	 * @return the cmbndId Postal Address building number
	 */
	@Override
	protected String getBuildingNumber()
	{
		// The building number and street name only feed the full address formatting.
		return pacsMessageAdapter.getCdtrPstlAdrBldgNb();
	}

	/**
	 * @return the cmbndId Postal Address street name
	 */
	@Override
	protected String getStreetName()
	{
		return pacsMessageAdapter.getCdtrPstlAdrStrtNm();
	}
}
