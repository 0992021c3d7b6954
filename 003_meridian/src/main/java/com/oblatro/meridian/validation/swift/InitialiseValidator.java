/*
 * Lets a validator be given the static data cache before it validates.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

public interface InitialiseValidator {
    public void init(StaticDataCache staticDataCache);     
}
