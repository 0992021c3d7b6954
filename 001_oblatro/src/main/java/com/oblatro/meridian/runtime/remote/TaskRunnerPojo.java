package com.oblatro.meridian.runtime.remote;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.runtime.remote.tasks.ChainedTask;
import com.oblatro.meridian.shared.MeridianException;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Plain POJO implementation of TaskRunner.
 */

public class TaskRunnerPojo implements TaskRunner {

	/**
	 * This revision string names a different file than this class.
	 */
	public static final String _revision = "$Id: TaskRunnerBean.java,v 1.14 2008-11-18 12:56:35 devuser2 Exp $";

	private static final Logger logger = Logger.getLogger(TaskRunnerPojo.class.getName());

	// ************************************************************************/
	// Instance variables.
	// ************************************************************************/

	private NamespaceBean myNamespace;
	
	/**
	 * Empty Constructor.
	 */
	public TaskRunnerPojo() {

	}
	

	/**
	 * Binds the runner to a namespace at construction. The no-argument form needs setNamespace
	 * before runTasks.
	 */
	public TaskRunnerPojo(NamespaceBean aNamespaceBean) {
		this.myNamespace = aNamespaceBean;
	}
	
	@Override
	public void setNamespace(NamespaceBean namespaceBean) {
		this.myNamespace = namespaceBean;
	}
	
	private void rollbackTransaction() {		
		// Intentionally empty.

	}

	/**
     * Instance create() operation.
     *
     * @throws RemoteException
     */
    public TaskRunner create() throws  RemoteException {
    	
    	// Returns this instance itself, not a new one, so callers of create share this runner's
    	// namespace.
    	return this;
    }
    
	/**
	 * Runs the specified tasks
	 * 
	 * @param task
	 * @throws MeridianException
	 */
	@Override
	public ChainedTask runTasks(ChainedTask task) throws MeridianException {
		// Make sure that the repository name is put into the diagnostic context 
		// so it can be used in log4j layouts.		
		MDC.put("repositoryName", myNamespace.getIntegrationFlowName());
		// myNamespace must be set by now, or the MDC line above throws a NullPointerException.
		// Exceptions from run propagate to the caller, and no rollback is attempted.
		task.run();
		return task;
	}


	@Override
	public void remove() {

	}

}
