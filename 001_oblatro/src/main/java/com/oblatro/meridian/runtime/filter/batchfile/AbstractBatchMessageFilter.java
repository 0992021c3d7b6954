/*
 * Stamps a batch message status on incoming messages. execute looks up the BatchMessageStatus
 * field and, only when OnUsUtil does not flag the message as on-us, hands that field to the
 * subclass's setBatchMessageStatus, which writes one fixed status value. The message is otherwise
 * passed through as is, and the result code is always 0.
 */
package com.oblatro.meridian.runtime.filter.batchfile;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.csm.OnUsUtil;

/**
 * Subclasses supply only the status value; the on-us check and building the FilterResult stay
 * here, so every subclass shares the same skip rule.
 */
public abstract class AbstractBatchMessageFilter extends Filter
{
    protected static final String MESSAGE_ID_FIELD = "MessageID";
    protected static final String BATCH_MESSAGE_STATUS = "BatchMessageStatus";

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message,
     * com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
     */
    public FilterResult execute(Message msg, @SuppressWarnings("unused") FilterContext context,
            @SuppressWarnings("unused") SessionContext sessionContext) throws TransactionalException
    {
        FilterResult filterResult = new FilterResult();
        filterResult.setMessage(msg);
        Field batchMessageStatus = msg.getField(BATCH_MESSAGE_STATUS);
        // On-us messages keep whatever status they already carry; the field is still looked up
        // first but left untouched.
        if (!OnUsUtil.isOnUs(msg))
        {
            setBatchMessageStatus(batchMessageStatus);
        }
        filterResult.setResult(0);
        return filterResult;
    }

    /**
     * @param batchMessageStatusField
     *            the field on which the status will be set.
     * @throws DataTypeException
     *             if the field is the wrong data type.
     */
    public abstract void setBatchMessageStatus(Field batchMessageStatusField) throws DataTypeException;
}
