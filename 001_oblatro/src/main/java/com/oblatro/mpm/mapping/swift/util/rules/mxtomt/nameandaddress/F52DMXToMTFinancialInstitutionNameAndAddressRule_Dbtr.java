package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

/**
 * Extends the {@link AbstractMXToMTFinancialInstitutionNameAndAddressRule} to manage specific requirements for
 * tag 52D, using the debtor fields
 */
public class F52DMXToMTFinancialInstitutionNameAndAddressRule_Dbtr
		extends AbstractMXToMTFinancialInstitutionNameAndAddressRule
{
	/**
	 * Creates an instance of this class.
	 * 
	 * @param pacsMessageAdapter the {@link PacsMessageAdapter} object
	 */
	public F52DMXToMTFinancialInstitutionNameAndAddressRule_Dbtr(PacsMessageAdapter pacsMessageAdapter)
	{
		super(pacsMessageAdapter);
	}

	/**
	 * @return the cmbndId Postal Address
	 */
	@Override
	protected List<String> getCmbndIdPostalAddresses()
	{
		// These are the debtor's own address lines, not the debtor agent's. They drive the same
		// null and non-blank checks as in the agent variant.
		return pacsMessageAdapter.getDbtrPstlAdrAdrLines();
	}

	/**
	 * @return the cmbndId ClearingSystemMemberId
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberId()
	{
		// The debtor clearing member id is read from user defined fields under the key
		// "Dbtr.ClrSysMmbId", not from a typed getter. A non-blank value passes the preconditions.
		return pacsMessageAdapter.getUserDefinedFields("Dbtr.ClrSysMmbId");
	}

	/**
	 * @return the cmbndId ClearingSystemMember ProprietaryCode
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberPrtry()
	{
		// This uses the user defined field key "Dbtr.ClrSysMmbPrtry". Changing either key changes
		// which messages pass the preconditions.
		return pacsMessageAdapter.getUserDefinedFields("Dbtr.ClrSysMmbPrtry");
	}

	/**
	 * @return the cmbndId name
	 */
	@Override
	protected String getCmbndIdName()
	{
		return pacsMessageAdapter.getDbtrNm();
	}

	/**
	 * @return the cmbndId ProprietaryId
	 */
	@Override
	protected String getCmbndIdProprietaryId()
	{
		// The proprietary id comes from the debtor organisation id.
		return pacsMessageAdapter.getDbtrOrgIdPrtryId();
	}

	/**
	 * @return the cmbndId Postal Address country
	 */
	@Override
	protected String getCountryCode()
	{
		// The country selects the full address form when a debtor name is present.
		return pacsMessageAdapter.getDbtrPstlAdrCtry();
	}

	/**
	 * @return the cmbndId Postal Address Town name
	 */
	@Override
	protected String getTownName()
	{
		return pacsMessageAdapter.getDbtrPstlAdrTwnNm();
	}

	/**
	 * @return the cmbndId Postal Address post code
	 */
	@Override
	protected String getPostCode()
	{
		return pacsMessageAdapter.getDbtrPstlAdrPstCd();
	}

	/**
	 * @return the cmbndId Postal Address building number
	 */
	@Override
	protected String getBuildingNumber()
	{
		// The building number and street name only affect output through the full address
		// formatting.
		return pacsMessageAdapter.getDbtrPstlAdrBldgNb();
	}

	/**
	 * @return the cmbndId Postal Address street name
	 */
	@Override
	protected String getStreetName()
	{
		return pacsMessageAdapter.getDbtrPstlAdrStrtNm();
	}
}
