package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;

import java.util.Date;

/**
 * Interface for classes that make assessments about whether the release of a message is within the open window for a 
 * given network.
 *
 */
public interface WindowChecker {
	
	/**
	 * Determine whether or not a release for the given parameter set is within the currently open window for the 
	 * given network.
	 * @param paymentRelease
	 * @param currentTime
	 * @return
	 */
	public abstract boolean isWindowOpen(PaymentRelease paymentRelease, Date currentTime);
	
	/**
	 * Same window check as isWindowOpen, but for a cancellation, which is passed as a string
	 * rather than a PaymentRelease.
	 */
	public boolean cancellationWindowIsOpen(Date currentTime, String cancellation);
}
