/*
 * Flattens a user bank sub-message into one star-delimited user-defined field whose name the
 * subclass supplies. The same name selects the sub-message. Code and identifier form the head;
 * name and address lines are collected into a list, and each item is passed through
 * FedMessageUtil.buildUDF to append it.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A super-class for all kinds of user banks.
 *
 */
public abstract class AbstractUserBankMapper extends AbstractIncomingSubMsgMapper
{

	public AbstractUserBankMapper(final PacsMessageAdapter targetMessageAdapter)
	{
		super(targetMessageAdapter);
	}

	@Override
	public String getSubMessageName()
	{
		return getUserDefinedFields();
	}

	@Override
	protected void doMapping() throws MessageException
	{
		// Blank or missing values are normalised to the empty string before use.
		String idCode = "";
		if (!Text.isBlank(subMessage.getString(FedFields.ID_CODE.getName())))
		{
			idCode = subMessage.getString(FedFields.ID_CODE.getName());
		}
		String identifier = "";
		if (!Text.isBlank(subMessage.getString(FedFields.IDENTIFIER.getName())))
		{
			identifier = subMessage.getString(FedFields.IDENTIFIER.getName());
		}
		String name = "";
		final List<String> nameAndAddresses = new ArrayList<String>();
		if (!Text.isBlank(subMessage.getString(FedFields.NAME.getName())))
		{
			name = subMessage.getString(FedFields.NAME.getName());
			nameAndAddresses.add(name);
		}
		if (!Text.isBlank(subMessage.getString(FedFields.ADDRESSLINE1.getName())))
		{
			nameAndAddresses.add(subMessage.getString(FedFields.ADDRESSLINE1.getName()));
		}
		if (!Text.isBlank(subMessage.getString(FedFields.ADDRESSLINE2.getName())))
		{
			nameAndAddresses.add(subMessage.getString(FedFields.ADDRESSLINE2.getName()));
		}
		if (!Text.isBlank(subMessage.getString(FedFields.ADDRESSLINE3.getName())))
		{
			nameAndAddresses.add(subMessage.getString(FedFields.ADDRESSLINE3.getName()));
		}
		// Address lines alone do not trigger mapping; at least one of code, identifier or name
		// must be present.
		if ((Text.isBlank(idCode)) && (Text.isBlank(identifier)) && (Text.isBlank(name)))
		{
			// nothing to map, all fields are missing
			return;
		}

		final StringBuffer userBankBuffer = new StringBuffer();
		if (!Text.isBlank(idCode))
		{
			userBankBuffer.append(idCode);
		}
		else
		{
			// A single space stands in for a missing code, so the identifier always follows a
			// one-character code slot. For example, a blank code with identifier 123 gives "
			// 123*".
			userBankBuffer.append(" ");
		}
		if (!Text.isBlank(identifier))
		{
			userBankBuffer.append(identifier);
		}
		userBankBuffer.append("*");
		int counter = 0;
		for (final String item : nameAndAddresses)
		{
			// Each buildUDF call receives the counter returned by the previous call, starting at
			// zero, so the items are appended as one running sequence.
			counter = FedMessageUtil.buildUDF(userBankBuffer, item, counter);
		}

		if (!Text.isBlank(userBankBuffer.toString()))
		{
			targetMessageAdapter.setUserDefinedFields(getUserDefinedFields(), userBankBuffer.toString());
		}
	}

	public abstract String getUserDefinedFields();
}
