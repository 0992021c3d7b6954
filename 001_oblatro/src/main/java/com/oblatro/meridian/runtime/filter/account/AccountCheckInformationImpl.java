package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import org.springframework.stereotype.Component;

@Component
public class AccountCheckInformationImpl implements AccountCheckInformation {

	/**
	 * Method to check whether the feature is ON or OFF
	 * @param featureRef
	 * @param hostId
	 * @param customerId
	 * @return is the feature ON or OFF
	 * @throws MeridianException
	 */
	@Override
	public boolean featureIsOn(String featureRef, String hostId, Long customerId) throws MeridianException{
		
		// The result comes straight from SwitchableFeatures, and its exceptions are passed on to
		// the caller.
		return SwitchableFeatures.isOn(featureRef, hostId, customerId);
	}
}
