package com.oblatro.meridian.runtime.filter.payment;

/**
 * Class holding possible outcomes of the payment filters
 *
 */
public class PaymentFilterAction
{

	/** the payment is ready to be authorised **/
	public static final String AUTHORISE = "AUTHORISE";

	/** the payment is within its cycle **/
	public static final String IN_CYCLE = "IN_CYCLE";

	/** the payment is not within its cycle **/
	public static final String OUT_OF_CYCLE = "OUT_OF_CYCLE";

	/** the payment is to be released **/
	public static final String RELEASE = "RELEASE";

	/** The payment was stopped by a stop payment operation **/
	public static final String STOP_PAYMENT = "STOP_PAYMENT";

	/** The payment requires manual intervention **/
	public static final String MANUAL_INTERVENTION_REQUIRED = "MANUAL_INTERVENTION_REQUIRED";

	/** The payment requires a verification **/
	public static final String REQUIRES_VERIFICATION = "REQUIRES_VERIFICATION";

	/** The payment requires a 2 eyes authorisation **/
	public static final String REQUIRES_2_EYES_AUTHORISATION = "REQUIRES_2_EYES_AUTHORISATION";

	/** The payment requires a 4 eyes authorisation **/
	public static final String REQUIRES_4_EYES_AUTHORISATION = "REQUIRES_4_EYES_AUTHORISATION";

	/** The payment requires a 6 eyes authorisation **/
	public static final String REQUIRES_6_EYES_AUTHORISATION = "REQUIRES_6_EYES_AUTHORISATION";

	/** The payment requires a 8 eyes authorisation **/
	public static final String REQUIRES_8_EYES_AUTHORISATION = "REQUIRES_8_EYES_AUTHORISATION";

	/** The payment requires a 10 eyes authorisation **/
	public static final String REQUIRES_10_EYES_AUTHORISATION = "REQUIRES_10_EYES_AUTHORISATION";

	/**
	 * The payment value date falls on a non working day and it is just checked
	 */
	public static final String VALUE_TODAY_NWD_CHECK = "VALUE_TODAY_NWD_CHECK";

	/**
	 * The payment value date falls on a non working day and the payment is held until the next working day
	 */
	public static final String VALUE_TODAY_NWD_HOLD = "VALUE_TODAY_NWD_HOLD";

	/**
	 * The payment is held because the customer's release time has passed
	 */
	public static final String RELEASE_TIME_HOLD = "RELEASE_TIME_HOLD";

	/**
	 * The payment is held until the release date given by the customer
	 */
	public static final String RELEASE_DATE_CHECK = "RELEASE_DATE_CHECK";
}
