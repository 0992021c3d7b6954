/*
 * Task with no arguments that returns nothing but may throw a checked Exception.
 */
package com.oblatro.meridian.messagemanager.tx;

public interface RunnableWithException {
  void doRun() throws Exception;
}
