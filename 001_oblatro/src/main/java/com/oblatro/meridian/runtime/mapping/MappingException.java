package com.oblatro.meridian.runtime.mapping;

import com.oblatro.meridian.shared.UserDrivenSendToErrorException;

/**
 * Base class from which all mapping exception instances are derived. This class extends 
 * UserDrivenSendToErrorException.
 *
 */

public class MappingException extends UserDrivenSendToErrorException
{
   // Revision Information
   public static final String _revision = "$Id: MappingException.java,v 1.8 2008-11-18 12:56:39 builder3 Exp $";
   
   /**
    * This is the standard MappingException  constructor which takes a single string argument. 
    * It can be used to describe the reason for the exception.
    * 
    * @param reason The reason for the exception
    */
   public MappingException(String reason)
   {
      // The reason is passed up to UserDrivenSendToErrorException unchanged.
      super(reason);
   }

   /**
    * This is the standard MappingException  constructor which takes a single Throwable object, 
    * any details of the exception which the caller wishes to include in this class should be 
    * derived from the causing exception by the caller.
    * 
    * @param cause The causing exception
    */
   public MappingException(Throwable cause)
   {
      // Only the cause is kept; callers must take any detail they want from it.
      super(cause);
   }
   
   /**
    * This is the standard MappingException  constructor which takes a String argument and 
    * a Throwable object. The first argument is be used to describe the reason for the exception
    * and the Throwable parameter will be assumed to be the cause of this exception. Details of 
    * the exception which the caller wishes to include in this class should be derived from the 
    * causing exception by the caller.
    * 
    * @param reason The reason for the exception
    * @param cause The causing exception
    */
   public MappingException(String reason, Throwable cause)
   {
      // Keeps both the reason and the cause, so the original failure stays in the chain.
      super(reason, cause);
   }
}
