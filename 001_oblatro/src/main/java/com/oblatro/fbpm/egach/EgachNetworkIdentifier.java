/*
 * Decides whether a message belongs to the EGACH network by reading its currency code and matching
 * it against EGP, and reports the EGACH network name. The prototype scope gives each lookup from
 * the Spring context its own instance.
 */
package com.oblatro.fbpm.egach;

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
@NetworkConfiguration(network= "EGACH")
public class EgachNetworkIdentifier extends BaseNetworkIdentifier implements NetworkIdentifier {

	private static final Logger LOGGER = LoggerFactory.getLogger(EgachNetworkIdentifier.class);

	@Override
	public boolean isMessageForThisNetwork(Message msg) {
		
		// Stays false when the currency code cannot be read, so a MessageException makes the
		// message count as not for this network rather than failing.
		boolean forThisNetwork = false;
		
		try {
			
			String currencyCode = getCurrencyCode(msg);	
			forThisNetwork = currencyCode.equals("EGP");			
									
		} catch (MessageException e) {
			LOGGER.error("Exception occured check for the nework for the message using the class EgachNetworkIdentifier ", e);
		}
		
		return forThisNetwork;
	}

	@Override
	public String getThisNetwork() {
		return CSMNetwork.EGACH.getName();
	}

}
