/*
 * NonTransactionalException subtype whose constructors pass a reason, a cause or both straight to
 * the superclass. MeridianClassRunner wraps any failure in loading or invoking a main method in
 * it.
 */
package com.oblatro.meridian.util.classpath;

import com.oblatro.meridian.shared.NonTransactionalException;

public class MeridianClassPathException extends NonTransactionalException {

  public static final String _revision = "$Id: MeridianClassPathException.java,v 1.6 2005-06-03 15:40:59 devuser1 Exp $";

  public MeridianClassPathException(String reason){
    super(reason);
  }

  public MeridianClassPathException(Throwable cause){
    super(cause);
  }

  public MeridianClassPathException(String reason, Throwable cause){
    super(reason, cause);
  }
}
