/*
 * Contract for tracking in-flight statement executions by id; instance() fetches the
 * implementation bean from the application context.
 */
package com.oblatro.meridian.messagemanager.tx.logging;

import com.oblatro.meridian.messagemanager.config.AppContextManager;

public interface SlowStatementMonitor {
	
	static SlowStatementMonitor instance() {
		return AppContextManager.getBean(SlowStatementMonitor.class);
	}

	boolean isEnabled();
	
	void start(String id, String methodName, String txAwareType, String sql);
	void completed(String id);
	
}
