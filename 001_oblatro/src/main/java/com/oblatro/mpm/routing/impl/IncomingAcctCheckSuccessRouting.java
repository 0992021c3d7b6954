package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * This class is used to route messages to whether they will go to the Booked
 * and Held or the next node. This is based on whether the Incoming Amount Hold
 * feature is switched on
 */
public class IncomingAcctCheckSuccessRouting extends AbstractRouting implements
		Routing {
	/**
	 * Routes to bookedAndHeldNode only when the CORE000073 feature is on for this host and
	 * customer and the booking action is exactly Hold Posting.
	 */
	public static final String _revision = "$Id: IncomingAcctCheckSuccessRouting.java,v 1.5 2011-10-10 12:01:41 devuser1 Exp $";

	private Logger log = Logger.getLogger(getClass());

	private String bookedAndHeldNode = "";
	private String nextNode = "";

	public IncomingAcctCheckSuccessRouting(String bookedAndHeldNode,
			String nextNode) {
		this.bookedAndHeldNode = bookedAndHeldNode;
		this.nextNode = nextNode;
	}

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context)
			throws MeridianException {
		sourceMsg.getAction();

		String bookingAction = sourceMsg.getString(Fields.BOOKINGACTION
				.getName());

		String hostId = sourceMsg.getString("HostID");
		// The customer id is stored as a double and truncated to long.
		long customerId = (long)sourceMsg.getDouble("CustomerID");
		// A missing or zero customer id is looked up as customer 1 in the feature check.
		if(customerId == 0) customerId = 1;
		boolean amountHoldEnabled = SwitchableFeatures.isOn("CORE000073", hostId, customerId);

		log.debug("bookingAction is " + bookingAction);

		if (amountHoldEnabled && bookingAction != null
				&& bookingAction.equals("Hold Posting")) {
			router.routeTo(bookedAndHeldNode);
		} else {
			log.debug("Routing onward to " + nextNode + " Node ");
			router.routeTo(nextNode);
		}
	}

}
