/*
 * Contract for running a ChainedTask within a namespace. setNamespace supplies the namespace,
 * runTasks runs the task and returns it, and remove ends use.
 */
package com.oblatro.meridian.runtime.remote;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.runtime.remote.tasks.ChainedTask;
import com.oblatro.meridian.shared.MeridianException;

/**
 * Runs chained tasks within a namespace.
 */
public interface TaskRunner {

    public ChainedTask runTasks(ChainedTask task)
           throws MeridianException;
    
    void setNamespace(NamespaceBean namespaceBean);
    
    void remove();
}
