/*
 * Keeps one process-wide instance wrapping a Spring ApplicationContext. setApplicationContext must
 * run first, because getInstance throws MeridianContextException until it has, and
 * getManagedService then looks up beans by name.
 */
package com.oblatro.meridian.util;

import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.repository.cache.LogCodes;
import com.oblatro.meridian.repository.cache.MeridianContextException;

import org.springframework.context.ApplicationContext;

/**
 * Uses a Spring application context as the centralised store of references to resources. 
 * 
 */
public class MeridianContext
{
   private static ApplicationContext meridianContext;
   private static MeridianContext _instance = null;

   /**
    * Writes the static field, so each new context replaces the one seen by every instance.
    */
   private MeridianContext(ApplicationContext appContext)
   {
      meridianContext = appContext;
   }

   public static MeridianContext getInstance() throws MeridianContextException
   {
      if (_instance == null)
         throw new MeridianContextException(LogCodes.CONTEXT00001_CONTEXT_NOT_INITIALIZED);
      return _instance;
   }

   /**
    * integrationFlow is a bean name, and that bean must be a ManagedService or the cast throws
    * ClassCastException.
    */
   public ManagedService getManagedService(String integrationFlow)
   {
      return (ManagedService)meridianContext.getBean(integrationFlow);
   }

   public synchronized static void setApplicationContext(ApplicationContext appContext)
   {
      _instance = new MeridianContext(appContext);
   }
}
