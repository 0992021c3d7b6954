package com.oblatro.meridian.runtime.csm.network;

import com.oblatro.meridian.shared.ConfigurationDataNotFoundException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMIdentifierConfig;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMIdentifierConfig;
import com.oblatro.meridian.util.BooleanAdaptatron;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Reads the CSM identifier configuration.
 */
@Component
public class NetworkService {

    /**
     * @return all CSM identifier configurations.
     */
    public List<CSMIdentifierConfig> getCsmIdentifierConfigList() {
        // An empty example object, so every stored configuration is returned.
        QBECSMIdentifierConfig qbeNetworkConfig = new QBECSMIdentifierConfig();
        return (List<CSMIdentifierConfig>)CSMIdentifierConfig.find(qbeNetworkConfig);
    }

    /**
     * @return The enabled configured network which corresponds to the network passed in
     *         <p>
     *         Note: this function is case insensitive
     *         </p>
     */
    public String stringValueOfEnabledNetworkIgnoreCase(final String network) {
        // The first case-insensitive match that is also enabled wins; the returned value keeps the
        // configured casing.
        return getCsmIdentifierConfigList().stream()
            .filter(x -> x.getNetwork().equalsIgnoreCase(network)
                    && BooleanAdaptatron.parseBoolean(x.getEnabled()))
            .findFirst()
            .orElseThrow(() -> new ConfigurationDataNotFoundException("Network Configuration is either disabled or not found."))
            .getNetwork();
    }

    /**
     * @return The configured network which corresponds to the network passed in
     *         <p>
     *         Note: this function is case insensitive
     *         </p>
     */
    public String stringValueOfIgnoreCase(final String network) {
        // Ignores the enabled flag, unlike stringValueOfEnabledNetworkIgnoreCase, though the
        // exception text mentions disabled.
        return getCsmIdentifierConfigList().stream()
            .filter(x -> x.getNetwork().equalsIgnoreCase(network))
            .findFirst()
            .orElseThrow(() -> new ConfigurationDataNotFoundException("Network Configuration is either disabled or not found."))
            .getNetwork();
    }
}
