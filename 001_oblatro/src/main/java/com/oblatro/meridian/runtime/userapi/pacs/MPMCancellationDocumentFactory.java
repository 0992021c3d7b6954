/*
 * Supplies the MPM form of the pacs.006 cancellation document, taken either from an existing
 * message or from a new template, while every setter is inherited from
 * CancellationDocumentFactory. The document is held in a field and created at most once, so
 * repeated getPacsAdapter calls on one instance wrap the same document and successive setter calls
 * add to it.
 */
package com.oblatro.meridian.runtime.userapi.pacs;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

import org.apache.xmlbeans.XmlException;

import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * Factory class, to create MPM cancellation Document object from document adapter. And populate type specific
 * information to the Document.
 */
public class MPMCancellationDocumentFactory extends CancellationDocumentFactory {

    /**
     * Null until set by the message constructor or by the first getPacsAdapter call.
     */
    private DocumentDocument pacsDocument;

    /**
     * Constructor
     */
    public MPMCancellationDocumentFactory() {
    }

    /**
     * Constructor
     *
     * @param msg
     */
    public MPMCancellationDocumentFactory(final Message msg) {
        final XmlMessage pacsXmlMessage = msg.getXmlMessage();
        // The message's XML document must already be the MPM pacs.006 type; any other type fails
        // this cast with ClassCastException when the factory is built.
        pacsDocument = (DocumentDocument) pacsXmlMessage.getXmlDocument();
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationDocumentFactory#getPacsAdapter()
     */
    public PacsDocumentAdapter getPacsAdapter() throws XmlException {

        // Lazy creation: instances made with the no-argument constructor, including those from
        // getDocumentFactory, get a new template here on first use.
        if (pacsDocument == null) {
            pacsDocument = PacsDocumentFactory.newCompletePacs006_001_01MPM();
        }

        return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
    }
}
