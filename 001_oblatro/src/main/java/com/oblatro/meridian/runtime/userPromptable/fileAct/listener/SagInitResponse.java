/*
 * Handles an InitResponse arriving from SAG for a file transfer. It matches the response to a
 * transfer record by that record's last sent message id and writes the response to the audit
 * trail. It then checks that the transfer is in TFR_STATE_SENT_IR, moves it to TFR_STATE_SENT_EFR,
 * saves it and sends an ExchangeFileRequest for it. The record is saved before the request is
 * sent, so if sending throws, the transfer is already marked as moved on.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagExchangeFileRequest;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

/**
 * This class processes a FileTransfer.InitResponse.
 */
public class SagInitResponse extends SagMessage
{
   public static final String _revision = "$Id: SagInitResponse.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

   public static Logger logger = Logger.getLogger(SagInitResponse.class);

   /**
    * messageId is not passed to the superclass; only correlationId is kept, and process() uses it
    * to find the transfer.
    */
   public SagInitResponse(
      FileActWorkerService service,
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

   public void process() throws FileActException
   {
      TransferMap transferInstanceData = service.getTransferData();

      logger.debug("Received initResponse with correlationId '" +
         this.correlationId + "'");

      // Locate the transfer record this response is responding to
      TransferMap.Transfer transferRecord =
         transferInstanceData.findByLastSentMessageId(this.correlationId);
      // A null result means no transfer's last sent message id equals this correlation id, so
      // processing stops before any audit or state change.
      if(transferRecord == null)
      {
         throw new FileActException(
            "Received InitResponse with correlationId='"+this.correlationId+
            "'; no message sent with that messageId");
      }

      // The audit entry is written before the state check, so a response that arrives in an
      // unexpected state is still recorded.
      writeAudit(transferRecord, "InitResponse", messageText);

      // Check the state of the transfer record to ensure that it is what we expect
      long state = transferRecord.getState();
      // Any state other than TFR_STATE_SENT_IR is rejected and the record is left unchanged. If a
      // second InitResponse finds a transfer already in TFR_STATE_SENT_EFR, it fails here.
      if(state != FileActConstants.TFR_STATE_SENT_IR)
      {
         throw new FileActException(
            "ExchangeFileResponse[correlationId="+this.correlationId+
            "]; unexpected state="+state);
      }

      transferRecord.setState(FileActConstants.TFR_STATE_SENT_EFR);
      transferRecord.update();

      transferRecord.getServiceProfile();
      SagExchangeFileRequest exchangeFileRequest =
         new SagExchangeFileRequest(service);
      exchangeFileRequest.send(transferRecord);
   }

}
