package com.oblatro.meridian.shared;

/**
 * Throw this exception if there's a lookup by name in the configuration database and the name isn't found
 *
 *
 */
public class ConfigurationDataNotFoundException extends MeridianRuntimeException
{
   /**
    * The generated serialVersionUID 
    */
   private static final long serialVersionUID = 1L;

   /**
    * Revision
    */
   public static final String _revision = "$Id: ConfigurationDataNotFoundException.java,v 1.3 2011/04/13 14:21:12 asmith Exp $";

   /**
    * Constructor
    * 
    * @param key
    */
   public ConfigurationDataNotFoundException(String key)
   {
      // String concatenation turns a null key into the text "null", so this never fails on a null
      // key.
      super("Configuration data not found.  Key: " + key);
   }

   /**
    * Constructor
    * 
    * @param msg
    * @param e
    */
   public ConfigurationDataNotFoundException(String msg, Exception e)
   {
      // Unlike the MeridianException family, this runtime exception does not log when it is
      // constructed.
      super(msg, e);
   }
}
