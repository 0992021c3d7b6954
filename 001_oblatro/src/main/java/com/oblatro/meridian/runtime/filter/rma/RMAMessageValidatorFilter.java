/*
 * Checks each message against RMA data and sets the filter result from the outcome. A valid
 * message gets result 0 and keeps its normal route. An invalid message is handed to the node named
 * by RMARejectionMessageNode, through the current node's messageIn, and gets result 2. Errors from
 * validation or from the hand-off are logged and rethrown as FilterException, so they are never
 * treated as an ordinary rejection.
 */
package com.oblatro.meridian.runtime.filter.rma;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.rma.RMAValidationException;
import com.oblatro.meridian.userapi.rma.SWIFTFINRMAValidatorImpl;
import com.oblatro.meridian.userapi.rma.SWIFTRMAValidator;

import org.apache.log4j.Logger;

public class RMAMessageValidatorFilter extends Filter
{
   private static final Logger logger = Logger.getLogger( RMAMessageValidatorFilter.class );

   /**
    * Target node name for messages that fail validation; it is read only on the rejection path of
    * execute.
    */
   private String RMARejectionMessageNode;

   public FilterResult execute( Message msg,
                                FilterContext cxt,
                                SessionContext sc ) throws TransactionalException
   {

      // Both outcomes return this same result, and it always carries the incoming message.
      final FilterResult filterResult = new FilterResult();
      filterResult.setMessage( msg );

      // A new validator is made on every call, so no validator state carries from one message to
      // the next.
      final SWIFTRMAValidator rmaValidator = new SWIFTFINRMAValidatorImpl();

      boolean valid = false;

      try
      {
         valid = rmaValidator.validate( msg );
      }
      catch ( RMAValidationException e )
      {
         logger.error( "Exception occured while validating the message against RMA data ", e );
         // A validation error stops the filter here; the message is neither accepted nor sent to
         // the rejection node.
         throw new FilterException( e );
      }

      if ( valid )
      {
         // accept the message
         filterResult.setResult( 0 );
      }
      else
      {

         // Finds the node this filter runs in; its messageIn is then called with the rejection
         // node's name as the destination.
         final Node currentNode = cxt.getNode( cxt.getNodeName() );
         try
         {
            currentNode.messageIn( getRMARejectionMessageNode(), msg );
         }
         catch (final Exception e)
         {
            logger.error( "Exception occured while directing the Message that failed RMA validation to "
               + this.getRMARejectionMessageNode() + " node", e );
            // Result 2 is only reached if the hand-off returned without throwing.
            throw new FilterException( e );
         }

         // message was redirected to the rejection node
         filterResult.setResult( 2 );

      }

      return filterResult;
   }

   public String getRMARejectionMessageNode()
   {
      return RMARejectionMessageNode;
   }

   public void setRMARejectionMessageNode( final String rMARejectionMessageNode )
   {
      RMARejectionMessageNode = rMARejectionMessageNode;
   }

}
