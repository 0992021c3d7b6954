package com.oblatro.mpm.mapping.swift.outgoing.groupheaders;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;

/**
 * Defines methods needed to set values for fields in swift group header block 1
 * and 2 messages
 */
@FunctionalInterface
public interface OutgoingSwiftHeadersMapper {
  /**
   * This method has to be implemented to give specific mappings implementation
   * create new targetMessage object
   * 
   * @param sourceMessage
   *          - read only
   * @param targetMessage
   *          - this object has to be created before calling. This will be the
   *          target(message to send outside)
   * @return Updated target message
   * @throws RepositoryCacheException
   * @throws MappingException
   */
  Message map(final Message sourceMessage, final Message targetMessage,
              final PacsMessageAdapter pacsMessageAdapter)
                  throws MappingException, RepositoryCacheException;
}
