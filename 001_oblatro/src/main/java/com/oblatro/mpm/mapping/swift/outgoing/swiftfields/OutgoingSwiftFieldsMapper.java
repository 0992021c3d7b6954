package com.oblatro.mpm.mapping.swift.outgoing.swiftfields;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;

/**
 * A single-method contract, so a lambda can implement it.
 */
@FunctionalInterface
public interface OutgoingSwiftFieldsMapper {

	/**
	 * Takes the sourceMessage from the generated outgoing data and maps it to
	 * the target message
	 *
	 * @param sourceMessage - Outgoing data
	 * @param targetMessage - The target message to fill
	 * @param pacsMessageAdapter - the adapter
	 * @return the mapped target message
	 */
	Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter) throws MappingException, RepositoryCacheException;
}
