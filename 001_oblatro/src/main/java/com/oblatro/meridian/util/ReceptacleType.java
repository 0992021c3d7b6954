package com.oblatro.meridian.util;

import org.apache.log4j.Logger;

import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.receptacle.TimerReceptacleInterface;

/**
 * The kind of a node's receptacle, from the receptacle class named in the node's configuration.
 */
public class ReceptacleType {

	private static final Logger logger = Logger.getLogger(ReceptacleType.class);

	private ReceptacleType() {
	}

	/**
	 * Whether the node's receptacle runs thread routes of its own, as the timer receptacles
	 * (database, custom) do: one polling route per thread, running whether or not the node is a
	 * listener.
	 */
	public static boolean hasReceptacleThreads(Node node) {
		NodeConfig nodeConfig = node.getNodeConfig();
		if (nodeConfig == null || nodeConfig.getReceptacleProperties() == null) {
			return false;
		}
		String className = nodeConfig.getReceptacleProperties().getReceptacleClassname();
		try {
			return TimerReceptacleInterface.class.isAssignableFrom(Class.forName(className));
		} catch (ClassNotFoundException e) {
			logger.warn("Receptacle class " + className + " of node " + node.getName() + " not found", e);
			return false;
		}
	}
}
