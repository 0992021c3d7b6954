/*
 * Copies the :20: sender's reference of an incoming MT103 into the pacs instruction, message and
 * transaction identifiers, and also into the end-to-end identifier when :70: remittance
 * information is present but lacks the ROC code.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapper of :20: field to the pacs message.
 */
public class F20SendersReferenceMapper extends AbstractIncomingSwiftFieldsMapper
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Message doMapping() throws MessageException
	{
		final String sendersReference = sourceMessage.getString(SWIFTFields.F20.getName());

		// F70 is read only to decide the end-to-end case below.
		final String remitInfo = sourceMessage.getString(SWIFTFields.F70.getName());

		debug("F20 Sender's Reference", sendersReference);

		if (!Text.isBlank(sendersReference))
		{

			// Nothing is set when the reference is blank; otherwise the same value goes to all
			// three identifiers below.
			pacsMessageAdapter.setInstructedId(sendersReference);
			pacsMessageAdapter.setMessageId(sendersReference);
			pacsMessageAdapter.setTransactionId(sendersReference);

			// F20 is also the End To End Id when F70 is present without the ROC code
			if (!Text.isBlank(remitInfo) && !remitInfo.contains(SWIFTFieldCodes.ROC.getName()))
			{
				pacsMessageAdapter.setEndToEndId(sendersReference);
			}
		}

		return targetMessage;
	}

}
