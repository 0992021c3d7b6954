/*
 * Cancels earlier outbound messages that match an incoming message, using strategy classes named
 * in message metadata. execute maps the database vendor to an integer code and calls
 * getExistingMessagesToCancel to find outbound rows that are not yet cancelled or deleted. For
 * each row it loads the message and runs that message's cancellation strategy, then the incoming
 * message's deletion strategy. After the loop it runs the incoming message's update strategy once.
 * The filter result starts at 0 and becomes 2 when a deletion returns 0 or the update returns
 * UPDATE_DISCARD. cancellationNode, set through setCancellationNode, is passed unchanged to every
 * cancel call.
 */
package com.oblatro.meridian.runtime.filter.cancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MidasCancellationFilter extends Filter {
	
	public static final String _revision = "$Id: MidasCancellationFilter.java,v 1.1 2012-04-24 13:07:42 mccallim Exp $";
	
	/**
	 * getExistingMessagesToCancel compares Action only with ACTION_DELETE, so any other value,
	 * ACTION_AMEND included, takes the amendment query.
	 */
	public static final String ACTION_AMEND = "A";
	
	public static final String ACTION_DELETE = "D";
	
	/**
	 * The cancellation strategy.
	 */
	public static final int STRATEGY_CANCELLATION = 0;
	
	/**
	 * The update strategy.
	 */
	public static final int STRATEGY_UPDATE = 1;
	
	/**
	 * The deletion strategy.
	 */
	public static final int STRATEGY_DELETE = 2;
	
	/**
	 * This stays null unless setCancellationNode is called before execute.
	 */
	public String cancellationNode;
	
	private static Logger logger = Logger.getLogger(MidasCancellationFilter.class.getName());
	
	@Autowired
	private DatasourceContext datasourceContext;
	
	@Autowired
	private CancellationCommons cancellationCommons;
	
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
	throws TransactionalException {
		
		// The code passed to strategies is 1 for Oracle, 2 for SQL Server and 0 for either DB2
		// vendor. Any other vendor throws.
		int database = -1;
		
		FilterResult fr = new FilterResult(msg);
		fr.setResult(0);
		
		RepositoryCache.getInstance();
		
		JdbcTemplate jt = datasourceContext.getJdbcTemplate();
		DatabaseVendor databaseVendor = datasourceContext.getDatabaseVendor();
		
		switch (databaseVendor) {
		case ORACLE:
			database = 1;
			break;
		case MSSQLSERVER:
			database = 2;
			break;
		case DB2:
		case DB2_LUW:
			database = 0;
			break;
		default:
			throw new IllegalStateException("Cancellation on database not implemented for unknown database vendor");
		}
		
		List messageList = new ArrayList();
		// Each entry is a row map keyed MESSAGEID and QUEUE, oldest first by arrival time.
		messageList = getExistingMessagesToCancel(msg, jt);
		
		Iterator msgIterator = messageList.iterator();
		
		while (msgIterator.hasNext()) {
			Map msgRefToCancel = (Map) msgIterator.next();
			// String.valueOf turns the MESSAGEID column value into a string whatever type the
			// driver returns.
			Message msgToCancel = cancellationCommons.getMessage((String) msgRefToCancel.get("QUEUE"),
			String.valueOf(msgRefToCancel.get("MESSAGEID")));
			
			// The cancellation strategy comes from the metadata of the message being cancelled,
			// not from the incoming message.
			CancellationStrategy cancellationStrategy = (CancellationStrategy) getStrategy(STRATEGY_CANCELLATION,
			msgToCancel);
			
			// When both messages are MT362, only cancellation runs and the loop moves on, so the
			// deletion strategy is skipped for that row.
			if (msg.getString("ExternalMessageType") == "MT362"
				&& msgToCancel.getString("ExternalMessageType") == "MT362") {
				int MT362ReadAbort = 0;
				if (MT362ReadAbort == 1) {
					continue;
				}
				if (cancellationStrategy != null) {
					int readNext = cancellationStrategy.cancel(context, jt, database, msg, msgToCancel, cancellationNode);
					if (readNext == 1) MT362ReadAbort = readNext;
				}
				continue;
			}
			else if (cancellationStrategy != null) {
				cancellationStrategy.cancel(context, jt, database, msg, msgToCancel, cancellationNode);
			}
			
			// A new deletion strategy is created from the incoming message for each non-MT362 row.
			// A return of 0 marks the result as 2.
			DeletionStrategy deletionStrategy = (DeletionStrategy) getStrategy(STRATEGY_DELETE, msg);
			if (deletionStrategy != null) {
				int result = deletionStrategy.delete(context, jt, msg);
				if (result == 0) {
					fr.setResult(2);
				}
			}
			
		}
		
		// This runs once after the loop, even when no rows matched.
		UpdateStrategy updateStrategy = (UpdateStrategy) getStrategy(STRATEGY_UPDATE, msg);
		if (updateStrategy != null) {
			int result = updateStrategy.update(context, jt, msg);
			if (result == UpdateStrategy.UPDATE_DISCARD) {
				fr.setResult(2);
			}
		}
		
		return fr;
		
	}
	
	protected List getExistingMessagesToCancel(Message msg, JdbcTemplate jt) throws TransactionalException {
		
		
		// HostType, HostID and TransactionReference must be non-blank. The queries bind
		// HostReference, which is not checked here.
		if (Text.isBlank(msg.getString("HostType")) || Text.isBlank(msg.getString("HostID"))
			|| Text.isBlank(msg.getString("TransactionReference"))) {
			throw new MessageFormatException("Insufficient fields to cancel message: HostType='"
				+ msg.getString("HostType") + "', " + "HostID='" + msg.getString("HostID") + "', "
				+ "TransactionReference='" + msg.getString("TransactionReference") + "'");
		}
		
		List messageList = new ArrayList();
		
		// Action and ExternalMessageType must be non-null, since equals is called on them.
		String action = msg.getString("Action");
		String msgType = msg.getString("ExternalMessageType");
		
		if (!msgType.equals("MT362")) {         //All message types except MT362
			StringBuffer sql = new StringBuffer(
			"SELECT MESSAGEID, QUEUE FROM MESSAGES WHERE DIRECTION = 'O' AND CANCEL <> 'Y' AND MESSAGESTATUS <> 'D' AND HOSTID = ? AND HOSTREFERENCE = ?");
			
			// Deletion matches every outbound message for the host reference. An amendment also
			// requires the same InternalMessageType.
			if (action.equals(ACTION_DELETE))       //Deletion
			{
				sql.append(" ORDER BY SYSTEMARRIVALTIME");
				messageList = jt.queryForList(sql.toString(), new Object[] { msg.getString("HostID"), msg.getString("HostReference") });
			}
			
			//Amendment
			else {
				sql.append(" AND INTERNALMESSAGETYPE = ? ORDER BY SYSTEMARRIVALTIME");
				messageList = jt.queryForList(
				sql.toString(),
				new Object[] { msg.getString("HostID"), msg.getString("HostReference"),
				msg.getString("InternalMessageType") });
			}
		}
		
		else {          //Only MT362 messages
			
			StringBuffer sql = new StringBuffer(
			"SELECT MESSAGEID, QUEUE FROM MESSAGES WHERE DIRECTION = 'O' AND CANCEL <> 'Y' AND MESSAGESTATUS <> 'D'");
			
			// An earlier MT362 must also match the value date and event date, while other types
			// need only the value date. Seven parameters are bound in the order the placeholders
			// appear.
			sql.append(" AND ((EXTERNALMESSAGETYPE = 'MT362' AND HOSTID = ? AND HOSTREFERENCE = ? AND VALUEDATE = ? AND EVENTDATE = ?) ")
			.append(" OR (EXTERNALMESSAGETYPE <> 'MT362' AND HOSTID = ? AND HOSTREFERENCE = ? AND VALUEDATE = ?)) ")
			.append("ORDER BY SYSTEMARRIVALTIME");
			
			messageList = jt.queryForList(
			sql.toString(),
			new Object[] { msg.getString("HostID"), msg.getString("HostReference"),
			msg.getString("ValueDate"), msg.getString("EventDate"), msg.getString("HostID"), msg.getString("HostReference"),
			msg.getString("ValueDate") });
		}
		
		return messageList;
	}
	
	public void postWriteExecute(Message msg, FilterContext ctx, SessionContext ssctx) throws TransactionalException {}
	
	/**
	 * The metadata key depends on the strategy type. A MetaDataException means no strategy is
	 * configured, and null lets callers skip it. An unknown type throws FilterException.
	 */
	protected Strategy getStrategy(int strategyType, Message msg) throws FilterException {
		String strategyClassName = null;
		
		try {
			switch (strategyType) {
			case STRATEGY_CANCELLATION:
				strategyClassName = (String) msg.getMetaData("CancellationStrategy");
				break;
			case STRATEGY_UPDATE:
				strategyClassName = (String) msg.getMetaData("UpdateStrategy");
				break;
			case STRATEGY_DELETE:
				strategyClassName = (String) msg.getMetaData("DeletionStrategy");
				break;
			default:
				throw new FilterException("Unknown strategy type " + strategyType);
			}
		} catch (MetaDataException ex) {
			return null;
		}
		
		try {
			// A new instance is created through the no-argument constructor and initialised on
			// every call. A null class name fails here and is wrapped in a FilterException.
			Class strategyClass = Class.forName(strategyClassName);
			Strategy strategy = (Strategy) strategyClass.newInstance();
			strategy.init();
			return strategy;
		} catch (Exception ex) {
			throw new FilterException("Exception encountered trying to instantiate strategy with classname "
				+ strategyClassName, ex);
		}
	}
	
	public void setCancellationNode(String val) {
		this.cancellationNode = val;
	}
}
