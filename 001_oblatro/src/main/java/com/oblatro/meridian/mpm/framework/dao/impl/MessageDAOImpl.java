/*
 * Looks up rows of the MESSAGES table by combinations of transaction number, message type,
 * network, queue, status, amount and id, and returns each match as a MessageInfo holding only its
 * id, sequence id and queue. Each public method builds an argument array in the placeholder order
 * of its statement and passes both to queryForMessageList. That method runs the query through the
 * inherited jdbcTemplate and MessageInfoRowMapper and returns a typed list. Every public method
 * catches any exception, logs it and returns null, so callers get null on failure and an empty
 * list when nothing matches.
 */
package com.oblatro.meridian.mpm.framework.dao.impl;

import com.oblatro.meridian.mpm.framework.constant.MessageStatusEnum;
import com.oblatro.meridian.mpm.framework.constant.MessageTypeEnum;
import com.oblatro.meridian.mpm.framework.constant.NetworkEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.dao.MessageDAO;
import com.oblatro.meridian.mpm.framework.domain.MessageInfo;
import com.oblatro.meridian.mpm.framework.domain.impl.MessageInfoImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Retrieves payment records for workflow execution.
 */
@Repository
@Scope("prototype")
public class MessageDAOImpl extends BaseDaoImpl implements MessageDAO {
	/**
	 * Shared by every public method to record the exception behind a failed lookup before it
	 * returns null.
	 */
	private static final Logger LOGGER = Logger.getLogger(MessageDAOImpl.class);
	
	/** SQL statement for retrieving payment records for suppression. */
	private static final String SQL_SELECT_PAYMENTS_FOR_SUPRESSION =
			"select MESSAGEID, MESSAGESEQUENCEID, QUEUE from MESSAGES " +
			"where (CANCEL <> 'Y' or CANCEL is null) and TRNO = ? and  " +
			"((MESSAGESTATUS='U' and EXTERNALMESSAGETYPE<>'MT192' and EXTERNALMESSAGETYPE<>'MT292' and EXTERNALMESSAGETYPE like ?) or " + 
			"(NETWORK='SIS' and MESSAGESTATUS<>'D' and EXTERNALMESSAGETYPE<>'MT192' and EXTERNALMESSAGETYPE<>'MT292')) " + 
			"ORDER BY MESSAGEID";
	
	/** SQL statement for retrieving payment record by transaction number and message type. */
	private static final String SQL_SELECT_PAYMENT_BY_TRNO_AND_TYPE =
			"select MESSAGEID, MESSAGESEQUENCEID, QUEUE from MESSAGES " +
			"where TRNO = ? and EXTERNALMESSAGETYPE = ?";
	
	/** SQL statement for retrieving payment record for update with feedback message. */
	private static final String SQL_SELECT_PAYMENT_FOR_FEEDBACK_UPDATE =
			"select MESSAGEID, MESSAGESEQUENCEID, QUEUE from MESSAGES " +
			"where TRNO = ? and EXTERNALMESSAGETYPE = ? and " +
			"NETWORK = ? and MESSAGESTATUS = ?";
	
	/** SQL statement for retrieving payment record by network, queue, transaction number and amount. */
	private static final String SQL_SELECT_PAYMENT_BY_NETWORK_QUEUE_TRN_AMOUNT =
			"select MESSAGEID, MESSAGESEQUENCEID, QUEUE from MESSAGES " +
			"where NETWORK = ? and QUEUE = ? and TRNO = ? and AMOUNT = ?";
	
	/** SQL statement for retrieving payment record by message type, network, queue, and transaction number. */
	private static final String SQL_SELECT_PAYMENT_BY_MT_NETWORK_QUEUE_TRN =
			"select MESSAGEID, MESSAGESEQUENCEID, QUEUE from MESSAGES " +
			"where EXTERNALMESSAGETYPE = ? and NETWORK = ? and QUEUE = ? " +
			"and TRNO = ?";	
	
	/** SQL statement for retrieving payment record by message id. */
	private static final String SQL_SELECT_PAYMENT_BY_ID =
			"select MESSAGEID, MESSAGESEQUENCEID, QUEUE from MESSAGES " +
			"where MESSAGEID = ?";
	
	/** SQL statement for retrieving posting record by associated payment id. */
	private static final String SQL_SELECT_POSTINGS_BY_ASSOCIATED_MESSAGEID =
			"select MESSAGEID, MESSAGESEQUENCEID, QUEUE from MESSAGES " +
			"where SEPAPAYMENTMESSAGEID = ?";
	
