/*
 * Network identifier registered for SWIFT, created fresh per request by its prototype scope; it
 * accepts every message and reports the SWIFT network name.
 */
package com.oblatro.fbpm.swift;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.csm.network.NetworkIdentifier;
import com.oblatro.meridian.userapi.Message;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@NetworkConfiguration(network = "SWIFT")
public class SwiftNetworkIdentifier implements NetworkIdentifier {

	@Override
	public boolean isMessageForThisNetwork(Message msg) {
		// every message is treated as belonging to SWIFT
		return true;
	}

	@Override
	public String getThisNetwork() {
		// Name taken from the shared CSMNetwork enum.
		return CSMNetwork.SWIFT.getName();
	}

}
