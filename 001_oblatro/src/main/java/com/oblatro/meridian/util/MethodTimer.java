package com.oblatro.meridian.util;

import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * Class that will help to time methods
 * 
 */
public class MethodTimer
{
   public static final String _revision = "$Id: MethodTimer.java,v 1.7 2008-11-18 12:56:34 devuser2 Exp $";

   /**
    * Checked both when a timer is built and in getMethodTimer. If a timer were built while this is
    * false, it would have no stack, and its start/end calls would throw NullPointerException.
    */
   private static boolean turnedOn = true;
   private static Logger logger;
   private Stack methodStack; //Stack that will note down all the method names, and the time they started
   
   class MethodTime
   {
      public java.util.Date start;
      public String methodName;
   }
   
   /**
    * A fresh timer is created lazily the first time each thread asks for one.
    */
   private static ThreadLocal instance = new ThreadLocal()
   {
      protected synchronized Object initialValue()
      {
         return new MethodTimer();
      }
   };
   
   /**
    * Start timing the given method name, using the given method timer
    * 
    * @param MethodTimer timer
    * @param String methodName
    */
   public static void startTiming(MethodTimer timer, String methodName)
   {
      if (timer != null)
         timer.startTiming(methodName);
   }
   
   private void startTiming(String methodName)
   {
      MethodTime time = new MethodTime();

      time.methodName = methodName;
      time.start = new java.util.Date();

      methodStack.push(time);
   }

   /**
    * End timing the given method name, using the given method timer
    * 
    * @param MethodTimer timer
    * @param String methodName
    */
   public static void endTiming(MethodTimer timer, String methodName)
   {
      if (timer != null)
         timer.endTiming(methodName);
   }
   
   private void endTiming(String methodName)
   {
      java.util.Date end = new java.util.Date();

      // Pops without checking, so an end call with no matching start throws EmptyStackException.
      MethodTime time = (MethodTime)methodStack.pop();

      //Test if methods match
      if (!methodName.equals(time.methodName))
         new UtilException("Error performing timing - method name at start and end are " +
               "different. Please check. " + time.methodName + " vs " + methodName 
               + ". All timings may be wrong");

      long millis = end.getTime() - time.start.getTime();
      // Depth is counted after the pop, so a top-level method is logged with no indent.
      int depth = methodStack.size();
      StringBuffer strBuf = new StringBuffer();

      for (int x = 0; x<depth; x++)
      {
         //Add one space per level of depth
         strBuf.append(" ");
         
         // Indentation stops after 51 spaces, and the warning is logged once per call.
         if (depth >50)
         {
            logger.debug("Depth is greater than supported currently");
            break;
         }
      }

      logger.debug(Thread.currentThread().getName() + strBuf.toString() +  " "
            + time.methodName + " took " + millis + " milliseconds");
   }
   
   /**
    * Return the MethodTimer of the current thread
    * 
    * @return MethodTimer, or null if timing is turned off
    */
   public static MethodTimer getMethodTimer()
   {
      if (turnedOn)
         return (MethodTimer)instance.get();
      else
         return null;
   }

   public MethodTimer()
   {
      if (turnedOn)
      {
         logger = Logger.getLogger(com.oblatro.meridian.util.MethodTimer.class.getName());
         methodStack = new Stack();
      }
   }
}
