/*
 * Declares the one validate call that every field validator implements.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;

/**
 * Interface used by all Field Validators.
 * 
 */
public interface FieldValidator {
  /**
   * Returns a result code string and may throw MeridianException.
   */
  public String validate(Field field,
                         String regExp,
                         String errorCodeFmt)
      throws MeridianException;
}
