package com.oblatro.meridian.util.classpath;

import com.oblatro.meridian.devtools.ResourceLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Access to the install location and build identifier.
 */
public class MeridianInstallation {

  public static final String _revision = "$Id: MeridianInstallation.java,v 1.6 2011/04/18 11:55:06 devuser2 Exp $";

  static public Logger logger = Logger.getLogger(MeridianInstallation.class);

  // Retrieved by getMeridianBuildId() and then cached.
  public static String meridianBuildId;

  public static String getMeridianHome(){
    return System.getProperty("meridian.home");
  }

  /**
   * Relative path, so callers join it to getMeridianHome().
   */
  public static String getMeridianJarRelativeToHome(){
    return "java" + File.separator + "lib" + File.separator + "meridian.jar";
  }

  /**
   * Get the meridian build identifier of the code currently in use by the JVM.
   * First call ever to this method may read from disk, if the meridianBuild.properties file is available on the classpath.
   * Subsequent calls will use the cached build identifier.
   * @return the build identifier, or "(unknown)" if the properties file can't be found.
   */
  public synchronized static String getMeridianBuildId(){
    if (meridianBuildId != null) {
      return meridianBuildId;
    } else {
      String resource = "meridianBuild.properties";
      InputStream buildPropInputStream = ResourceLoader.getInstance().getResourceAsStream(resource, MeridianInstallation.class.getClassLoader());
      // Start (re-)initialising property values.
      meridianBuildId = "(unknown)";
      if (buildPropInputStream != null) {
        Properties buildProps = new Properties();
        try {
          buildProps.load(buildPropInputStream);
        } catch (IOException ioe) {
          logger.error("Problem reading meridian build properties file", ioe);
        }
        // If the properties lack build.combinedTag this sets null, so the next call reads the file
        // again.
        meridianBuildId = buildProps.getProperty("build.combinedTag");
      }
      return meridianBuildId;
    }
  }

}
