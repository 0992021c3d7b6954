package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg;

import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.userapi.Message;

/**
 * Interface to be implemented by individual incoming FTM sub message mapper implementations.
 */
public interface IncomingFtmSubMessageMapper {

	/**
	 * Called once per source message; implementations throw MappingException when the sub message
	 * fields cannot be read or set.
	 */
	void map(final Message sourceMessage)
			throws MappingException;
}
