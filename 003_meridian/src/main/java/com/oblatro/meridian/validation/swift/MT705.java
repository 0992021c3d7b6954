/*
 * Checks one cross-field rule for MT705: validate calls validateC1, which reports D06 when both
 * the LatestShipDate and ShipPeriod fields hold a string.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT705
	implements RuleValidator
{
  
  public static final String _revision = "$Id: MT705.java,v 1.3 2011-11-23 04:21:36 devtwo Exp $";


  public MT705() {}

	public void validate(Message msg, List errors)
    throws MeridianException
  {
    // C1 - Conditional Rule
    validateC1(msg, errors);
  }

  /**
   * Latest shipment date and shipment period must not both be present
   */
  private void validateC1(Message msg, List errors)
  	throws MeridianException
  {
    String F44C = msg.getField("LatestShipDate").getString();
    String F44D = msg.getField("ShipPeriod").getString();
    // Only null counts as absent here, so an empty or blank string in both fields still triggers
    // D06.
    if ((F44C != null) && (F44D != null))
    {
      ErrorCode.set(":44C:, :44D:","D06",errors, msg,"");
    }
  }
}
