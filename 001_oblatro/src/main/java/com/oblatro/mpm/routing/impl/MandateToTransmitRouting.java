package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * This the Routing loaded depending on the PMN Channel Routing settings for the
 * PMNs in use. This Routing will route a Mandate into MandateFlow as well as BACS for FDM.
 */
public class MandateToTransmitRouting extends AbstractRouting implements Routing {

  private Logger logger = Logger.getLogger( this.getClass() );

  /**
   * Default node names, replaced by whatever the constructor receives.
   */
  private String toMandateFlow = "ToMandateFlow";
  private String toBacsFlow = "ToBacsFlow";

  /**
   * Constructor passing in the mandate and BACS flow node information.
   * 
   * @param toMandateFlow : The node of the MandateFlow channel.
   * @param toBacsFlow : The node of the BACS flow.
   */
  public MandateToTransmitRouting( String toMandateFlow, String toBacsFlow ) {

    this.toMandateFlow = toMandateFlow;
    this.toBacsFlow = toBacsFlow;

  }

  /**
   * @param sourceMsg the message to which this routing is applied.
   * @param router sets the destination(s) of the message.
   * @param context (not used).
   * @throws MeridianException in case of problems
   */
  @Override
  public void route( Message sourceMsg, Router router, ScriptContext context ) throws MeridianException {

    // Logged on every call so the configured node names show up alongside each routed message.
    logger.debug( "toMandateFlow = " + this.toMandateFlow );
    logger.debug( "toBacsFlow = " + this.toBacsFlow );

    // Both fields are read before branching; a missing mandate type makes the equals call below
    // fail, while request type is only read for debit mandates.
    String requestType = sourceMsg.getString( MandateFields.REQUEST_TYPE.getName() );
    String mandateType =  sourceMsg.getString( MandateFields.MANDATE_TYPE.getName() );
    
    /* Credit mandates go to the mandate flow only */
    if( mandateType.equals( MandateType.CREDIT.getValue() ) ) {
      // A credit mandate goes to the mandate flow only, whatever its request type.
      router.routeTo( this.toMandateFlow );
    } else if( mandateType.equals( MandateType.DEBIT.getValue() ) ){
       
      /* Debit amendments and cancellations go to both the mandate flow and BACS */  
      if( requestType.equals( RequestType.MANDATE_AMENDMENT.getType() ) || requestType.equals( RequestType.MANDATE_CANCELLATION.getType() ) ) {
        // The mandate flow is routed before BACS, so both receive the message for one route call.
        router.routeTo( this.toMandateFlow );
        router.routeTo( this.toBacsFlow );
      } else if( requestType.equals( RequestType.MANDATE_ACCEPTANCE.getType() ) ){
        /* Debit acceptances go to BACS only */
        router.routeTo( this.toBacsFlow );        
      }  
    }     
  }
}
