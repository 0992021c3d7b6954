package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;

/**
 * Window checker bound to the EGACH clearing network; the window logic is inherited unchanged.
 */
public class EgACHWindowChecker extends AbstractWindowChecker
{


/** The Constant _revision. */
public static final String _revision =
                                       "$Id: EgACHWindowChecker.java,v 1.3 2014-10-09 09:34:21 devuser Exp $";



/**
 * Creates the EgACH window checker.
 */
protected EgACHWindowChecker()
{
    // The constructor is protected, so instances are created within this package or by subclasses.
    debug("Getting EgACHWindowChecker.");

}


/**
 * Gets the external clearing network name.
 * <p>
 * convenience method for getting CSM Network being represented.
 * 
 * 
 * @return the name of the EGACH network
 */
@Override
public String getNetworkName()
{

    // The name comes from CSMNetwork, so it stays the same as the name other code compares
    // against.
    return CSMNetwork.EGACH.getName();
}


}
