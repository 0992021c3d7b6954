package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MT700
	implements RuleValidator
{

  
  public static final String _revision = "$Id: MT700.java,v 1.3 2011-11-23 04:21:21 devtwo Exp $";


	private static final Logger logger = Logger.getLogger(RuleValidator.class);

  public MT700() {}

  /**
   * Perform various cross-field validation routines on MT700
   */
	public void validate(Message msg, List errors)
    throws MeridianException
  {
    // Conditional
    validateC1C2(msg, errors);
    // Conditional
    validateC3(msg, errors);
  }

  /**
   * Validates C1 and C2: Drawer information
   */
	public void validateC1C2(Message msg, List errors)
    throws MeridianException
  {
    boolean error = false;
    String F42C = msg.getString("DraftsAt");
    String F42A = msg.getString("DraweeA");
    String F42D = msg.getString("DraweeD");
    String F42M = msg.getString("MixedPaymentDetails");
    String F42P = msg.getString("DeferredPaymentDetails");

    // The block only decides whether the combination of 42C, 42A, 42D, 42M and 42P is allowed. Any
    // rejected combination raises C90 once, listing all five fields.
    if (Text.isBlank(F42C) && Text.isBlank(F42A) && Text.isBlank(F42D))
    {
      // With no drafts and no drawee, giving both mixed and deferred payment details is an error.
      if (!Text.isBlank(F42M) && !Text.isBlank(F42P))
      {
        error = true;
      }
    }
    else
    if (!Text.isBlank(F42C) && Text.isBlank(F42A) && Text.isBlank(F42D))
    {
      // Drafts without either drawee option is an error.
      error = true;
    }
    // Drafts given together with a drawee
    else
    if ((Text.isBlank(F42A) && Text.isBlank(F42D)) || !Text.isBlank(F42C))
    {
      //If all the three fields are specified-error
      if (!Text.isBlank(F42A) && !Text.isBlank(F42D) && !Text.isBlank(F42C))
      {
        error = true;
      }
      //Check for M & P
      else
      if (!Text.isBlank(F42M) || !Text.isBlank(F42P))
      {
        error = true;
      }
    }
    // Drawee given without drafts
    else
    {
      error = true;
    }
    if (error)
    {
      List fields = new ArrayList();
      fields.add(msg.getField("DraftsAt"));
      fields.add(msg.getField("DraweeA"));
      fields.add(msg.getField("DraweeD"));
      fields.add(msg.getField("MixedPaymentDetails"));
      fields.add(msg.getField("DeferredPaymentDetails"));
      // C90: Field DraftsAt, DraweeD and DraweeA must not be present and
      // should refer to only one field
      ErrorCode.set(fields,"C90",errors, msg);
    }
  }


  /**
   * Latest shipment date and shipment period must not both be present
   */
	public void validateC3(Message msg, List errors)
  	throws MeridianException
  {

    if (!Text.isBlank(msg.getString("LatestShipDate")) && !Text
    	.isBlank(msg.getString("ShipPeriod")))
    {
      List fields = new ArrayList();
      fields.add(msg.getField("LatestShipDate"));
      fields.add(msg.getField("ShipPeriod"));
      // D06: Only one of these tags allowed
      ErrorCode.set(fields,"D06",errors, msg);
    }
  }

}
