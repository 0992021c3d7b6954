package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentNotificationMapper extends AbstractOutgoingSubMsgMapper
{
	public PaymentNotificationMapper( PacsMessageAdapter pacsMessageAdapter )
	{
		super( pacsMessageAdapter );
	}

	@Override
	public String getSubMessageName()
	{
		return FtmSubMessages.PAYMENT_NOTIFICATION.getName();
	}

	@Override
	protected Message doMapping() throws MessageException
	{
		// Getting all userDefinedFile Message Elements
		final UserDefinedFieldContent userDefUserDefinedFieldContent = pacsMessageAdapter.getUserDefinedFieldContent();
		if (userDefUserDefinedFieldContent == null)
		{
			return null;
		}
		// Getting userDefinedFileDefinitionMap element from MT FED message
		Map<String, String> userDefMap = userDefUserDefinedFieldContent.getUserDefinedFieldDefinitionMap();
		if( userDefMap == null )
		{
			return null;
		}
		// Getting the payment notification element from MT FED message
		String paymentNotification = userDefMap.get(getSubMessageName());
		// A blank notification still returns the empty sub message, unlike the null returns above.
		if (Text.isBlank(paymentNotification))
		{
			return subMessage;
		}
		// Extracting the indicator & setting its value
		String indicator = paymentNotification.substring(0, 1);
		subMessage.setField(FedFields.INDICATOR.getName(), getFixLength(indicator, FedFields.INDICATOR.getLength()));
		// Extracting everything apart from the indicator
		paymentNotification = paymentNotification.substring(1);
		if (Text.isBlank(paymentNotification))
		{
			return subMessage;
		}
		// List to maintain the sequence in which fields will come in MT FED Message
		List<FedFields> fedFields = new ArrayList<>();
		fedFields.add(FedFields.ELECTRONIC_ADDRESS);
		fedFields.add(FedFields.NAME);
		fedFields.add(FedFields.PHONE);
		fedFields.add(FedFields.MOBILE);
		fedFields.add(FedFields.FAX);
		fedFields.add(FedFields.END_TO_END_ID);
		// Extracting rest of the fedwire message
		final String[] intermediaryFIArr = paymentNotification.split("\\*");
		// Based on the sequence available in 'fedFields' setting the extracted field its assigned value
		for (int i = 0; i < intermediaryFIArr.length; i++)
		{
			final FedFields fedField = fedFields.get(i);
			// Each value is passed through getFixLength with the field's defined length.
			subMessage.setField(fedField.getName(), getFixLength(intermediaryFIArr[i], fedField.getLength()));
		}
		return subMessage;
	}
}
