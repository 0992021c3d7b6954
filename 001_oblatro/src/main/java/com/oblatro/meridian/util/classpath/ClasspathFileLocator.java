/*
 * Searches the entries of java.class.path in order for a resource given by relative name, and
 * returns an open stream on the first match or null when no entry holds it. Entries ending in .jar
 * (case-sensitive) are read as jar archives, and every other entry is treated as a directory.
 */
package com.oblatro.meridian.util.classpath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class ClasspathFileLocator {
  public static final String _revision =
    "$Id: ClasspathFileLocator.java,v 1.3 2005-06-03 15:40:59 devuser1 Exp $";
  
  public static InputStream findFile(String name) throws IOException {
    StringTokenizer tokenizer = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator, false);
    while(tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      if (token.endsWith(".jar")) {
        try {
          // Any failure in opening or reading a jar skips that entry and moves to the next. The
          // caller must close whatever stream is returned.
          JarFile jarFile = new JarFile(token); 
          ZipEntry zipEntry = jarFile.getEntry(name);
          if (zipEntry == null) {
            continue;
          }
          return jarFile.getInputStream(zipEntry);
        }
        catch (Exception e) {
        }     
      } else {
        File file = new File(token, name);
        if (file.exists()) {
          return new FileInputStream(file);
        }
      }
    }
    return null;
  }
}
