package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.shared.TransactionalException;

import java.io.Serializable;

/** 
 * Classes implementing the ChainedTask interface must be implemented in such 
 * a way that they should be able to chain to the previous task in the chain 
 * to allow for all the results of the complete trip to be available.
 * It also abstracts the details of getting from one end to the other by
 * wrapping up features provided by various classes for the complete trip
 * together with transactionality of course.
 */
public interface ChainedTask extends Serializable {
  /**
   * Invoked to set the parent task in the chain
   * 
   * @param task the parent
   */
  void setParent(ChainedTask task);

  /**
   * Allows you to get the parent of a task in the chain
   * 
   * @return the parent task
   */
  ChainedTask getParent();

  /**
   * This is the only method that a user of a ChainedTask will invoke, any other
   * method calls take place automatically within it.
   * 
   * @exception TransactionalException thrown if any problems are encountered
   */
  void run() throws TransactionalException;
}
