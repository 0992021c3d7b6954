/*
 * Marks a message for watch list checking when ENABLE_WATCH_LIST_CHECKING is on for that message
 * and its external message type is in CSMFilterConstants.ALL_CT_DD; any MeridianException means
 * not watched.
 */
package com.oblatro.meridian.userapi.csm.wlc;

import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.apache.log4j.Logger;

public class MPMWLCIdentification implements WLCIdentification {
	private static final Logger logger = Logger.getLogger(MPMWLCIdentification.class);
	@Override
	public boolean isBeingWatched(Message message) {
		try {
			// Short-circuiting means the message type is read only when the feature is on.
			return Feature.ENABLE_WATCH_LIST_CHECKING.isOn(message)
					&& CSMFilterConstants.ALL_CT_DD.contains(message
							.getString(Fields.EXTERNALMESSAGETYPE.getName()));
		} catch (MeridianException e) {
			logger.debug("Error when checking switchable feature for CORE000083 is on/off.", e);
		}
		return false;
	}

}
