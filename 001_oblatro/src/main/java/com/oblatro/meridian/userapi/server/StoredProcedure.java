package com.oblatro.meridian.userapi.server;

import com.oblatro.meridian.runtime.remote.TaskFacade;

/**
 * Interface to implement the logic for an EJB stored procedure.
 * A stored procedure is an implementation of this interface.
 */
public interface StoredProcedure
{
  /**
   *  Method to run the stored procedure
   */
  public String[] run(TaskFacade task,
                      String[] inputData,
                      String procargs);
}
