package com.oblatro.meridian.util.ping;

import org.springframework.stereotype.Component;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.runtime.userPromptable.iso8583.HeartbeatService;

/**
 * What a heartbeat service monitors: the kind of check, the host and port of the monitored
 * system, the heartbeat node and period (milliseconds) and the namespace of the flow.
 */
@Component
public class SystemCheckerData {

	private HeartbeatService.Type type;
	private String heartbeatNode;
	private int heartbeatPeriod;
	private String host;
	private String port;
	private NamespaceBean namespace;

	public HeartbeatService.Type getType() {
		return type;
	}

	public void setType(HeartbeatService.Type type) {
		this.type = type;
	}

	public String getHeartbeatNode() {
		return heartbeatNode;
	}

	public void setHeartbeatNode(String heartbeatNode) {
		this.heartbeatNode = heartbeatNode;
	}

	public int getHeartbeatPeriod() {
		return heartbeatPeriod;
	}

	public void setHeartbeatPeriod(int heartbeatPeriod) {
		this.heartbeatPeriod = heartbeatPeriod;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public NamespaceBean getNamespace() {
		return namespace;
	}

	public void setNamespace(NamespaceBean namespace) {
		this.namespace = namespace;
	}
}
