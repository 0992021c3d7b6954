/*
 * Holds one lazily created Spring context built from an XML file on the classpath;
 * AbstractLocator.getObject calls getAppContext to look beans up, and the first caller to find it
 * null triggers creation.
 */
package com.oblatro.meridian.mpm.framework.application;

import com.oblatro.meridian.mpm.framework.constant.impl.Resource;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Gets Spring application context.
 * 
 */
public final class Application {

  private static final Logger LOGGER = Logger.getLogger(Application.class);

  /**
   * Volatile so the unlocked null check sees a fully built context.
   */
  private static volatile ApplicationContext context;

  private Application() {
  }

  public static ApplicationContext getAppContext() {

    // Double-checked locking
    if (context == null) {
      synchronized (ApplicationContext.class) {
        if (context == null) {
          context = createAppContext();
        }
      }
    }
    return context;
  }

  private static ApplicationContext createAppContext() {

    try {
      return new ClassPathXmlApplicationContext(Resource.PROPERTIES_PATH.getResourceName() + "/" + Resource.APPLICATION_CONTEXT.getResourceName());
    } catch (Exception e) {
      LOGGER.error("Unable to initialise Spring Application Context. ", e);
    }
    // After a logged failure the context stays null, so the next getAppContext call tries again.
    return null;
  }
}
