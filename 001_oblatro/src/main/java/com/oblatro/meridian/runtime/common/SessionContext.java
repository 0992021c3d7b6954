package com.oblatro.meridian.runtime.common;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * A thin wrapper around a long-lived context that is tagged with session
 * information.
 * <p>
 * 
 */
public class SessionContext {

	public static final String _revision = "$Id: SessionContext.java,v 1.4 2007-06-14 10:28:25 builduser Exp $";

	/** The logger. */
	private static Logger logger = Logger.getLogger(SessionContext.class
			.getName());

	/**
	 * The enclosing context.
	 */
	protected ContextImpl myLongLivedContext = null;

	/**
	 * Collection of JDBC <code>Connection</code> objects added through the
	 * <code>addSessionsDBConnection()</code> method. The collection is tidied
	 * up by <code>clearConnections()</code>, which closes any connections
	 * still open; if a call to <code>close</code> fails, a
	 * <code>SQLException</code> is raised.
	 * <p>
	 */
	private Collection mySessionsDBConnections = new ArrayList();

	/**
	 * @param underlyingLongLivedContext
	 *            long-lived context object
	 */
	public SessionContext(final ContextImpl underlyingLongLivedContext) {
		// Every logging and trace method below dereferences this context, so a null argument fails
		// only on first use.
		this.myLongLivedContext = underlyingLongLivedContext;
	}

	/**
	 * Add newly acquired Connection object to session collection.
	 * <p>
	 * It is important that all active connections are included in the
	 * collection for otherwise they won't be properly closed at the end of the
	 * session.
	 * 
	 * @param conn
	 *            The new connection to add.
	 */
	public void addSessionsDBConnection(final Connection conn) {

		// Duplicates and nulls are accepted; a connection added twice is closed once, because the
		// second pass finds it already closed.
		mySessionsDBConnections.add(conn);
	}

	/**
	 * Return a reference to the collection of connections.
	 * 
	 * @return Collection of connections.
	 */
	public Collection getSessionsDBConnections() {

		// Returns the live collection rather than a copy, so callers that add or remove entries
		// change what clearConnections will close.
		return mySessionsDBConnections;
	}

	/**
	 * End of session management.
	 * <p>
	 * Tidy up after the most recent session by closing the connections held in
	 * the collection of connections that are still open.
	 * 
	 * @throws SQLException
	 *             , failed to close one or more connections in session
	 *             connections collection.
	 */
	public void clearConnections() throws SQLException {

		Collection connections = getSessionsDBConnections();
		SQLException lastException = null;

		if (logger.isDebugEnabled()) {

			logger.debug("clearConnections(), start");
		}

		int x = 0;

		if (connections != null) {

			Iterator iter = connections.iterator();
			while (iter.hasNext()) {

				x++;
				Connection conn = (Connection) iter.next();

				// Null entries can be added through addSessionsDBConnection and are skipped here;
				// they still count in x, so the debug index matches the position in the
				// collection.
				if (null == conn) {
					continue;
				}

				try {

					if (logger.isDebugEnabled()) {

						logger
								.debug("clearConnections(" + x
										+ "), about to see if need to close connection");
					}

					// Connections already closed elsewhere are left alone, so calling this twice
					// does not close anything twice.
					if (!conn.isClosed()) {

						if (logger.isDebugEnabled()) {

							logger
									.debug("clearConnections(), about to close connection");
						}

						conn.close();
					}
				} catch (SQLException sqle) {

					logger.error(
							"tidyUpSession() failed to release connection", sqle);

					lastException = sqle;
				}
			}

			// Closing continues past a failure so every connection gets a chance to close; only
			// the last SQLException is rethrown, and earlier ones survive only in the error log.
			if (null != lastException) {

				throw lastException;
			}

			// The collection is emptied only when every close succeeded; after a failure all
			// entries stay, including those already closed, so a retry skips them through the
			// isClosed check.
			connections.clear();
		}

		if (logger.isDebugEnabled()) {

			logger.debug("clearConnections(), about to leave");
		}

		return;
	}

	/**
	 * Trace message.
	 * 
	 * @param text
	 *            the message to write to the trace.
	 */
	public void trace(final String text) {

		myLongLivedContext.trace(text);
	}

	/**
	 * Log debug message.
	 * 
	 * @param format
	 *            , String.format style of message string.
	 * @param args
	 *            , variable length of object arguments.
	 */
	public void logDebug(final String format, final Object... args) {

		myLongLivedContext.logDebug(format, args);
	}

	/**
	 * Log info message.
	 * 
	 * @param format
	 *            , String.format style of message string.
	 * @param args
	 *            , variable length of object arguments.
	 */
	public void logInfo(final String format, final Object... args) {

		myLongLivedContext.logInfo(format, args);
	}

	/**
	 * Log warning message.
	 * 
	 * @param format
	 *            , String.format style of message string.
	 * @param args
	 *            , variable length of object arguments.
	 */
	public void logWarn(final String format, final Object... args) {

		myLongLivedContext.logWarn(format, args);
	}

	/**
	 * Log error message.
	 * 
	 * @param format
	 *            , String.format style of message string.
	 * @param args
	 *            , variable length of object arguments.
	 */
	public void logError(final String format, final Object... args) {

		myLongLivedContext.logError(format, args);
	}
}