	/** SQL statement for retrieving payment record by network, queue, messageID. */
	private static final String SQL_SELECT_PAYMEMT_BY_NETWORK_QUEUE_MESSAGEID =
			"select MESSAGEID, MESSAGESEQUENCEID, QUEUE from MESSAGES " +
			"where NETWORK = ? and QUEUE = ? and MESSAGEID = ?";
	
	/** SQL statement for retrieving payment record by queue. */
	private static final String SQL_SELECT_PAYMENT_BY_QUEUE =
			"select MESSAGEID, MESSAGESEQUENCEID, QUEUE from MESSAGES " +
			"where QUEUE = ?";
	
	/** SQL statement for retrieving payment record by Network and Queue. */
	private static final String SQL_SELECT_PAYMENT_BY_NETWORK_QUEUE = 
			"select MESSAGEID, MESSAGESEQUENCEID, QUEUE from MESSAGES " +
			"where NETWORK = ? and QUEUE = ?";	

    @Override
	public List<MessageInfo> getPaymentForFeedbackUpdate(final String mt,
			final String trn, final NetworkEnum network, final MessageStatusEnum status) {
    	try {
    		// Arguments follow the placeholder order of the SQL (TRNO, EXTERNALMESSAGETYPE,
    		// NETWORK, MESSAGESTATUS), not the parameter order; a null network or status throws
    		// here and, like any query failure, ends in a null return.
    		Object[] sqlArgs = {trn, mt, network.getNetworkName(), status.getMessageStatus()};
    		return queryForMessageList(SQL_SELECT_PAYMENT_FOR_FEEDBACK_UPDATE, sqlArgs);
    	} catch (Exception e) {
    		LOGGER.error("Unable to retrieve payments: ", e);
    		return null;
    	}
	}
    
    @Override
	public List<MessageInfo> getPaymentByQueue(final Queue queue) {
    	try {
    		Object[] sqlArgs = {queue.getNodeName()};
    		return queryForMessageList(SQL_SELECT_PAYMENT_BY_QUEUE, sqlArgs);
    	} catch (Exception e) {
    		LOGGER.error("Unable to retrieve payments: ", e);
    		return null;
    	}
	}	
    
	@Override
	public List<MessageInfo> getPaymentByTypeTRN(
			final String messageType, final String trn) {
		try {
			// The transaction number goes first to match TRNO = ? ahead of EXTERNALMESSAGETYPE =
			// ?.
			Object[] sqlArgs = {trn, messageType};
			return queryForMessageList(SQL_SELECT_PAYMENT_BY_TRNO_AND_TYPE, sqlArgs);
		} catch (Exception e) {
			LOGGER.error("Unable to retrieve payments: ", e);
			return null;
		}
	}	
    
    /** {@inheritDoc} */
	@Override
	public List<MessageInfo> getPaymentsForSupression(final String trn,
			final MessageTypeEnum cancMessage) {
    	// The query matches rows with this TRNO that are not cancelled (CANCEL null or not 'Y')
    	// and are neither MT192 nor MT292. Of those it takes either rows with status 'U' whose
    	// type matches the prefix, or SIS network rows whose status is not 'D', ordered by
    	// MESSAGEID.
    	try {
			// The LIKE pattern is the first three characters of the message type plus %, so a type
			// of MT192 gives MT1% and matches every type starting MT1; a null or shorter type
			// throws and the method returns null.
			Object[] sqlArgs = {trn, cancMessage.getMessageType().substring(0, 3) + "%"};
			return queryForMessageList(SQL_SELECT_PAYMENTS_FOR_SUPRESSION, sqlArgs);
		} catch (Exception e) {
			LOGGER.error("Unable to retrieve payments: ", e);
			return null;
		}
	} 

	@Override
	public List<MessageInfo> getPaymentByNetworkQueueTRNAndAmount(
			final NetworkEnum network, final Queue queue, final String TRNo,
			final long amount) {
		try {
			// The amount is bound as a long and compared for equality with AMOUNT.
			Object[] sqlArgs = {network.getNetworkName(), queue.getNodeName(), TRNo, amount};
			return queryForMessageList(SQL_SELECT_PAYMENT_BY_NETWORK_QUEUE_TRN_AMOUNT, sqlArgs);
		} catch (Exception e) {
    		LOGGER.error("Unable to retrieve payments: ", e);
    		return null;
    	}
	}
    
