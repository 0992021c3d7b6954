/*
 * Decides whether a message belongs to the UKFPS network by its currency, and reports that
 * network's name. The class is a prototype-scoped Spring component tagged for UKFPS, and the
 * currency lookup comes from the base class.
 */
package com.oblatro.fbpm.ukfps.network;

import com.oblatro.meridian.runtime.csm.network.BaseNetworkIdentifier;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.csm.network.NetworkIdentifier;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@NetworkConfiguration(network = "UKFPS")
public class UKFPSNetworkIdentifier extends BaseNetworkIdentifier implements
		NetworkIdentifier {

	private static Logger LOGGER=LoggerFactory
			.getLogger(UKFPSNetworkIdentifier.class);

	@Override
	public boolean isMessageForThisNetwork(Message msg) {
		// Starts false, so a failed currency read leaves the message unclaimed instead of
		// throwing.
		boolean forThisNetwork = false;
		try {
			String currencyCode = getCurrencyCode(msg);
			// The match is exact and case-sensitive, so only the code GBP claims the message.
			forThisNetwork = currencyCode.equals("GBP");
		} catch (MessageException e) {
			LOGGER.warn(
					"Exception occured check for the nework for the message using the class UKFPSNetworkIdentifier ",
					e);
		}
		return forThisNetwork;
	}

	@Override
	public String getThisNetwork() {
		return CSMNetwork.UKFPS.getName();
	}

}
