/*
 * Supplies adapters for PACS XML documents and BACS XML messages. All three methods are defaults
 * that throw `UnsupportedOperationException`, so an implementation overrides only the lookups it
 * supports.
 */
package com.oblatro.meridian.runtime.message;

import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.userapi.XmlMessage;

import org.apache.xmlbeans.XmlObject;

public interface DocumentAdapterFactory {

    default PacsDocumentAdapter getPacsDocumentAdapter (XmlObject pacsDocument) {
        throw new UnsupportedOperationException();
    }
    /**
     * Lets the caller name the adapter class as a string, and fails like the others unless
     * overridden.
     */
    default PacsDocumentAdapter getPacsDocumentAdapter(XmlObject pacsDocument, String adaptorClass)
        {
            throw new UnsupportedOperationException();
        }

    default BacsDocumentAdapter getBacsDocumentAdapter(XmlMessage xmlMessage) {
            throw new UnsupportedOperationException();
    }
}
