/*
 * Serialises a framework message and sends it to the queue named by endPoint inside a Spring
 * JmsTemplate session callback. The callback resolves the destination through getQueue and reads
 * the JMS priority and the WriteAsBytes flag from the message's headers. It then builds a text or
 * bytes message, copies receptacle headers onto it and sends it. Finally it stores the provider's
 * message ID back on the original message.
 */
package com.oblatro.meridian.util.jms;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.runtime.receptacle.WebsphereMQReceptacle;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeader;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeaderCollection;

import javax.jms.BytesMessage;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.SessionCallback;
import org.springframework.jms.support.JmsUtils;

/**
 * This JMSAction object is used for putting messages to a JMS connection factory, once
 * the handle has been obtained to the appropriate connection factory.
 */
public class PutJMSAction extends JmsTxActionImpl {
	private static Logger logger = Logger.getLogger(PutJMSAction.class.getName());

	public void init(){
	
	}
	
	/**
	 * The context must be a PutActionContext, because the callback casts it to get the message;
	 * the result is always null.
	 */
	public Object doAction(ConnectionFactory connectionFactory, JMSActionContext context) throws ConnectorException, ReceptacleException, RepositoryCacheException, MessageException {
		
		Validate.notNull(connectionFactory, "Unable to access JMS resource, JMSContext has not been initialised");
		Validate.notNull(context, "Unable to access JMS resource, JMSContext has not been initialised");
		
		JmsTemplate jmsTemplate = new JmsTemplate(connectionFactory);
		// With a transacted session, JmsTemplate commits after the callback returns unless the
		// session belongs to an outer transaction.
		jmsTemplate.setSessionTransacted(true);
		jmsTemplate.setSessionAcknowledgeMode(Session.AUTO_ACKNOWLEDGE);
		jmsTemplate.setDefaultDestinationName(endPoint);
		
		return jmsTemplate.execute(new SessionCallback() {
							   	         public Object doInJms(javax.jms.Session session)
							   	         										throws JMSException {
							   	        	 MessageProducer sender = null;
							   	        	 
										     logger.debug("putMessage(): start from node " + mqRecep.nodeName);
										     try {
			
												// The producer targets this resolved queue, not the
												// template's default destination name.
												Destination destination = getQueue(connectorName, endPoint);
												
												logger.debug("putMessage(): getting sender");
												sender = session.createProducer(destination);
												
												String messageText = null;
												Message msg = ((PutActionContext) context).getMessage();
												
												// Serialised with the receptacle's transformer
												// properties, so the text sent depends on the
												// receptacle configuration.
												MessageTransformer messageTransformer =
													new MessageTransformerImpl
															(mqRecep.getMessageTransformerProps());
												messageText = messageTransformer.serialise(msg);
												
												logger.debug("putMessage(): serialised message = " +
														messageText + " node=" + mqRecep.nodeName);
			
												String priority = null;
												
												ReceptacleHeaderCollection col = msg.getReceptacleHeaders();
												
												logger.debug("putMessage(), receptacle header collection = " + col);
												
												if(col != null){
													ReceptacleHeader  rhdr = col.getReceptacleHeader("JMSHeader");
													logger.debug("putMessage(), receptacle header (JMSHeader) is " + rhdr);
													if (rhdr != null) {
														// Any value type is accepted and turned into a
														// string; for example, an Integer 7 becomes "7" and
														// sets priority 7 below.
														Object fieldValue = rhdr.getHeaderField("JMSPriority");
														logger.debug("putMessage(), header field JMSPriority is " + fieldValue);	
														if(fieldValue != null){
															if(fieldValue instanceof String){
																priority = (String)fieldValue;
															}else{
																priority = fieldValue.toString();
															}
														}
													}
												}	
												
												
												Message hdr = msg.getMessageHeader();
			
												boolean bytesMessage = false;
												if (hdr != null) {
													// Without the field the default is text; Boolean
													// parsing gives true only for "true" in any case, so
													// "yes" still means text.
													String bytesYesNo = "False";
													if (hdr.fieldExists("WriteAsBytes")) {
														bytesYesNo = hdr.getString("WriteAsBytes");
													}
													
													if(logger.isDebugEnabled()){
														logger.debug("putMessageAction(), have a header and WriteAsBytes = " + bytesYesNo);
													}
													
													if (bytesYesNo != null)
														bytesMessage = new Boolean(bytesYesNo).booleanValue();
												}
												
												
												if(priority != null){
													// A non-numeric priority throws
													// NumberFormatException, which the generic catch
													// below wraps in a JMSException.
													int i = Integer.parseInt(priority);
													logger.debug("putMessage(), about to set priority of sender to " + i );
													sender.setPriority(i);
												}
												
												logger.debug("putMessageAction(), hard coded byte stuff");
												
												javax.jms.Message outMessage = null;
												if (bytesMessage == false) {
													outMessage = session.createTextMessage(messageText);
												} else {
													BytesMessage bytesMessageObj =session.createBytesMessage();
													// Encodes with the platform default charset, since
													// getBytes is called without one.
													bytesMessageObj.writeBytes(messageText.getBytes());
													outMessage = bytesMessageObj;
												}
												
												
												// Copies the message's receptacle headers onto the
												// outgoing JMS message before it is sent.
												WebsphereMQReceptacle.setReceptacleHeaders(msg, outMessage, session, false);
							
							
												logger.debug("putMessage(): about to send message from node " + mqRecep.nodeName);		
			
												// After this returns, the provider-assigned JMS
												// message ID is copied back onto the original
												// message, which must be a MessageImpl.
												sender.send(outMessage);
												
												logger.debug("putMessage(): sent message from node " + mqRecep.nodeName);
												
												((MessageImpl) msg).setJMSMessageId(outMessage.getJMSMessageID());
												
											}
											catch (JMSException e) {
												throw e;
											}
											catch (Exception e) {
												// Wraps any other failure with its cause linked, so
												// JmsTemplate can translate it like a provider
												// error.
												JMSException jme = new JMSException(e.getMessage());
												jme.setLinkedException(e);
												throw jme;
						
											}finally {
												// Closes the producer on every path; JmsUtils
												// ignores a null producer, as when getQueue or
												// createProducer failed.
												JmsUtils.closeMessageProducer(sender);
											}
										
	         
							   	            return null;
							   	         }
							   	      });
		
	}

}
