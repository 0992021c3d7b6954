/*
 * Builds a SWIFTNet HandleFileResponse that acknowledges a delivery notification received from the
 * partner and writes it to the server response queue, tagged with the caller's correlation id. The
 * session data is found by joining the service profile's username, partner name and SAG id with
 * double underscores, and supplies the user DN, the crypto and non-repudiation flags and the
 * envelope. A successful send records the message id and persists the transfer without changing
 * its state; a build or write failure sets the error state.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

public class SagDeliveryNotificationAck extends SagSender {

    public static String _revision = "$Id: SagDeliveryNotificationAck.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";
    Logger logger = Logger.getLogger(SagDeliveryNotificationAck.class);
    
    public SagDeliveryNotificationAck(FileActWorkerService service) {
        this.service = service;
    }
    
    /* Send Delivery Notification Ack to clearing partner */
    public void send(TransferMap.Transfer transferRecord, String correlationId) {
    	logger.debug("Sending HandleFileResponse (delivery notification ack)...");
        ServiceProfileMap.ServiceProfile serviceProfile = transferRecord.getServiceProfile();
        Message msg = null;
        RepeatBlock rbContext = null;
        RepeatBlock rbFileResponse = null;
        RepeatBlock rbFileResponseCtrl = null;
        RepeatBlock rbFileResponseHdr = null;
        RepeatBlock rbFileOpResponse = null;
        RepeatBlock rbAckFile = null;
        String xml = null;
        String ackResponder = null;

        try {
        	logger.debug("Creating HandleFileResponse (delivery notification ack)...");
            msg = getEmptyMessage("SWIFTNet", "HandleFileResponse");
            
            // Each repeat block gets an element added before its fields are set; the same step is
            // repeated for every block below.
            rbContext = msg.getRepeatBlock("AuthorisationContext");
            rbContext.addElement();
            // retrieve security context saved on context creation
            SessionData sessionData = service.getSessionData(serviceProfile.getUsername() + "__" + serviceProfile.getMessagePartnerName() + "__" + serviceProfile.getSagId());
            String userName = serviceProfile.getUsername();
            String sc = sessionData.getUserSecurityContext(userName);
            rbContext.setField("UserDN", sc);
            
            rbFileResponse = msg.getRepeatBlock("FileResponse");
            rbFileResponse.addElement();
            rbFileResponseCtrl = rbFileResponse.getRepeatBlock("FileResponseControl");
            rbFileResponseCtrl.addElement();
            
            // Session values are upper-cased after conversion to text, so true becomes "TRUE",
            // matching the request-side senders.
            rbFileResponseCtrl.setField("ResponseCrypto", String.valueOf(sessionData.getUserCrypto(userName)).toUpperCase());
            rbFileResponseCtrl.setField("NRIndicator", String.valueOf(sessionData.getUserNonRepudiation(userName)).toUpperCase());
            // EventEP is copied from the transfer record and is not derived here.
            rbFileResponseCtrl.setField("EventEP", transferRecord.getEventEP());
            
            rbFileResponseHdr = rbFileResponse.getRepeatBlock("FileResponseHeader");
            rbFileResponseHdr.addElement();
            // A null, empty or whitespace-only ack responder DN falls back to the transfer's
            // responder DN. For example, "   " is replaced, while "cn=x" is used as given.
            ackResponder = transferRecord.getAckResponderDN();
            if((ackResponder == null) || ackResponder.trim().length() == 0){
            	logger.debug("Ack Responder DN not supplied using responder DN instead");
            	ackResponder = transferRecord.getResponderDN(); }
            rbFileResponseHdr.setField("Responder", ackResponder);

            rbFileOpResponse = rbFileResponse.getRepeatBlock("FileOpResponse");
            rbFileOpResponse.addElement();
            rbAckFile = rbFileOpResponse.getRepeatBlock("AckFileResponse");
            rbAckFile.addElement();
            // The acknowledgement text is fixed; no acceptance flag or digest is sent in this
            // response.
            rbAckFile.setField("AckDescription", "Successfully received delivery notification");
            xml = getXmlMessage(msg);

            // The envelope is added with its flag set to true for this response, whereas the
            // request senders pass false.
            xml = sessionData.envelope.add(xml, "HandleFileResponse", true);
            logger.debug("Message with envelope is " + xml);
        }
        catch (Exception ex) {
         	logger.error("Repository error creating FileAct HandleFileResponse (delivery notification ack) message; transferId=" + transferRecord.getTransferId(), ex);
            transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
        }

        // Send it
        if (xml != null) {
        	logger.debug("Sending HandleFileResponse (delivery notification ack) '" + xml + "' to '" +
			             serviceProfile.getClientRequestConnection() + "#" + serviceProfile.getClientRequestQueue() +
			             "' ...");

            try {
                // Unlike the request senders, this writes to the server response connection and
                // queue and passes the correlation id as an extra argument.
                String messageId = sendToMQ(transferRecord,
                                                   "DeliveryNotificationAck",
                                                   serviceProfile.getServerResponseConnection(),
                                                   serviceProfile.getServerResponseQueue(),
                                                   serviceProfile.getReplyToQueueManager(),
                                                   serviceProfile.getServerReplyToQueueName(), xml, correlationId);
                // The transfer state is left as it was; only the last sent message id is recorded
                // before the record is persisted.
                transferRecord.setLastSentMessageId(messageId);
                transferRecord.update();
                logger.debug("Message written, messageId=" + messageId+ " correlationId="+correlationId);

            }
            
            catch (Exception ex) {
            	logger.error("Error writing to FileAct MQ; transferId=" + transferRecord.getTransferId(), ex);
                // Setting and persisting the error state on a failed write keeps the transfer from
                // appearing acknowledged.
                transferRecord.setState(FileActConstants.TFR_STATE_ERROR);
                transferRecord.update();
            }
        }
    }
}
