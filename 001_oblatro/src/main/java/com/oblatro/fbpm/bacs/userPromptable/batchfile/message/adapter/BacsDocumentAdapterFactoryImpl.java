/*
 * Picks the adapter for a BACS message by the concrete XMLBeans class of its inner document. A
 * reports document goes to the reports adapter and an advices document goes to the advices
 * adapter. The chosen adapter is an injected instance whose document is replaced on each call, so
 * an adapter returned earlier then wraps the latest document.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter;

import com.oblatro.bacs.reports.impl.BACSDocumentDocument1Impl;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.userapi.XmlMessage;

import org.apache.xmlbeans.XmlObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A factory to determine which Bacs Document adapter needs to be used for the
 * message.
 * 
 */

@Component
public class BacsDocumentAdapterFactoryImpl implements
        DocumentAdapterFactory {

    @Autowired
    private BacsDocumentAdapter bacsReportsDocumentAdapter;
    @Autowired
    private BacsDocumentAdapter bacsAdvicesDocumentAdapter;

    @Override
    public BacsDocumentAdapter getBacsDocumentAdapter(XmlMessage xmlMessage) {

        XmlMessage bacsMessage = xmlMessage.getXmlMessage();
        XmlObject bacsDocument = bacsMessage.getXmlDocument();

        if (bacsDocument instanceof BACSDocumentDocument1Impl) {
            bacsReportsDocumentAdapter.setBacsDocument(bacsDocument);
            return bacsReportsDocumentAdapter;
        } else if (bacsDocument instanceof com.oblatro.bacs.advices.impl.BACSDocumentDocument1Impl) {
            bacsAdvicesDocumentAdapter.setBacsDocument(bacsDocument);
            return bacsAdvicesDocumentAdapter;
        }

        // Reached for any other document class and also for a null document, since instanceof is
        // false for null.
        throw new IllegalArgumentException(
                "Invalid BACS document."
                        + " Failed to create an adaptor for this document.");
    }

}
