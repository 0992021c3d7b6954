package com.oblatro.meridian.util.naming;

import java.util.Collection;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;

/**
 * The JNDI names of a connector's resources, as its repository definition gives them: the
 * connector property "JNDI" names its connection factory (JMS, JCA, flat file) or data source,
 * "JMSJNDI" the JMS connection factory and "MXJNDI" the mutex queue of a flat-file connector, and
 * the "JNDI" parameter of an endpoint (property set) names that endpoint's queue. The methods
 * taking a repository name look the connector up in that repository's package, the others in the
 * calling thread's one.
 */
public class JNDINameCreator {

	private static final String JNDI = "JNDI";
	private static final String JMS_JNDI = "JMSJNDI";
	private static final String MUTEX_JNDI = "MXJNDI";

	public String getJMSConnectionFactoryName(String repositoryName, String connectorName)
			throws RepositoryCacheException {
		return connectorName(connector(repositoryName, connectorName), JNDI);
	}

	public String getJMSConnectionFactoryName(String connectorName) throws RepositoryCacheException {
		return connectorName(connector(null, connectorName), JNDI);
	}

	public String getJMSQueueName(String repositoryName, String connectorName, String queueName)
			throws RepositoryCacheException {
		return endpointName(connector(repositoryName, connectorName), queueName);
	}

	public String getJMSStagingQueueConnectionFactory(String repositoryName, String connectorName)
			throws RepositoryCacheException {
		return connectorName(connector(repositoryName, connectorName), JNDI);
	}

	public String getJMStagingQueueName(String repositoryName, String connectorName, String queueDefinitionName)
			throws RepositoryCacheException {
		return endpointName(connector(repositoryName, connectorName), queueDefinitionName);
	}

	public String getFlatFileJMSConnectionFactoryName(String connectorName) throws RepositoryCacheException {
		return connectorName(connector(null, connectorName), JMS_JNDI);
	}

	public String getFlatFileConnectionFactoryName(String repositoryName, String resourceName)
			throws RepositoryCacheException {
		return connectorName(connector(repositoryName, resourceName), JNDI);
	}

	public String getFlatFileQueue(String connectorName, String endpointName) throws RepositoryCacheException {
		return endpointName(connector(null, connectorName), endpointName);
	}

	/** The mutex queue is one per connector, whatever the endpoint. */
	public String getMutexQueue(String connectorName, String endpointName) throws RepositoryCacheException {
		return connectorName(connector(null, connectorName), MUTEX_JNDI);
	}

	public String getJCAConnectionFactoryName(String repositoryName, String resourceName)
			throws RepositoryCacheException {
		return connectorName(connector(repositoryName, resourceName), JNDI);
	}

	public String getJDBCDataSourceName(String repositoryName, String resourceName)
			throws RepositoryCacheException {
		return connectorName(connector(repositoryName, resourceName), JNDI);
	}

	private ConnectorInfo connector(String repositoryName, String connectorName) throws RepositoryCacheException {
		RepositoryCache cache = RepositoryCache.getInstance();
		ConnectorInfo info = repositoryName == null ? cache.getConnectorInfo(connectorName)
				: cache.getConnectorInfo(repositoryName, connectorName, false);
		if (info == null) {
			throw new RepositoryCacheException("Connector " + connectorName + " not found in repository "
					+ (repositoryName == null ? cache.getPackageName() : repositoryName));
		}
		return info;
	}

	private String connectorName(ConnectorInfo info, String key) throws RepositoryCacheException {
		String name = info.getProperty(key);
		if (name == null || name.trim().length() == 0) {
			throw new RepositoryCacheException("Connector " + info.getName() + " has no " + key + " name");
		}
		return name.trim();
	}

	private String endpointName(ConnectorInfo info, String endpoint) throws RepositoryCacheException {
		Collection sets = info.getPropertySetsByName(endpoint);
		for (Object set : sets) {
			String name = ((PropertySet) set).getJNDIName();
			if (name != null && name.trim().length() > 0) {
				return name.trim();
			}
		}
		throw new RepositoryCacheException("Endpoint " + endpoint + " of connector " + info.getName()
				+ " has no JNDI name");
	}
}
