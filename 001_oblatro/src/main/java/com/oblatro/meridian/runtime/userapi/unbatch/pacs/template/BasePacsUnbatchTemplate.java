/*
 * Default PACS unbatching parses a batch XML string into a document adapter, splits it into
 * per-record adapters, then passes the parsed batch and the split list to a header hook. execute
 * drives these steps in that order, so subclasses override unbatch or setGroupHeader to change one
 * step while the flow stays fixed. Here the hook does nothing.
 */
package com.oblatro.meridian.runtime.userapi.unbatch.pacs.template;

import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import java.util.List;

import org.apache.xmlbeans.XmlException;
import org.springframework.stereotype.Component;

@Component
public class BasePacsUnbatchTemplate implements PacsUnbatchTemplate {


    public BasePacsUnbatchTemplate() {
        //No specific logic
    }

    @Override
    public List<PacsDocumentAdapter> execute(String pacsBatchMessage) throws ISOPacsMessageDocumentException,
            XmlException {

        List<PacsDocumentAdapter> unBatchedPacsDocumentAdapterList = null;

        // Null, empty or whitespace-only input skips parsing and returns null rather than an empty
        // list.
        if (pacsBatchMessage != null && pacsBatchMessage.trim().length() > 0) {

            // Create a PacsDocumentAdapter using ISOPacsMessageDocumentFactory
            PacsDocumentAdapter pacsDocumentAdapter = ISOPacsMessageDocumentFactory.getInstance()
                    .getISOPacsDocumentAdapterFromPacsXml(pacsBatchMessage);

            // Call the unbatch(pacsDocumentAdapter) method to get back the List of unbatched records
            unBatchedPacsDocumentAdapterList = unbatch(pacsDocumentAdapter);

            // Runs after splitting, so overrides can read the batch header and edit or extend the
            // split list.
            setGroupHeader(pacsDocumentAdapter, unBatchedPacsDocumentAdapterList);

        }

        return unBatchedPacsDocumentAdapterList;
    }

    @Override
    public List<PacsDocumentAdapter> unbatch(PacsDocumentAdapter batchedPacsDocumentAdapter)
            throws ISOPacsMessageDocumentException {
        try {
            return batchedPacsDocumentAdapter.split();
        } catch (XmlException e) {
            // XmlException from split is wrapped so callers of unbatch see only the PACS document
            // exception.
            throw new ISOPacsMessageDocumentException(e);
        }

    }

    @Override
    public void setGroupHeader(PacsDocumentAdapter unbatchedPacsDocumentAdapter,
            List<PacsDocumentAdapter> unBatchedPacsDocumentAdapterList) {

        // Nothing to do here
    }

}
