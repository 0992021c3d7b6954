/*
 * Sends each message to exactly one of two configured nodes. When the switchable feature is on for
 * the message's HostID and customer, and the message's creditor and debtor BICs are both present
 * and equal, the message goes to bookedInternalNode. Every other case goes to nextNode, including
 * a failed feature lookup and any error while reading the BICs. isSameAccount compares BICs, not
 * account numbers, and only reads them for pacs.003 and pacs.008 adapter types.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.DirectDebit01PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.Payment01PacsMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * This Routing sends a message whose creditor and debtor BICs are the same
 * to the internally booked node when the switchable feature is on, and all
 * other messages to the next node.
 * 
 */
public class PrepareForReleaseRouting extends AbstractRouting implements Routing {

  public static final String _revision = "$Id: PrepareForReleaseRouting.java,v 1.2 2014-08-05 11:47:59 jdoe Exp $";

  private Logger logger = Logger.getLogger(this.getClass());
  private String nextNode;
  private String bookedInternalNode;

  /**
   * Constructor passing in channel and forward node information.
   * 
   * @param bookedInternalNode : The node to forward message to for a Payments Internal.
   * @param nextNode : The node to forward message other payments.
   */
  public PrepareForReleaseRouting(String bookedInternalNode, String nextNode) {
    this.nextNode = nextNode;
    this.bookedInternalNode = bookedInternalNode;

  }

  /**
   * @param sourceMsg the message to which this routing is applied.
   * @param router sets the destination(s) of the message.
   * @param context (not used).
   * @throws MeridianException in case of problems
   */
  @SuppressWarnings( "boxing" )
  @Override
  public void route(
          Message sourceMsg,
          Router router,
          ScriptContext context
  ) throws MeridianException {
    
    // Starts as false, so a failed feature lookup below leaves the message on the normal path to
    // nextNode.
    boolean routeInternally = false;

    try {
      String hostId = sourceMsg.getString("HostID");
      long customerId = getCustomerId(sourceMsg);
      // Only a MeridianException from these lookups is caught and downgraded to a warning. Any
      // other exception propagates out of route.
      routeInternally = SwitchableFeatures.isOn("CORE000076", hostId, customerId);
    }
    catch (MeridianException e) {
      logger.warn("Failed to retrieve switchable feature information for Incoming Message Checking");
    }
    if (routeInternally == true) {
      
      boolean sameAccount = isSameAccount( sourceMsg );
      if (sameAccount) {
        // The log text says "copy", but the message is routed only to bookedInternalNode here and
        // is not also sent to nextNode.
        logger.debug( "copy to the payment settled internally " + this.bookedInternalNode
                + " Node" );
        router.routeTo( this.bookedInternalNode );
      } else {
        logger.debug( "Routing onward to " + this.nextNode + " Node" );
        router.routeTo( this.nextNode );
      } 
    } else {
      logger.debug( "Routing onward to " + this.nextNode + " Node" );
      router.routeTo( this.nextNode );
    }
 
  }
  
  private boolean isSameAccount( Message message ) {
    
    // Stays false unless both BICs are read and match. For example, creditor "A" and debtor "A"
    // give true, while "A" and "B" give false.
    boolean result = false;
    
    try {
      
      final PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
      // This lookup only feeds the log. If the field is absent and the call fails, the catch below
      // turns that into a false result.
      logger.debug( "ExternalMessageType: " + PacsMessageAdapterFactory.pacsAdapterExists( message.getField( "ExternalMessageType" ).getString() ) );
      
      PacsUtil.PacsType pacsType = pacsMessageAdapter.getPacsType();
      
      // Blank defaults mean pacs types other than the four handled below fail the blank check and
      // yield false.
      String creditorAcct = "";
      String debtorAcct = "";
      
      if (pacsType == PacsUtil.PacsType.PACS_003_001_01 || pacsType == PacsUtil.PacsType.PACS_003_001_01MPM) {
        final DirectDebit01PacsMessageAdapter directDebit001PacsMessageAdapter = (DirectDebit01PacsMessageAdapter) pacsMessageAdapter;
        creditorAcct = directDebit001PacsMessageAdapter.getCreditorBIC();
        debtorAcct = directDebit001PacsMessageAdapter.getDebtorBIC();
      } else if (pacsType == PacsUtil.PacsType.PACS_008_001_01 || pacsType == PacsUtil.PacsType.PACS_008_001_01MPM) {
        final Payment01PacsMessageAdapter payment01PacsMessageAdapter = (Payment01PacsMessageAdapter) pacsMessageAdapter;
        creditorAcct = payment01PacsMessageAdapter.getCreditorBIC();
        debtorAcct = payment01PacsMessageAdapter.getDebtorBIC();
      }

      // Two blank BICs are not treated as equal, so a message missing either BIC is never booked
      // internally.
      if (!Text.isBlank( creditorAcct ) && !Text.isBlank( debtorAcct )) {
        
        if (creditorAcct.equals( debtorAcct ))
        result = true;
        else 
          result = false;

      }
    }
    catch (Exception e) {
      // Every exception is swallowed here, including a failed XmlMessage or adapter cast. It is
      // logged only at debug level, and the method returns false.
      logger.debug( "Exception: PrepareForReleaseRouting() failed to get Creditor/Debtor", e );
    }
    logger.debug( "PrepareForReleaseRouting() is Creditor/Debtor Account Equal: " + result );

    return result;
  }
}
