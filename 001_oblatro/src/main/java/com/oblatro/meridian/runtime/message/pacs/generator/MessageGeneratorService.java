/*
 * Builds, at startup, a map from network name to the status generator that handles it, then hands
 * out generators by network with a fallback. Every injected StatusGenerator bean is sorted with
 * the shared comparator, and the NetworkConfiguration annotation on its class supplies its
 * network; the map is then logged once. Lookups read only that map, and an unknown network gets
 * the injected default generator. The two-argument lookup sets the group status on the very
 * instance held in the map or default field.
 */
package com.oblatro.meridian.runtime.message.pacs.generator;

import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.csm.network.NetworkConfigurationComparator;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.jboss.netty.util.internal.ConcurrentHashMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageGeneratorService {

    private static Logger       LOGGER                 = LoggerFactory.getLogger(MessageGeneratorService.class);

    private static final NetworkConfigurationComparator PRIORITY_COMPARATOR = new NetworkConfigurationComparator();

    @Autowired
    private List<StatusGenerator> statusGeneratorList;
    @Autowired
    private StatusGenerator simpleStatusGenerator ;

    /**
     * Filled only during initializeCache, with one generator per network value taken from the
     * annotation.
     */
    private Map<String, StatusGenerator> cachedStatusGenerator = new ConcurrentHashMap();

    @PostConstruct
    public void initializeCache() {
        // Must run before printRegisteredInCache, which only reports what this step stored.
        initializeStatusGenerator();
        printRegisteredInCache();
    }

    private void initializeStatusGenerator() {
        // Sorts the injected list in place; because later puts replace earlier ones, the generator
        // that sorts last for a network is the one kept.
        Collections.sort(statusGeneratorList, PRIORITY_COMPARATOR);

        statusGeneratorList.stream().forEach(statusGenerator -> {

            NetworkConfiguration networkSetting = getNetworkConfiguration(statusGenerator);
            // Beans without the annotation on their class are left out of the map.
            if (Objects.isNull(networkSetting)) {
                return;
            }

            String network = networkSetting.network();

            if (cachedStatusGenerator.containsKey(network)) {
                StatusGenerator existingGenerator = cachedStatusGenerator.get(network);
                LOGGER.warn("{} overrides {}  for network priority", existingGenerator.getClass().getSimpleName(),
                        cachedStatusGenerator.getClass().getSimpleName(), network);
            }
            // Overwrites any earlier entry for the same network, so two generators for one network
            // leave only the second in sorted order.
            cachedStatusGenerator.put(network, statusGenerator);
        });
    }

    private NetworkConfiguration getNetworkConfiguration(Object object) {
        Class clazz = object.getClass();
        Annotation annotation = clazz.getAnnotation(NetworkConfiguration.class);
        return (NetworkConfiguration) annotation;
    }

    public StatusGenerator getStatusGenerator(String network, String groupStatus) {
        StatusGenerator statusGenerator  = getStatusGenerator(network);
        // Sets the status on the returned instance itself, which is the same one every later
        // caller for this network receives, so the value stays until the next call changes it.
        statusGenerator.setGroupStatus(groupStatus);
        return statusGenerator;
    }

    public StatusGenerator getStatusGenerator(String network) {
        StatusGenerator statusGenerator = cachedStatusGenerator.get(network);
        if (Objects.isNull(statusGenerator)) {
            LOGGER.warn("Unregistered network returning default status generator");
            return simpleStatusGenerator;
        }
        return statusGenerator;
    }


    private void printRegisteredInCache() {
        StringBuilder statusGeneratorInfo = new StringBuilder("Registered Status Generators:");
        cachedStatusGenerator.entrySet().forEach(
                entry -> statusGeneratorInfo.append("\n    ").append(entry.getKey()).append(": ").append(entry.getValue().getClass().getSimpleName())
        );
        LOGGER.info(statusGeneratorInfo.append("\n").toString());
    }



}
