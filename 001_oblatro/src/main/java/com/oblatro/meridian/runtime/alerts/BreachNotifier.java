package com.oblatro.meridian.runtime.alerts;

import com.oblatro.meridian.shared.TransactionalException;

/**
 * Sends notifications whenever the consumption of a license exceeds a specific percentage of the
 * license usage or if the consumption exceeds 100% of the license usage.
 */
public interface BreachNotifier {

  /**
   * Sends a notification that a breach has occurred.
   * 
   * @param info -Additional information about the breach.
   * @param licenseName -The name of the license that is being breached.
   * @param licensePercentage -The percentage of the license usage that is being consumed.
   * @param totalLicenses -The total number of licenses.
   */
  public void sendNotification( String info, String licenseName, int licensePercentage,int totalLicenses ) throws TransactionalException;

}
