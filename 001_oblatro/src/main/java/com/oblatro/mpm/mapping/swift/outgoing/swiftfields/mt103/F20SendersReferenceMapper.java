/*
 * Supplies AbstractReferenceMapper with the reference value and target field name for MT103 field
 * 20. The reference is the payment instruction id, or the message id when that id is blank.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.AbstractReferenceMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F20SendersReferenceMapper extends AbstractReferenceMapper
{
	@Override
	protected String getReference()
	{
		String messageId = pacsMessageAdapter.getMessageId();
        String instructionId = pacsMessageAdapter.getPaymentInstructorId();
		getLogger().debug("MessageId is : '{}' InstructionId is : '{}' ", messageId, instructionId);

		// For example, an instruction id of "" and a message id of "MSG1" return "MSG1", while any
		// non-blank instruction id wins over the message id.
		return Text.isBlank(instructionId)?messageId:instructionId;
	}
	@Override
    protected Logger getLogger()
    {
	    // A new logger lookup is made on each call. The base class reaches it through this
	    // override rather than a field.
	    return LoggerFactory.getLogger(F20SendersReferenceMapper.class);
    }

	@Override
	protected String getSWIFTField()
	{
		return SWIFTFields.F20_103.getName();
	}

}
