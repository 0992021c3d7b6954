/*
 * Concrete node that takes its working behaviour from BaseNodeImpl and fills in the remaining
 * members as empty bodies or fixed answers. The lifecycle hooks, rollbackTransaction, destroy,
 * setIntegrationFlow and both setup overloads do nothing, and isListener reports false.
 * txNodePrompt hands the exchange directly to the inherited nodePrompt, so any NodeException
 * raised there reaches the caller unchanged.
 */
package com.oblatro.meridian.runtime.node;

import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.MeridianExchange;
import com.oblatro.meridian.runtime.node.pojo.impl.BaseNodeImpl;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class NodeBean extends BaseNodeImpl 
{
    private Logger logger = Logger.getLogger(NodeBean.class.getName());
    
	public void ejbActivate() {}
	public void ejbPassivate(){}
	public void ejbRemove() {}
	public void ejbCreate() throws RemoteException 
	{
	}
	
    public void rollbackTransaction()
    {

    }    
	
    public String getUserName()
    {
    	// Fails on every call instead of returning a user name, so no code path may rely on it.
    	throw new IllegalStateException("This not supposed to be called in non-EJB mode");
    }
    
    public void destroy() throws Exception {

    }
    
	public void setIntegrationFlow(String integrationFlowPath) {
	
	}

	public void setup(RepositoryCache repCache, ManagedService managedService, ApplicationContext applicationContext, NamespaceBean namespace, String name) throws Exception
    {
	}

    public String getName() {
        // Fails on every call; node names are not available from this class.
        throw new UnsupportedOperationException("The method getName is not supported on the class NodeBean");
    }
    
    public boolean isListener() {
        return false;
    }

    public void setup(RepositoryCache repCache, ManagedService managedService,
            ApplicationContext applicationContext2, NamespaceBean namespace) {
        
    }
 
    public void txNodePrompt(MeridianExchange meridianExchange) throws NodeException
    {
    	super.nodePrompt(meridianExchange);
    }
    
}
