package com.oblatro.meridian.userapi;

import com.oblatro.meridian.shared.MeridianException;

/**
 * MappingSelectionScript is a component of user code that allows you to determine which mappings should be carried out
 */

public interface MappingSelectionScript {
	/**
	 * determines which mappings are to be carried out on message.
	 * 
	 * @param sourceMessage
	 *          the message received by the node to be mapped
	 * @param mapper
	 *          the mapper to be used to describe which mappings should take place.
	 * @param context
	 *          access to node-specific information, context properties and SGS data maps.
	 * @throws MeridianException
	 *             to indicate that an error occurred whilst determining mapping requirements.
	 */
	void selectMappings(final Message sourceMessage, final Mapper mapper, ScriptContext context) throws MeridianException;
}
