/*
 * ApplicationException subtype built from a reason, optionally with a level or a cause;
 * construction logs it through MeridianException's logger.
 */
package com.oblatro.meridian.shared;

import org.apache.log4j.Level;

public class NotFoundException extends ApplicationException {
    public static final java.lang.String _revision =
         "$Id: NotFoundException.java,v 1.5 2005-06-14 11:05:09 jdoe Exp $";

   public NotFoundException(String reason) {
      super(reason);
   }
   
   /**
    * The level reaches MeridianException's log unchanged, so it sets the priority of the record
    * written when the exception is created.
    */
   public NotFoundException(String reason, Level level) {
      super(reason, level);
   }
   
   public NotFoundException(String reason, Throwable nested) {
      super(reason, nested);
   }
   

   /**
    ***************************************************************************
    * Log the message at debug level
    **************************************************************************/
   protected void log() {
      logger.debug(toString(), this);
   }

}
