package com.oblatro.meridian.runtime.alerts;

public class BreachNotifierFactory {
	
	/**
	 * This method returns an implementation of BreachNotifier according to the provided breach level
	 * @param breachLevel - a request to get respective notifier according to this threshold level
	 * @return BreachNotifier
	 */
	public static BreachNotifier getBreachNotifier( int breachLevel ) {
		BreachNotifier notifier = null;
		
		// Any level below 100 gets the threshold notifier; 100 and above, including values over
		// 100, get the license notifier.
		if ( breachLevel < 100 ) {
			notifier = new ThresholdBreachNotifier();
		}else {
			notifier = new LicenseBreachNotifier();
		}
		
		return notifier;
	}

}
