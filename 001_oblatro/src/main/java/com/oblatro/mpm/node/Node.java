/*
 * Collects processing node names as string constants, so routing code can name a target without
 * repeating literals. The class is final and holds only static values.
 */
package com.oblatro.mpm.node;

public final class Node {

	public static final String SSI_FAILURE = "SSIFailure";
	public static final String SSI_ENRICHMENT = "SSIEnrichment";
	public static final String EMBARGO_CHECK = "EmbargoCheck";
	public static final String CSM_SELECTION = "CSMSelection";
	public static final String RECEIVE_OUTGOING = "ReceiveOutgoing";
	public static final String RECEIVED_OUTGOING = "ReceivedOutgoing";
	public static final String GATEWAY_SELECTION = "GatewaySelection";
	public static final String AUTHORISATION_CHECK = "AuthorisationCheck";
	public static final String AWAITING_AUTHORISATION = "AwaitingAuthorisation";
	public static final String INTERVENTION_REQUIRED = "InterventionRequired";
	/**
	 * The string value does not follow the constant's name; anything comparing node names sees
	 * this value. The same holds for IN_CYCLE below.
	 */
	public static final String OUT_OF_CYCLE = "MPM_OutOfCycle";
	public static final String IN_CYCLE = "SCO_TimeCheck";
	public static final String DUPLICATE = "Duplicate";
	public static final String DELETED = "Deleted";
	public static final String SENDABLE ="Sendable";
	public static final String STOPPED_PAYMENT="StoppedPayment";
	public static final String INVALID = "Invalid";
	public static final String DUPLICATE_CHECK = "DuplicateCheck";
	public static final String NOT_SENT = "NotSent";
	public static final String IN_CYCLE_CHECK = "InCycleCheck";

	/**
	 * Check and hold names for value-today handling.
	 */
	public static final String VALUE_TODAY_NWD_CHECK = "ValueTodayNWDCheck";
	public static final String VALUE_TODAY_NWD_HOLD = "ValueTodayNWDHold";

	/**
	 * Release handling names: one for a time hold and one for a date check.
	 */
	public static final String RELEASE_TIME_HOLD = "ReleaseTimeHold";
	public static final String RELEASE_DATE_CHECK = "ReleaseDateCheck";

}
