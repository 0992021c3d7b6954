package com.oblatro.meridian.mpm.framework.domain;

/**
 * <p>
 * Allowed Currency Entity for storage in MPMSTORE
 * </p>
 * 
 * 
 */
public interface AllowedCurrency {
  // Getters
  int getID();

  /**
   * Together with business entity, identifies whose allowed currency list this row belongs to.
   */
  String getHostID();

  String getBusinessEntity();

  String getCurrency();

  /**
   * Correspondent allowed for this host, business entity and currency combination.
   */
  String getCorrespondent();

  // Setters

  void setID(int id);

  void setHostID(String hostID);

  void setBusinessEntity(String businessEntity);

  void setCurrency(String currency);

  void setCorrespondent(String correspondent);
}
