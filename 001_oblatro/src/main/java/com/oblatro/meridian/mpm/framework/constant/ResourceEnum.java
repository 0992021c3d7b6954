/*
 * Contract for constants that report a resource name string.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface ResourceEnum {

  String getResourceName();

}
