/*
 * Declares only an empty constructor; routing is inherited from StatusOnwardRouting.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

public class ReturnOnwardRouting extends StatusOnwardRouting
{

    public ReturnOnwardRouting()
    {

    }

}
