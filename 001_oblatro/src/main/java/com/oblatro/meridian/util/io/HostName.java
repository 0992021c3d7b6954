package com.oblatro.meridian.util.io;

import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

/**
 * HostName holds the name of the host.  The getHostNameString() method
 * currently always returns "localhost".
 *
 * @version $Revision: 1.4 $
 */
public class HostName
{
    /**
     * Revision and date
     */
    public static final String _revision = "$Id: HostName.java,v 1.4 2008-11-18 12:56:39 mbrown Exp $";

    /** Cache the instance of the object
     */
    public static HostName hostName = null;

    /*
     * Attributes
     */
    private MeridianInstallationProperties props = null;

   /**
    * Return the singleton instance.
    * 
    * @return An instance of the HostName class
    */
   public static synchronized HostName getInstance(){
      // Creates the instance on first use; synchronized so that concurrent first calls create only
      // one.
      if (hostName == null)
         hostName = new HostName();
      return hostName;
   }
   
   /**
    * Loads the Meridian installation properties.
    */
    public HostName()
    {
        // A properties failure is only printed, which leaves props null.
        try {
            props = MeridianInstallationProperties.getInstance();
        } catch (PropertiesException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the host name; this is always "localhost".
     *
     *@return String the hostname
     */
    public String getHostNameString()
    {

        String strHost = "localhost";

        return strHost;
    }
}
