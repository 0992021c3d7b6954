/*
 * When a configuration flag is on, fails on purpose by building and throwing an exception class
 * named in configuration; otherwise it passes the message through with result 0. Both properties
 * are read from the Spring Environment on every call, so each call sees the Environment's current
 * values.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * This class was created in order to simulate the error/exception in workflow which is not
 * recommended for the production environment.
 * 
 * <br/>
 * <br/>
 * The configuration properties are as below:
 * 
 * <code>
 * exception.simulator.enabled=true
 * simulator.exception=java.io.IOException
 * </code>
 * 
 */
@Component
public class ThrowExceptionSimulatorFilter extends Filter
{
   private static final Logger LOGGER = LoggerFactory.getLogger(ThrowExceptionSimulatorFilter.class);
   
   private static final String EXCEPTION_ENABLED_PROPERTY = "exception.simulator.enabled";
   private static final String SIMULATOR_EXCEPTION_PROPERTY = "simulator.exception";
   
   @Override
   public FilterResult execute(final Message message, final FilterContext filterContext,
         final SessionContext sessionContext) throws TransactionalException
   {
      FilterResult filterResult = new FilterResult();
      filterResult.setMessage(message);
      filterResult.setResult(0);
      
      Environment environment = AppContextManager.getBean(Environment.class);
      
      // Boolean.parseBoolean returns false for a missing property or for any text other than a
      // case-insensitive "true", so the simulator is off unless the property is set.
      boolean exceptionSimulatorEnabled = Boolean.parseBoolean(environment.getProperty(EXCEPTION_ENABLED_PROPERTY));
      String exceptionClass = environment.getProperty(SIMULATOR_EXCEPTION_PROPERTY);
      
      if (exceptionSimulatorEnabled)
      {
         try
         {
            // The named class must have a public constructor that takes a String; the instance is
            // built with the message "Exception" and thrown at once. A missing property value, an
            // unknown class, a missing constructor or a class that is not a Throwable fails here
            // instead, and ends up in the same catch.
            throw (Throwable) Class.forName(exceptionClass).getConstructor(String.class).newInstance("Exception");
         }
         catch (Throwable e)
         {
            // Every outcome, whether the configured exception or a reflection failure, leaves as
            // an unchecked IllegalStateException that carries the cause's message. This lets
            // checked exception classes be simulated without being declared.
            throw new IllegalStateException(e.getMessage(), e);
         }
      }
      
      return filterResult;
   }
}
