/*
 * Spring component that obtains the cache through the interface's static accessor, which returns
 * StaticDataCacheImpl.getInstance().
 */
package com.oblatro.meridian.validation.swift.staticdata;

import com.oblatro.meridian.shared.MeridianException;

import org.springframework.stereotype.Component;

@Component
public class StaticDataCacheFactoryImpl implements StaticDataCacheFactory
{

   @Override
   public StaticDataCache getDataCache() throws MeridianException {

      return StaticDataCacheFactory.getStaticDataCache();
   }

}
