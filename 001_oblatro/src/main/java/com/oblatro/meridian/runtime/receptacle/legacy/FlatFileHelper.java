package com.oblatro.meridian.runtime.receptacle.legacy;

import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;
import com.oblatro.meridian.runtime.common.ConnectorException;

/**
 * Names shared by the producers and consumers of the flat file queues: the queue of an endpoint
 * and the Spring bean of a flat file connector's JMS connection factory.
 */
public class FlatFileHelper {

	private static final String CONNECTION_FACTORY = "ConnectionFactory";

	/**
	 * The queue of a flat file endpoint: the package name of the service's repository, the
	 * endpoint name and "_FF", as the deployed flat file queues are named, e.g. package "P" and
	 * endpoint "E" give "PE_FF".
	 */
	public static String getFlatFileQueueName(ManagedService managedService, String endpoint) {
		return managedService.getNamespaceBean().getPackageName() + endpoint + "_FF";
	}

	/**
	 * The caching connection factory bean that stands for a connection factory JNDI name: the last
	 * part of the name, cut before "ConnectionFactory", e.g. "jms/ordersConnectionFactory" gives
	 * "orders_cachingConnectionFactory".
	 *
	 * @throws ConnectorException if the JNDI name is empty
	 */
	public static String getConnFactoryName(String jndiName) throws ConnectorException {
		if (jndiName == null || jndiName.trim().length() == 0) {
			throw new ConnectorException("No JNDI name for the flat file connection factory");
		}
		String baseName = jndiName.trim().substring(jndiName.trim().lastIndexOf('/') + 1);
		int cfIndex = baseName.indexOf(CONNECTION_FACTORY);
		if (cfIndex > 0) {
			baseName = baseName.substring(0, cfIndex);
		}
		return JMSLookupContext.getConnectionFactoryName(baseName, false);
	}
}
