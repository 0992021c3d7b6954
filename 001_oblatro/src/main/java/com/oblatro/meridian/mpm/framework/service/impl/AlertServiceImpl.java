package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Format;
import com.oblatro.meridian.mpm.framework.dao.HostSystemDAO;
import com.oblatro.meridian.mpm.framework.domain.AlertRequest;
import com.oblatro.meridian.mpm.framework.domain.impl.AlertRequestImpl;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.service.AlertService;
import com.oblatro.meridian.mpm.framework.service.MessageFactoryService;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.alerts.AlertInfo;
import com.oblatro.meridian.runtime.alerts.Alerter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import java.util.Date;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;

import org.apache.log4j.Logger;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.SessionCallback;
import org.springframework.jms.support.JmsUtils;

/**
 * Implementation of interface. Currently the implementation is via
 * com.oblatro.meridian.runtime.alerts.Alerter.
 */
public class AlertServiceImpl implements AlertService {

	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(AlertServiceImpl.class);

	private HostSystemDAO dao;
	private int jmsReceiveWait;
	private MessageFactoryService messageFactory;
	private Queue jmsQueue;
	private QueueConnectionFactory jmsQCF;

	/**
	 * Sets the JMS receive wait.
	 * @param jmsReceiveWait
	 */
	public void setJmsReceiveWait( int jmsReceiveWait )
	{
		this.jmsReceiveWait = jmsReceiveWait;
	}

	/**
	 * Sets the jms queue
	 * @param jmsQueue
	 */
	public void setJmsQueue( Queue jmsQueue ) {
		this.jmsQueue = jmsQueue;
	}

	/**
	 * Sets the queue connection factory
	 * @param jmsQCF
	 */
	public void setJmsQueueConnectionFactory( QueueConnectionFactory jmsQCF ) {
		this.jmsQCF = jmsQCF;
	}

	/**
	 * Sets the HostSystemDAO.
	 * @param dao
	 */
	public void setHostSystemDAO( HostSystemDAO dao ) {
		this.dao = dao;
	}

	/**
	 * Sets the MessageFactoryService.
	 * @param messageFactory
	 */
	public void setMessageFactoryService( MessageFactoryService messageFactory ) {

		this.messageFactory = messageFactory;
	}

	/**
	 * Process a waiting async alert request.
	 * @return boolean Alert request processed correctly?
	 */
	public boolean processAsyncAlert() {

		try{

			ObjectMessage alertMsg = MPMUtil.getMessageFromQueue( jmsQueue, jmsQCF, jmsReceiveWait );
			if( alertMsg==null ){

				return false;
			}
			if( LOGGER.isDebugEnabled() ) {
				LOGGER.debug("Received alert request...");
			}
			AlertRequest request = (AlertRequest)alertMsg.getObject();

			String alertMsgType = request.getMessageType();

			String alertMsgTxt = request.getSerialisedMessageText();

			Message msg = messageFactory.parseXMLString( "SWIFT", Format.XML, alertMsgType, alertMsgTxt );

			sendAlert( msg, request.getAlertType(), AlertRequestType.SYNCHRONOUS );
			if( LOGGER.isDebugEnabled() ) {
				LOGGER.debug("Processed alert request!!");
			}

			return true;

		}catch( Exception e ) {

			LOGGER.error( "Unable to process async alert request: ", e );
			return false;

		}
	}

	/**
	 * This method is used to generate an internal alert delivered to the Alerter.
	 * It can be called synchronously or asynchronously.
	 * @param msg The message to be passed to the Alerter.
	 * @param alertType The alert type to specify which alert is to be sent.
	 * @param requestType The type of alert request - asynchronous or synchronous.
	 */
	public void sendAlert( Message msg, String alertType, AlertRequestType requestType ) {

		// Catch all exceptions so that the main MPM process
		// doesn't get distracted.
		try{

			if( AlertRequestType.SYNCHRONOUS.equals( requestType ) ) {

				createSyncAlert( msg, alertType );

			}else if( AlertRequestType.ASYNCHRONOUS.equals( requestType ) ){

				createAsyncAlert( msg, alertType );
			}

		}catch( Exception e ) {

			MPMLogger.logAlertingFailure( e.getMessage() );
		}
	}

	/**
	 * Generate the synchronous alert request.
	 * @param msg msg
	 * @param alertType alertType
	 */
	private void createSyncAlert( Message msg, String alertType ) {

		try{

			LOGGER.info( "createSyncAlert() for msgID = " + msg.getDouble( Fields.MESSAGEID.getName() ) );

			LOGGER.info( "createSyncAlert() for alertType = " + alertType );

			LOGGER.info( "createSyncAlert() hostID = " + msg.getString( Fields.HOSTID.getName() ) );

			// The message carries the hostID, so the Host System DAO is used to obtain the hostGroupID
			// the Alerter needs.
			long hostGroupID = dao.getHostSystemByName( msg.getString( Fields.HOSTID.getName() ) ).getHostGroupID();

			Alerter alerter = new Alerter( alertType, hostGroupID );

			AlertInfo info = new AlertInfo();
			info.setMsg( msg );
			info.setAlertType( alertType );
			info.setAlertTime( new Date() );
			alerter.send( info );

			LOGGER.info( "createSyncAlert() finished!!" );

		}catch( Exception e ) {

			LOGGER.error( MPMLogger.logAlertingFailure( e.getMessage() ), e );
		}
	}

	/**
	 * Generate the asynchronous alert request.
	 * @param msg msg
	 * @param alertType alertType
	 */
	private void createAsyncAlert( Message msg, String alertType ) {

		try{
			String xmlString = messageFactory.serialiseMessage( msg, Format.XML );
			
			AlertRequest request = new AlertRequestImpl();

			request.setAlertType( alertType );
			request.setSerialisedMessageText( xmlString );
			request.setMessageType( msg.getString( Fields.MERIDIANMESSAGETYPE.getName() ) );

			enqueueAlertRequest( request );

		}catch( Exception e ) {

			LOGGER.error( "Unable to create async alert request: ", e );
		}
	}

	/**
	 * Put AlertRequest on the queue
	 * @param request request
	 */
	private void enqueueAlertRequest( final AlertRequest request ) {

		try{
			
			JmsTemplate jmsTemplate = new JmsTemplate( jmsQCF );
			jmsTemplate.setSessionTransacted( true );
			jmsTemplate.setSessionAcknowledgeMode( Session.AUTO_ACKNOWLEDGE );
			
			jmsTemplate.execute( new SessionCallback() {
				public Object doInJms( Session session ) throws JMSException {
					MessageProducer sender = null;
					try{
						sender = session.createProducer( jmsQueue );

						ObjectMessage objMsg = session.createObjectMessage();
						objMsg.setObject( request );
						sender.send( objMsg );
						
					}finally{
						JmsUtils.closeMessageProducer( sender );
					}
					return null;
				}
			});

		}catch( Exception e ) {

			LOGGER.error( "Unable to enqueue alert request: ", e );
		}
	}
}
