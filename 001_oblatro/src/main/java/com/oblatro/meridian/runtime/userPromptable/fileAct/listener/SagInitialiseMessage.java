package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.apache.log4j.Logger;

/**
 * This class is an abstract class for messages such as PrimitiveResponse
 * whose processing is shared by this class: the message and envelope are
 * serialised and passed on as an InitialiseSag command.
 */
public abstract class SagInitialiseMessage
   extends SagMessage
{
   public static String _revision = "$Id: SagInitialiseMessage.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

   private static Logger logger =
      Logger.getLogger(SagInitialiseMessage.class);

   public SagInitialiseMessage(FileActWorkerService service,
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
         correlationId,
         messageText,
         envelope,
         message,
         connectorName,
         queueName);
   }

   /**
    * Builds an InitialiseSag command for the session matching the correlation id and puts it on
    * the work queue. Any failure, including an unknown correlation id, is logged rather than
    * rethrown, and the session status is set to -1 when a session was found.
    */
   public void process(String msgName)
      throws FileActException, MessageException
   {
      logger.debug("Processing " + msgName + " message");

      // Locate the session this response is responding to
      SessionData sessionData = service.getSessionDataForMessageId(this.correlationId);
      try
      {
         // Thrown inside the try so the catch below logs it; it never reaches the caller.
         if(sessionData == null)
         {
            throw new FileActException("Received " + msgName + " with correlationId='"+this.correlationId+
               "'; no message sent with that messageId");
         }

         // Serialise the message
         String xmlMessage = serialiseMessage();
         logger.debug("Serialised message " + xmlMessage);

         // Serialise the envelope (empty if there is none)
         String xmlEnvelope = serialiseEnvelope();
         logger.debug("Serialised envelope " + xmlEnvelope);

         // Build the InitialiseSag command and put it on the work queue
         StringBuilder command = new StringBuilder();
         // The serialised envelope and message are escaped so their markup is carried as text
         // inside the command, not as nested elements.
         command.append("<InitialiseSag>")
            .append("<profileId>").append(sessionData.getProfileId()).append("</profileId>")
            .append("<envelope>").append(Text.escapeHtml(xmlEnvelope)).append("</envelope>")
            .append("<message>").append(Text.escapeHtml(xmlMessage)).append("</message>")
            .append("</InitialiseSag>");
         String newCommand = command.toString();
         logger.debug("Writing <InitialiseSag> command...");
         service.writeJmsQueue(newCommand);
         logger.debug("Command written");
      }
      catch(Exception e)
      {
         logger.error("Error processing " + msgName + " message", e);
         // sessionData is null when the correlation id matched no session, so there is no status
         // to mark.
         if(sessionData != null)
         {
            sessionData.status = -1;
         }
      }
   }
}
