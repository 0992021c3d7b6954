package com.oblatro.meridian.mpm.framework.application;

/**
 * Locator class for other classes to access components in the Spring application context.
 * 
 */
public abstract class AbstractLocator {

  /**
   * Looks up by bean name; every call goes through Application, so the context is created on first
   * use.
   */
  public Object getObject(String objectName) {
    return Application.getAppContext().getBean(objectName);
  }

}
