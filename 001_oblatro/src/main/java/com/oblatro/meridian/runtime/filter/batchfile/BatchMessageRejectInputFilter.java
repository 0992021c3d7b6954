/*
 * Concrete batch status filter that marks messages that are not on-us as REJECTED through the base
 * class's execute.
 */
package com.oblatro.meridian.runtime.filter.batchfile;

import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

public class BatchMessageRejectInputFilter extends AbstractBatchMessageFilter
{

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.meridian.runtime.filter.batchfile.AbstractBatchMessageFilter#setBatchMessageStatus(com.oblatro.meridian.userapi.Field)
     */
    public void setBatchMessageStatus(Field batchMessageStatusField) throws DataTypeException
    {
        // Stores the enum's string form, as the sibling status filters do.
        batchMessageStatusField.set(BatchMessageStatus.REJECTED.toString());
    }

}
