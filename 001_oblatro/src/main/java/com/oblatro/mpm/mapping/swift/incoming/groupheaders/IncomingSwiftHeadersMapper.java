package com.oblatro.mpm.mapping.swift.incoming.groupheaders;

import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;

/**
 * <code>IncomingSwiftHeadersMapper</code> describes the behaviour expected of an object that populates pacs messages header/section fields
 * based on source SWIFT fields .
 *
 */
public interface IncomingSwiftHeadersMapper {

    /**
     * Populates mandatory pacs fields in target header/section with missing values from source SWIFT fields. <i>Optional</i> field
     * mappings are typically not defined and these fields are not handled. When a source field does not exist a default value may be
     * supplied from the <code>targetMessage</code>
     *
     * @param sourceMessage the source SWIFT message
     * @param targetMessage the target pacs message / header / section
     * @param pacsMessageAdapter {@link PacsMessageAdapter} utility
     *
     * @return the targetMessage with the missing mandatory fields with values derived from the source message
     *
     * @throws MappingException in case one or more field mappings fail
     */
    Message map(final Message sourceMessage, final Message targetMessage, PacsMessageAdapter pacsMessageAdapter)
        throws MappingException;
}
