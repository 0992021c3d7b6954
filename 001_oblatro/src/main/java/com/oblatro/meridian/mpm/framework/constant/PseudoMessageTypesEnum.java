/*
 * Contract for pseudo message type constants that expose a name.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface PseudoMessageTypesEnum {

  String getName();
}
