package com.oblatro.meridian.mpm.framework.transformation;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;

/**
 * This interface defines details of a transformation between two message types
 */
public interface Transformer {

	/**
	 * Transform a message to another format
	 * 
	 * @param source the source message
	 * @param target the target message
	 * 
	 * @throws MeridianException
	 */
	void transform (Message source, Message target) throws MeridianException;

}
