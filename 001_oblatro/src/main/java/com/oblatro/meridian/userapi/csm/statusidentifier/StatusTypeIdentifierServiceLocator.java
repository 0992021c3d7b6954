/*
 * Keeps a static map from network name to StatusTypeIdentifier, filled once after injection from
 * every identifier bean Spring supplies. Each bean is keyed by the network value of its
 * NetworkConfiguration annotation, and beans without the annotation are logged and left out.
 * getService reads the map and falls back to the INVALID entry when the network has no identifier.
 */
package com.oblatro.meridian.userapi.csm.statusidentifier;

import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.csm.network.NetworkConfigurationComparator;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A centralized service to register and query network's corresponding StatusTypeIdentifier service
 * from the configuration pattern.
 *
 */
@Component
public class StatusTypeIdentifierServiceLocator {

  private static Logger LOGGER = LoggerFactory.getLogger(StatusTypeIdentifierServiceLocator.class);

  /**
   * Package-visible so that StatusTypeIdentifierServiceImpl can request the fallback identifier by
   * the same key.
   */
  static String defaultStatusTypeIdentifier = "INVALID";

  @Autowired
  private List<StatusTypeIdentifier> statusTypeIdentifiers;

  /**
   * Static, so every instance of this class shares the same map.
   */
  private static final Map<String, StatusTypeIdentifier> statusTypeIdentifierCache =
      new ConcurrentHashMap<>();

  /**
   * Register the implementations available in classpath by network configuration.
   */
  @PostConstruct
  public void initStatusTypeIdentifierCache() {
    // Sorting fixes the registration order. Because a later put replaces an earlier one for the
    // same network, the last bean in comparator order wins a duplicate key.
    Collections.sort(statusTypeIdentifiers, new NetworkConfigurationComparator());
    statusTypeIdentifiers.forEach(st -> {
          Class clazz = st.getClass();
          NetworkConfiguration setting =
              (NetworkConfiguration) clazz.getAnnotation(NetworkConfiguration.class);
          if (Objects.isNull(setting)) {
            LOGGER.error("Unable to register StatusTypeIdentifier: {}", clazz.getSimpleName());
            return;
          }
          String network = setting.network();
          if (statusTypeIdentifierCache.containsKey(network)) {
            LOGGER.warn("{} overrides {} for network {}",
                clazz.getSimpleName(), statusTypeIdentifierCache.get(network).getClass().getSimpleName(),
                network);
          }
          statusTypeIdentifierCache.put(network, st);
        }
    );
    printRegisteredInCache();
  }

  /**
   * Print registered info in cache.
   */
  private void printRegisteredInCache() {
    StringBuilder factoriesInfo = new StringBuilder("StatusTypeIdentifier:");
    // Lists each network with the class name of its identifier; ConcurrentHashMap gives no
    // particular order.
    statusTypeIdentifierCache.entrySet().forEach(e -> {
      factoriesInfo.append("\n    ")
          .append(e.getKey()).append(": ")
          .append(e.getValue().getClass().getSimpleName());
    });
    LOGGER.info(factoriesInfo.append("\n").toString());
  }

  /**
   * Get proper implementation by network, otherwise default implementation will be returned.
   *
   * @param network A valid network name
   * @return A usable StatusType Identifier
   */
  public StatusTypeIdentifier getService(String network) {
    // A null or empty name throws IllegalArgumentException before the lookup.
    Validate.notEmpty(network);
    StatusTypeIdentifier statusTypeIdentifier = statusTypeIdentifierCache.get(network);

    if (Objects.isNull(statusTypeIdentifier)) {
      LOGGER.error("Unregistered status type identifier: {}", network);
      // Returns null if no identifier declares network INVALID.
      return statusTypeIdentifierCache.get(defaultStatusTypeIdentifier);
    }
    return statusTypeIdentifier;
  }
}
