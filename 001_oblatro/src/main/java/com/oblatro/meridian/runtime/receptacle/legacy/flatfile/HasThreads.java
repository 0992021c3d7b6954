/*
 * Lets a worker stop background threads it started, through killThreads.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

public interface HasThreads {
  
  public void killThreads();

}
