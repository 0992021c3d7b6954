/*
 * Defines one routing step: given a message and a context, pick the next node through the supplied
 * Router.
 */
package com.oblatro.mpm.routing;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;

public interface Routing {

	 void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException;

}
