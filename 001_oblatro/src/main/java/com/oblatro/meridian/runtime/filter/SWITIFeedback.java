/*
 * Handles a feedback message that carries an AcceptReject code and applies that code to the
 * original message it refers to. For codes 01, 02 and 03, execute reads OriginalMessageId.
 * getMessage then finds that message's sequence id in the MESSAGES table and fetches the message
 * from the local TX node. Once its action is set, transmitMessage sends it back to the same node.
 * The one sentNodeName value serves as the queue name in the query, the node to fetch from and the
 * node to transmit to, and the incoming feedback message is returned unchanged in the result.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class SWITIFeedback extends Filter {
		
	public static final String _revision = "$Id: SWITIFeedback.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";
	private static Logger logger = Logger.getLogger(SWITIFeedback.class.getName());
	
	public static final String ACTION_ACCEPTED = "Accepted";
	public static final String ACTION_REJECTED = "Rejected";
	public static final String ACTION_TRANSMITTOSWIFT = "TransmitToSwift";

	/**
	 * Default node and queue name; setSentNodeName can replace it only with a non-blank value.
	 */
	private String sentNodeName = "SentToLocalClearing";

	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {

		// initialize the return value
		FilterResult fr = new FilterResult();
		fr.setResult(0);

 		logger.debug("*****Entered SWITIFeedback filter*******");

		// A null code passes the check below, but the inner null test then skips all work, so
		// nothing is looked up, changed or logged.
		String acceptReject = msg.getField("AcceptReject").getString();
		
		//if the acceptReject value is 01, 02 or 03, then set the action of the original message
		if(acceptReject == null || acceptReject.equals("01") || acceptReject.equals("02") || acceptReject.equals("03") ){
			// Get the original message
			if(acceptReject != null){
				String messageID = msg.getString("OriginalMessageId");
				// Null when the id is blank, not numeric, or has no row on the sentNodeName queue;
				// in those cases nothing is changed or transmitted.
				MessageImpl origMessage = (MessageImpl) getMessage(messageID, context);
				if(origMessage != null){
					Double dCustomerID = new Double(origMessage.getDouble("CustomerID"));
					Long customerID = dCustomerID.longValue();
					String op1 = null;
					boolean modified = true;
		
					// 01 maps to Accepted and 02 to Rejected. 03, the only other code that can
					// reach this point, maps to TransmitToSwift.
					if(acceptReject.equals("01"))
						origMessage.setAction(ACTION_ACCEPTED);
					else if(acceptReject.equals("02"))
						origMessage.setAction(ACTION_REJECTED);
					else 
						origMessage.setAction(ACTION_TRANSMITTOSWIFT);
		
					if(modified){
						logger.debug("Action was set to " + origMessage.getAction() + " for messageID = " + messageID);
						// The updated original goes back to the same sentNodeName node it was
						// fetched from.
						transmitMessage(context, origMessage);
					}
				}
			}
		}else{
			logger.info("AcceptReject value received was " + acceptReject + " and is not 01, 02 nor 03");
		}

		fr.setMessage(msg);
		logger.debug("*****Exiting SWITIFeedback filter*******");
		return fr;
	}

	private void transmitMessage(FilterContext context, MessageImpl message)
			throws TransactionalException {
		// RMI lookup of the local TX node
		TXNode txNode = LookupUtil.getInstance().getTXNode();
		// A RemoteException from the RMI call is wrapped in PromptableFatalException with the
		// original as cause.
		try{
			txNode.transmitMessage(sentNodeName, message); 
		}catch(RemoteException e){
			throw new PromptableFatalException("Exception occurred while transmitting message", e);
		}
	}

	private Message getMessage(String messageID, FilterContext context)
	throws TransactionalException {

		Message returnMessage = null;

		// Only a non-blank, numeric id is queried; any other id returns null without touching the
		// database.
		if(!Text.isBlank(messageID) && Text.isNumeric(messageID)){
			//get sequenceID
			try {
				DatasourceContext datasourceContext =  AppContextManager.getBean(DatasourceContext.class);
				DataSource ds = datasourceContext.getDataSource();
				JdbcTemplate jt = new JdbcTemplate(ds);
	      StringBuffer query = new StringBuffer();
	      query.append("SELECT * FROM MESSAGES");
	      query.append(" WHERE MESSAGEID=? and QUEUE=?");
	
	      // The id is matched only among rows whose QUEUE equals sentNodeName.
	      List list = jt.queryForList(query.toString(), new Object[] { messageID, sentNodeName });
	      String key = null;
	      if(list != null && list.size() > 0){
	      		Iterator iter = list.iterator();
	      		// If several rows match, only the first row's sequence id is used.
	      		Map rs = (Map) iter.next();
	      		// The TX node key joins the id and the sequence id with a pipe, so id 123 with
	      		// MESSAGESEQUENCEID 7 gives "123|7".
	      		key =  messageID + "|" + rs.get("MESSAGESEQUENCEID");
	      }			else
	      		logger.info("MessageID (" + messageID + ") not found on " + sentNodeName + " queue.");

		    if(key != null){
					// RMI lookup of the local TX node
					TXNode txNode = LookupUtil.getInstance().getTXNode();
		      returnMessage = txNode.getMessageWithoutStagingQueue(sentNodeName, key);        	  
		    }
			}catch(MeridianException e){
					throw new PromptableFatalException("Exception occurred while retrieving message with messageID " + messageID, e);
			}catch(RemoteException e){
					throw new PromptableFatalException("Exception occurred while retrieving message with messageID " + messageID, e);
			}
		}

		return returnMessage;
	}	
	
	/**
	 * A null or whitespace-only name is ignored, so the previous value, initially
	 * SentToLocalClearing, stays in effect.
	 */
	public void setSentNodeName(String nodeName){
		if(nodeName != null && !nodeName.trim().equals(""))
			sentNodeName = nodeName;
	}
}
