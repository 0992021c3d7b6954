package com.oblatro.meridian.runtime.userapi.pacs;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import org.apache.xmlbeans.XmlException;

import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument;

/**
 * Factory class, to create MPM Camt029 Document object from document adapter. And populate type specific information to
 * the Document.
 */
public class MPMResolutionDocumentFactory extends ResolutionDocumentFactory {

    /**
     * Default constructor
     */
    public MPMResolutionDocumentFactory() {
        // A new camt.029 document is created on every getPacsAdapter call; this factory keeps no
        // document state.
        super();
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.ResolutionDocumentFactory#getPacsAdapter()
     */
    public PacsDocumentAdapter getPacsAdapter() throws XmlException {
        // Creating camt029 document from document factory
        final DocumentDocument pacsDocument = PacsDocumentFactory.newCamt029_001_03MPM();

        // create document adapter for camt029
        return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
    }
}
