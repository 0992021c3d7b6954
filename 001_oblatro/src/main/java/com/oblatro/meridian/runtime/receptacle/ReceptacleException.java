package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.shared.CommunicationException;

/**
 * Exception thrown when a receptacle cannot be created or fails to communicate.
 */

public class ReceptacleException extends CommunicationException
{

	/** RCS Revision info */
	public static final String _revision = "$Id: ReceptacleException.java,v 1.7 2005-06-03 15:40:54 devuser2 Exp $";


	public ReceptacleException ( String reason )
	    {
	    	super ( reason );

	    } // constructor

  /**
   * This wraps a cause without its own message, for example a ResourceException from a connection
   * factory.
   */
  public ReceptacleException ( Throwable cause )
  {
    super ( cause );
  }


	public ReceptacleException ( String reason, Throwable cause )
	    {
	    	super ( reason, cause );

	    } // constructor

    
} // end class
