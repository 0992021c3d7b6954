/*
 * Runs one background thread that periodically reports statements still executing; as a Spring
 * bean it starts in afterPropertiesSet and stops in destroy. Statement handlers call start and
 * completed to add and remove entries in a map keyed by statement id, guarded by the bean's
 * monitor. Between checks the thread waits about pollTime. It then copies the map under the lock
 * and lets each candidate log itself once it has run long enough, repeating at widening intervals.
 */
package com.oblatro.meridian.messagemanager.tx.logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;

public class SlowStatementMonitorImpl implements Runnable, SlowStatementMonitor, InitializingBean, DisposableBean {

	private final static Logger LOGGER = LoggerFactory.getLogger(SlowStatementMonitorImpl.class);
	private final static Logger JDBC_SLOW_LOGGER = LoggerFactory.getLogger("jdbc.slow.sql.monitor");

	/**
	 * Holds only executions that have started and not completed; a second start with the same id
	 * replaces the earlier entry.
	 */
	private Map<String, CandidateSlowStatement> statements = new HashMap<String, CandidateSlowStatement>();
	private ExecutorService executorService;

	@Value("${jdbc.logging.slow.statements.monitor.enabled:false}")
	private boolean enabled;

	@Value("${jdbc.logging.slow.statement.monitor.poll.time:5000}")
	private long pollTime;

	private boolean stopped;
	/**
	 * Null until the first loop iteration ends, so the first check runs without waiting.
	 */
	private Long lastCheck = null;

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void start(String id, String methodName, String txAwareType, String sql) {
		if (isEnabled()) {
			synchronized (this) {
				statements.put(id, new CandidateSlowStatement(id, methodName, txAwareType, sql));
			}
		}
	}

	@Override
	public void completed(String id) {
		if (isEnabled()) {
			synchronized (this) {
				statements.remove(id);
			}
		}
	}

	@Override
	public void destroy() throws Exception {
		if (executorService != null) {
			synchronized (this) {
				stopped = true;
				// Wakes the monitor thread from its timed wait so it sees stopped and exits
				// promptly.
				this.notifyAll();
			}
			executorService.shutdown();
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		if (isEnabled()) {
			executorService = Executors.newSingleThreadExecutor();
			executorService.submit(this);
		}
	}

	protected boolean isStopped() {
		return stopped;
	}

	@Override
	public void run() {
		Thread.currentThread().setName(this.getClass().getSimpleName());
		LOGGER.info("Monitor started.");
		while (!isStopped()) {
			try {

				doWait();

				// A wait woken early leaves time remaining, so the check is skipped and the loop
				// waits again.
				if (!isStopped() && computeWaitTime() <= 0) {
					doAction();
				}

			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				// Any exception ends the monitor thread for good, while start and completed keep
				// updating the map.
				stopped = true;
				break;
			} finally {
				lastCheck = System.currentTimeMillis();
			}
		}

	}

	private void doWait() throws InterruptedException {
		synchronized (this) {
			long waitTime = computeWaitTime();
			if (waitTime > 0) {
				if (LOGGER.isTraceEnabled()) {
					LOGGER.trace("Waiting for (" + waitTime + "ms)...");
				}
				this.wait(waitTime);
			}
		}
	}

	private void doAction() {

		List<CandidateSlowStatement> candidateSlowStatements;

		synchronized (this) {
			// Copies under the lock so that logging runs without blocking start and completed.
			candidateSlowStatements = new ArrayList<>(statements.values());
		}

		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace("Checking statements with size {}.", statements.size());
		}

		if (CollectionUtils.isNotEmpty(candidateSlowStatements)) {
			for (CandidateSlowStatement slowStatement : candidateSlowStatements) {
				slowStatement.doLogIfNeeded();
			}
		}

	}

	private long computeWaitTime() {

		if (lastCheck == null) {
			return 0;
		}

		if (isStopped()) {
			return 0;
		}

		return lastCheck + pollTime - System.currentTimeMillis();
	}

	private class CandidateSlowStatement {
		String id;
		String methodName;
		String txAwareType;
		String sql;
		long start;
		int logCtr = 0;

		CandidateSlowStatement(String id, String methodName, String txAwareType, String sql) {
			this.id = id;
			this.methodName = methodName;
			this.txAwareType = txAwareType;
			this.sql = sql;
			this.start = System.currentTimeMillis();
		}

		void doLogIfNeeded() {
			long elapseTime = System.currentTimeMillis() - start;
			if (elapseTime > computeElapseTimeThreshold()) {
				JDBC_SLOW_LOGGER.info("[[{}][{}] {} ({}ms ...) - {}", txAwareType, id, methodName, elapseTime, sql);
				logCtr++;
			}
		}

		long computeElapseTimeThreshold() {
			// Equals (2*logCtr+1)*pollTime. With pollTime 5000, a statement is first logged after
			// more than 5000ms, then after 15000ms, then after 25000ms, and at most once per
			// crossing, since each log raises the threshold.
			return (logCtr + 1) * pollTime + (logCtr * pollTime);
		}
	}

}
