/*
 * Handles a PullSnFResponse from SAG: it finds the session and service profile through the
 * correlation id, then takes one of three paths depending on which block the message carries. A
 * FileRequestHandle means a file is offered: its details go into the session's snf data and a
 * transfer record, and a FetchFileRequest is sent. A SnFRequestHandle reports on an earlier item;
 * a matching transfer is marked complete or rejected and another pull is queued. Otherwise the
 * message is a rejection or an error status, which either queues a retry, up to five in a row per
 * profile, or releases the SnF queue.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagExchangeSnFRequest;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagFetchFileRequest;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

/**
 * This class processes a PullSnFResponse.
 */
public class SagPullSnFResponse extends SagMessage
{
   /**
    * Hides SagMessage.logger; helpers inherited from SagMessage still log under SagMessage.
    */
   public static Logger logger = Logger.getLogger(SagPullSnFResponse.class);

   public SagPullSnFResponse(FileActWorkerService service,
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

   public void process() throws FileActException, MessageException
   {
      // Locate the session this response is responding to
      SessionData sessionData = service.getSessionDataForSnFMessageId(this.correlationId);
      // Processing stops before any state is touched when no SnF request matches the correlation
      // id.
      if(sessionData == null)
      {
         throw new FileActException("Received PullSnFResponse with correlationId='"+this.correlationId+
            "'; no message sent with that messageId");
      }
      // profileId keys every later snf setter, so all state written below belongs to the profile
      // that made this pull.
      long profileId = sessionData.snf.getProfileId(this.correlationId);
      ServiceProfileMap.ServiceProfile profile = service.getProfileData(profileId);

      RepeatBlock rbFileRequestHandle = message.getRepeatBlock("FileRequestHandle");
      // Only the first entry of each repeat block is read, here and in every nested block below.
      if(rbFileRequestHandle.next())
      {
         // Accept status, state and reference type are set before the nested blocks are read, so
         // they hold even when those blocks are empty.
         sessionData.snf.setAcceptStatus(profileId, "Accepted");
         sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_PULL_SNF_RESPONSE_RECD);
         sessionData.snf.setReferenceType(profileId, "FileAct");

         // Save the event end point tag, if present
         String snlEP = "";

         // Check for NonRepudiation
         RepeatBlock rbFileRequestDesriptor = rbFileRequestHandle.getRepeatBlock("FileRequestDescriptor");
         if (rbFileRequestDesriptor.next())
         {
            RepeatBlock rbNonRep = rbFileRequestDesriptor.getRepeatBlock("NonRep");
            if(rbNonRep.next())
            {
               String nRType = rbNonRep.getString("NRType");
               sessionData.snf.setNonRepudiationType(profileId, nRType);
               logger.debug("setting non repudiation with ... " + nRType);
            }
            RepeatBlock rbMRRResult = rbFileRequestDesriptor.getRepeatBlock("MRRResult");
            if(rbMRRResult.next())
            {
               // snlEP stays empty when there is no MRRResult entry; it is later stored on the
               // transfer record as its event end point.
               snlEP = rbMRRResult.getString("SNLEP");
            }
            String secSecuredData = rbFileRequestDesriptor.getString("SecSecuredData");
            if(!Text.isBlank(secSecuredData))
            {
               // Keep the CryptoInternal element of the secured data, if present
               String elemStart = "<SwSec:CryptoInternal>";
               String elemEnd = "</SwSec:CryptoInternal>";
               int idxStart = secSecuredData.indexOf(elemStart), idxEnd = secSecuredData.indexOf(elemEnd);
               if(idxStart >= 0 && idxEnd >= 0)
               {
                  // The kept text runs from the opening tag to the end of the closing tag, tags
                  // included: '<x><SwSec:CryptoInternal>k</SwSec:CryptoInternal></x>' gives
                  // '<SwSec:CryptoInternal>k</SwSec:CryptoInternal>'.
                  String cryptoInternal = secSecuredData.substring(idxStart, idxEnd + elemEnd.length());
                  sessionData.snf.setCryptoInternal(profileId, cryptoInternal);
               }
            }
         }

         RepeatBlock rbFileOpRequestHandle = rbFileRequestHandle.getRepeatBlock("FileOpRequestHandle");
         // A transfer record is written and a fetch sent only when FileOpRequestHandle holds a
         // NotifyFileRequestHandle. Without one, the retry count reset and signature handling
         // below still run.
         if (rbFileOpRequestHandle.next())
         {
            RepeatBlock rbNotifyFileRequestHandle = rbFileOpRequestHandle.getRepeatBlock("NotifyFileRequestHandle");
            if (rbNotifyFileRequestHandle.next())
            {
               // Save the transfer reference in the SnF session data
               String transferRef = rbNotifyFileRequestHandle.getString("TransferRef");
               sessionData.snf.setReference(profileId, transferRef);

               TransferMap transferInstanceData = service.getTransferData();

               // Reuse an existing transfer with this ref, otherwise create one
               TransferMap.Transfer transferRecord = transferInstanceData.findByTransferRef(transferRef);
               // Looking up by transfer ref first means a repeated notification for the same ref
               // updates the existing record instead of creating a second one.
               if (transferRecord==null)
               {
                  transferRecord = service.getTransferData().newTransfer();
               }
               // The compression flag set just below comes from the SwCompression entry of
               // FileInfo and is G, Z or empty.
               transferRecord.setServiceProfile(profile);
               transferRecord.setEventEP(snlEP);

               transferRecord.setTransferRef(transferRef);
               transferRecord.setLogicalFilename(rbNotifyFileRequestHandle.getString("LogicalName"));

               // Extract the compression field from here
               transferRecord.setFileCompression(extractCompressionInfo(rbNotifyFileRequestHandle.getString("FileInfo")));

               // check for Digest info
               RepeatBlock rbDigest = rbNotifyFileRequestHandle.getRepeatBlock("Digest");
               if(rbDigest.next())
               {
                  // The digest is stored both on the transfer record and in the session's snf data
                  // for this profile.
                  transferRecord.setDigestAlgorithm(rbDigest.getString("DigestAlgorithm"));
                  transferRecord.setDigestValue(rbDigest.getString("DigestValue"));

                  // Also keep the digest in the SnF session data
                  sessionData.snf.setDigestAlgorithm(profileId, rbDigest.getString("DigestAlgorithm"));
                  sessionData.snf.setDigestValue(profileId, rbDigest.getString("DigestValue"));
               }

               // The state is reset to TFR_STATE_INITIAL even when an existing record was found.
               transferRecord.setState(FileActConstants.TFR_STATE_INITIAL);

               // FileRequestE2EControl is read from the outer FileRequestHandle, not from the
               // notify block. Without it, the record's transaction count is not set here.
               RepeatBlock rbE2EControl = rbFileRequestHandle.getRepeatBlock("FileRequestE2EControl");
               if(rbE2EControl.next())
               {
                  logger.debug("Checking the transactionCount...");
                  String headerInfo = rbE2EControl.getString("HeaderInfo");
                  // A missing or unreadable TTLNBOFTXS tag gives a count of 0.
                  transferRecord.setTransactionCount(extractTransactionCount(headerInfo));
                  logger.debug("transactionCount = " + transferRecord.getTransactionCount());
               }

               // The record is saved and audited before the fetch is sent, so if sending throws,
               // both are already written.
               transferRecord.update();
               writeAudit(transferRecord, "PullSnFResponse", messageText);

               // Send a fetchFileRequest
               logger.debug("sending fetchFileRequest...");
               SagFetchFileRequest fetchFileRequest = new SagFetchFileRequest(service);
               // The whole FileRequestHandle block is passed along with the record.
               fetchFileRequest.send(transferRecord, rbFileRequestHandle);
            }
         }

         // Reset retry count
         sessionData.snf.setRetryCount(profileId, 0L);

         // Get the signature block and attach it to the sessionData
         RepeatBlock rbSignatureList = rbFileRequestHandle.getRepeatBlock("SignatureList");
         // The retry count was just reset on this path whether or not a fetch was sent; only the
         // first Signature's value is kept in the session.
         if(rbSignatureList.next())
         {
            RepeatBlock rbSignature = rbSignatureList.getRepeatBlock("Signature");
            if(rbSignature.next())
            {
               String signatureValue = rbSignature.getString("SignatureValue");
               sessionData.snf.setSignatureValue(profileId,signatureValue);
            }
         }
      }
      else
      {
         // With no FileRequestHandle, a SnFRequestHandle carries a notification about an earlier
         // item rather than a new file to fetch.
         RepeatBlock rbSnFRequestHandle = message.getRepeatBlock("SnFRequestHandle");
         if(rbSnFRequestHandle.next())
         {
            // No fetchFile is needed for this response
            RepeatBlock rbSnFOpRequestHandle = rbSnFRequestHandle.getRepeatBlock("SnFOpRequestHandle");
            if (rbSnFOpRequestHandle.next())
            {
               RepeatBlock rbNotifySnFRequestHandle = rbSnFOpRequestHandle.getRepeatBlock("NotifySnFRequestHandle");
               if (rbNotifySnFRequestHandle.next())
               {
                 String snfRef = rbNotifySnFRequestHandle.getString("SnFRef");
                 String snfRefType = rbNotifySnFRequestHandle.getString("SnFRefType");
                 String acceptStatus = rbNotifySnFRequestHandle.getString("AcceptStatus");

                 sessionData.snf.setReference(profileId, snfRef);
                 sessionData.snf.setReferenceType(profileId, snfRefType);

                 // Only FileAct references are matched to transfer records; any other reference
                 // type is recorded as Rejected in the session.
                 if (snfRefType.equals("FileAct"))
                 {
                    sessionData.snf.setAcceptStatus(profileId, acceptStatus);

                    TransferMap transferInstanceData = service.getTransferData();
                    TransferMap.Transfer transferRecord = transferInstanceData.findByTransferRef(snfRef);
                    // An unknown ref is only logged; the session status is still set and another
                    // pull is still queued below.
                    if(transferRecord == null)
                    {
                       logger.error("Received PullSnFResponse with unknown transfer ref='"+snfRef+"'");
                    }
                    else
                    {
                       if (logger.isDebugEnabled())
                       {
                          logger.debug("Transfer with ref " + snfRef + " has an accept status of " + acceptStatus);
                       }
                       // Any accept status other than exactly 'Accepted' (case-sensitive) marks
                       // the transfer rejected.
                       if(acceptStatus.equals("Accepted"))
                       {
                          transferRecord.setState(FileActConstants.TFR_STATE_TRANSFER_COMPLETE);
                       }
                       else
                       {
                          transferRecord.setState(FileActConstants.TFR_STATE_TRANSFER_REJECTED);
                       }
                       transferRecord.update();
                       writeAudit(transferRecord, "PullSnfResponse", messageText);
                    }
                 }
                 else
                 {
                    sessionData.snf.setAcceptStatus(profileId, "Rejected");
                 }
               }
            }
            // These run whenever a SnFRequestHandle entry was present, even when its nested blocks
            // were empty.
            sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_PULL_SNF_RESPONSE_RECD);
            sessionData.snf.setRetryCount(profileId, 0L);
            try
            {
               // Put a FAWPullSnFMessage command on the work queue
               StringBuilder fawPullSnfMessage = new StringBuilder();
               // The command carries only the profile id, for example
               // <FAWPullSnFMessage><profileId>7</profileId></FAWPullSnFMessage>. A failed queue
               // write becomes a FileActException.
               fawPullSnfMessage.append("<FAWPullSnFMessage>")
                  .append("<profileId>").append(profileId).append("</profileId>")
                  .append("</FAWPullSnFMessage>");

               service.writeJmsQueue(fawPullSnfMessage.toString());
            }
            catch(Exception e)
            {
               throw new FileActException("Unable to put FAWPullSnFMessage message onto work queue", e);
            }
         }
         else // may be a rejection or an error
         {
            RepeatBlock rbRequestHandle = message.getRepeatBlock("RequestHandle");
            // A RequestHandle with neither a file nor an SnF handle is treated as a rejection: no
            // command is queued and the retry count is cleared.
            if (rbRequestHandle.next())
            {
               sessionData.snf.setAcceptStatus(profileId, "Rejected");
               sessionData.snf.setRetryCount(profileId, 0L);
               // No need to proceed with a fetchFile
            }
            else
            {
               // errorCode stays empty when there is no Status entry or that entry has no
               // StatusAttributes.
               String errorCode = "";
               RepeatBlock rbStatus = message.getRepeatBlock("Status");
               if (rbStatus.next())
               {
                   errorCode = writeErrorDetails("PullSnFResponse", rbStatus);
               }

               // Both retry branches share one per-profile counter and act only while it is below
               // 5. Starting from 0, five errors in a row raise it to 5 and queue five retries;
               // the sixth error falls to the final branch. Success paths above reset the counter
               // to 0.
               if(FileActConstants.retryAfterError(errorCode) &&
                  sessionData.snf.getRetryCount(profileId) < 5L)
               {
                  sessionData.snf.incrementRetryCount(profileId);

                  try
                  {
                     // Put a FAWPullSnFMessage command on the work queue to retry
                     StringBuilder fawPullSnF =
                        new StringBuilder();
                     fawPullSnF.append("<FAWPullSnFMessage>")
                        .append("<profileId>").append(profileId).append("</profileId>")
                        .append("</FAWPullSnFMessage>");

                     service.writeJmsQueue(fawPullSnF.toString());
                  }
                  catch(Exception e)
                  {
                     throw new FileActException("Unable to FAWPullSnFMessage message onto work queue", e);
                  }
               }
               else if(FileActConstants.invalidSessionId(errorCode) &&
                  sessionData.snf.getRetryCount(profileId) < 5L)
               {
                  sessionData.snf.incrementRetryCount(profileId);

                  logger.debug("Sending exchangeSnFRequest to force acquire snf queue...");
                  try
                  {
                     // Put a FAWAcquireSnFQueue command on the work queue
                     StringBuilder fawAcquireSnfQueue = new StringBuilder();
                     fawAcquireSnfQueue.append("<FAWAcquireSnFQueue>")
                        .append("<profileId>").append(profileId).append("</profileId>")
                        .append("<forceAcquire>").append("true").append("</forceAcquire>")
                        .append("</FAWAcquireSnFQueue>");

                     // Unlike the other queue writes in this class, this one passes 1000 as a
                     // second argument.
                     service.writeJmsQueue(fawAcquireSnfQueue.toString(), 1000);
                  }
                  catch(Exception e)
                  {
                     throw new FileActException("Unable to put FAWAcquireSnFQueue message onto work queue", e);
                  }

               }
               else
               {
                  // Reached when retries are used up or neither check accepts the code. The
                  // counter is cleared and the status is set before the release request is sent,
                  // so it holds even if sending throws.
                  sessionData.snf.setRetryCount(profileId, 0L);
                  sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_RELEASE_SNF_REQUEST_NOT_SENT);

                  // Send an exchangeSnFRequest to release the SnF queue
                  logger.debug("Sending exchangeSnFRequest to release snf queue...");
                  SagExchangeSnFRequest exchangeSnFRequest = new SagExchangeSnFRequest(service);
                  exchangeSnFRequest.send(profile, false);
               }
            }
         }
      }
   }
}
