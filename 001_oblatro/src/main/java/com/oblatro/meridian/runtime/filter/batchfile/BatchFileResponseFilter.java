package com.oblatro.meridian.runtime.filter.batchfile;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileServiceUtils;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.QBEBatchFileByPathAndStatuses;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.HashMap;

/**
 * 
 * This filter receives the batch transmission response message. This message is made up of 2 fields a filePath and a
 * transmissionStatus. It looks up the original batch file and sends a response handler command carrying the file's profile id,
 * its batch file id and the response status.
 * 
 */
public class BatchFileResponseFilter extends Filter
{
    public static final String FILEPATH_NAME = "FilepathName";
    public static final String TRANSMISSION_STATUS = "TransmissionStatus";

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message,
     * com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
     */
    public FilterResult execute(Message msg, @SuppressWarnings("unused") FilterContext context,
            @SuppressWarnings("unused") SessionContext sessionContext) throws TransactionalException
    {
        final FilterResult filterResult = new FilterResult();
        filterResult.setMessage(msg);
        filterResult.setResult(0);
        try
        {
            // A null field or a missing path surfaces as an exception below and is rethrown as a
            // FilterException.
            String batchFilePathName = msg.getField(FILEPATH_NAME).getString();
            // Get the Batch file associated with response from the DB

            QBEBatchFileByPathAndStatuses qbe = new QBEBatchFileByPathAndStatuses();
            qbe.setFilePathName(batchFilePathName);
            // Only files in WAITING_RESPONSE or TRANSMITTED status match, so a response for a file
            // in another state, such as one already handled, finds nothing.
            qbe.setBatchFileStatus(new BatchFileStatus[] { BatchFileStatus.WAITING_RESPONSE, BatchFileStatus.TRANSMITTED });

            BatchFile objBatchFile = BatchFile.read(qbe);
            // An unmatched response is logged and passed on with result 0 rather than failed, so
            // late or duplicate responses do not stop the flow.
            if (objBatchFile == null)
            {
                logger.debug(" Batch file for which response was received is not present in the database with appropriate status ");
                return filterResult;
            }
            HashMap params = new HashMap();
            // profileId is put as a String while batchFileId is put as a Long; the command
            // generator receives these types as given.
            params.put("profileId", String.valueOf(objBatchFile.getProfileId()));
            params.put("batchFileId", new Long(objBatchFile.getBatchFileId()));
            params.put("ResponseStatus", msg.getField(TRANSMISSION_STATUS).getString());
            // The handler command is written to JMS rather than processed here, so this filter
            // only hands the response on.
            BatchFileServiceUtils.instance().writeJmsMessage(
                    new BatchFileCommandGenerator().generateCommandXML("BatchFileResponseHandlerCommand", params),
                    0);

        }
        catch (Exception e)
        {
            // Every failure, including a JMS write failure, is wrapped in one FilterException so
            // the caller sees a single error type.
            throw new FilterException("Error in Batch file response filter", e);
        }

        return filterResult;

    }
}
