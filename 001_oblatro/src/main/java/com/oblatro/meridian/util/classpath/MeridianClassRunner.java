package com.oblatro.meridian.util.classpath;

import java.lang.reflect.Method;

/**
 * 
 * Class to run another class with a class loader that searches the meridian lib directory
 */
public class MeridianClassRunner {
  public static final String _revision = "$Id: MeridianClassRunner.java,v 1.4 2005-06-03 15:40:59 devuser1 Exp $";
  
  /**
   * Loads className through a fresh MeridianClassLoader and calls its static main with args; any
   * failure, including one thrown inside main, comes back wrapped.
   */
  protected static void run(String className, String args[]) throws MeridianClassPathException {
    try {
      ClassLoader loader = new MeridianClassLoader();
      Class serverClass = loader.loadClass(className);
      Method mainMethod = serverClass.getMethod("main", new Class [] {String [].class});
      mainMethod.invoke(null, new Object [] {args});
    }
    catch (Exception e) {
      throw new MeridianClassPathException(e);
    }
  }
}
