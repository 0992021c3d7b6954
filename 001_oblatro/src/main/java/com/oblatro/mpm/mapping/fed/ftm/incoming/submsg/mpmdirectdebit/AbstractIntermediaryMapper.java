/*
 * Maps an intermediary sub-message onto a combined party identification whose setters subclasses
 * supply, in the same order as the bank mapper: identifier, name, then addresses and country. It
 * differs in three ways. Only when all six fields (code, identifier, name and three address lines)
 * are blank does it return without mapping anything. The handleEmptyCodeIdentifier hook runs
 * whenever the code or the identifier is blank, and name and address mapping still follow it. The
 * country rule is inlined in mapAddresses rather than split out.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.IdType;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractIntermediaryMapper extends AbstractIncomingSubMsgMapper
{

	private static final String COUNTRY_US = "US";

	public AbstractIntermediaryMapper(final PacsMessageAdapter targetMessageAdapter)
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
		final String add2 = subMessage.getString(FedFields.ADDRESSLINE2.getName());
		final String add3 = subMessage.getString(FedFields.ADDRESSLINE3.getName());
		// This early return skips the hook as well, so overrides never see a fully empty
		// sub-message.
		if ((Text.isBlank(idCode)) && (Text.isBlank(identifier)) && (Text.isBlank(name)) && (Text.isBlank(add1))
			&& (Text.isBlank(add2)) && (Text.isBlank(add3)))
		{
			// nothing to map, all fields are missing
			return;
		}

		// if both identifier and code present, then map identifier
		if (!Text.isBlank(idCode) && !Text.isBlank(identifier))
		{
			// Otherwise the hook runs, and whatever it writes is set before the name and address
			// setters below.
			mapIdentifier(idCode, identifier);
		}
		else
		{
			// if either identifier/code or both are empty, then do special mapping, if any
			handleEmptyCodeIdentifier();
		}

		mapName();
		mapAddresses(idCode, identifier);
	}

	protected void handleEmptyCodeIdentifier() throws MessageException
	{
		// By default no data mapping in this case, unless overriden in subclasses
	}

	private void mapIdentifier(final String idCode, final String identifier) throws MessageException,
		UnsupportedOperationException
	{
		final IdType idType = IdType.forCode(idCode);

		// EMPTY_SPACE is rejected alongside UNKNOWN, so neither reaches the switch or any setter.
		if ((idType == IdType.UNKNOWN) || (idType == IdType.EMPTY_SPACE))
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
			case F_FED_ROUTING_NUMBER:
			// The three clearing-system style codes share the clearing member id setter.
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

		// Country comes from the BIC for SWIFT bank codes, otherwise it defaults to US
		final IdType idType = IdType.forCode(idCode);
		if ((!Text.isBlank(subMessage.getString(FedFields.ADDRESSLINE1.getName())))
            || (!IdType.EMPTY_SPACE.equals(idType) && !IdType.UNKNOWN.equals(idType)))
		{
			if (idType == IdType.B_SWIFT_BANK_IDENTIFIER)
			{
				// Characters 4 and 5 of a BIC are its country code, so ABCDGB2L gives GB. The
				// identifier must be at least six characters long, or substring throws.
				final String country = identifier.substring(4, 6);
				setCmbndIdPstlAdrCtry(country);
			}
			else
			{
				setCmbndIdPstlAdrCtry(COUNTRY_US);
			}
		}
		// The address setter is skipped when every line was blank.
		if ((addresses != null) && (addresses.size() > 0))
		{
			setCmbndIdPstlAdrAdrLine(addresses);
		}
	}

	public abstract void setCmbndIdBic(final String idAndIdentifier);

	public abstract boolean hasBlock();

	public abstract void setCmbndIdClrsysMmbId(final String identifierValue);

	public abstract void setPrptyAcctId(final String acctId);

	public abstract void setCmbndIdName(final String name);

	public abstract void setCmbndIdPstlAdrAdrLine(final List<String> addresses);

	public abstract void setCmbndIdPstlAdrCtry(final String country);

}
