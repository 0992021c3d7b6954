package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.Iterator;

/**
 * Mapper for mapping the FED bank to bank information to BANK_TO_BANK_INFORMATION.
 */
public class BankToBankInformationMapper extends AbstractIncomingSubMsgMapper
{

	public BankToBankInformationMapper(final PacsMessageAdapter targetMessageAdapter)
	{
		super(targetMessageAdapter);
	}

	@Override
	protected String getSubMessageName()
	{
		return FtmSubMessages.BANK_TO_BANK_INFORMATION.getName();
	}

	@Override
	protected void doMapping() throws MessageException
	{
		final StringBuilder information = new StringBuilder();
		final String line1 = subMessage.getString(FedFields.LINE1.getName());

		if (Text.isBlank(line1))
		{
			return;
		}

		information.append(line1).append("*");

		// This mapper iterates LINE_RB, while the user information mappers read
		// ADDITIONAL_INFORMATION_RB; the entries are read by the same ADDITIONAL_INFORMATION field
		// name in both cases.
		final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.LINE_RB.getName());
		Message message;

		for (final Iterator iter = instrInformationRb.iterator(); iter.hasNext();)
		{
			message = (Message) iter.next();
			final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
			if (!Text.isBlank(additionalInformation))
			{
				information.append(additionalInformation).append("*");
			}
		}

		targetMessageAdapter.setUserDefinedFields(FtmSubMessages.BANK_TO_BANK_INFORMATION.getName(), information.toString());

	}
}
