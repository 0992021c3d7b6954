/*
 * Runs a configured stored procedure as one step in a task chain: run() first runs any parent
 * task, then calls the procedure with the task facade, the per-call parameter array and the
 * generic parameter string, and keeps the returned array for getStoredProcedureReturnValues().
 */
package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.runtime.remote.TaskFacade;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.server.StoredProcedure;

public class RunStoredProcedure implements ChainedTask
{
  public static final String _revision = "$Id: RunStoredProcedure.java,v 1.7 2005-06-03 15:40:55 dev2 Exp $";

  private ChainedTask parent;
  private TaskFacade taskFacade;
  private StoredProcedure storedProcedure;
  private String genericParams;
  private String[] params;
  private String[] returnValues;

  public void setParent(ChainedTask parent)
  {
    this.parent = parent;
  }

  public ChainedTask getParent()
  {
    return parent;
  }

  public void setTaskFacade(TaskFacade taskFacade)
  {
    this.taskFacade = taskFacade;
  }

  public void setStoredProcedure(StoredProcedure storedProcedure)
  {
    this.storedProcedure = storedProcedure;
  }

  public void setStoredProcedureParams(String[] params)
  {
    this.params = params;
  }

  public void setGenericParams(String genericParams)
  {
    this.genericParams = genericParams;
  }

  /**
   * Null until run() has completed.
   */
  public String[] getStoredProcedureReturnValues()
  {
    return returnValues;
  }

  public void run() throws TransactionalException
  {
    if (parent != null)
      parent.run();

    // If the procedure throws, returnValues keeps its previous value, which is null on first use.
    returnValues = storedProcedure.run(taskFacade, params, genericParams);
  }
}
