package com.oblatro.meridian.mpm.framework.filter;

import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.service.AlertService;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * NodeAlertFilter
 * <p>
 * Default filter implementation to send alerts based on node.
 * Alert types for each node are read from the configured properties.
 * 
 */
public class NodeAlertFilter extends Filter {
	
	private static final Logger LOGGER = Logger.getLogger(NodeAlertFilter.class);
	/**
	 * Static, so every instance shares one cache, built once from the properties of whichever
	 * instance first calls getAlertTypeListForNode; later property changes are not seen.
	 */
	private static Map<String, List<String>> nodeAlertTypeCache;
	private AlertService alerter;
	private AlertService.AlertRequestType alertRequestType;
	private Properties props;
	
	public void setAlertService(AlertService alerter) {
		this.alerter = alerter;
	}
	
	public void setProperties(Properties props) {
		this.props = props;
	}
	
	public void setAlertRequestType(AlertService.AlertRequestType alertRequestType) {
		this.alertRequestType = alertRequestType;
	}
	
	@Override
	public FilterResult execute(Message sourceMsg, FilterContext fCtx, SessionContext sCtx) throws TransactionalException {
		// Any failure is logged and swallowed, so this filter never stops the message; it always
		// returns result 0.
		try {
			String filterNode = fCtx.getNodeName();
			// The node name is written to the QUEUE field before alerting, so each alert sees the
			// message as at this node.
			sourceMsg.setField(Fields.QUEUE.getName(), filterNode);
			List<String> alertTypes = getAlertTypeListForNode(filterNode);
			if (alertTypes != null) {
				for (String alertType : alertTypes) {
					LOGGER.info(MPMLogger.logAlertTypeForNode(alertType, filterNode));
					// Each alert type is sent on its own, so one failing alert does not prevent
					// the rest.
					try {
						alerter.sendAlert(sourceMsg, alertType, alertRequestType);
					} catch (Exception e) {
						MPMLogger.logAlertingFailure(e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception in NodeAlertFilter: ", e);
		}
		
		FilterResult fr = new FilterResult();
		fr.setMessage(sourceMsg);
		fr.setResult(0);
		return fr;
	}
	
	/**
	 * getAlertTypeListForNode
	 * <p>
	 * Gets the list of AlertTypes from the configured properties.
	 * This should be defined in the format: MOR=MPM_MESSAGE_6000,MPM_MESSAGE_9020
	 * 
	 * @param nodeName - the name of the node
	 * @return the alert types for the node, or null if none are configured
	 */
	private List<String> getAlertTypeListForNode(String nodeName) {
		// The null check and load are unsynchronised; concurrent first calls may each build the
		// map.
		if (nodeAlertTypeCache == null) {
			loadCache();
		}
		return nodeAlertTypeCache.get(nodeName);
	}
	
	private void loadCache() {
		nodeAlertTypeCache =  new HashMap<String, List<String>>();
		Enumeration<Object> keys = props.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String value = props.getProperty(key);
			LOGGER.info(MPMLogger.logProperty(key, value));
			// A value such as "MPM_MESSAGE_6000,MPM_MESSAGE_9020" gives two entries; spaces are
			// kept, and an empty value gives one empty string.
			String[] alertTypes = value.split(",");
			List<String> alertTypeList = new ArrayList<String>();
			for (int i=0; i<alertTypes.length; i++) {
				alertTypeList.add(alertTypes[i]);
			}
			nodeAlertTypeCache.put(key, alertTypeList);
		}
	}
}
