/*
 * Provides shared helpers for transactional code: getting and releasing connections through
 * Spring's DataSourceUtils, unwrapping proxied data sources, and optional logging of stack traces
 * and endpoints of transactional calls. The static capture methods delegate to the single
 * INSTANCE. Its property-driven flags gate the logging, and its sets make each distinct trace or
 * endpoint line log only once.
 */
package com.oblatro.meridian.messagemanager.tx;

import java.sql.Connection;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.mina.util.ConcurrentHashSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.InfrastructureProxy;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.transaction.TransactionDefinition;

/**
 * Helper methods for tx-aware components.
 *
 */

public class TxAwareUtils {
	
	private static final Logger STACK_LOGGER = LoggerFactory.getLogger("tx.aware.stacktrace");
	private static final Logger UNKNOWN_LOGGER = LoggerFactory.getLogger("tx.aware.unknown");
	private static final Logger ENDPOINT_LOGGER = LoggerFactory.getLogger("tx.aware.endpoint");
	
	/**
	 * The private constructor makes this the only instance, so the flags and seen-sets below are
	 * shared across the process.
	 */
	public static final TxAwareUtils INSTANCE = new TxAwareUtils();
	
	@Value("${tx.aware.capture.stack.traces:false}")
	private boolean captureStackTraces;
	
	@Value("${tx.aware.capture.endpoints:false}")
	private boolean captureEndPoints;
	
	@Value("${tx.aware.logs:false}")
	private boolean captureTxLogs;
	
	/**
	 * This class only ever adds entries, so each set grows with every distinct string, and a line
	 * logged once is never logged again.
	 */
	private final Set<String> endPoints = new ConcurrentHashSet<>();
	private final Set<String> stackTraces = new ConcurrentHashSet<>();
	
	private TxAwareUtils() {
	}
	
	/**
	 * Capture stackTrace of current tx-aware call.
	 */
	private void doCaptureStackTraces() {
		// This is the master flag; when it is off, nothing is captured. Calls outside a
		// transaction go to the unknown logger without needing the stack-trace flag, while calls
		// inside one also need that flag. Both branches share one set, so an identical string is
		// logged only once across them.
		if (!captureTxLogs) return;
		if (!TxAwareContext.hasTransaction()) {
			if (UNKNOWN_LOGGER.isInfoEnabled()) {
				synchronized (stackTraces) {
					String stacktrace = buildStackTrace(TxAwareType.UNKNOWN);
					if (stackTraces.add(stacktrace)) {
						UNKNOWN_LOGGER.info(stacktrace);
					}
				}
			}
		} else {
			if (captureStackTraces && STACK_LOGGER.isInfoEnabled()) {
				synchronized (stackTraces) {
					String stacktrace = buildStackTrace(TxAwareContext.useTxType());
					if (stackTraces.add(stacktrace)) {
						STACK_LOGGER.info(stacktrace);
					}
				}
			}
		}
	}
	
	/**
	 * Capture endpoint of current tx-aware call.
	 */
	private void doCaptureEndpoints() {
		if (!captureTxLogs || !captureEndPoints) return;
		synchronized (endPoints) {
			// Example: a LOCAL call whose definition prints as D yields "( LOCAL) D". A second
			// call with the same type and definition adds nothing and logs nothing.
			String endPoint = "( " + TxAwareContext.useTxType() + ") " + TxAwareContext.definition();
			if (endPoints.add(endPoint)) {
				ENDPOINT_LOGGER.info(endPoint);
			}
		}
	}

	/**
	 * Capture endpoint of current tx-aware call.
	 * 
	 * @see {@link #doCaptureEndpoints()}
	 */
	public static void captureTxEndPoints() {
		INSTANCE.doCaptureEndpoints();
	}
	
	/**
	 * Capture stackTrace of current tx-aware call.
	 * 
	 * @see {@link #doCaptureStackTraces()}
	 */
	public static void captureTxStackTraces() {
		INSTANCE.doCaptureStackTraces();
	}
	
	/**
	 * Retrieve connection from source.
	 * 
	 * Invoke {@link DataSourceUtils#getConnection(DataSource)}
	 */
	public static Connection getConnection(DataSource dataSource) {
		return DataSourceUtils.getConnection(dataSource);
	}
	
	/**
	 * Release connection from dataSource.
	 * 
	 * Invoke {@link DataSourceUtils#releaseConnection(Connection, DataSource)}
	 */
	public static void releaseConnection(DataSource dataSource, Connection connection) {
		DataSourceUtils.releaseConnection(connection, dataSource);
	}
	
	/**
	 * Build stackTrace of current tx-aware call.
	 */
	public static String buildStackTrace(TxAwareType txAwareType) {
		StringBuilder buf = new StringBuilder("\n( " + txAwareType + " ) ");
		// Depth and definition are part of the string, so the same call path reached at a
		// different depth counts as a new trace for the dedup set.
		buf.append("(depth=").append(TxAwareContext.depth()).append(") ");
		TransactionDefinition definition = TxAwareContext.definition();
		if (definition != null) {
			buf.append("(").append(definition).append(") ");
		}
		buf.append("/========================== ");

		// Takes every frame of the current thread's stack, so two calls compare equal only when
		// their whole call path matches.
		for (StackTraceElement traceElement : Thread.currentThread().getStackTrace()) {
			buf.append("\n  at ").append(traceElement);
		}

		buf.append("\n");
		return buf.toString();
	}
	
	/**
	 * Get actual source DataSource from Proxies (e.g. DataSourceProxy)
	 */
	public static DataSource source(DataSource dataSource) {
		// Removes one wrapper per recursion until none of the recognised proxy types applies.
		// Example: a DelegatingDataSource around an InfrastructureProxy around X returns X. A null
		// source matches no isInstance check and comes back as null.
		if (DataSourceProxy.class.isInstance(dataSource)) {
			return source(((DataSourceProxy) dataSource).getTarget());
		}
		
		if (InfrastructureProxy.class.isInstance(dataSource)) {
			return source((DataSource) ((InfrastructureProxy) dataSource).getWrappedObject());
		}
		
		if (DelegatingDataSource.class.isInstance(dataSource)) {
			return source(((DelegatingDataSource) dataSource).getTargetDataSource());
		}
		
		if (DelegatingDataSource.class.isInstance(dataSource)) {
			return source(((DelegatingDataSource) dataSource).getTargetDataSource());
		}
		 
		return dataSource;
	}
}
