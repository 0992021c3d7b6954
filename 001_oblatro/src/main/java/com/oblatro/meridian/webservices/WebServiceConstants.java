package com.oblatro.meridian.webservices;

/**
 * 
 * Constants for the Meridian webservice code.
 *
 */
public interface WebServiceConstants {

  /**
   * A session parameter representing the logged in user session.
   */
  public static final String SESSION =
      "com.oblatro.meridian.webservices.SESSION";

}
