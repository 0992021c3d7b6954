/*
 * Signals a configuration problem found by the builder. It carries a message alone for specific
 * faults, such as a missing element, and a message plus the cause when reading or parsing fails.
 * Each constructor hands its arguments straight to the matching NonTransactionalException
 * constructor.
 */
package com.oblatro.meridian.deployment.configuration;

import com.oblatro.meridian.shared.NonTransactionalException;

import org.apache.log4j.Logger;

/***************************************************************************
  * This class represent an exception raised by the Configuration Component
  * when it has invalid configuration information.
  *
  * @version: $Id: InvalidConfigurationException.java,v 1.10 2009-04-09 11:09:54 Exp $
 **************************************************************************/
public class InvalidConfigurationException extends NonTransactionalException
{

	public static final String _revision = "$Id: InvalidConfigurationException.java,v 1.10 2009-04-09 11:09:54 devuser3 Exp $";
	
	protected static Logger logger = Logger.getLogger(InvalidConfigurationException.class.getName());

	public InvalidConfigurationException(String reason)
	{
		super(reason);	
	}
	
    public InvalidConfigurationException(Throwable nested)
    {
    	super(nested);
    }
    
    /**
     * The builder uses this constructor with DEPCONF00005 to wrap any other exception, keeping it
     * as the cause.
     */
    public InvalidConfigurationException(String reason, Throwable nested)
    {
    	super(reason, nested);
    }
}
