/*
 * Contract for turning one PACS batch XML string into a list of per-record document adapters,
 * split into parse-and-drive, split and post-split header steps so implementations can vary one
 * step.
 */
package com.oblatro.meridian.runtime.userapi.unbatch.pacs.template;

import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import java.util.List;

import org.apache.xmlbeans.XmlException;

/*
 * Unbatch template pattern to plug-in the variant behaviour of unbatching following the corresponding standards
 */
public interface PacsUnbatchTemplate {

    List<PacsDocumentAdapter> execute(String pacsBatchMessage) throws ISOPacsMessageDocumentException, XmlException;

    List<PacsDocumentAdapter> unbatch(PacsDocumentAdapter batchedPacsDocumentAdapter)
            throws ISOPacsMessageDocumentException;

    /**
     * Gets the whole parsed batch plus the split list, which it may change in place.
     */
    void setGroupHeader(PacsDocumentAdapter unbatchedPacsDocumentAdapter,
            List<PacsDocumentAdapter> unBatchedPacsDocumentAdapterList);

}
