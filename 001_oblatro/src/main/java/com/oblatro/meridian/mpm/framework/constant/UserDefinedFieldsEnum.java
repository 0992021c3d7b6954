/*
 * Contract for user defined field constants that expose a name.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface UserDefinedFieldsEnum {

  String getName();

}
