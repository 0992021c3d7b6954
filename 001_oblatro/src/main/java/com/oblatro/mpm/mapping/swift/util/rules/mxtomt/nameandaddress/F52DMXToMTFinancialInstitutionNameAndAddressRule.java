package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

/**
 * Extends the {@link AbstractMXToMTFinancialInstitutionNameAndAddressRule} to manage specific requirements for
 * tag 52D, using the debtor agent fields
 */
public class F52DMXToMTFinancialInstitutionNameAndAddressRule
		extends AbstractMXToMTFinancialInstitutionNameAndAddressRule
{
	/**
	 * Creates an instance of this class.
	 * 
	 * @param pacsMessageAdapter the {@link PacsMessageAdapter} object
	 */
	public F52DMXToMTFinancialInstitutionNameAndAddressRule(PacsMessageAdapter pacsMessageAdapter)
	{
		super(pacsMessageAdapter);
	}

	/**
	 * @return the cmbndId Postal Address
	 */
	@Override
	protected List<String> getCmbndIdPostalAddresses()
	{
		// These debtor agent address lines feed the null check in checkPreconditions. Returning
		// null here makes 52D empty.
		return pacsMessageAdapter.getDbtrAgtCmbndIdPstlAdrAdrLine();
	}

	/**
	 * @return the cmbndId ClearingSystemMemberId
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberId()
	{
		// The clearing member id and the proprietary code below each count as a precondition field
		// on their own.
		return pacsMessageAdapter.getDbtrAgtCmbndIdClrsysMmbId();
	}

	/**
	 * @return the cmbndId ClearingSystemMember ProprietaryCode
	 */
	@Override
	protected String getCmbndIdClearingSystemMemberPrtry()
	{
		return pacsMessageAdapter.getDbtrAgtCmbndIdClrsysMmbPrtry();
	}

	/**
	 * @return the cmbndId name
	 */
	@Override
	protected String getCmbndIdName()
	{
		// The name is required by three of the four output forms in translate().
		return pacsMessageAdapter.getDbtrAgtCmbndIdName();
	}

	/**
	 * @return the cmbndId ProprietaryId
	 */
	@Override
	protected String getCmbndIdProprietaryId()
	{
		// A proprietary id is used only when there is a name without a country, or when there is
		// no name at all.
		return pacsMessageAdapter.getDbtrAgtCmbndIdPrtryId();
	}

	/**
	 * @return the cmbndId Postal Address country
	 */
	@Override
	protected String getCountryCode()
	{
		// A non-blank country both passes the preconditions and, together with a name, selects the
		// full address form.
		return pacsMessageAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry();
	}

	/**
	 * @return the cmbndId Postal Address Town name
	 */
	@Override
	protected String getTownName()
	{
		return pacsMessageAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName();
	}

	/**
	 * @return the cmbndId Postal Address post code
	 */
	@Override
	protected String getPostCode()
	{
		return pacsMessageAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode();
	}

	/**
	 * @return the cmbndId Postal Address building number
	 */
	@Override
	protected String getBuildingNumber()
	{
		// The building number and street name are passed only to the full address formatting. They
		// do not affect the preconditions.
		return pacsMessageAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber();
	}

	/**
	 * @return the cmbndId Postal Address street name
	 */
	@Override
	protected String getStreetName()
	{
		return pacsMessageAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName();
	}
}
