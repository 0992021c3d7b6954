package com.oblatro.meridian.mpm.framework.domain;

/**
 * <p>
 * Payments Host System Entity for storage in MPMSTORE
 * </p>
 * 
 * 
 */

public interface HostSystem {

  /**
   * Field names used to refer to host system columns by name; changing a string alters every
   * lookup built from it.
   */
  enum Fields {
    HOSTID("HostID"), HOSTTYPE("HostType"), HOSTGROUPID("HostGroupID");
    private String fieldName;

    // Constructor
    Fields(String fieldNameIn) {
      this.fieldName = fieldNameIn;
    }

    // getter
    public String getFieldName() {
      return this.fieldName;
    }
  }

  // Getters
  String getHostID();

  String getHostType();

  /**
   * Links this host to a HostGroup id.
   */
  long getHostGroupID();

  // Setters
  void setHostID(String hostID);

  void setHostType(String hostType);

  void setHostGroupID(long hostGroupID);

}
