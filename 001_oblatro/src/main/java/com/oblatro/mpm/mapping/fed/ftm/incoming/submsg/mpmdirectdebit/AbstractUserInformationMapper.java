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
 * Base Mapper for subtypes of user information
 */
public abstract class AbstractUserInformationMapper extends AbstractIncomingSubMsgMapper
{

	public AbstractUserInformationMapper(final PacsMessageAdapter targetMessageAdapter)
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

		final StringBuilder information = new StringBuilder();
		final String line1 = subMessage.getString(FedFields.LINE1.getName());

		if (Text.isBlank(line1))
		{
			return;
		}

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
				information.append(additionalInformation).append("*");
			}
		}

		// The whole string goes into the single user-defined field named by the subclass.
		targetMessageAdapter.setUserDefinedFields(getUserDefinedFields(), information.toString());

	}

	public abstract String getUserDefinedFields();
}
