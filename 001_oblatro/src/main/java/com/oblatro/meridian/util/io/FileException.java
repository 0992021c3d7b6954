package com.oblatro.meridian.util.io;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * Represents error conditions in connecting and transferring data between
 * MQSeries and AS/400.
 */
public class FileException
    extends NonTransactionalException
{
    
// Constants *****************************************************************

  /** Version stamp added by CVS. */
  public static final String _revision =
      "$Id: FileException.java,v 1.5 2005-06-03 15:40:54 dev1 Exp $";

// Constructors **************************************************************

  /**
   * Creates a new <code>FileException</code> instance for reason.
   */
  public FileException( String reason )
  {
    // Only forwards to NonTransactionalException; the constructors add no state of their own.
    super(reason);
  }
  
  /**
   * Creates a new <code>FileException</code> instance for cause.
   */
  public FileException( Throwable cause )
  {
    super (cause);
  }
  
  /**
   * Creates a new <code>FileException</code> instance for reason and cause.
   */
  public FileException( String reason, Throwable cause)
  {
    super(reason, cause);
  }

} // class
