package com.oblatro.meridian.userapi;

import com.oblatro.meridian.shared.MeridianException;

/**
 * MappingScript is the event invoked on a Mapping Node. It can field map (or partly field map) any source message to any
 * target message. Therefore it is up to the script writer to guarantee the conformance of the dropped output message by
 * the destination queue.
 */

public interface MappingScript {
	/**
	 * Event invoked on a mapping node. Perform a field-by-field mapping between the source
	 * and target messages specified by the arguments.
	 * @param source
	 *          the source message to be mapped.
	 * @param target
	 *          the target message into which fields will be mapped.
	 * @param context
	 *          access to node-specific information, context properties and SGS data maps.
	 * @throws MeridianException
	 *             to indicate that an error occurred whilst populating the target message.
	 */
	void doMapping(final Message source, final Message target, final ScriptContext context) throws MeridianException;
}
