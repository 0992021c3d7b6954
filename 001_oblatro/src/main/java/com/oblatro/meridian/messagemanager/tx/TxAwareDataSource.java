package com.oblatro.meridian.messagemanager.tx;

import com.oblatro.meridian.messagemanager.tx.logging.LoggingConnectionInvocationHandler;

import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;

/**
 * The one data source handed to the application: each call goes to the data source of the
 * transaction type in use on the calling thread ({@link TxAwareContext#useTxType()}), so code
 * written against a single data source reads the main or the archive database, under a local or a
 * global transaction, as the surrounding transaction says. Connections are wrapped for SQL logging
 * when statement logging is switched on.
 */
public class TxAwareDataSource implements DataSourceProxy {

	public static final TxAwareDataSource INSTANCE = new TxAwareDataSource();

	@Value("${jdbc.logging.statements:false}")
	private boolean logStatements;

	@Value("${jdbc.logging.slow.statements:false}")
	private boolean logSlowStatements;

	@Value("${jdbc.logging.slow.statements.monitor.enabled:false}")
	private boolean slowStatementMonitorEnabled;

	@Value("${jdbc.logging.statements.filter:}")
	private String logStatementFilter;

	@Value("${jdbc.logging.slow.statements.threshold:1000}")
	private long slowStatementElapseTimeThreshold = 1000;

	private TxAwareDataSource() {
	}

	/**
	 * The data source of the transaction type in use; outside a transaction that is LOCAL.
	 */
	@Override
	public DataSource getTarget() {
		return TxAwareContext.getUseTxDataSource();
	}

	@Override
	public Connection getConnection() throws SQLException {
		TxAwareUtils.captureTxStackTraces();
		TxAwareUtils.captureTxEndPoints();
		DataSource target = getTarget();
		return wrap(target, target.getConnection());
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		TxAwareUtils.captureTxStackTraces();
		TxAwareUtils.captureTxEndPoints();
		DataSource target = getTarget();
		return wrap(target, target.getConnection(username, password));
	}

	/**
	 * Statements are only logged when one of the logging switches is on; otherwise the
	 * connection is returned as it is.
	 */
	private Connection wrap(DataSource target, Connection connection) {
		if (!logStatements && !logSlowStatements) {
			return connection;
		}
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class[] { Connection.class },
				new LoggingConnectionInvocationHandler(target, connection));
	}

	public boolean isLogStatements() {
		return logStatements;
	}

	public boolean isLogSlowStatements() {
		return logSlowStatements;
	}

	public boolean isSlowStatementMonitorEnabled() {
		return slowStatementMonitorEnabled;
	}

	/**
	 * @return the pattern a statement's SQL must match to be logged, or null to log every one
	 */
	public Pattern getLogStatementFilter() {
		return StringUtils.isBlank(logStatementFilter) ? null : Pattern.compile(logStatementFilter);
	}

	/**
	 * @return the execution time in milliseconds from which a statement is logged as slow
	 */
	public long getSlowStatementElapseTimeThreshold() {
		return slowStatementElapseTimeThreshold;
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return getTarget().getLogWriter();
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		getTarget().setLogWriter(out);
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		getTarget().setLoginTimeout(seconds);
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return getTarget().getLoginTimeout();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return getTarget().getParentLogger();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return (T) this;
		}
		return getTarget().unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this) || getTarget().isWrapperFor(iface);
	}
}
