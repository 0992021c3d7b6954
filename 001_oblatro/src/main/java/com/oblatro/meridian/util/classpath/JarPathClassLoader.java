/*
 * Class loader whose search path is every .jar file in the given directories, followed by each
 * java.class.path entry. The static getJarURLs builds that list before the URLClassLoader
 * superclass exists, and the constructor then installs the new loader as the current thread's
 * context class loader. loadClass asks the system class loader first and falls back to this
 * loader's own URLs, keeping classes it defines itself in a map. Because loadClass is
 * synchronized, the map is only touched under the loader's lock.
 */
package com.oblatro.meridian.util.classpath;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class JarPathClassLoader extends URLClassLoader {

  public static final String _revision = "$Id: JarPathClassLoader.java,v 1.6 2006-02-20 13:57:15 devuser1 Exp $";

  
  /**
   * Holds only classes found through findClass, so system classes are looked up again on each
   * call.
   */
  private HashMap classes = new HashMap();

  public JarPathClassLoader(File [] jarDirs) throws IOException {
    super(getJarURLs(jarDirs));
    // From here on, code in this thread that consults the context class loader sees the jar
    // directories.
    Thread.currentThread().setContextClassLoader(this);
  }

  public synchronized Class loadClass (String name, boolean resolve) throws ClassNotFoundException {
    // (0) Check our previously loaded local class cache
    Class c = (Class) classes.get(name);
    if (c != null) {
      return c;
    }
    // (1) Check the system (parent) class loader
    try {
      c = super.findSystemClass(name);
    } catch (ClassNotFoundException e) {
      // (2) Check jars loaded in this classloader
      try {
        c = findClass(name);
      } catch (ClassNotFoundException e2) {
        throw new ClassNotFoundException("Can't load "+name, e2);
      }
      // (3) got it so cache it
      classes.put(name, c);
    }
    // Resolution happens after the class is returned by either the system loader or findClass,
    // whether or not it came from the map.
    if (resolve) {
      resolveClass(c);
    }
    return c;
  }
  
  private synchronized static URL [] getJarURLs(File [] jarDirs) throws IOException {
    ArrayList urlList = new ArrayList();
    for (int dirIndex = 0; dirIndex < jarDirs.length; dirIndex++) {
      File [] jars = jarDirs[dirIndex].listFiles(
        new FilenameFilter() {
          public boolean accept(File dir, String name) {
            return name.toLowerCase().endsWith(".jar");
          }
        } 
      );
      // listFiles returns null for a directory that is missing, is not a directory or cannot be
      // read, and that aborts construction with an IOException naming every configured directory.
      // An empty directory gives an empty array and is passed over.
      if (jars == null) {
        StringBuffer dirBuf = new StringBuffer();
        for (int dirInd = 0; dirInd < jarDirs.length; dirInd++) {
          dirBuf.append(jarDirs[dirInd].getCanonicalPath() + " " );
        }
        throw new IOException("There were no jar files found in the directories " + dirBuf.toString());
      }
      for (int jarIndex = 0; jarIndex < jars.length; jarIndex++) {
        File jar = jars[jarIndex];
        urlList.add(jar.toURL());
      }
    }
    // Classpath URLs are added after the directories' jars, so URLClassLoader searches those jars
    // first.
    StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
    while (st.hasMoreTokens()) {
      String path = st.nextToken();
      File file = new File(path);
      if (!file.exists()) {
        // A missing classpath entry only gets a warning on stderr and is still added.
        System.err.println("Warning: can't find " + path + ", which is listed in classpath");
      }
      urlList.add(file.toURL());
    }
    return (URL [])(URL [])urlList.toArray(new URL[urlList.size()]);
  }
}
