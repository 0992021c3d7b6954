/*
 * Defines the feedback step for SWIFT messages received back from the network. It has one process
 * method, a nested Factory that picks the implementation bean, and default methods the
 * implementations share. Factory.create returns the no-op service unless JMSProperties is present,
 * and otherwise selects by message name, or by JMS message type 4 for reports. The implementations
 * call updateMessage first to store the correlation id and network data, then getOriginalMessage
 * to find the sent message by decoded id, cached correlation data or TRN, and finally
 * updateOriginalMessage to transmit the changed original.
 */
package com.oblatro.meridian.runtime.csm.swift.feedback;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.filter.FilterCache;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeader;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeaderCollection;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.swift.SwiftFinMessageService;
import com.oblatro.meridian.util.csm.swift.SwiftFinMessageServiceImpl;

import java.util.Collections;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processing an outgoing SWIFT message
 */
@FunctionalInterface
public interface SwiftFeedbackService {
    /**
     * Interface fields are implicitly static and final, so this one logger is shared by all the
     * default methods.
     */
    Logger LOGGER = LoggerFactory.getLogger(SwiftFeedbackService.class);

    public class Factory {
        /** 
         * Factory will build an SwiftFeedbackService and select the correct Bean depending on message type provided
         * 
         * @param message the received message
         * @param isCorrelIdMessageId
         * @return SwiftFeedbackService
         * @throws RepositoryCacheException 
         */
        public static SwiftFeedbackService create(final Message message, final boolean isCorrelIdMessageId) throws RepositoryCacheException {
            // The two checks below route messages without adapter headers or without JMSProperties
            // to the no-op service, so the selected services can rely on JMSProperties being
            // present.
            ReceptacleHeaderCollection adapterHeaders = message.getReceptacleHeaders();
            
            //Without adapter headers there is no feedback to process
            if(adapterHeaders == null) {
                return AppContextManager.getBean(NullSwiftFeedbackService.class);
            }

            ReceptacleHeader jmsProperties = adapterHeaders.getReceptacleHeader("JMSProperties");
            
            //Without the JMSProperties header there is no feedback to process
            if(jmsProperties == null) {
                return AppContextManager.getBean(NullSwiftFeedbackService.class);
            }
            
            String messageName = message.getMessageName();
            switch (messageName) {
                case "SWIFT_AckNak":
                    // The beans are prototype-scoped, so each call creates a new instance, and the
                    // extra argument goes to its constructor to set the lookup mode.
                    return AppContextManager.getBean(AckNackSwiftFeedbackService.class, isCorrelIdMessageId);
                case "SWIFT_PanNan":
                    return AppContextManager.getBean(PanNanSwiftFeedbackService.class, isCorrelIdMessageId);
                default:
                	if(jmsProperties.getHeaderField("JMS_IBM_MsgType") != null) {
	                    // The header value must be an Integer for this cast. Any message type
	                    // other than 4 falls through to the no-op service.
	                    int msgType = (Integer) jmsProperties.getHeaderField("JMS_IBM_MsgType");
	                    if (msgType == 4) { // pan/nan report
	                        PanNanSwiftFeedbackService panNanSwiftFeedbackService =
	                        		AppContextManager.getBean(PanNanSwiftFeedbackService.class, isCorrelIdMessageId);
	                        // The method reference supplies the interface's single abstract
	                        // method, so calling process on the result runs processPanNanReport,
	                        // which returns a new message rather than the one passed in.
	                        return panNanSwiftFeedbackService::processPanNanReport;
	                    }
                	}
                	return AppContextManager.getBean(NullSwiftFeedbackService.class);
            }
        }
    }

    Message process(Message message) throws TransactionalException;
    
    /**
     * Expects adapter headers to be present. Without a JMSHeader nothing is set, so CORRELATIONID
     * keeps its current value and the lookup may fall back to TRN.
     */
    default void updateMessage(Message message) throws MessageException, RepositoryCacheException {
        ReceptacleHeaderCollection adapterHeaders = message.getReceptacleHeaders();
        ReceptacleHeader jmsHeader = adapterHeaders.getReceptacleHeader("JMSHeader");
        
        if(jmsHeader == null) {
        		return;
        }
        
        String correlId = (String)jmsHeader.getHeaderField("JMSCorrelationID");
        message.setField(Fields.CORRELATIONID.getName(), correlId);
        Date now = new Date();
        // The exchange time is the local time of processing, and the device is fixed at "MQSA".
        message.setField(Fields.NETWORKEXCHANGETIME.getName(), now);
        message.setField(Fields.NETWORKDEVICE.getName(), "MQSA");
   
        RepositoryCache repositoryCache = RepositoryCache.getInstance();
        if (repositoryCache.getInitStringFields()) {
            // When the repository cache is set to initialise string fields, a B2_O_MIR that reads
            // as empty is written explicitly as an empty string.
            if (message.getString(SWIFTHeaderFields.B2_O_MIR.getName()).equals("")) {
                message.setField(SWIFTHeaderFields.B2_O_MIR.getName(), "");
            }
        }
    }
    
