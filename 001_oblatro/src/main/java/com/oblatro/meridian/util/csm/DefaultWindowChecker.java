package com.oblatro.meridian.util.csm;

/**
 * Default window checker, not tied to a specific CSM network.
 */
public class DefaultWindowChecker extends AbstractWindowChecker
{




/**
 * Creates the default window checker.
 */
protected DefaultWindowChecker()
{
    // The constructor is protected, so instances are created within this package or by subclasses.
    debug("Getting DefaultWindowChecker.");

}


/**
 * Gets the external clearing network name.
 * 
 * 
 * @return null, as no specific network is represented
 */
@Override
public String getNetworkName()
{

    // Callers must allow for a null network name from this checker.
    return null;
}


}
