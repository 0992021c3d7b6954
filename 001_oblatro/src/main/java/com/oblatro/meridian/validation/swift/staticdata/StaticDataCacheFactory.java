package com.oblatro.meridian.validation.swift.staticdata;

import com.oblatro.meridian.shared.MeridianException;

/**
 * Provides the validation with access to a cached static data source.
 */
public interface StaticDataCacheFactory {
   /**
    * Gets the static data cache.
    * 
    * @return StaticDataCache - The static data cache which provides access
    * to a warm cache of Static Data like BankDirectory addresses etc
    * @throws MeridianException - if a failure occurs to access the static
    * data.
    */
   StaticDataCache getDataCache() throws MeridianException;

   /**
    * Every factory goes through this shared singleton, so all callers see one cache.
    */
   public static StaticDataCache getStaticDataCache() throws MeridianException {
      return StaticDataCacheImpl.getInstance();
   }
}
