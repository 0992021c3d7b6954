/*
 * Unbatches a pacs batch document by returning the documents produced by the adapter's split.
 * Group headers are left exactly as split produced them. XML parse failures from split are
 * rethrown as the message-document exception.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical;

import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.BasePacsUnbatchTemplate;

import java.util.List;

import org.apache.xmlbeans.XmlException;

/**
 * Custom unbatch which just calls {@link PacsDocumentAdapter#split()} on the incoming message, without
 * explicitly setting the Group Header.
 */

public class CanonicalUnbatchTemplate extends BasePacsUnbatchTemplate
{
    /**
     * Left empty so that the group headers produced by split are not overwritten.
     */
    @Override
    public void setGroupHeader(PacsDocumentAdapter unbatchedPacsDocumentAdapter,
            List<PacsDocumentAdapter> unBatchedPacsDocumentAdapterList)
    {
        // do nothing
    }

    @Override
    public List<PacsDocumentAdapter> unbatch(PacsDocumentAdapter batchedPacsDocumentAdapter)
            throws ISOPacsMessageDocumentException
    {
        List<PacsDocumentAdapter> pacsSplit = null;
        try
        {
            pacsSplit = batchedPacsDocumentAdapter.split();
        }
        catch (XmlException e)
        {
            // The XmlException is wrapped so that callers see only the document exception declared
            // by unbatch.
            throw new ISOPacsMessageDocumentException(e);
        }
        return pacsSplit;
    }

    @Override
    public List<PacsDocumentAdapter> execute(String pacsBatchMessage) throws ISOPacsMessageDocumentException,
            XmlException
    {
        // Adds no behaviour of its own and passes the raw batch message straight to the base
        // class.
        return super.execute(pacsBatchMessage);
    }
}
