package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.Payment01PacsMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * This routing determines what to do with Payments that need Manual releasing
 *
 * 
 */

public class PaymentForManualProcessingRouting extends AbstractRouting implements Routing {
  
  public static final String _revision = "$Id: PaymentForManualProcessingRouting.java,v 1.6 2014-08-05 11:47:59 jdoe Exp $";

  private Logger log = Logger.getLogger( this.getClass() );
  private String nextNode;
  private String manuallySettledNode;
  private String authorisationNode;
  
  
  
  /**
   * Constructor passing in the nodes to send the message to.
   * 
   * @param nextNode : The node to send message to to be booked .
   * @param manuallySettledNode : The node to send message to when settled manually.
   * @param authorisationNode : The node to send message to after an account repair.
   */
  public PaymentForManualProcessingRouting( 
      String nextNode, 
      String manuallySettledNode, 
      String authorisationNode ) 
  {
    this.nextNode = nextNode;
    this.manuallySettledNode = manuallySettledNode;
    this.authorisationNode = authorisationNode;
    
  }
  
  
  
  /**
   * @param sourceMsg The message to which this routing is applied.
   * @param router sets the destination(s) of the message.
   * @param context (not used).
   * @throws MeridianException in case of problems
   */
  @Override
  public void route( 
          Message sourceMsg, 
          Router router, 
          ScriptContext context
  ) throws MeridianException 
  {
    // A null action routes nowhere, because the whole decision sits inside the null check.
    final String action = sourceMsg.getAction(); 
    
    log.debug( "Action is " + action );
    if (action != null) {
      // Actions are matched case-sensitively against the literal menu texts.
      if (action.equals( "Delete and Settle Manually" ))
      {
        log.debug( "Routing to " + this.manuallySettledNode + " Node" );
        router.routeTo( this.manuallySettledNode );
        
      }
      else if (action.equals("Repair Beneficiary Account Number and Release")) {
        
        final PacsDocumentAdapter pacsDocumentAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter( (XmlMessage) sourceMsg );
        String csm       = sourceMsg.getString( Fields.NETWORK.getName() );
        
        String auditText   = action + ". Incoming " + csm + " Payment BENEFICIARY ACCOUNT NUMBER has been changed.";
        
        String currentNode = sourceMsg.getString( "Queue" );
        // The repaired account number is taken from the custom action; a null custom action throws
        // here.
        String newAccount = sourceMsg.getCustomAction().toString();
        
        PacsUtil.PacsType pacsType = pacsDocumentAdapter.getPacsType();
        // Only pacs.008 payments are repaired and sent for authorisation; other types go on
        // unchanged to the next node.
        if( pacsType == PacsUtil.PacsType.PACS_008_001_01 || pacsType == PacsUtil.PacsType.PACS_008_001_01MPM  ) {
          
          final Payment01PacsMessageAdapter payment01PacsMessageAdapter = (Payment01PacsMessageAdapter) pacsDocumentAdapter;
          payment01PacsMessageAdapter.setCreditorAccount( newAccount );
          writeAudit( sourceMsg, auditText, currentNode);  
          
          // Clear validationStatus and ErrorDetails
          sourceMsg.setField( Fields.VALIDATIONSTATUS.getName(), ""); 
          // Validation results are cleared so the repaired payment is not judged on the old
          // errors.
          sourceMsg.setField( Fields.ERRORDETAILS.getName(), ""); 
          
          // so that we returned to the correct queue after authorisation 
          sourceMsg.setField( Fields.RETURNQUEUE.getName(), currentNode); 
          
          // The route is set before logging, so the log line confirms a route already made.
          router.routeTo( this.authorisationNode );
          log.debug( "Routing to " + this.authorisationNode + " Node" );
          
        } else {
          // the account is only repaired for pacs.008 payments
          router.routeTo( this.nextNode );
          log.debug( "Routing to  " + this.nextNode + " Node" );
        }
        
        
      }
      else {
        router.routeTo( this.nextNode );
        log.debug( "Routing to  " + this.nextNode + " Node" );
      }
    }
  }
}
