/*
 * Marks a mandate message as BATCHED when it already carries both a batch file id and a batch
 * message id, and otherwise leaves it untouched. Unlike the other batch status filters, it makes
 * no on-us check, and it always returns result 0.
 */
package com.oblatro.meridian.runtime.filter.batchfile;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateFields;

/**
 * Extends <code>Filter</code> to set the batch message status.
 * 
 */
public class BatchedMandateInputFilter extends Filter
{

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
        filterResult.setResult(0);
        // check whether BatchFileId and BatchMsgId is present ,if present set the batch message status to "Batched"
        if (msg.getDouble(MandateFields.BATCH_FILE_ID.getName()) != 0
                && !Text.isBlank(msg.getString(MandateFields.BATCH_MSG_ID.getName())))
        {
            // Both tests must pass, and a BatchFileID of 0 counts as unset: id 0 with message id
            // "B1" leaves the status unchanged, and so does a nonzero id with a blank message id.
            msg.setField(MandateFields.BATCH_MESSAGE_STATUS.getName(), BatchMessageStatus.BATCHED.toString());
        }

        return filterResult;
    }

}
