/*
 * Adds nothing to StatusOnwardRouting and inherits all its behaviour.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

public class AcceptOnwardRouting extends StatusOnwardRouting {

}
