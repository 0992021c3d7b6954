/*
 * Contract for constants that report a validation status string.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface ValidationStatusEnum {
  
  String getValidationStatus();

}
