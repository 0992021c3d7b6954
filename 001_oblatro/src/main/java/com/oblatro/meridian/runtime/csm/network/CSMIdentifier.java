/*
 * Decides the network name a message is routed to. At startup, initializeIdentifiers sorts the
 * injected NetworkIdentifier beans by NetworkConfiguration priority and reads the CSM identifier
 * configuration through NetworkService. It then stores each bean whose annotated network is
 * enabled in a static map keyed by network name. identify reads only that map and the sorted list,
 * so it depends on initialization having run first.
 */
package com.oblatro.meridian.runtime.csm.network;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMIdentifierConfig;
import com.oblatro.meridian.util.BooleanAdaptatron;
import com.oblatro.meridian.util.Fields;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Identifies the network that a message should be routed to. It checks the property "network" of {@link Message}.
 * 
 */

@Component
public class CSMIdentifier {

    private static final Logger LOGGER = LoggerFactory.getLogger(CSMIdentifier.class);

    @Autowired
    private List<NetworkIdentifier> networkIdentifiers;

    private List<CSMIdentifierConfig> csmIdentifiers;

    /**
     * Static, so one map is shared by all instances; entries are put but never removed.
     */
    private static final Map<String, NetworkIdentifier> networkIdentifierCache = new ConcurrentHashMap<>();

    @Autowired
    private NetworkService networkService;

    @PostConstruct
    private void initializeIdentifiers() {
        // Sorted in place so that identify's loop asks lower priority numbers first.
        Collections.sort(networkIdentifiers, new NetworkConfigurationComparator());
        csmIdentifiers = networkService.getCsmIdentifierConfigList();
        // Names of networks whose enabled flag parses as true; a bean whose network is disabled
        // gets no map entry.
        Set<String> enabledCsmIdentifiers = csmIdentifiers.stream()
            .filter(c -> BooleanAdaptatron.parseBoolean(c.getEnabled()))
            .map(CSMIdentifierConfig::getNetwork)
            .collect(Collectors.toSet());
        networkIdentifiers.forEach(networkIdentifier -> {
            final Class<? extends NetworkIdentifier> clazz = networkIdentifier.getClass();
            final NetworkConfiguration setting = clazz.getAnnotation(NetworkConfiguration.class);
            // Beans without the annotation stay in the list but never enter the map, so identify
            // never asks them.
            if (Objects.isNull(setting)) {
                LOGGER.error("Unable to register NetworkIdentifier: {}", clazz.getSimpleName());
                return;
            }
            String network = setting.network();
            if (enabledCsmIdentifiers.contains(network)) {
                // For two beans on one network, the later one in sorted order wins: with
                // priorities 0 and 5, the priority-5 bean replaces the priority-0 bean.
                if (networkIdentifierCache.containsKey(network)) {
                    LOGGER.warn("{} overrides {} for network {}", clazz.getSimpleName(),
                            networkIdentifierCache.get(network).getClass().getSimpleName(), network);
                }
                networkIdentifierCache.put(network, networkIdentifier);
            }
        });
        printRegisteredInCache();
    }

    private void printRegisteredInCache() {
        StringBuilder factoriesInfo = new StringBuilder("NetworkIdentifier:");
        networkIdentifierCache.entrySet().forEach(entry -> factoriesInfo.append("\n    ").append(entry.getKey())
            .append(": ").append(entry.getValue().getClass().getSimpleName()));
        LOGGER.info(factoriesInfo.append("\n").toString());
    }

    /**
     * A network field naming a mapped network, for example "STEP2", is returned as is. Otherwise
     * the mapped identifiers are asked in priority order, and SWIFT is returned only when the map
     * is empty.
     */
    public String identify(Message msg) {
        String network = null;
        try {
            network = msg.getString(Fields.NETWORK.getName());
            if (!Text.isBlank(network) && networkIdentifierCache.containsKey(network)) {
                return network;
            } else if (networkIdentifierCache.size() > 0) {
                for (NetworkIdentifier identifier : networkIdentifiers) {
                    // Skips listed beans that are not in the map, whether disabled, unannotated or
                    // overridden.
                    if (networkIdentifierCache.containsValue(identifier)
                            && identifier.isMessageForThisNetwork(msg)) {
                        return identifier.getThisNetwork();
                    }
                }
            } else {
                network = CSMNetwork.SWIFT.getName();
                return network;
            }
        } catch (MessageException e) {
            // Wraps the MessageException from reading the field in an unchecked exception.
            throw new RuntimeException("Error identifying network.", e);
        }
        // Reached when the map is non-empty but no identifier accepts the message, so the raw
        // field value is returned, which may be blank, unknown or null.
        return network;
    }

}
