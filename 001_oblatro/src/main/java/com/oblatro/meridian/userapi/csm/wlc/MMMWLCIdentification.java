/*
 * Marks a message for watch list checking when the CPW001 switch is on, either for MPM or for the
 * message's host, and its external message type is MT103, MT202 or MT205.
 */
package com.oblatro.meridian.userapi.csm.wlc;

import com.oblatro.meridian.mpm.framework.constant.impl.MessageType;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class MMMWLCIdentification implements WLCIdentification{
	private static final Logger logger = Logger.getLogger(MMMWLCIdentification.class);

	@Override
	public boolean isBeingWatched(Message message) {
		// Only these three SWIFT types can be watched on this path.
		List<String> swiftPaymentList = Arrays.asList(
				MessageType.MT103.getMessageType(),
				MessageType.MT202.getMessageType(), 
				MessageType.MT205.getMessageType());
		String externalMessageType;
		String hostId;
		boolean wlcCheck;
		try {
			hostId = message.getString(Fields.HOSTID.getName());
			externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
			// The host-specific switch is consulted only when the MPM-wide switch is off.
			wlcCheck = SwitchableFeatures.isOn("CPW001", "MPM") || SwitchableFeatures
					.isOn("CPW001", hostId);
		} catch (MeridianException e) {
			logger.debug("Error when checking switchable feature for CORE000083 is on/off.", e);
			return false;
		}
		return wlcCheck
				&& swiftPaymentList.contains(externalMessageType);
	}

}
