/*
 * Only an empty constructor; StatusOnwardRouting supplies all its behaviour.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

public class SEPARecallOnwardRouting extends StatusOnwardRouting
{

    public SEPARecallOnwardRouting()
    {

    }
}
