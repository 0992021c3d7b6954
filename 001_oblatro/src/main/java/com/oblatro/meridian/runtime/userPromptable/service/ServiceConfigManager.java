/*
 * Builds and serves a static cache of ServiceConfig objects, grouped by delegate class and keyed
 * case-insensitively by service type or queue name. getInstance loads the promptables of each
 * integration flow name once, and it returns the manager created most recently. Because the cache
 * is static, every instance sees the configs of all namespaces loaded so far. getServiceConfig
 * reads from this cache by delegate class and key, falling back to the first entry when the key is
 * blank.
 */
package com.oblatro.meridian.runtime.userPromptable.service;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({ "squid:S3776" })
public class ServiceConfigManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServiceConfigManager.class);
    // The outer map is keyed by delegate class; each inner map is a case-insensitive TreeMap
    // created in initializeCache.
    private static final Map<Class, Map<String,ServiceConfig>> serviceConfigCache = new HashMap<>();
    // Created again for each namespace first passed in, which adds that namespace's promptables to the cache.
    private static ServiceConfigManager serviceConfigManager = null;
    // add returns false for a name already present, so a namespace is loaded at most once, even
    // when its loading failed part way.
    private static final Set<String> loadedNamespaces = ConcurrentHashMap.newKeySet();

	private ServiceConfigManager() {
	}

	// Errors are only logged; promptables cached before the failing one stay in the cache, the
	// rest of that namespace are skipped, and the namespace is not loaded again.
	private ServiceConfigManager(NamespaceBean namespace) {
        try {
            initializeCache(namespace);
        } catch (RepositoryCacheException | PropertiesException e) {
            LOGGER.error("Failed to obtain BPS connector and queue", e);
        } catch (ClassNotFoundException e) {
            LOGGER.error("Delegate class not found, check Meridian configuration.", e);
        }
    }

    // Synchronised, so no caller reads the cache while a namespace is being added to it.
    public static synchronized ServiceConfigManager getInstance(NamespaceBean namespace) {
        if (loadedNamespaces.add(namespace.getIntegrationFlowName())) {
            serviceConfigManager = new ServiceConfigManager(namespace);
        }
        return serviceConfigManager;
    }

    public ServiceConfig getServiceConfig(Class delegateClass, String serviceConfigKey) {
        if (Text.isBlank(serviceConfigKey)) {
            // The inner TreeMap iterates in case-insensitive key order, so the smallest key wins;
            // for example, with keys "" and "BATCHQ" the entry under "" is returned.
            return serviceConfigCache.get(delegateClass).entrySet().iterator().next().getValue();
        }
        return serviceConfigCache.get(delegateClass).get(serviceConfigKey.toUpperCase());
    }

    private static void initializeCache(NamespaceBean namespace) throws RepositoryCacheException, PropertiesException, ClassNotFoundException {

        RepositoryCache repCache = RepositoryCache.getInstance();
        List promptables = repCache.getUserPromptableNames(namespace.getIntegrationFlowName());
        for (Object promptable: promptables) {
            String name = (String) promptable;
            UserPromptableConfiguration config = repCache.getUserPromptableConfig(name);
            // An unknown class name throws ClassNotFoundException, which ends the loop for this
            // namespace.
            Class delegateClass = Class.forName(config.getDelegateClass());
            Map properties = config.getProperties();

            ServiceConfig serviceConfig = new ServiceConfig();
            String serviceType = (String)properties.get(ServiceConfig.PROP_SERVICE_TYPE);
            String queue;
            String serviceConfigKey;
            // If service type is configured with these delegates
            if (delegateClass.equals(BatchFileProcessorService.class)
                || delegateClass.equals(ProxyBatchFileProcessorService.class)) {
                queue = (String)properties.get(ServiceConfig.PROP_BFCOMMAND_QUEUE);
                serviceConfigKey = serviceType.toUpperCase();
            } else {
                queue = (String)properties.get(ServiceConfig.PROP_QUEUE);
                // A blank Queue gives the key "", so several queueless promptables of one class
                // share that key and the last one loaded wins.
                serviceConfigKey = !Text.isBlank(queue) ? queue.toUpperCase() : "";
            }

            serviceConfig.setServiceType(serviceType);
            serviceConfig.setQueue(queue);
            serviceConfig.setConnector((String)properties.get(ServiceConfig.PROP_CONNECTOR));
            serviceConfig.setTempDir((String)properties.get(ServiceConfig.PROP_TEMP_DIR));

            // Populating a map for service configurations specific to delegateClass for each serviceconfigkey.
            if (serviceConfigCache.containsKey(delegateClass)) {
                // Already contains the delegate class, so add the configuration to its map
                serviceConfigCache.get(delegateClass).put(serviceConfigKey, serviceConfig);
            }  else {
                //Delegate Class does not exist in cache
                Map<String,ServiceConfig> serviceConfigMap = new TreeMap<String, ServiceConfig>(String.CASE_INSENSITIVE_ORDER);
                serviceConfigMap.put(serviceConfigKey, serviceConfig);
                serviceConfigCache.put(delegateClass, serviceConfigMap);
            }
        }
    }
}
