/*
 * Defines the contract for mappers that each fill one part of an outgoing BACS message, with
 * shared helpers for writing formatted fields.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

public interface OutgoingBacsFieldsMapper {
    /**
     * Both map overloads return null by default. An implementation overrides only the one for the
     * adapter type it handles, either pacs payment data or pain mandate data, and the other
     * overload yields null.
     */
    default Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter) throws MappingException, RepositoryCacheException, MessageException {
        return null;
    }

    default Message map(Message sourceMessage, Message targetMessage, MandateMessageAdapter mandateMessageAdapter) throws MappingException, RepositoryCacheException, MessageException  {
        return null;
    }

    /**
     * A null value is replaced by an empty string before the field's own formatValue runs, so
     * formatting never receives null. A MessageException from the write is rethrown as
     * MappingException.
     */
    default void setField(final Message targetMessage, final BACSFields field, final String value ) throws MappingException {
        String fieldValue = value != null ? value : "";
        try {
            targetMessage.setField(field.getName(), field.formatValue(fieldValue));
        } catch (MessageException e) {
            throw new MappingException(e);
        }
    }

    /**
     * Copies the same-named field from the original sub-message into the target through setField,
     * so the same null handling and formatting apply.
     */
    default void setFieldFromOriginal(final Message originalMessage, final Message targetSubMessage, final BACSFields field) throws MappingException {
        try {
            setField(targetSubMessage, field, originalMessage.getString(field.getName()));
        } catch (MessageException e){
            throw new MappingException(e);
        }
    }
}
