/*
 * Contract for unbatching a pain mandate batch XML string into per-mandate document adapters. It
 * mirrors the PACS template's three steps: drive the flow from the raw string, split the parsed
 * batch, then adjust headers.
 */
package com.oblatro.meridian.runtime.userapi.unbatch.pain.template;

import com.oblatro.meridian.runtime.message.pain.ISOPainMessageDocumentException;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;

import java.util.List;

import org.apache.xmlbeans.XmlException;

/**
 * Unbatch template pattern to plug-in the variant behaviour of unbatching following the corresponding standards
 */
public interface MandateUnbatchTemplate {

    List<MandateDocumentAdapter> execute(String mandateBatchMessage)
            throws ISOPainMessageDocumentException, XmlException;

    List<MandateDocumentAdapter> unbatch(MandateDocumentAdapter batchedMandateDocumentAdapter)
            throws ISOPainMessageDocumentException;

    /**
     * Receives the parsed batch and the split list, and may change the list in place.
     */
    void setGroupHeader(MandateDocumentAdapter unbatchedMandateDocumentAdapter,
            List<MandateDocumentAdapter> unBatchedMandateDocumentAdapterList);

}
