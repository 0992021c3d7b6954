/*
 * Supplies the JCA bootstrap context, whose only working service is the work manager; each
 * instance builds its own MeridianWorkManager, which starts its dispatcher thread as it is
 * created.
 */
package com.oblatro.meridian.util.jca15;

import java.util.Timer;

import javax.resource.spi.BootstrapContext;
import javax.resource.spi.XATerminator;
import javax.resource.spi.work.WorkContext;
import javax.resource.spi.work.WorkManager;
import javax.transaction.TransactionSynchronizationRegistry;

public class MeridianBootstrapContext implements BootstrapContext {

	public static final String _revision = "$Id: MeridianBootstrapContext.java,v 1.6 2005-06-20 15:18:15 devuser1 Exp $";

	private WorkManager manager = new MeridianWorkManager();
	 
	public WorkManager getWorkManager()
	{
	 return manager;
	}
	 
	/**
	 * Both this and createTimer throw UnsupportedOperationException on every call, so resource
	 * adapters cannot use them here.
	 */
	public XATerminator getXATerminator()
	{
		throw new UnsupportedOperationException
		("getXATerminator not implemented" +
				"for Meridian implementation of JCA 1.5 BootstrapContext");
	}


	public Timer createTimer()
	{
		throw new UnsupportedOperationException
		("createTimer not implemented" +
				"for Meridian implementation of JCA 1.5 BootstrapContext");
	}

	/* (non-Javadoc)
	 * @see javax.resource.spi.BootstrapContext#isContextSupported(java.lang.Class)
	 */
	public boolean isContextSupported(Class<? extends WorkContext> workContextClass) {
		// Reports no work-context type as supported, and the registry getter below returns null.
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.resource.spi.BootstrapContext#getTransactionSynchronizationRegistry()
	 */
	public TransactionSynchronizationRegistry getTransactionSynchronizationRegistry() {
		return null;
	}
}
