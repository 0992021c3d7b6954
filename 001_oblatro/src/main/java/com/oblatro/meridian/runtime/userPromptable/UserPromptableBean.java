/*
 * Forwards prompt, recovery, shutdown, run-state and manual-prompt calls for a named service to
 * the delegate that myRepCache returns for that name. Before delegating, prompt and recover
 * compare the service's configured host affinity with this JVM's host affinity system property,
 * and return a status code instead when they differ. A MeridianException from a lookup is logged
 * and turned into a return value (106, RUNSTATE_STOPPED or "ERROR"), so callers get a value rather
 * than that exception. The Spring lifecycle callbacks and init do nothing.
 */
package com.oblatro.meridian.runtime.userPromptable;

import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.shared.MeridianException;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Passes prompts for user promptable services on to their delegate classes
 */
public class UserPromptableBean implements InitializingBean, DisposableBean, UserPromptable {
	
	public static final String _revision = "$Id: UserPromptableBean.java,v 1.17 2009-10-01 11:27:44 jdoe Exp $";
	NamespaceBean myNamespace;
	ManagedService managedService;
	
	/**
	 * Returned by getRunstate when no delegate can be resolved for the service.
	 */
	public int RUNSTATE_STOPPED = 2;
	
	public NamespaceBean getMyNamespace() {
		return myNamespace;
	}

	public void setMyNamespace(NamespaceBean myNamespace) {
		this.myNamespace = myNamespace;
	}


	public ManagedService getManagedService() {
		return managedService;
	}

	public void setManagedService(ManagedService managedService) {
		this.managedService = managedService;
	}


	private Logger logger = Logger.getLogger(UserPromptableBean.class.getName());
	
	/**
	 * host affinity name as per system properties
	 */
	private String systemHostAffinity = System.getProperty("meridian4.hostaffinity");
	
	/**
	 * Source of both the per-service configuration and the delegate instances used by every
	 * forwarding method.
	 */
	private RepositoryCache myRepCache;
	
	
	/**
	 * The field initializer reads the all-lowercase property first. The camel-case spelling is
	 * read only when that one is absent, so if both are set the lowercase value wins.
	 */
	public UserPromptableBean() {
		if (systemHostAffinity == null) {
			systemHostAffinity = System.getProperty("meridian4.hostAffinity");
		}
	}
	
	public void init() {
		
	}

	/**
	 * Any MeridianException propagates, and each caller below catches it and maps it to its own
	 * fallback result.
	 */
	public GenericDelegate getDelegateClassInstance (String serviceName) throws MeridianException {
		return myRepCache.getDelegateClassInstance(serviceName);
	}
    
	/**
	 * Returns the delegate's own result, 101 when the service is bound to a different host, or 106
	 * when a lookup fails.
	 */
	public int prompt(String serviceName, String threadID) throws RemoteException {
		try {
			String myHostAffinity = myRepCache.getUserPromptableConfig(serviceName).getHostAffinity();
			if (logger.isDebugEnabled()) {
				logger.debug("prompt() for service " + serviceName + " myHostAffinity=" 
					  + myHostAffinity + "and system one is " + systemHostAffinity);
			}
			
			
			// A null or blank affinity means the service runs anywhere. For example, a service
			// configured as "hostA" on a JVM whose property is "hostB", or is unset, gets 101. A
			// value of "  " trims to empty and goes on to the delegate.
			if (!(myHostAffinity == null || 
					myHostAffinity.trim().length() == 0||
					(systemHostAffinity != null && myHostAffinity.equals(systemHostAffinity)))) {
				if (logger.isDebugEnabled()) {
					logger.debug("prompt(), no host affinity on service "+ serviceName);
				}
				return 101;
			}
			// The delegate is looked up only after the affinity check, so a service bound to
			// another host never reaches its delegate.
			GenericDelegate userDelegate = getDelegateClassInstance(serviceName);
			logger.info("UserPromptableBean - delegating " + serviceName + " to " + userDelegate.getClass().getName());
			return userDelegate.prompt(serviceName, threadID);
		} catch (MeridianException e) {
			logger.error("System error", e);
			return 106;
		}
	}

    /**
     * On lookup failure this only logs and returns, so the caller gets no sign that shutdown was
     * not started.
     */
    public void initiateShutdown(String serviceName, String threadID) throws RemoteException {
    	GenericDelegate userDelegate = null;
		try {
			userDelegate = getDelegateClassInstance(serviceName);
		} catch (MeridianException e) {
			logger.error("System error", e);
			return;
		}
    	logger.info("UserPromptableBean.initiateShutdown() " + serviceName + " to " + userDelegate.getClass().getName());
    	userDelegate.initiateShutdown();
    }
    
    public int getRunstate(String serviceName, String threadID) throws RemoteException {
    	GenericDelegate userDelegate = null;
		try {
			userDelegate = getDelegateClassInstance(serviceName);
		} catch (MeridianException e) {
			logger.error("System error", e);
			return RUNSTATE_STOPPED;
		}
    	logger.info("UserPromptableBean.getRunstate() - delegating " + serviceName + " to " + userDelegate.getClass().getName());
    	return userDelegate.getRunstate();
    }

    /**
     * Returns the delegate's recovery result, 100 when the service is bound to a different host,
     * or 106 on lookup failure.
     */
    public int recover(String serviceName) throws RemoteException {
		try {

			String myHostAffinity = myRepCache.getUserPromptableConfig(serviceName).getHostAffinity();
			if (logger.isDebugEnabled()) {
				logger.debug("prompt() for service " + serviceName + " myHostAffinity=" 
					  + myHostAffinity + "and system one is " + systemHostAffinity);
			}
			
			
			// Unlike prompt, the affinity is not trimmed here. An affinity of "  " counts as a
			// real host name, fails to match, and yields 100.
			if (!(myHostAffinity == null || 
					myHostAffinity.equals("") ||
					(systemHostAffinity != null && myHostAffinity.equals(systemHostAffinity)))) {
				if (logger.isDebugEnabled()) {
					logger.debug("recover(), no host affinity");
				}
				return 100;
			}
			GenericDelegate userDelegate = getDelegateClassInstance(serviceName);
			return userDelegate.recover(serviceName);
		} catch (MeridianException e) {
			logger.error("System error", e);
			return 106;
		}
    }

    
    /**
     * Forwards without any host affinity check and returns the literal "ERROR" if the delegate
     * cannot be found.
     */
    public String manualPrompt(String serviceName, String messageId) throws RemoteException {
		try {
			GenericDelegate userDelegate = getDelegateClassInstance(serviceName);
			return userDelegate.manualPrompt(serviceName, messageId);
			
		} catch (MeridianException e) {
			logger.error("System error", e);
			return "ERROR";
		}
    }

	/**
	 * No-op: removal holds nothing to release.
	 */
	@Override
	public void remove() {
	}
	
	
	/**
	 * The integration flow path is accepted and ignored.
	 */
	@Override
	public void setIntegrationFlow(String integrationFlowPath) {
	}

	@Override
	public void afterPropertiesSet() throws Exception {
	}

	@Override
	public void destroy() throws Exception {
	}

}
