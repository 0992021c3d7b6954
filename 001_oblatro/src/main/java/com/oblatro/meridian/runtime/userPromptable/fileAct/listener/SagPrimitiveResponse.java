/*
 * Handles a PrimitiveResponse from SAG by running the shared InitialiseSag step of
 * SagInitialiseMessage, passing its message name for log and error text.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * This class processes a PrimitiveResponse.
 */
public class SagPrimitiveResponse extends SagInitialiseMessage
{
   public static String _revision = "$Id: SagPrimitiveResponse.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

   public SagPrimitiveResponse(FileActWorkerService service,
                              String messageId,
                              String correlationId,
                              String messageText,
                              Message envelope,
                              Message message,
                              String connectorName,
                              String queueName)
   {
      super(
         service,
         messageId,
         correlationId,
         messageText,
         envelope,
         message,
         connectorName,
         queueName);
   }

   /**
    * Supplies the no-argument process() that SagMessage requires. Errors inside the shared step
    * are logged rather than thrown, and a found session gets status -1.
    */
   public void process() throws FileActException, MessageException
   {
      super.process("PrimitiveResponse");
   }
}
