/*
 * Abstract base for treasury straight-through-processing filters, offering helpers that subclasses
 * combine. One helper reads and rewrites a message's broker and counterparty statuses in the
 * Messages table. Another decides, from match rules held in props, whether those statuses count as
 * matched. A third releases a held message back to its queue. Each database helper builds a
 * JdbcTemplate on the data source taken from the application context, and message lookups go
 * through TXNode or through FilterContext nodes kept in a per-instance cache.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.spring.ClobRowMapper;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;

public abstract class TreasurySTPFilter extends Filter 
{

   public static final String _revision = "$Id: TreasurySTPFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";

   private static Logger logger = Logger.getLogger(TreasurySTPFilter.class.getName());
   
   /**
    * Maps a node name to the Node that FilterContext returned, for this filter instance. Entries
    * are never removed, so each name is fetched from the context once and reused for the life of
    * the instance.
    */
   private Hashtable nodeCache = new Hashtable();

	private String electronicBroker = null;
	private String matchType = null;
	private String matchStatus = null;

	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException 
	{
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);		
		return null;
	}

	/**
	 * Updates the broker and counterparty match status.
	 * @param message message whose attributes are in the messages table.
	 * @param messageID
	 * @param broker new broker status
	 * @param counterparty new counterparty status
	 */
	protected void updateMessageFeedbackStatus(Message message,FilterContext context,Integer messageID,String broker,String counterparty,String meridianMessageType) throws TransactionalException 
	{

		DataSource internalDataSource  = getDataSource();
        JdbcTemplate jt = new JdbcTemplate(internalDataSource);
        // Reads the DATAFIELDS column of the message row through ClobRowMapper, which yields one
        // map per row. The message id is joined directly into the SQL text.
        List datafields = (List) jt.query("Select DATAFIELDS FROM MESSAGES WHERE MESSAGEID = "+messageID,(ResultSetExtractor) new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
        // DataAccessUtils.uniqueResult returns null for no rows and throws
        // IncorrectResultSizeDataAccessException when the rows differ, so the message row must
        // exist for the get below to work.
        Map data = (Map) DataAccessUtils.uniqueResult(datafields);
        String newdatafields = (String)data.get("DATAFIELDS");

        // The stored DATAFIELDS text is parsed in the StandardXML format for the given message
        // type, the two status fields are replaced, and the result is serialised back. This keeps
        // the XML copy in step with the columns written below.
        MessageTransformer messageTransformer = getMessageTransformer(context,"StandardXML");
        Message dfMessage = messageTransformer.deserialise(newdatafields.toString(),meridianMessageType);
        dfMessage.setField("BrokerStatus",broker);
        dfMessage.setField("CounterpartyStatus",counterparty);
        newdatafields = messageTransformer.serialise(dfMessage);

        StringBuffer updateBuf = new StringBuffer();
        updateBuf.append("UPDATE Messages ")
           	.append("SET BrokerStatus = ?, ")				
           	.append("CounterpartyStatus = ?, ")
           	.append("DATAFIELDS = ? ")
           	.append("WHERE MessageID = ? ");

        // A single UPDATE writes both status columns and the rewritten DATAFIELDS together. The
        // types array binds the statuses and the XML as VARCHAR and the id as NUMERIC, so the four
        // values must stay in this order.
        jt.update(
        		updateBuf.toString(),
                new Object[]{                  
                      broker, 
                      counterparty, 
                      newdatafields, 
                      messageID                      
                },
                new int[]{                  
                      Types.VARCHAR,
                      Types.VARCHAR,
                      Types.VARCHAR,
                      Types.NUMERIC
                }	
                  );
	}

	protected boolean checkMatchStatus(FilterContext context,long messageID,FilterResult fr)	throws TransactionalException 
	{
		// Converts the numeric id to its decimal text and delegates to the String overload.
		return checkMatchStatus(context, new Long(messageID).toString(),fr);
	}

	/**
	 * checks the to see if BP/CP status match for this message.
	 * 
	 * @param messageID
	 * @return
	 */
	protected boolean checkMatchStatus(FilterContext context,String messageID,FilterResult fr)	throws TransactionalException 
	{
		// The statuses come from the message already held in fr, which must be a MessageImpl; they
		// are not read from the database.
		Message msg = (MessageImpl)fr.getMessage();
		// The rules come from props. MatchType is a pattern such as "<BP>", "<CP>", "<BP>OR<CP>"
		// or "<BP>AND<CP>", and MatchStatus is text listing the accepted statuses.
		// ElectronicBrokerMatch is compared with "Yes" ignoring case. MatchType and MatchStatus
		// must be present, because they are dereferenced without null checks.
		String matchType   = (String)props.get("MatchType");
		String matchStatus = (String)props.get("MatchStatus");
		String electronicBroker = (String)props.get("ElectronicBrokerMatch");
		String transactionReference = (String)msg.getString("TransactionReference");
		// A message without a TransactionReference never matches.
		if(transactionReference != null)             
		{	
			String brokerStatus = msg.getString("BrokerStatus");  
			String counterparty = msg.getString("CounterpartyStatus");         
			boolean brokerMatch = checkBrokerMatch(matchType,matchStatus,brokerStatus);
			if (logger.isDebugEnabled())
				logger.debug("TreasurySTPFilter : checkMatchStatus : brokerMatch :"+brokerMatch);
			boolean counterpartyMatch = false;
			// Worked case: MatchType "<BP>AND<CP>", MatchStatus "MATCHED", and both statuses
			// "MATCHED". The broker check passes, and the type is neither broker-only nor an OR
			// type. Unless the electronic-broker check succeeds, the counterparty check runs and
			// passes, so the AND type returns true. With MatchType "<BP>", a broker match alone
			// returns true.
			if(brokerMatch)            
			{
				if(matchType.equalsIgnoreCase("<BP>") || matchType.equalsIgnoreCase("<BP>OR<CP>") ||
						matchType.equalsIgnoreCase("<CP>OR<BP>"))
					return true;
				else if(electronicBroker != null && electronicBroker.equalsIgnoreCase("Yes") &&
						checkElectronicBroker(msg,context)==true) // we have a match but the message may not have a broker ID.
					return true;
				else
				{
					// Reached for AND types, or for any other type containing <BP> when the
					// electronic-broker route did not succeed. A counterparty match returns true
					// only for the two AND spellings; every other path falls through to false.
					counterpartyMatch = checkCounteryPartyMatch(matchType,matchStatus,counterparty);
					if (logger.isDebugEnabled())
						logger.debug("TreasurySTPFilter : checkMatchStatus : counterpartyMatch :"+counterpartyMatch);
					if(counterpartyMatch)
					{
						if(matchType.equalsIgnoreCase("<BP>AND<CP>") || matchType.equalsIgnoreCase("<CP>AND<BP>"))
							return true;
					}
				}
			}
			else            
			{
				// With no broker match, only "<CP>" or the OR types can still succeed, on the
				// counterparty status alone. AND types return false here.
				if(matchType.equalsIgnoreCase("<CP>") || matchType.equalsIgnoreCase("<BP>OR<CP>") ||
						matchType.equalsIgnoreCase("<CP>OR<BP>"))
				{
					counterpartyMatch = checkCounteryPartyMatch(matchType,matchStatus,counterparty);
					if (logger.isDebugEnabled())
						logger.debug("TreasurySTPFilter : checkMatchStatus : counterpartyMatch :"+counterpartyMatch);
					if(counterpartyMatch)
						return true;            		   
				}
			}
		}
		return false;
	}

	/**
	 * True when the type mentions <BP>, the message has a broker status, and that status occurs as
	 * a substring of MatchStatus. Because indexOf tests substrings, a status of "MATCH" is
	 * accepted by "MATCHED", and an empty status is accepted by any MatchStatus.
	 */
	private boolean checkBrokerMatch(String matchType,String matchStatus,String brokerStatus)
	{
		if(brokerStatus != null && matchType.indexOf("<BP>") != -1)
		{//the user has indicated that they want to match against brokers statuses...
			//and the message does contain a broker status.
			if(matchStatus.indexOf(brokerStatus) != -1)
				return true;            	
		}
		return false;		
	}

	/**
	 * Applies the same substring test as checkBrokerMatch, using <CP> and the counterparty status.
	 */
	private boolean checkCounteryPartyMatch(String matchType,String matchStatus,String counterpartyMatch)
	{
		if(counterpartyMatch != null && matchType.indexOf("<CP>") != -1)
		{//the user has indicated that they want to match against Counterparty statuses...
			//and the message does contain a Counterparty status.
			if(matchStatus.indexOf(counterpartyMatch) != -1)
				return true;            	
		}
		return false;
	}

	/**
	 * Can user match to any electronic broker matches.
	 * @param msg outbound message
	 * @param context context for the DB query.
	 * @return true if there is a matching electronic broker for the message's transaction reference.
	 */
	private boolean checkElectronicBroker(Message msg,FilterContext context)	throws TransactionalException 
	{

		DataSource datasource  = getDataSource();
        JdbcTemplate jt = new JdbcTemplate(datasource);

		String transactionReference = msg.getString("TransactionReference");
		if(transactionReference != null)
		{
			if (logger.isDebugEnabled())
				logger.debug("TreasurySTPFilter : checkElectronicBroker : transactionReference :"+transactionReference);
			StringBuffer msgQuery = new StringBuffer();
			// Finds messages with the same TransactionReference and INTERNALMESSAGETYPE 'C',
			// narrowed to this message's HostID when it has one. The trailing space on each
			// fragment lets the HostID clause be appended.
			msgQuery.append("SELECT MessageID, ELECTRONICBROKERID, HOSTID ")
	    				.append("FROM Messages ")
	    				.append("WHERE TransactionReference = ? ")
	    				.append("AND INTERNALMESSAGETYPE = 'C' ");
			String hostid            = (String)msg.getString("HostID");
			if (logger.isDebugEnabled()) 
				logger.debug("TreasurySTPFilter : checkElectronicBroker : hostid :"+hostid);
			List msgList = null;
			
			// if no hostId use the query with 1 parameter
			if(hostid != null) 
			{				
				msgQuery.append("AND HostID = ? ");
				msgList = jt.queryForList(				
						msgQuery.toString(),
						new Object[]{
								transactionReference,
								hostid
						});
			}
			else
			{
				msgList = jt.queryForList(				
						msgQuery.toString(),
						new Object[]{
								transactionReference
						});		            		
			}	

			String brokerId = "";
			Iterator i=msgList.iterator();
			// Each candidate row's ELECTRONICBROKERID and HOSTID pair is looked up in
			// ElectronicBroker, and the first pair found returns true. If no pair is found, or
			// there are no candidate rows, the result is false. hostid is overwritten by each row,
			// so the second query uses the row's host, not the message's.
			while(i.hasNext())	
			{
				Map msgQueryResult = (Map)i.next();
				brokerId = (String) msgQueryResult.get("ELECTRONICBROKERID");
				hostid = (String) msgQueryResult.get("HOSTID");
				StringBuffer querybuf = new StringBuffer();
				querybuf.append("SELECT BROKERID ")
						.append("FROM ElectronicBroker ")
						.append("WHERE brokerid = ? ")
						.append("and hostid = ?");
				List lst = jt.queryForList(querybuf.toString(),new Object[]{brokerId, hostid});
				if(lst.size() > 0)
					return true;
			}
		}
		return false;
	}

	protected void releaseMessage(String messageid,FilterContext context) throws TransactionalException 
	{
		// Only browses the message; only the three-argument form with autoRelease true sends it
		// on.
		releaseMessage(messageid,context,false);
	}
	protected void releaseMessage(String messageid,FilterContext context,boolean autoRelease) throws TransactionalException 
	{
      DataSource internalDataSource  = getDataSource();
      JdbcTemplate jt = new JdbcTemplate(internalDataSource);
      // messageid must be numeric text, because new Integer throws NumberFormatException
      // otherwise. This query sits outside the try, so that exception reaches the caller
      // unwrapped.
      List list = jt.queryForList("SELECT MESSAGEID, QUEUE  FROM messages  WHERE messageId = ?",new Object[]{new Integer(messageid)});
      // An unknown id is logged at info level and ignored; no exception is raised.
      if (list.size() == 0) 
      {
          logger.info("Could not find original message (messageId="+messageid+") for acknowledgement");    
          return;
      }

      String queue = (String) ((Map)list.get(0)).get("QUEUE");

      try
      {

         // The message's queue name is also used as the node name, so the node is taken from the
         // cache or fetched from the context under that name.
         Node msgNode = getNode(queue,context);
         MessageImpl message = (MessageImpl)msgNode.browseMessage(queue, messageid);
         if (logger.isDebugEnabled()) 
        	 logger.debug("TreasurySTPFilter : releaseMessage : about to route message action :"+message.getAction());
         // With autoRelease, the browsed message gets the action "Route" and is transmitted back
         // to the queue it was found on. Otherwise the method only browses and logs.
         if (autoRelease)
         {
        	 message.setAction("Route");
        	 msgNode.transmitMessage(queue,(MessageImpl)message);
         }
      }
      catch (TransactionalException te)
      {
         // Any failure while browsing or transmitting, whether checked or unchecked, is rewrapped
         // as a PromptableFatalException.
         throw new PromptableFatalException("Error browsing through the message", te);
      }
      catch (Exception e)
      {
    	  throw new PromptableFatalException("Error browsing through the message", e);
      }
  
   }
	
	private void setMessageAction(String action,String messageID,String nodeName) throws TransactionalException
	{
		try
		{
			// Fetches the message from the named node, bypassing the staging queue, and sets the
			// action on that instance. This method makes no further call to transmit or save it.
			Message message = (MessageImpl)getMessage(nodeName,messageID);
			((MessageImpl)message).setAction(action);
		}
		catch (TransactionalException te)
		{
			throw new PromptableFatalException("Error setting action", te);
		}
		
	}
	
	private Message getMessage(String msgNodeName,String messageID) throws TransactionalException
	{
      try 
      {
         TXNode txNode = LookupUtil.getInstance().getTXNode();
         if (logger.isDebugEnabled())
         {
         	logger.debug(txNode);
         	logger.debug(messageID);
         }
         // Any exception here, including a failed cast to MessageImpl, becomes a
         // PromptableFatalException with the message "No Message Retrieved".
         MessageImpl msg = (MessageImpl) ((TXNode)txNode).getMessageWithoutStagingQueue(msgNodeName, messageID);
         return msg;
      }
      catch (Exception e) 
      {
         throw new PromptableFatalException("No Message Retrieved",e);
      }	
	}
	
	/**
	 * Returns a message transformer for the 'msgFormat' message format.
	 * 
	 * @return new Message transformer
	 * @throws TransactionalException Thrown if the message translation cache is unable to instantiate the 'msgFormat' message transformer.
	 */
   private MessageTransformer getMessageTransformer(FilterContext context,String msgFormat) throws TransactionalException 
   {
      // Builds a new transformer on each call, for the system "SWIFT", the given format and the
      // filter's current node; nothing is cached.
      MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
      messageTransformerProperties.setSystemName("SWIFT");
      messageTransformerProperties.setMessageFormatName(msgFormat);
      messageTransformerProperties.setNodeName(context.getNodeName());
      return new MessageTransformerImpl(messageTransformerProperties);
   }

   protected DataSource getDataSource() throws TransactionalException
   {
		// Fetched from the application context on every call, so each helper's JdbcTemplate uses
		// whatever DatasourceContext currently provides.
		DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
		return (DataSource)datasourceContext.getDataSource();
   }
	
   protected Node getNode(String msgNodeName,FilterContext context) throws TransactionalException 
   {
      Node msgNode = null;
      try 
      {
         // A hit skips the context lookup. A miss fetches the node and stores it for later calls
         // with the same name.
         if (nodeCache.containsKey(msgNodeName)) 
         {
            return (Node) nodeCache.get(msgNodeName);
         } 
         else 
         {
            msgNode = context.getNode(msgNodeName);
            nodeCache.put(msgNodeName, msgNode);
            return msgNode;
         }

      } catch (ContextException e) 
      {
         // The ContextException is rewrapped, with this filter's toString included in the message
         // so the instance can be identified.
         throw new PromptableFatalException(this
               + ".getNode: failed to get node",e);
      }
   }

   public void setElectronicBrokerMatch(String electronic)
   {
		this.electronicBroker = electronic;
   }
	
   public void setMatchStatus(String matchStatus)
   {
		this.matchStatus = matchStatus;
   }
	
   public void setMatchType(String matchType)
   {
		this.matchType = matchType;
   }

}
