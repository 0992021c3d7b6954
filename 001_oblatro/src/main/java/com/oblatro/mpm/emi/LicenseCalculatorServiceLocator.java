/*
 * Collects every LicenseCalculator bean once the Spring context is up and sorts them with
 * NetworkConfigurationComparator. It registers each one under the network named in its
 * NetworkConfiguration annotation and logs the resulting map. Callers get the full sorted list,
 * not the per-network map.
 */
package com.oblatro.mpm.emi;

import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.csm.network.NetworkConfigurationComparator;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LicenseCalculatorServiceLocator {

  private static Logger LOGGER = LoggerFactory.getLogger(LicenseCalculatorServiceLocator.class);

  /**
   * Static, so one map is shared by all instances; keyed by network name.
   */
  private final static Map<String, LicenseCalculator> licenseCalculatorCache =
      new ConcurrentHashMap<String, LicenseCalculator>();

  @Autowired
  private List<LicenseCalculator> licenseCalculators;

  @PostConstruct
  public void initStatusTypeIdentifierCache() {
    // Sorts the injected list in place. This fixes both the order getLicenseCalculator returns and
    // which calculator ends up in the map when two share a network.
    Collections.sort(licenseCalculators, new NetworkConfigurationComparator());

    licenseCalculators.forEach(licenseCalculator -> {
      Class clazz = licenseCalculator.getClass();
      NetworkConfiguration setting =
          (NetworkConfiguration) clazz.getAnnotation(NetworkConfiguration.class);

      // Classes without the annotation are logged and left out of the map, but they stay in the
      // list.
      if (Objects.isNull(setting)) {
        LOGGER.error("Unable to register StatusTypeIdentifier: {}", clazz.getSimpleName());
        return;
      }

      String network = setting.network();

      // On a duplicate network the later calculator in sorted order replaces the earlier one in
      // the map.
      if (licenseCalculatorCache.containsKey(network)) {
        LOGGER.warn("{} overrides {} for network {}", clazz.getSimpleName(),
            licenseCalculatorCache.get(network).getClass().getSimpleName(), network);
      }

      licenseCalculatorCache.put(network, licenseCalculator);
    });

    printRegisteredInCache();
  }

  private void printRegisteredInCache() {
    StringBuilder factoriesInfo = new StringBuilder("LicenseCalculator:");
    licenseCalculatorCache.entrySet().forEach(entry -> {
      factoriesInfo.append("\n    ").append(entry.getKey()).append(": ").append(entry.getValue().getClass().getSimpleName());
    });

    LOGGER.info(factoriesInfo.append("\n").toString());
  }

  /**
   * Returns the injected sorted list itself, so calculators skipped by, or overridden in, the map
   * are still included.
   */
  public List<LicenseCalculator> getLicenseCalculator() {
    return licenseCalculators;
  }

}
