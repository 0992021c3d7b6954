package com.oblatro.meridian.shared;

import com.oblatro.meridian.devtools.ExceptionUtils;

/**
 * This serves the same purpose as MeridianException, but allows us to throw our exceptions without
 * them having to be explicitly caught up the line.
 *
 *
 */
public class MeridianRuntimeException extends RuntimeException
{
   /**
    * The generated serialVersionUID 
    */
   private static final long serialVersionUID = 1L;
   
   /**
    * Revision
    */
   public static final String _revision = "$Id: MeridianRuntimeException.java,v 1.1.6.1 2010-09-22 14:04:45 asmith Exp $";

   /**
    * This is unchecked and does not log on construction, unlike MeridianException.
    */
   public MeridianRuntimeException()
   {
      super();
   }

   /**
    ***************************************************************************
    * 
    * @param message
    **************************************************************************/
   public MeridianRuntimeException(String message)
   {
      // The message is stored as given.
      super(message);
   }

   /**
    ***************************************************************************
    * 
    * @param cause
    **************************************************************************/
   public MeridianRuntimeException(Throwable cause)
   {
      // With only a cause, the message is taken from the cause's toString().
      super(cause);
   }

   /**
    ***************************************************************************
    * 
    * @param message
    * @param cause
    **************************************************************************/
   public MeridianRuntimeException(String message, Throwable cause)
   {
      // The cause is kept so that getStackTraceString can print it.
      super(message, cause);
   }

   /**
    * Gives the same revision-annotated trace as the checked MeridianException.
    */
   public String getStackTraceString()
   {
      return getStackTraceString(this);
   }

   /**
    * The class loader of e's class is used to look up revision text; e must not be null.
    */
   static public String getStackTraceString(Throwable e)
   {
      // The trailing arguments match those used by MeridianException so that both produce
      // identical output.
      return ExceptionUtils.getStackTraceWithRevisions(e, e.getClass().getClassLoader(), 0, "");
   }
}
