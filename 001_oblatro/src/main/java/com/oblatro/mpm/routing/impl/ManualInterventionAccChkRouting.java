package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.DirectDebit01PacsMessageAdapter;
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
 * This the Routing loaded depending on the PMN IN CSM Queue name setting for the
 * PMNs in use. This Routing will return a Payment to Account Check node from the
 * Manual Intervention queue.
 * 
 */
public class ManualInterventionAccChkRouting extends AbstractRouting implements Routing {

  /**
   * Version-control keyword string, not read by the routing.
   */
  public static final String _revision = "$Id: ManualInterventionAccChkRouting.java,v 1.13 2014-08-05 11:47:57 jdoe Exp $";
  
  private Logger log = Logger.getLogger( this.getClass() );
  private String nextNode                = "";
  private String deletedNode             = "";
  private String generatedReturnNode           = "";
  
  /**
   * Constructor passing in channel and forward node information.
   * 
   * @param nextNode : The forward node to move to for an Incoming
   * CSM queue for Manual Intervention setting
   * @param deletedNode : The error node to move to for an Incoming
   * CSMQueue for Manual Intervention setting 
   * @param generatedReturnNode : The return queue node to move to for 
   * an Incoming CSMQueue for Manual Intervention setting
   */
  public ManualInterventionAccChkRouting( 
      String nextNode,
      String deletedNode,
      String generatedReturnNode      
  ) 
  {
        
    this.nextNode                = nextNode;
    this.deletedNode             = deletedNode;
    this.generatedReturnNode           = generatedReturnNode;
    
  }

  /**
   * @param sourceMsg the message to which this routing is applied.
   * @param router sets the destination(s) of the message.
   * @param context (not used).
   * @throws MeridianException in case of problems
   */
  @Override
  public void route( 
          Message sourceMsg, 
          Router router, 
          ScriptContext context 
  ) 
          throws MeridianException 
  {
    
    // The action decides all three outcomes; a blank or null action takes the final branch to the
    // generated return node.
    String action = sourceMsg.getAction();
  
    /* A message was released from Manual Intervention with a possible change */
    if (!Text.isBlank(action) && action.equals( "Modify Account Number" )) {
      
      // The cast requires the message to be an XmlMessage whenever the account is modified.
      PacsDocumentAdapter pacsDocumentAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter( (XmlMessage) sourceMsg );
      
      // The message id is read as a double and truncated to long; it is not used further in this
      // method.
      final long messageId = (long)sourceMsg.getDouble( Fields.MESSAGEID.getName() );
      final PacsUtil.PacsType pacsType = pacsDocumentAdapter.getPacsType();
      
      // The new account number arrives as the custom action of the release; a null custom action
      // throws here.
      String newAccount = sourceMsg.getCustomAction().toString();
      String currentNode = sourceMsg.getString( Fields.QUEUE.getName() );
      String csm       = sourceMsg.getString( Fields.NETWORK.getName() );
      
      log.debug( "Set new beneficiary account to " + newAccount );
      
      String auditText   = action + " and the Incoming " + csm + " Message ACCOUNT NUMBER has been changed.";
      // Only pacs.003 direct debits change the debtor account and only pacs.008 payments the
      // creditor account; other pacs types write no audit but are still forwarded.
      if( pacsType == PacsUtil.PacsType.PACS_003_001_01 || pacsType == PacsUtil.PacsType.PACS_003_001_01MPM ) {
                             
        final DirectDebit01PacsMessageAdapter directDebit01PacsMessageAdapter = (DirectDebit01PacsMessageAdapter) pacsDocumentAdapter;
        directDebit01PacsMessageAdapter.setDebtorAccount( newAccount );
        writeAudit( sourceMsg, auditText, currentNode ); 
      
      } else if( pacsType == PacsUtil.PacsType.PACS_008_001_01 || pacsType == PacsUtil.PacsType.PACS_008_001_01MPM ) {
        
        final Payment01PacsMessageAdapter payment01PacsMessageAdapter = (Payment01PacsMessageAdapter) pacsDocumentAdapter;
        payment01PacsMessageAdapter.setCreditorAccount( newAccount );
        writeAudit( sourceMsg, auditText, currentNode );  
      
      }
      
      // set the booking action and the queue to return to
      sourceMsg.setField( Fields.BOOKINGACTION.getName(), "Check Account" );
      // The return queue is the queue the message was released from, so after the account check it
      // can come back to the same place.
      sourceMsg.setField( Fields.RETURNQUEUE.getName(), currentNode );
      
      log.debug( "Forward message to " + nextNode );
      // Every modified message goes to the next node, even when its pacs type was not changed.
      router.routeTo( this.nextNode );
      
    }
    else if(!Text.isBlank(action) &&  action.equals( "Delete" )) {

      log.debug( "Routing to " + deletedNode + " Node" );
      // Delete is matched case-sensitively; "delete" goes to the generated return node.
      router.routeTo( this.deletedNode );
      
    } 
    else {
      
      log.debug( "Routing onward to " + generatedReturnNode + " Node " );
      router.routeTo( this.generatedReturnNode );
      
    }
    
  }

}
