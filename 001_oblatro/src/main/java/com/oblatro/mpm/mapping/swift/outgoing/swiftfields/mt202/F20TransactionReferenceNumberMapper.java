/*
 * Supplies AbstractReferenceMapper's hooks for the MT202 field 20: the reference value, this
 * class's logger and the F20_202 field name.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt202;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.AbstractReferenceMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F20TransactionReferenceNumberMapper extends AbstractReferenceMapper
{
    @Override
    protected String getReference()
    {
        String messageId = pacsMessageAdapter.getMessageId();
        String instructionId = pacsMessageAdapter.getPaymentInstructorId();
        getLogger().debug("MessageId is : '{}' InstructionId is : '{}' ", messageId, instructionId);
        // When Text.isBlank reports the instruction id blank, the message id becomes the
        // reference. Otherwise the instruction id wins, even when a message id is also present.
        return Text.isBlank(instructionId) ? messageId: instructionId;
    }

    @Override
    protected Logger getLogger()
    {
        return LoggerFactory.getLogger(F20TransactionReferenceNumberMapper.class);
    }

    @Override
    protected String getSWIFTField()
    {
        return SWIFTFields.F20_202.getName();
    }
}
