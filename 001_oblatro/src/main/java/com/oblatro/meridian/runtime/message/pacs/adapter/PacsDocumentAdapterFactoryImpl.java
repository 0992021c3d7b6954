/*
 * Spring component that exposes the static PacsDocumentAdapterFactory through the
 * DocumentAdapterFactory interface so adapter lookup can be injected.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;

import org.apache.xmlbeans.XmlObject;
import org.springframework.stereotype.Component;

@Component
public class PacsDocumentAdapterFactoryImpl implements DocumentAdapterFactory {

    @Override
    public PacsDocumentAdapter getPacsDocumentAdapter(final XmlObject pacsDocument) {
        return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
    }

    /**
     * Forwarding unchanged means this inherits the null-on-failure result, while the
     * single-argument method inherits the IllegalArgumentException.
     */
    @Override
    public PacsDocumentAdapter getPacsDocumentAdapter(final XmlObject pacsDocument,final String adaptorClass) {
        return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument,adaptorClass);
    }
}
