/*
 * Resolves a JMS connection factory bean from the Spring context, by a bean name derived from a
 * JNDI name, and runs actions against it through the inner representation class.
 */
package com.oblatro.meridian.util.jms;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.receptacle.legacy.FlatFileHelper;
import com.oblatro.meridian.shared.MeridianException;

import javax.jms.ConnectionFactory;

import org.springframework.context.ApplicationContext;

public class JMSActionsRunner {
	
	public static final String _revision = "$Id: JMSActionsRunner.java,v 1.8.22.1 2010-09-22 14:04:52 devuser4 Exp $";

	/**
	 * Read from RepositoryCache once, when the runner is constructed.
	 */
	private ApplicationContext applicationContext = RepositoryCache.getApplicationContext();

	// Inner class
	public class ConnectionFactoryRepresentation {
		
		private ConnectionFactory factory = null;
		
		public ConnectionFactoryRepresentation (String jndiName) throws ConnectorException {
			String beanName = FlatFileHelper.getConnFactoryName(jndiName);
			// Spring's getBean throws if no bean has this name, and the cast fails if the bean is
			// not a ConnectionFactory.
			factory = (ConnectionFactory) applicationContext.getBean(beanName);
		}
		
		public Object doJMSAction(JMSAction action, JMSActionContext actionContext) throws MeridianException {
			
			return action.doAction(factory, actionContext);			
		}
	}
	
	public ConnectionFactoryRepresentation getConnectorRepresentation(String jndiName) throws ConnectorException {
		return new ConnectionFactoryRepresentation(jndiName);
	}

}
