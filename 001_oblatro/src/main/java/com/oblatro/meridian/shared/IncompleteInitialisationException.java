package com.oblatro.meridian.shared;

/**
 * Use this when something recognises that a necessary value was not set or was null
 * 
 *
 */
public class IncompleteInitialisationException extends MeridianRuntimeException
{
   /**
    * The generated serialVersionUID 
    */
   private static final long serialVersionUID = 1L;

   /**
    * This is unchecked and does not log on construction, unlike MeridianException subclasses.
    */
   public IncompleteInitialisationException()
   {
      super();
   }

   /**
    ***************************************************************************
    * 
    * @param message
    **************************************************************************/
   public IncompleteInitialisationException(String message)
   {
      // The message is stored as given; it may be null.
      super(message);
   }

   /**
    ***************************************************************************
    * 
    * @param message
    * @param cause
    **************************************************************************/
   public IncompleteInitialisationException(String message, Throwable cause)
   {
      // The cause is kept so that getStackTraceString can include it.
      super(message, cause);
   }

   /**
    ***************************************************************************
    * 
    * @param cause
    **************************************************************************/
   public IncompleteInitialisationException(Throwable cause)
   {
      // With only a cause, the message is taken from the cause's toString().
      super(cause);
   }
}