	@Override
	public List<MessageInfo> getPaymentByID(final long messageID) {
		try {
			// A list is returned even though a single id is searched; an unknown id gives an empty
			// list.
			Object[] sqlArgs = {messageID};
			return queryForMessageList(SQL_SELECT_PAYMENT_BY_ID, sqlArgs);
		} catch (Exception e) {
    		LOGGER.error("Unable to retrieve payments: ", e);
    		return null;
    	}
	}
	
	@Override
	public List<MessageInfo> getPostingsForSuppression(final String orgPayId) {
		try {
			Object[] sqlArgs = {orgPayId};
			// orgPayId is matched against SEPAPAYMENTMESSAGEID, so the rows returned are those
			// pointing at that payment rather than the payment itself.
			return queryForMessageList(SQL_SELECT_POSTINGS_BY_ASSOCIATED_MESSAGEID, sqlArgs);
		} catch (Exception e) {
			LOGGER.error("Unable to retrieve payments: ", e);
			return null;
		}
	}

	@Override
	public List<MessageInfo> getPaymentByTypeNetworkQueueTRN(final String msgType, final NetworkEnum network,
			final Queue queue, final String trNo) {
		try {
			Object[] sqlArgs = {msgType, network.getNetworkName(), queue.getNodeName(), trNo};
			return queryForMessageList(SQL_SELECT_PAYMENT_BY_MT_NETWORK_QUEUE_TRN, sqlArgs);
		} catch (Exception e) {
			LOGGER.error("Unable to retrieve payments: ", e);
			return null;
		}
	}
	
	@Override
	public List<MessageInfo> getPaymentByNetworkQueueMessageID(final NetworkEnum network, final Queue queue,
			final long messageID) {
		try {
			Object[] sqlArgs = {network.getNetworkName(), queue.getNodeName(), messageID};
			return queryForMessageList(SQL_SELECT_PAYMEMT_BY_NETWORK_QUEUE_MESSAGEID, sqlArgs);
		} catch (Exception e) {
			LOGGER.error("Unable to retrieve payments: ", e);
			return null;
		}
	}
	
	@Override
	public List<MessageInfo> getPaymentByNetworkQueue(String networkName, Queue queue) {
		try {
			// Unlike the other network lookups, the network name is a plain string with no enum
			// conversion, so a null name is bound as is and, under SQL equality, matches no row.
			Object[] sqlArgs = {networkName, queue.getNodeName()};
			return queryForMessageList(SQL_SELECT_PAYMENT_BY_NETWORK_QUEUE, sqlArgs);
		} catch (Exception e) {
			LOGGER.error("Unable to retrieve payments: ", e);
			return null;
		}
	}
	
	/**
	 * Shared by every lookup: runs the statement on the inherited jdbcTemplate, maps each row
	 * through a new MessageInfoRowMapper, and copies the untyped result into a List<MessageInfo>.
	 */
	private List<MessageInfo> queryForMessageList(final String sql, final Object[] sqlArgs) {
		RowMapper rowMapper = new MessageInfoRowMapper();
		List msgs = jdbcTemplate.query(sql, sqlArgs, rowMapper);
		
		// Casting each element into a new list gives callers a typed result; an empty result gives
		// an empty list, never null.
		List<MessageInfo> infos = new ArrayList<MessageInfo>();
		for (int i = 0; i < msgs.size(); i++) {
			MessageInfo info = (MessageInfo) msgs.get(i);
			infos.add(info);
		}
		return infos;
	}
	
	/**
	 * Reads only MESSAGEID, MESSAGESEQUENCEID and QUEUE, which is exactly what every statement in
	 * this class selects, so a column added to a statement is ignored unless it is mapped here
	 * too.
	 */
	private static final class MessageInfoRowMapper implements RowMapper {
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object mapRow(final ResultSet rs, final int rowNum)
				throws SQLException {
			// getLong and getInt return 0 for SQL NULL, so a missing id or sequence reads as 0,
			// while a null QUEUE stays null.
			long msgID = rs.getLong("MESSAGEID");
			int msgSeqID = rs.getInt("MESSAGESEQUENCEID");
			String queue = rs.getString("QUEUE");
			
			
			MessageInfo info = new MessageInfoImpl();
			info.setMessageID(msgID);
			info.setMessageSequenceID(msgSeqID);
			info.setQueue(queue);
			
			return info;
		}
	}
}
