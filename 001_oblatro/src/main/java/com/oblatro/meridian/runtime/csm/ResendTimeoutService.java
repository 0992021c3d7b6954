/*
 * Declares the property names used to read a CSM network's resend-on-timeout settings and default
 * helpers around them. getQbeExtendedPropertyRetriever builds a query-by-example for a network's
 * RESENDPAYMENTREQUEST/TIMEOUT property. The two getters read FREQUENCY and MAXCOUNT through a
 * CSMExtendedPropertyRetriever and convert them to int.
 */
package com.oblatro.meridian.runtime.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.csm.extendedproperties.CSMExtendedPropertyRetriever;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMExtendedProperties;

import java.util.List;

public interface ResendTimeoutService {
	
	static final String RESEND_PROPERTY = "RESENDPAYMENTREQUEST";
	static final String TIMEOUT_PROPERTY = "TIMEOUT";
	static final String MAXCOUNT_PROPERTY = "MAXCOUNT";
	static final String FREQUENCY = "FREQUENCY";
	
	/**
	 * The only abstract method, so each implementation supplies just the id lookup and inherits
	 * the rest.
	 */
	List<Integer> retrieveMessageIds(int id);
	
	public default QBECSMExtendedProperties getQbeExtendedPropertyRetriever(String network) {
		final QBECSMExtendedProperties qbeProperties = new QBECSMExtendedProperties();
	    qbeProperties.setCsmName(network);
	    qbeProperties.setPropertyName(RESEND_PROPERTY);
	    qbeProperties.setPropertyValue(TIMEOUT_PROPERTY); 

	    return qbeProperties;
	}

	/**
	 * A blank value gives 0; otherwise the text is parsed as a double, floored and cast, so "30.9"
	 * gives 30 and "-1.5" gives -2. Non-numeric text throws NumberFormatException, and values
	 * beyond int range are clamped to Integer.MIN_VALUE or MAX_VALUE by the cast.
	 */
	public default int getResendTimeout(CSMExtendedPropertyRetriever cSMExtendedPropertyRetriever) {
		final String frequency = cSMExtendedPropertyRetriever.getAssignableValueFor(RESEND_PROPERTY, TIMEOUT_PROPERTY, FREQUENCY);

	    return Text.isBlank(frequency) ? 0 : ( Double.valueOf((Math.floor(Double.valueOf(frequency)))).intValue() );
	}

	/**
	 * Uses the same conversion as getResendTimeout, reading MAXCOUNT under the same resend/timeout
	 * property pair.
	 */
	public default int getMaxResendCount(CSMExtendedPropertyRetriever cSMExtendedPropertyRetriever) {
		final String maxCount = cSMExtendedPropertyRetriever.getAssignableValueFor(RESEND_PROPERTY, TIMEOUT_PROPERTY, MAXCOUNT_PROPERTY);

	    return Text.isBlank(maxCount) ? 0 : ( Double.valueOf(Math.floor(Double.valueOf(maxCount))).intValue() );
	}
}