    /**
     * Find the original message which this ackMessage is from (using TRN and MessageType)
     */
    default Message getOriginalMessageId(final Message ackMessage) throws MessageException, RepositoryCacheException {
        // Without embedded SWIFT text, only SWIFT_AckNak messages get a TRN, taken from MUR, and a
        // blank MUR ends the search with null.
        String trn = "";
        SwiftFinMessageService swiftFinMessageServiceImpl = AppContextManager.getBean(SwiftFinMessageServiceImpl.class);
        String swiftText = ackMessage.getString(Fields.EMBEDDED_MESSAGE.getName());
        if (Text.isBlank(swiftText)) {
			if(ackMessage.getMessageName().equalsIgnoreCase("SWIFT_AckNak")) {
				trn = ackMessage.getString(Fields.MUR.getName());
                if (Text.isBlank(trn)) {
                    return null;
                }
			}
        } else {
            trn = swiftFinMessageServiceImpl.getTrn(swiftText);
        }
        
        // The message type is read from the embedded text, and the TRN search is limited to that
        // one type.
        String messageType = swiftFinMessageServiceImpl.getMessageType(swiftText);
  
        MessageDA messageDa = AppContextManager.getBean(MessageDA.class);
        return messageDa.getByTRN(trn,Collections.singletonList(messageType));
        
    }

    /**
     * Find the original message which this ackMessage is from: using TRN and message type when there is no correlation id,
     * using the message ID within the correlation id if isCorrelIdMessageId is true, otherwise using the correlation data
     */
    default Message getOriginalMessage(final Message ackMessage, final boolean isCorrelIdMessageId) throws MessageException, RepositoryCacheException {
        MessageDA messageDA = AppContextManager.getBean(MessageDA.class);

    		// Get original message
    		String correlationId = ackMessage.getString(Fields.CORRELATIONID.getName());
        	// A blank correlation id uses the TRN search. Otherwise the flag decides between
        	// decoding a message id and using the cached correlation data.
        	if(Text.isBlank(correlationId)) {
        		return getOriginalMessageId(ackMessage);
        	} else if (isCorrelIdMessageId) {
        		// The first three characters are skipped, and the characters at indexes 1, 3 and
        		// so on up to 19 of the rest are joined into a ten-character id, so the remainder
        		// needs at least twenty characters. For "3031323334353637383930" this gives
        		// "0123456789", which is then parsed with Double.valueOf.
        		String hexString = correlationId.substring(3);
        		String strMessageId = "";
        		for (int i = 1; i < 20; i += 2) {
        			strMessageId = strMessageId + hexString.substring(i, i+1);
        		}
        		return messageDA.getByMessageID(Double.valueOf(strMessageId));	
        	} else {
        		SwiftFinMessageService swiftFinMessageServiceImpl = AppContextManager.getBean(SwiftFinMessageServiceImpl.class);
        		FilterCache.MessageData messageData = swiftFinMessageServiceImpl.getMessageDataFromCorrelationID(correlationId);
                // Fill the host id from the message data found for the correlation id
                ackMessage.setField(Fields.HOSTID.getName(), messageData.getHostId());
                
	        		// HOSTID is set for every message name. Only a SWIFT_AckNak that already has
	        		// an ORIGINAL_MESSAGE_ID field gets that field filled and its original
	        		// fetched, and every other case returns null.
	        		if(ackMessage.getMessageName().equals("SWIFT_AckNak")) {
	            		if(ackMessage.fieldExists(Fields.ORIGINAL_MESSAGE_ID.getName())) {
	            			ackMessage.setField(Fields.ORIGINAL_MESSAGE_ID.getName(), Double.valueOf(messageData.getMessageId()).doubleValue());
	            			
	            			return messageDA.getByMessageID(Double.valueOf(messageData.getMessageId()));
	            		}
	        		}
        	}
        
        return null;
    }

    /*
     * Use flowAgnosticNode to transmit the original message
     */
    default void updateOriginalMessage(final Message originalMessage) {
        FlowAgnosticNode flowAgnosticNode;
        // Any failure, including a failed bean lookup, is logged with the message name and id and
        // rethrown as an unchecked IllegalStateException that wraps the cause.
        try {
            flowAgnosticNode = AppContextManager.getBean(FlowAgnosticNode.class);
            flowAgnosticNode.transmitMessage(originalMessage);
        } catch (Exception e) {
            LOGGER.error("Error is encountered while updating the original message: " + originalMessage.getMessageName() + " with messageID: "
                            + originalMessage.getMessageId());
            throw new IllegalStateException(e);
        }
    }
}
