package com.oblatro.meridian.mpm.framework.routing;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

import java.util.List;

/**
 * Interface for all MPM routing classes.
 */
public interface Routing 
{
	/**
	 * Determines the destinations to route this Message to
	 * @param sourceMsg The source <code>Message</code>
	 * @param context The <code>ScriptContext</code> for the invocation
	 * @return A <code>List</code> of <code>QueueEnum</code> objects indicating 
	 * 			the queues that this message should be routed to
	 * @throws RoutingException When unable to complete route determination
	 */
	public List<QueueEnum> route (final Message sourceMsg, final ScriptContext context)
			throws RoutingException;
}
