/*
 * Marks messages that are not on-us as BATCHABLE, but first clears BatchFileID on every message,
 * on-us or not, so the message no longer points at a batch file before the base class decides on
 * the status.
 */
package com.oblatro.meridian.runtime.filter.batchfile;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

public class BatchableMessageInputFilter extends AbstractBatchMessageFilter
{
    /**
     * Message field that execute nulls before delegating to the base class.
     */
    protected static final String BATCH_FILE_ID = "BatchFileID";

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.meridian.runtime.filter.batchfile.AbstractBatchMessageFilter#setBatchMessageStatus(com.oblatro.meridian.userapi.Field)
     */
    public void setBatchMessageStatus(Field batchMessageStatusField) throws DataTypeException
    {
        batchMessageStatusField.set(BatchMessageStatus.BATCHABLE.toString());
    }
    
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
            throws TransactionalException
    {
        Field batchFileIdField = msg.getField(BATCH_FILE_ID);
        // Cleared before super.execute runs, so the link is removed even when the base class
        // leaves the status alone for an on-us message.
        batchFileIdField.setToNull();
        
        return super.execute(msg, context, sessionContext);
    }
}
