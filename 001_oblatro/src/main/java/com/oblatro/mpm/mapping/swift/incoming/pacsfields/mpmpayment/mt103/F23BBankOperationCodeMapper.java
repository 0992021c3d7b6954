package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapper of :23B: field to the pacs message.
 */
public class F23BBankOperationCodeMapper extends AbstractIncomingSwiftFieldsMapper
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Message doMapping() throws MessageException
	{
		// The match is exact and case-sensitive; any other code, including lowercase, sets
		// nothing.
		final String bankOpCode = sourceMessage.getString(SWIFTFields.F23B.getName());

		// If code is SPRI, SSTD or SPAY, store the proprietary Service Level code
		if (!Text.isBlank(bankOpCode) && (bankOpCode.equals("SPAY") || bankOpCode.equals("SPRI") || bankOpCode.equals("SSTD")))
		{
			// Only the three listed codes are stored as the proprietary service level.
			pacsMessageAdapter.setServiceLevelPrtry(bankOpCode);
		}
		return targetMessage;
	}

}
