/*
 * Maps each CSM network name to the BankDirectoryValidation bean that handles it, so callers can
 * fetch a validator by network. At startup Spring injects every BankDirectoryValidation bean. The
 * init method sorts them, files each under the network named in its class's NetworkConfiguration
 * annotation, then logs the resulting table. Lookups read that table and fall back to the injected
 * generic validator for networks with no entry.
 */
package com.oblatro.meridian.userapi.csm.validation;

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

@Component
public class BankDirectoryValidationLocator {

    private static Logger LOGGER = LoggerFactory.getLogger(BankDirectoryValidationLocator.class);

    @Autowired
    private List<BankDirectoryValidation> bankDirectoryValidationList;

    @Autowired
    private BankDirectoryValidation genericBankDirectoryValidation;

    /**
     * The map is static, so one table is shared by all locator instances; ConcurrentHashMap allows
     * lookups to run alongside registration.
     */
    private static final Map<String, BankDirectoryValidation> bankDirectoryValidationCache = new ConcurrentHashMap<>();

    @PostConstruct
    public void initBankDirectoryValidationCache() {
        // Sorting fixes the registration order: when two beans name the same network, the later
        // one in comparator order replaces the earlier one and a warning is logged.
        Collections.sort(bankDirectoryValidationList, new NetworkConfigurationComparator());
        bankDirectoryValidationList.forEach(bankDirectoryValidation -> {
            Class<?> clazz = bankDirectoryValidation.getClass();
            NetworkConfiguration setting = (NetworkConfiguration) clazz.getAnnotation(NetworkConfiguration.class);
            // Beans whose class lacks the annotation are logged as errors and left out of the
            // table.
            if (Objects.isNull(setting)) {
                LOGGER.error("Unable to register BankDirectoryValidation: {}", clazz.getSimpleName());
                return;
            }
            String network = setting.network();
            if (bankDirectoryValidationCache.containsKey(network)) {
                LOGGER.warn("{} overrides {} for network {}",
                        new Object[]{clazz.getSimpleName(),
                                bankDirectoryValidationCache.get(network).getClass().getSimpleName(),
                                network});
            }
            bankDirectoryValidationCache.put(network, bankDirectoryValidation);
        });
        printRegisteredInCache();
    }

    private void printRegisteredInCache() {
        StringBuilder factoriesInfo = new StringBuilder("BankDirectoryValidation:");
        bankDirectoryValidationCache.entrySet().forEach(entry -> {
            factoriesInfo.append("\n")
                    .append("    ")
                    .append(entry.getKey()).append(": ")
                    .append(entry.getValue().getClass().getSimpleName());
        });
        LOGGER.info(factoriesInfo.append("\n").toString());
    }

    public BankDirectoryValidation getBankDirectoryValidation(String network) {
        // A null or empty network makes commons-lang Validate throw IllegalArgumentException
        // before the lookup runs.
        Validate.notEmpty(network);
        final BankDirectoryValidation bankDirectoryValidation = bankDirectoryValidationCache.get(network);
        // Keys match exactly, so a network spelled in a different case from its annotation also
        // lands here and gets the generic validator.
        if (Objects.isNull(bankDirectoryValidation)) {
            LOGGER.error("Unregistered bank directory validation: {}", network);
            return genericBankDirectoryValidation;
        }
        return bankDirectoryValidation;
    }

}
