/*
 * Contract for computing a single release date as a Calendar from a payment release and a message,
 * with any further inputs passed as varargs.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Calendar;

public interface ReleaseDateCalculator
{
	public Calendar execute(PaymentRelease paymentRelease, Message message, Object... args) throws CommonTransactionalException;
}
