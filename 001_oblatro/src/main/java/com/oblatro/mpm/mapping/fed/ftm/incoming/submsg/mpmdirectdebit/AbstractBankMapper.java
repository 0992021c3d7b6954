package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.IdType;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBankMapper extends AbstractIncomingSubMsgMapper
{

	private static final String COUNTRY_US = "US";

	public AbstractBankMapper(final PacsMessageAdapter targetMessageAdapter)
	{
		super(targetMessageAdapter);
	}

	@Override
	protected void doMapping() throws MessageException
	{
		final String idCode = subMessage.getString(FedFields.ID_CODE.getName());
		final String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());
		final String name = subMessage.getString(FedFields.NAME.getName());
		final String add1 = subMessage.getString(FedFields.ADDRESSLINE1.getName());

		if (Text.isBlank(idCode) && Text.isBlank(identifier) && Text.isBlank(name) && Text.isBlank(add1))
		{
			handleEmptyCodeIdentifier();
		}
		else
		{
			// When either code or identifier is blank, no identifier is set, but the name and
			// addresses below are still mapped.
			if (!Text.isBlank(idCode) && !Text.isBlank(identifier))
			{
				mapIdentifier(idCode, identifier);
			}

			mapName();
			mapAddresses(idCode, identifier);
		}
	}

	/**
	 * By default no data mapping in case idCode and identifier is missing. Subclasses can override this.
	 */
	protected void handleEmptyCodeIdentifier() throws DataTypeException, MessageException
	{
		 // Intentionally left empty, subclasses can override.
	}

	private void mapIdentifier(final String idCode, final String identifier) throws MessageException,
		UnsupportedOperationException
	{
		final IdType idType = IdType.forCode(idCode);

		// An unrecognised code sets no identifier. EMPTY_SPACE is not filtered here; it reaches
		// the switch and falls through to default.
		if (idType == IdType.UNKNOWN)
		{
			return;
		}

		switch (idType)
		{
			case B_SWIFT_BANK_IDENTIFIER:
				setCmbndIdBic(identifier);
				break;
			case D_DDA_ACCOUNT_NUMBER:
				setPrptyAcctId(identifier);
				break;
			case C_CHIPS_PARTICIPANT:
			// All three clearing-system style codes send the identifier to the same clearing
			// member id setter.
			case F_FED_ROUTING_NUMBER:
			case U_CHIPS_IDENTIFIER:
				setCmbndIdClrsysMmbId(identifier);
				break;
			default:
				// Nothing to do here
				break;
		}
	}

	private void mapName() throws MessageException, UnsupportedOperationException
	{
		final String name = subMessage.getString(FedFields.NAME.getName());
		if (!Text.isBlank(name))
		{
			setCmbndIdName(name);
		}
	}

	private void mapAddresses(final String idCode, final String identifier) throws MessageException,
		UnsupportedOperationException
	{

		String addressLine;
		final List<String> addresses = new ArrayList<String>();
		addressLine = subMessage.getString(FedFields.ADDRESSLINE1.getName());
		if (!Text.isBlank(addressLine))
		{
			addresses.add(subMessage.getString(FedFields.ADDRESSLINE1.getName()));
		}
		addressLine = subMessage.getString(FedFields.ADDRESSLINE2.getName());
		if (!Text.isBlank(addressLine))
		{
			addresses.add(subMessage.getString(FedFields.ADDRESSLINE2.getName()));
		}
		addressLine = subMessage.getString(FedFields.ADDRESSLINE3.getName());
		if (!Text.isBlank(addressLine))
		{
			addresses.add(subMessage.getString(FedFields.ADDRESSLINE3.getName()));
		}

		final IdType idType = IdType.forCode(idCode);
		if ((!Text.isBlank(subMessage.getString(FedFields.ADDRESSLINE1.getName())))
			|| (!IdType.EMPTY_SPACE.equals(idType) && !IdType.UNKNOWN.equals(idType)))
		{
			mapCountry(idCode, identifier);
		}
		// The address setter is called only when at least one line survived the blank filter.
		if ((addresses != null) && (addresses.size() > 0))
		{
			setCmbndIdPstlAdrAdrLine(addresses);
		}
	}

	private void mapCountry(final String n58Code, final String n58Identifier) throws MessageException,
		UnsupportedOperationException
	{
		final IdType idType = IdType.forCode(n58Code);
		if (idType == IdType.B_SWIFT_BANK_IDENTIFIER)
		{
			// Positions 4 and 5 of a BIC hold its country code, so an identifier of ABCDUS33
			// yields US. An identifier shorter than six characters makes substring throw
			// StringIndexOutOfBoundsException.
			final String country = n58Identifier.substring(4, 6);
			setCmbndIdPstlAdrCtry(country);
		}
		else
		{
			setCmbndIdPstlAdrCtry(COUNTRY_US);
		}
	}

	public abstract void setCmbndIdBic(final String idCode);

	public abstract boolean hasBlock();

	public abstract void setCmbndIdClrsysMmbId(final String identifierValue);

	public abstract void setPrptyAcctId(final String acctId);

	public abstract void setCmbndIdName(final String name);

	public abstract void setCmbndIdPstlAdrAdrLine(final List<String> addresses);

	public abstract void setCmbndIdPstlAdrCtry(final String country);

}
