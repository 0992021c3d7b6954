package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.QBEDeliveryMessageDetail;
import com.oblatro.meridian.userapi.domainobjects.DeliveryMessageDetail;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.mpm.util.JdbcUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class DeliveryStatusFilter
 * This class is a filter designed as part of the Message Manager workflow.
 * After a message is written it looks up its stored delivery status, sets it on
 * the message and sends the message on with the action DEL or NDEL.
 */
public class DeliveryStatusFilter extends Filter {
	
	/** Reference type of the reconciliation reference */
	private static final String PARAM_VALUE_INTERACTRECINFO = "InterActRecInfo";
	
	/** Delivery status value: RcvDelivered */
	private static final String FIELD_NAME_RCV_DELIVERED  = "RcvDelivered";
	
	/** Fieldname: DeliveryStatus */
	private static final String FIELD_NAME_DELIVERY_STATUS  = "DeliveryStatus";
	
	/** Action: DEL */
	private static final String ACTION_DEL = "DEL";
	
	/** Action: NDEL */
	private static final String ACTION_NDEL = "NDEL";

	/**
	 * Default implementation of actual filter processing.
	 * 
	 * @param msg - the message to evaluate/manipulate.
	 * @param context- the filter's messageflow context properties.
	 * @param sessionContext - common session context properties
	 * @return FilterResult - object that holds the response of the filter
	 */
	@Override
	public FilterResult execute(
		Message msg,
		FilterContext context,
		SessionContext sessionContext)
		throws TransactionalException {
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(msg);
		filterResult.setResult(0);
		// All work happens in postWriteExecute, because MessageID is only available once the
		// message has been written.
		return filterResult;
	}
	
	@Override
	public void postWriteExecute(
		Message msg,
		FilterContext context,
		SessionContext sessionContext)
		throws TransactionalException {
		
		// MessageID is stored as a double; casting to long drops the fraction so it matches the
		// stored id string.
		String messageId = Long.toString((long) msg.getDouble("MessageID"));
		QBEDeliveryMessageDetail qbe = new QBEDeliveryMessageDetail();
		qbe.setDeliveryMsgId(messageId);	
		
		DeliveryMessageDetail objDeliveryMessageDetail = (DeliveryMessageDetail) DeliveryMessageDetail.read(qbe);
		
		if(null!=objDeliveryMessageDetail && null!=objDeliveryMessageDetail.getDeliveryMsgId() && objDeliveryMessageDetail.getDeliveryMsgId().trim().length()>0){
			
			boolean processed = processDeliveryStatus(msg, context, objDeliveryMessageDetail);			
			
			if(processed){
				objDeliveryMessageDetail.delete();
				// A detail found under the message id wins, and the reconciliation reference is
				// then never checked.
				return;
			}
		}
		
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String reconciliationRef = null;
		
		try {
			DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
			connection = datasourceContext.getDataSource().getConnection();
			preparedStatement = connection.prepareStatement(
				"SELECT REFERENCEKEY FROM EXTERNALREFERENCEKEYS WHERE REFERENCETYPE = ? AND MESSAGEID = ?");
			preparedStatement.setString(1, PARAM_VALUE_INTERACTRECINFO);
			preparedStatement.setLong(2, (long) msg.getDouble("MessageID"));
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				reconciliationRef = resultSet.getString("REFERENCEKEY");
			}
			
			// Falls back to the InterActRecInfo reconciliation reference as the delivery key. Only
			// the first matching row is used.
			if(null!=reconciliationRef && reconciliationRef.trim().length()>0){
				qbe = new QBEDeliveryMessageDetail();
				qbe.setDeliveryMsgId(reconciliationRef);
				objDeliveryMessageDetail = (DeliveryMessageDetail) DeliveryMessageDetail.read(qbe);
				
				if(null!=objDeliveryMessageDetail && null!=objDeliveryMessageDetail.getDeliveryMsgId() && objDeliveryMessageDetail.getDeliveryMsgId().trim().length()>0){
					
					boolean processed = processDeliveryStatus(msg, context, objDeliveryMessageDetail);
					
					
					if(processed){
						// The detail record is deleted only after the message was sent, so a
						// failed send leaves it for a later attempt.
						objDeliveryMessageDetail.delete();
					}
				}
			}
				
		} catch (SQLException e) {
			throw new FilterException(getClass().getName() +
					".postWriteExecute(): " +
					"error getting Original message from database.  "
					+ "MessageID is " +
					messageId, e);

		} finally {
			// The statement and result set are closed only when a connection was obtained; close
			// errors are ignored so that the connection still gets released.
			if (connection != null) {
				try {
					if(null!=resultSet){
						resultSet.close();
					}
					
					if(null!=preparedStatement){
						preparedStatement.close();
					}
				} catch (SQLException e) {
				}
					  
				JdbcUtil.closeConnection(connection);
			}			
		 }
	}
	
		 
	/**
	 * Performs the delivery status fetching, and decide to send or discard message.
	 * 
	 * @param msg - the message to evaluate/manipulate.
	 * @param context- the filter's messageflow context properties.
	 * @param objDeliveryMessageDetail - Instance of DeliveryMessageDetail having the delivery information
	 * @return boolean flag value whether the delivery status was informed to the sender or not
	 */
	public boolean processDeliveryStatus(
		Message msg,
		FilterContext context,
		DeliveryMessageDetail objDeliveryMessageDetail) throws MessageException, TransactionalException{
		
		boolean transmitted = false;
		String downStreamNodeName = null;		
		String deliveryStatus = objDeliveryMessageDetail.getDeliveryStatus();
		// RcvDelivered, in any letter case, routes to DEL; every other status, including unknown
		// ones, routes to NDEL. A null status throws here.
		if(deliveryStatus.equalsIgnoreCase(FIELD_NAME_RCV_DELIVERED)){															
			msg.setField("DeliveryStatus", deliveryStatus);
			downStreamNodeName = ACTION_DEL;																		
		}else{													
			String errorCode = objDeliveryMessageDetail.getErrorCode();
			String errorReason = objDeliveryMessageDetail.getErrorReason();						
			msg.setField("DeliveryStatus", deliveryStatus);
			
			// Only messages named with the "SWIFT_" prefix get the error code; others get only the
			// error line.
			boolean finMessage = msg.getMessageName()!=null ? msg.getMessageName().startsWith("SWIFT_") : false;
			
			if(!finMessage){
				msg.setField("SWIFTErrorLine",errorReason);
			}else{
				msg.setField("SWIFTErrorCode", errorCode);
				msg.setField("SWIFTErrorLine",errorReason);
			}
			
			downStreamNodeName = ACTION_NDEL;																	
		}
		
		if(null!=downStreamNodeName){
			((MessageImpl) msg).setAction(downStreamNodeName);
			send(msg, context);
			transmitted = true;
		}
		
		return transmitted;
	}
	
	/*
	 * Transmit the message
	 */
	private void send(Message message, FilterContext context)
		throws TransactionalException {
		final String workflowName = context.getNodeName();
		// getDouble runs before the null check below, so a null message throws here first.
		final String msgID = Double.toString(message.getDouble("MessageID"));
		if (message != null) {
			// get the target queue
			final String currentQueue = message.getString("Queue");
			// The message goes on to the node named by its own Queue field rather than a fixed
			// downstream node.
			final Node msgNode = context.getNode(currentQueue);
			msgNode.transmitMessage(currentQueue, message);
		}
	}
}
