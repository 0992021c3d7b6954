package com.oblatro.meridian.mpm.framework.domain;

/**
 * An interface for the Host Group
 * 
 * 
 */
public interface HostGroup {
  // Getters
  long getHostGroupID();

  String getDescription();

  /**
   * Time zone kept as a plain string and not validated.
   */
  String getTimeZone();

  // Setters

  void setHostGroupID(long hostGroupID);

  void setDescription(String description);

  void setTimeZone(String timeZone);

}
