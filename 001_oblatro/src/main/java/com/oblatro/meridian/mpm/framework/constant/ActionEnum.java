package com.oblatro.meridian.mpm.framework.constant;

/**
 * Implemented by constants that expose an action string.
 */
public interface ActionEnum {

  /**
   * Returns the current action.
   * 
   * @return String the current action
   */
  String getAction();
}
