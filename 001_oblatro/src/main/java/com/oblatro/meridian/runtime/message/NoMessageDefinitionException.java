/*
 * Reports that a message name has no definition in the given namespace; the repository lookups
 * used by MessageTransformerImpl declare it. As a MessageException subclass it is also caught by
 * handlers for MessageException.
 */
package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.userapi.MessageException;

/**
 * Signals that there is no definition found for the given message name, within the specified namespace.
 *
 */

public class NoMessageDefinitionException extends MessageException
{

   /**
    *  CVS info.
    */
   public static final String    _revision =
         "$Id: NoMessageDefinitionException.java,v 1.6 2005-09-29 11:44:30 kjones Exp $";

   //========================================================================================================================
   //**************** Public methods **********************************************************************************************
   //========================================================================================================================


   public NoMessageDefinitionException (String messageTag)
   {
      super (messageTag);
   }

   public NoMessageDefinitionException (Throwable cause)
   {
      super (cause);
   }

   /**
    * Carries both an explanatory reason and the underlying cause.
    */
   public NoMessageDefinitionException (String reason, Throwable cause)
   {
      super (reason, cause);
   }

}
