/*
 * Declares lookups that turn an XmlMessage into a Pacs, Mandate or Bacs adapter, plus a check on
 * an external message type; every default throws UnsupportedOperationException, so an
 * implementation overrides only the lookups it supports.
 */
package com.oblatro.meridian.runtime.message;

import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

public interface MessageAdapterFactory {

    default PacsMessageAdapter getPacsMessageAdapter(XmlMessage xmlMessage)    throws MessageException{
        throw new UnsupportedOperationException();
    }

    default MandateMessageAdapter getMandateMessageAdapter(XmlMessage xmlMessage)    throws MessageException {
        throw new UnsupportedOperationException();
    }

    default BacsDocumentAdapter getBacsMessageAdapter(XmlMessage xmlMessage)    throws MessageException{
        throw new UnsupportedOperationException();
    }

    /**
     * An implementation that does not override this throws rather than returning false, so callers
     * cannot read a missing override as "no adapter".
     */
    default boolean adapterExists(String externalMessageType)    throws MessageException{
        throw new UnsupportedOperationException();
    }

}
