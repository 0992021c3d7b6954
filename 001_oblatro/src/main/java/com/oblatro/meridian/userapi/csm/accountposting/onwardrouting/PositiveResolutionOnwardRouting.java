/*
 * Adds no behaviour; all routing comes unchanged from StatusOnwardRouting.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

public class PositiveResolutionOnwardRouting extends StatusOnwardRouting
{

    public PositiveResolutionOnwardRouting()
    {

    }
}
