package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

/**
 * Extends the {@link AbstractMXToMTFinancialInstitutionNameAndAddressRule} to manage specific requirements for
 * tag 57D, using the creditor agent fields
 */
public class F57DMXToMTFinancialInstitutionNameAndAddressRule
		extends AbstractMXToMTFinancialInstitutionNameAndAddressRule
{
	/**
	 * Creates an instance of this class.
	 * 
	 * @param pacsMessageAdapter the {@link PacsMessageAdapter} object
	 */
	public F57DMXToMTFinancialInstitutionNameAndAddressRule(PacsMessageAdapter pacsMessageAdapter)
	{
		super(pacsMessageAdapter);
	}

	/**
	 * @return the cmbndId Postal Address
	 */
	@Override
	protected List<String> getCmbndIdPostalAddresses()
	{
		// These are the creditor agent address lines. A null list makes 57D empty.
		return pacsMessageAdapter.getCdtrAgtCmbndIdPstlAdrAdrLine();
	}

	/**
	 * @return the cmbndId ClearingSystemMemberId
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberId()
	{
		// The clearing member id and proprietary code below each satisfy the preconditions on
		// their own.
		return pacsMessageAdapter.getCdtrAgtCmbndIdClrsysMmbId();
	}

	/**
	 * @return the cmbndId ClearingSystemMember ProprietaryCode
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberPrtry()
	{
		return pacsMessageAdapter.getCdtrAgtCmbndIdClrsysMmbPrtry();
	}

	/**
	 * @return the cmbndId name
	 */
	@Override
	protected String getCmbndIdName()
	{
		// The name, together with the country, selects the full address form.
		return pacsMessageAdapter.getCdtrAgtCmbndIdName();
	}

	/**
	 * @return the cmbndId ProprietaryId
	 */
	@Override
	protected String getCmbndIdProprietaryId()
	{
		// Here the proprietary id comes from the creditor agent's proprietary account id.
		return pacsMessageAdapter.getCdtrAgtAcctIdPrtryAcctId();
	}

	/**
	 * @return the cmbndId Postal Address country
	 */
	@Override
	protected String getCountryCode()
	{
		// A non-blank country passes the preconditions and, with a name, selects the full address
		// form.
		return pacsMessageAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry();
	}

	/**
	 * @return the cmbndId Postal Address Town name
	 */
	@Override
	protected String getTownName()
	{
		return pacsMessageAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm();
	}

	/**
	 * @return the cmbndId Postal Address post code
	 */
	@Override
	protected String getPostCode()
	{
		return pacsMessageAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd();
	}

	/**
	 * @return the cmbndId Postal Address building number
	 */
	@Override
	protected String getBuildingNumber()
	{
		// The building number and street name only affect the full address output, not the
		// preconditions.
		return pacsMessageAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb();
	}

	/**
	 * @return the cmbndId Postal Address street name
	 */
	@Override
	protected String getStreetName()
	{
		return pacsMessageAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm();
	}
}
