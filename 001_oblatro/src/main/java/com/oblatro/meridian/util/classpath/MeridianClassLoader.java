/*
 * Class loader whose only jar directory is java/lib under the meridian.home system property, with
 * the classpath appended by the superclass. If that directory cannot be listed, construction
 * throws IOException.
 */
package com.oblatro.meridian.util.classpath;

import java.io.File;
import java.io.IOException;

public class MeridianClassLoader extends JarPathClassLoader {

  public static final String _revision = "$Id: MeridianClassLoader.java,v 1.5 2006-03-07 13:55:17 devuser1 Exp $";

  public MeridianClassLoader() throws IOException {
    super(getJarDirs());
  }

  private static File [] getJarDirs() {
    String meridianHome = System.getProperty("meridian.home");
    File libDirectory = new File(meridianHome + File.separator + "java" + File.separator+"lib");
    return new File [] {libDirectory};
  }
  
}
