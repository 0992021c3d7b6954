/*
 * Contract for constants that report a format name string.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface FormatEnum {

  String getFormatName();

}
