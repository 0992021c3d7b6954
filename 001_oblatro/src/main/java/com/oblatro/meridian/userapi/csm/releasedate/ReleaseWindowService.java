package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * Two entry points: one builds a message from criteria, the other works on a message that already
 * exists.
 */
public interface ReleaseWindowService {

	/**
	 * Method to calculate and return the release window details.
	 *
	 * @param releaseWindowCriteria release window criteria to calculate release window details
	 * @return Release Window Result with calculated data
	 * @throws CommonTransactionalException e
	 */
	ReleaseWindowResult calculate(ReleaseWindowCriteria releaseWindowCriteria) throws CommonTransactionalException;

	/**
	 * Method to calculation.
	 *
	 * @param message Pacs payment/debit meridian message
	 * @param objReleaseWindowCalculatorProperties payment properties such as isNoRollover for forward dated payment
	 * @return Release Window Result with calculated data
	 * @throws CommonTransactionalException e
	 */
	ReleaseWindowResult calculate(Message message, ReleaseWindowCalculatorProperties objReleaseWindowCalculatorProperties) throws CommonTransactionalException;


}
