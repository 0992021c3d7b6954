/*
 * Window checker whose network name comes from CSMNetwork.STEP2; all checking is inherited from
 * AbstractWindowChecker.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;

public class STEP2WindowChecker extends AbstractWindowChecker
{

    public STEP2WindowChecker()
    {
    }

    @Override
    public String getNetworkName()
    {
        return CSMNetwork.STEP2.getName();
    }
}
