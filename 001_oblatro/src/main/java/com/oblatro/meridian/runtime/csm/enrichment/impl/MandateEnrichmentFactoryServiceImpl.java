/*
 * Registry of mandate enrichment factories: after injection it sorts the MandateEnrichmentFactory
 * beans, maps each annotated one by its @NetworkConfiguration network, and serves them by network
 * name. A missing or null network yields a factory that returns the NullMandateEnrichment bean, so
 * callers always get a factory back.
 */
package com.oblatro.meridian.runtime.csm.enrichment.impl;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.enrichment.MandateEnrichmentFactory;
import com.oblatro.meridian.runtime.csm.enrichment.MandateEnrichmentFactoryService;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.csm.network.NetworkConfigurationComparator;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MandateEnrichmentFactoryServiceImpl implements MandateEnrichmentFactoryService {

    private static final Logger LOGGER = LoggerFactory.getLogger(MandateEnrichmentFactoryServiceImpl.class);

    private static final NetworkConfigurationComparator COMPARATOR = new NetworkConfigurationComparator();

    @Autowired
    private List<MandateEnrichmentFactory> mandateEnrichmentFactoryList;

    private Map<String, MandateEnrichmentFactory> cachedEnrichmentFactories = new ConcurrentHashMap<>();

    @PostConstruct
    private void initializeCache() {
        // Sorting before the puts fixes which factory survives when several name one network: the
        // last in comparator order.
        Collections.sort(mandateEnrichmentFactoryList, COMPARATOR);
        mandateEnrichmentFactoryList.forEach(
                enrichmentFactory -> {
                    Class clazz = enrichmentFactory.getClass();
                    NetworkConfiguration setting = (NetworkConfiguration) clazz.getAnnotation(NetworkConfiguration.class);
                    // Unannotated factories are skipped, so getEnrichmentFactory can never return
                    // them.
                    if (setting == null) {
                        return;
                    }
                    String network = setting.network();
                    // Informational only; for example, factories A then B for network X leave B in
                    // the map.
                    if (cachedEnrichmentFactories.containsKey(network)) {
                        LOGGER.info(enrichmentFactory.getClass().getSimpleName() + " overrides " +
                                cachedEnrichmentFactories.get(network).getClass().getSimpleName() + " for network " + network);
                    }
                    cachedEnrichmentFactories.put(network, enrichmentFactory);
                });

        printRegisteredInCache();
    }

    private void printRegisteredInCache() {
        StringBuilder factoriesInfo = new StringBuilder("Mandate enrichment Factories: \n");
        cachedEnrichmentFactories.entrySet().forEach(
                entry -> factoriesInfo.append("\n    ")
                        .append(entry.getKey())
                        .append(": ")
                        .append(entry.getValue().getClass().getSimpleName()));
        LOGGER.info(factoriesInfo.append("\n").toString());
    }

    @Override
    public MandateEnrichmentFactory getEnrichmentFactory(String network) {
        // The null guard matters because ConcurrentHashMap rejects null keys; here a null network
        // falls through to the no-op factory instead of throwing.
        MandateEnrichmentFactory mandateEnrichmentFactory = network == null ? null : cachedEnrichmentFactories.get(network);
        if (mandateEnrichmentFactory == null) {
            LOGGER.debug("Network " + network + " doesn't have factory for mandate enrichment.");
            // A fresh lambda on each call; its message argument is unused and the map stays
            // unchanged.
            return message -> AppContextManager.getBean(NullMandateEnrichment.class);
        }
        return mandateEnrichmentFactory;
    }
}
