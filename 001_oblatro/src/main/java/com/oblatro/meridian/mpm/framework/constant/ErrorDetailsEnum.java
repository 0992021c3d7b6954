/*
 * Contract for constants that supply an error details string.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface ErrorDetailsEnum {
  
  String getErrorDetails();

}
