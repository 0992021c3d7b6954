package com.oblatro.meridian.util.ping;

import org.springframework.stereotype.Service;

/**
 * Builds the checker for a monitored system.
 */
@Service
public class SystemCheckerService {

	/**
	 * A checker of the host and port of the data; a check waits at most one heartbeat period
	 * (when set) for the connection.
	 */
	public SystemChecker getChecker(SystemCheckerData data) {
		int timeout = data.getHeartbeatPeriod() > 0 ? data.getHeartbeatPeriod() * 1000 : 5000;
		return new SystemChecker(data.getHost(), Integer.parseInt(data.getPort().trim()), timeout);
	}
}
