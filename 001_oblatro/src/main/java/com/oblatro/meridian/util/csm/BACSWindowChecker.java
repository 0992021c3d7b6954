package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;

/**
 * 
 * Window checker for BACs debit and returns windows.
 *
 */
public class BACSWindowChecker extends AbstractWindowChecker {

  /**
   * The BACS checker uses the default window rules and only supplies its network name.
   */
  @Override
  public String getNetworkName() {   
    return CSMNetwork.BACS.getName();
  }

}
