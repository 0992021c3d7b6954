/*
 * Proxies a JDBC statement to log its SQL, parameter setters, execution times and slow executions,
 * and to register running executes with the SlowStatementMonitor. The logging switches, SQL filter
 * pattern and slow threshold are read from TxAwareDataSource.INSTANCE each time a handler is
 * created. The second constructor logs SQL that is known at prepare time; for plain statements,
 * the SQL is captured from the first execute call that carries a String. Each invoke times the
 * delegated call, clears the monitor entry in a finally block, then logs without letting logging
 * errors reach the caller.
 */
package com.oblatro.meridian.messagemanager.tx.logging;

import com.oblatro.meridian.messagemanager.tx.TxAwareContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareDataSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Statement;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LoggingStatementInvocationHandler<T extends Statement> implements InvocationHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(LoggingStatementInvocationHandler.class);
	private static final Logger JDBC_LOGGER = LoggerFactory.getLogger("jdbc.sql");
	private static final Logger JDBC_SLOW_LOGGER = LoggerFactory.getLogger("jdbc.slow.sql");

	private final boolean LOG_STATEMENTS = TxAwareDataSource.INSTANCE.isLogStatements();
	private final boolean LOG_SLOW_STATEMENTS = TxAwareDataSource.INSTANCE.isLogSlowStatements();
	private final boolean LOG_SLOW_MONITOR_ENABLED = TxAwareDataSource.INSTANCE.isSlowStatementMonitorEnabled();
	private final Pattern LOG_SQL_PATTERN = TxAwareDataSource.INSTANCE.getLogStatementFilter();
	private final long elapseTimeThreshold = TxAwareDataSource.INSTANCE.getSlowStatementElapseTimeThreshold();

	private T statement;
	/**
	 * Hex of the statement's hashCode; it tags every log line and keys the monitor entry for this
	 * statement.
	 */
	private String hashId;

	private String sql;
	/**
	 * Stays true when no filter pattern is set, so all SQL is logged; otherwise it holds whether
	 * the whole SQL matches the pattern.
	 */
	private boolean regexMatch = true;
	private String txAwareType;

	LoggingStatementInvocationHandler(T statement) {
		this.statement = statement;
		this.hashId = Integer.toHexString(statement.hashCode());
		// Keeps at most the first 14 characters of the current transaction type name for the log
		// prefix.
		this.txAwareType = StringUtils.left(TxAwareContext.useTxType().name(), 14);
	}

	LoggingStatementInvocationHandler(T statement, String sql) {
		this(statement);
		this.sql = sql;
		this.initRegexMatch();
		if (LOG_STATEMENTS && JDBC_LOGGER.isInfoEnabled() && regexMatch) {
			JDBC_LOGGER.info("[{}][{}] {}", txAwareType, hashId, sql);
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

		long start = System.currentTimeMillis();

		// For statements with no sql at prepare time, take it from the execute call.
		if (sql == null && regexMatch && JDBC_LOGGER.isDebugEnabled()
				&& LOG_STATEMENTS && StringUtils.startsWith(method.getName(), "execute")
				&& args != null && args.length > 0 && String.class.isInstance(args[0])) {
			this.sql = (String) args[0];

			this.initRegexMatch();

			if (regexMatch) {
				JDBC_LOGGER.info("[{}][{}] {}", txAwareType, hashId, sql);
			}

		}

		boolean monitorStarted = false;
		// Only executes with known SQL are registered. monitorStarted makes sure completed is
		// called only for a registered entry, and the finally removes that entry even when the
		// execute throws.
		if (LOG_SLOW_MONITOR_ENABLED && (LOG_SLOW_STATEMENTS && StringUtils.startsWith(method.getName(), "execute")) && sql != null) {
			
			monitorStarted = true;
			SlowStatementMonitor.instance().start(hashId, method.getName(), txAwareType, sql);
		}

		Object returnedValue = null;

		try {
			returnedValue = method.invoke(statement, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		} finally {
			if (monitorStarted) {
				SlowStatementMonitor.instance().completed(hashId);
			}
		}

		long elapseTime = System.currentTimeMillis() - start;

		// Logging failures are caught and logged here, so the statement result is still returned.
		try {
			if (regexMatch && JDBC_LOGGER.isTraceEnabled() && LOG_STATEMENTS && StringUtils.startsWith(method.getName(), "set")) {
				JDBC_LOGGER.trace("[{}][{}] {} ({}ms) - {}={}", txAwareType, hashId, method.getName(),
						elapseTime,
						args[0] /** first argument **/, args[1] /** second argument value **/);
			}

			if (regexMatch && JDBC_LOGGER.isDebugEnabled() && LOG_STATEMENTS && StringUtils.startsWith(method.getName(), "execute")) {
				JDBC_LOGGER.debug("[{}][{}] - {} ({}ms)", txAwareType, hashId, method.getName(), elapseTime);
			}

			if (LOG_SLOW_STATEMENTS) {
				// Example: with a 1000ms threshold, an execute taking 1200ms is logged at warn
				// with its SQL, and one taking 999ms is not.
				if (elapseTime >= elapseTimeThreshold && sql != null) {
					JDBC_SLOW_LOGGER.warn("[{}][{}] {} ({}ms) - {}", txAwareType, hashId, method.getName(), elapseTime, sql);
				}
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		}
		return returnedValue;
	}

	private void initRegexMatch() {
		if (LOG_SQL_PATTERN != null) {
			regexMatch = LOG_SQL_PATTERN.matcher(sql).matches();
		}
	}
}
