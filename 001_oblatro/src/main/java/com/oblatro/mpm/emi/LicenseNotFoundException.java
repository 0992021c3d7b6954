/*
 * Signals a license lookup that found nothing, optionally with a message.
 */
package com.oblatro.mpm.emi;

import com.em.utils.LicenseException;

public class LicenseNotFoundException extends LicenseException {

  public LicenseNotFoundException() {
    super();
  }

  public LicenseNotFoundException(String message) {
    super(message);
  }
}
