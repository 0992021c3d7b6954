/*
 * Contract for constants that report a data cache type string.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface DataCacheTypeEnum {

  String getDataCacheType();

}
