/*
 * Selects which SWIFTMapping applies to a given request message.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.swift.mapping;

import com.oblatro.meridian.userapi.Message;

public interface SWIFTMappingFactory {

	SWIFTMapping getMapping(final Message request);
}
