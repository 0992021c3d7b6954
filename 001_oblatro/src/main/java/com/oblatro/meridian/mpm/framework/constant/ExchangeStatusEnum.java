/*
 * Contract for exchange status constants that expose a name string.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface ExchangeStatusEnum {

  String getName();
}
