/*
 * Session abstraction that executes a string, a Message or an XmlMessage, writes output into the
 * supplied buffer and returns a boolean outcome.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Map;

public interface SummitSession {

	boolean execute(String s, StringBuffer sb);
	
	boolean execute (Message m, StringBuffer response);

	boolean execute(XmlMessage xmlMessage, StringBuffer sb);
	
	void setProperties(Map p);
}
