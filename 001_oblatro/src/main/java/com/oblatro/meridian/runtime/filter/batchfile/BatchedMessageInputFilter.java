/*
 * Supplies BATCHED as the status the base class writes for messages that are not on-us; the pacs
 * input filter extends this class.
 */
package com.oblatro.meridian.runtime.filter.batchfile;

import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

/**
 * Extends <code>AbstractBatchMessageFilter</code> to set the batch message status to BATCHED.
 */
public class BatchedMessageInputFilter extends AbstractBatchMessageFilter
{

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.meridian.runtime.filter.batchfile.AbstractBatchMessageFilter#setBatchMessageStatus(com.oblatro.meridian.userapi.Field)
     */
    public void setBatchMessageStatus(Field batchMessageStatusField) throws DataTypeException
    {
        // Stored as the enum's string form, matching the sibling status filters.
        batchMessageStatusField.set(BatchMessageStatus.BATCHED.toString());
    }
}
