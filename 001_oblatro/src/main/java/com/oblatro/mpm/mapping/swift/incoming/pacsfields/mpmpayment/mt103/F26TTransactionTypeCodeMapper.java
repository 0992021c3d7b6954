/*
 * Copies a non-blank :26T: transaction type code unchanged into the pacs proprietary purpose; a
 * blank or absent field leaves the purpose untouched.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapper of :26T: field to the pacs message.
 */
public class F26TTransactionTypeCodeMapper extends AbstractIncomingSwiftFieldsMapper
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Message doMapping() throws MessageException
	{
		final String txTpCode = sourceMessage.getString(SWIFTFields.F26T.getName());

		if (!Text.isBlank(txTpCode))
		{
			pacsMessageAdapter.setPurposeProprietary(txTpCode);
		}
		return targetMessage;
	}

}
