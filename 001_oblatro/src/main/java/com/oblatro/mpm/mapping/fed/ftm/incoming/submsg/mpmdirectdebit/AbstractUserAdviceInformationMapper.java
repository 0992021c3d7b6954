package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.Iterator;

/**
 * Base Mapper for subtypes of beneficiary advice information
 */
public abstract class AbstractUserAdviceInformationMapper extends AbstractIncomingSubMsgMapper
{

	public AbstractUserAdviceInformationMapper(final PacsMessageAdapter targetMessageAdapter)
	{
		super(targetMessageAdapter);
	}

	@Override
	protected String getSubMessageName()
	{
		// The sub-message read and the target user-defined field share one name, so a subclass
		// sets both with a single override.
		return getUserDefinedFields();
	}

	@Override
	protected void doMapping() throws MessageException
	{

		final StringBuilder information = new StringBuilder();
		final String adviceCode = subMessage.getString(FedFields.ADVICE_CODE.getName());

		if (Text.isBlank(adviceCode))
		{
			return;
		}

		information.append(adviceCode);

		final String line1 = subMessage.getString(FedFields.LINE1.getName());
		if (!Text.isBlank(line1))
		{
			information.append(line1);
		}
		information.append("*");

		final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
		Message message;

		for (final Iterator iter = instrInformationRb.iterator(); iter.hasNext();)
		{
			message = (Message) iter.next();
			final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
			if (!Text.isBlank(additionalInformation))
			{
				// Blank repeat entries are skipped, and every kept entry is followed by a star, so
				// the result always ends in a star.
				information.append(additionalInformation).append("*");
			}
		}

		targetMessageAdapter.setUserDefinedFields(getUserDefinedFields(), information.toString());

	}

	public abstract String getUserDefinedFields();
}
