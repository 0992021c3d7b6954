/*
 * Flags inbound SWIFT MT messages whose block 5 text carries a PDE tag, then checks the MESSAGES
 * table for an earlier inbound message with the same sender address and transaction reference. On
 * each call, execute fetches the JdbcTemplate from the Spring-managed DatasourceContext and stores
 * it in a static field, which searchDuplicate later reads, so a search only works after execute
 * has run. The DiscardMessage property then picks the message action: RouteDuplicate,
 * DiscardMessage, Route, or none. Every path with a non-null message ends with FILTER_NEXT; only
 * the message fields and the action differ.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Filter to detect and set duplicate messages
 */
public class SwiftPDECheckFilter extends Filter {
	public static final String _revision = "$Id: SwiftPDECheckFilter.java,v 1.1 2013-01-14 15:00:56 builder1 Exp $";
	private final Logger logger = Logger.getLogger(SwiftPDECheckFilter.class);

	/**
	 * Static and reassigned on every execute call, so all instances share whichever template was
	 * fetched last.
	 */
	private static JdbcTemplate jt;

	/**
	 * Copied from the DiscardMessage property on each execute call, but the routing decision below
	 * reads the property from props directly rather than from this field.
	 */
	private String discardMessages = null;

	public static final String ROUTE_DUPLICATE = "RouteDuplicate";

	@Override
	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {

		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		DatasourceContext contextj = (DatasourceContext) AppContextManager
				.getBean(DatasourceContext.class);
		jt = contextj.getJdbcTemplate();

		setDiscardMessage((String) this.props.get("DiscardMessage"));

		if (msg != null) {
			// Calling equals on the literal means a null Direction does not throw; it falls
			// through to the inbound branch.
			if ("O".equals(msg.getString("Direction"))) {
				logger.error("Outgoing messages not expected on this node");
				fr.setResult(FilterResult.FILTER_NEXT);
			} else {
				logger.error("Message direction : "
						+ msg.getString("Direction")
						+ " message name : " + msg.getMessageName());
				// MeridianMessageType is only read when the message name does not already start
				// with SWIFT_MT.
				if (!(msg.getMessageName().startsWith("SWIFT_MT") || msg
						.getString("MeridianMessageType").startsWith(
								"SWIFT_MT"))) {
					fr.setResult(FilterResult.FILTER_NEXT);
				} else {
					fr.setResult(FilterResult.FILTER_NEXT);
					String b5Content = msg
							.getString("B5content");
					logger
							.error("Message block 5 content : "
									+ b5Content);
					if (!Text.isBlank(b5Content)
							&& (b5Content.trim().length() > 0)) {
						// Worked example: for "{MAC:X}{PDE:ABCD1234}", the substring from idxPDE
						// is "{PDE:ABCD1234}". Cutting from index 1 up to the first "}" gives
						// "PDE:ABCD1234", and split gives ["PDE", "ABCD1234"]. "{PDE}" and
						// "{PDE:}" both yield ["PDE"], because split drops trailing empty parts.
						int idxPDE = b5Content.indexOf("{PDE");
						logger.error("Message block 5 index of PDE  : "
								+ idxPDE);
						if (idxPDE >= 0) {
							logger
									.error("Setting message property Possible Duplicate to Y");
							msg.setField("PossibleDuplicate", "Y");
							String pde = b5Content.substring(idxPDE);
							pde = pde.substring(1, pde.indexOf("}"));
							String strPDE[] = pde.split(":");

							boolean duplicateFound = false;
							duplicateFound = searchPossibleDuplicate(msg,
									strPDE);
							logger
									.error("Duplicate message found : "
											+ duplicateFound);

							String discardMessage = (String) this.props
									.get("DiscardMessage");
							logger
									.error("Property DiscardMessage is "
											+ discardMessage);
							
							// If a duplicate is found, the action is RouteDuplicate only when
							// DiscardMessage is NO (in any case), and DiscardMessage otherwise,
							// including when the property is unset. If none is found, the action
							// becomes Route only when the property is YES; otherwise it is left
							// unchanged.
							if (duplicateFound) {
								if (!Text.isBlank(discardMessage)
								&& discardMessage
								.equalsIgnoreCase("NO")) {
									((MessageImpl) msg)
											.setAction(ROUTE_DUPLICATE);
								} else {
									((MessageImpl) msg)
											.setAction("DiscardMessage");
								}
							} else {
								if (!Text.isBlank(discardMessage)
										&& discardMessage
												.equalsIgnoreCase("YES")) {
									((MessageImpl) msg)
											.setAction("Route");
								}
							}
							fr.setMessage(msg);
							fr.setResult(FilterResult.FILTER_NEXT);
						}
					}
				}
			}
		}

		return fr;
	}

