/*
 * Supplies the MPM form of the pacs.002 return document, either from an existing message or from a
 * new template, leaving every setter to ReturnDocumentFactory. The document is kept in a field and
 * created at most once, so repeated getPacsAdapter calls on one instance wrap the same document
 * and setter calls add to it.
 */
package com.oblatro.meridian.runtime.userapi.pacs;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

import org.apache.xmlbeans.XmlException;

import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * Factory class, to create MPM return Document object from document adapter. And populate type specific information to
 * the Document.
 */
public class MPMReturnDocumentFactory extends ReturnDocumentFactory {

    /**
     * Null until set by the message constructor or by the first getPacsAdapter call.
     */
    private DocumentDocument pacsDocument;

    /**
     * Constructor
     */
    public MPMReturnDocumentFactory() {
    }

    /**
     * Constructor
     *
     * @param msg
     */
    public MPMReturnDocumentFactory(final Message msg) {
        final XmlMessage pacsXmlMessage = msg.getXmlMessage();
        // The message's XML document must already be the MPM pacs.002 type; any other type fails
        // this cast with ClassCastException at construction.
        pacsDocument = (DocumentDocument) pacsXmlMessage.getXmlDocument();
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.ReturnDocumentFactory#getPacsAdapter()
     */
    public PacsDocumentAdapter getPacsAdapter() throws XmlException {

        // Lazy creation: instances from the no-argument constructor, including those from
        // getDocumentFactory, receive a new template on first use.
        if (pacsDocument == null) {
            pacsDocument = PacsDocumentFactory.newCompletePacs002_001_02MPM();
        }

        return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
    }
}
