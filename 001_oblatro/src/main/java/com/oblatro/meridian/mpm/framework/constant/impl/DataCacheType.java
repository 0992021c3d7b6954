/*
 * Holds one data cache type constant whose three-letter code is returned by getDataCacheType
 * through DataCacheTypeEnum. Adding a cache type means adding a constant with its code.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.mpm.framework.constant.DataCacheTypeEnum;

public enum DataCacheType implements DataCacheTypeEnum {

    ACCOUNT_NUMBER_VALIDATOR("ANV");

    private String dataCacheType;

    private DataCacheType(String dataCacheType) {
        this.dataCacheType = dataCacheType;
    }

    @Override
    public String getDataCacheType() {
        return dataCacheType;
    }

}