	/**
	 * Any returned row counts as a duplicate. Any exception is logged and printed and the method
	 * returns false, so a failed lookup is treated the same as finding no duplicate.
	 */
	private boolean searchDuplicate(String sql, Object criteria[]) {
		boolean duplicateFound = false;
		try {
			logger.debug("search message using sql= " + sql);
			List results = jt.queryForList(sql, criteria);
			logger.debug("Search Duplicate results= " + results.size());
			if (results.size() > 0) {
				duplicateFound = true;
			}
		} catch (DataAccessException e) {
			logger.error("Error in searching for message with reference : "
					+ criteria + "\n Got the following exception ");
			e.printStackTrace();
		} catch (Exception e) {
			logger.error("Error in searching for message with reference : "
					+ criteria + "\n Got the following exception ");
			e.printStackTrace();
		}
		return duplicateFound;
	}

	/**
	 * A tag with no value (length 1) matches on sender address and TRNO only. A tag with a value
	 * also matches HOSTREFERENCE, unless the reference derived below is blank, in which case it
	 * falls back to the sender-and-TRNO query. A failure reading the fields is logged and returns
	 * false.
	 */
	private boolean searchPossibleDuplicate(Message msg, String strPDE[]) {
		boolean duplicateFound = false;
		try {
			logger.debug("Search possible with " + strPDE + " : "
					+ strPDE.length);
			String trno = msg.getString(Fields.TRNO.getName());
			String senderAddress = msg.getString(Fields.SENDERADDRESS
					.getName());
			String sql = "SELECT TRNO, HOSTREFERENCE FROM MESSAGES WHERE DIRECTION='I' AND SENDERADDRESS=? AND TRNO=?";
			Object criteria[] = { new String(senderAddress),
					new String(trno) };

			if (strPDE.length == 1) {

				duplicateFound = searchDuplicate(sql, criteria);
				logger.debug("Searching for possible duplicate : "
						+ "duplicateFound " + duplicateFound);
			} else if (strPDE.length > 1) {
				// Drops the first four characters of the tag value, e.g. "ABCD1234" gives the host
				// reference "1234".
				String hostReference = strPDE[1].substring(4);
				if (!Text.isBlank(hostReference)) {
					logger.debug("Searching for possible duplicate : "
							+ "hostReference " + hostReference);
					String sqlHostRef = "SELECT TRNO, HOSTREFERENCE FROM MESSAGES WHERE DIRECTION='I' AND TRNO=? AND HOSTREFERENCE=? AND SENDERADDRESS=?";
					criteria = new Object[] { new String(trno),
							new String(hostReference),
							new String(senderAddress) };
					duplicateFound = searchDuplicate(sqlHostRef, criteria);
				} else {
					duplicateFound = searchDuplicate(sql, criteria);
				}
			}
		} catch (DataTypeException e) {
			logger.error("Error while searching for possible duplicate.");
			e.printStackTrace();
		} catch (MessageException e) {
			logger.error("Error while searching for possible duplicate.");
			e.printStackTrace();
		}
		return duplicateFound;
	}

	public void setDiscardMessage(String discard) {
		discardMessages = discard;
	}

	public String getDiscardMessage() {
		return discardMessages;
	}
}
