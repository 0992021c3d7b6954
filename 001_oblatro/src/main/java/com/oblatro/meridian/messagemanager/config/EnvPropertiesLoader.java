package com.oblatro.meridian.messagemanager.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.properties.PropertyValueEncryptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * Helper class to load the properties from properties file or Environment.
 * Can be used from Spring beans to provide their configuration from an external properties file.
 *
 */
public class EnvPropertiesLoader {

    /**
     * Lookup order in getProperty is overrides, then main properties, then this Environment; the
     * first non-null value wins.
     */
    private static final Logger LOG = LoggerFactory.getLogger(EnvPropertiesLoader.class);
    @Autowired
    private Environment env;
    @Autowired
    private StandardPBEStringEncryptor standardPBEStringEncryptor;
    private String properties;

    /**
     * Sets the standard pbe encryptor.
     *
     * @param pbeEncryptor the new standard pbe string encryptor
     */
    public void setStandardPBEStringEncryptor(StandardPBEStringEncryptor pbeEncryptor) {
        this.standardPBEStringEncryptor = pbeEncryptor;
    }

    /**
     * Both public constructors replace this default, and cloneWithPostfix never reads it.
     */
    private String override = "application.local.properties";
    private Properties props;
    private Properties overrides;
    private String postfix;

    /**
     * Instantiates a new env properties loader.
     *
     * @param env the environment
     * @param override the override properties location
     */
    public EnvPropertiesLoader(Environment env, String override) {
        // No main properties file, so init fails unless the Environment is non-null.
        this(env, null, override);
    }

    /**
     * Instantiates a new env properties loader.
     *
     * @param env the environment
     * @param properties the properties location
     * @param override the override properties location
     */
    public EnvPropertiesLoader(Environment env, String properties, String override) {
        this.env = env;
        this.properties = properties;
        this.override = override;
        try {
            // Runs init directly so instances built with new are usable at once; an IOException
            // from loading becomes an IllegalArgumentException.
            init();
        } catch (IOException e) {
            throw new IllegalArgumentException("Unexpected error when initializing EnvPropertiesLoader", e);
        }
    }

    /**
     * Only used by cloneWithPostfix, which fills the fields itself and skips init.
     */
    private EnvPropertiesLoader() {

    }

    /**
     * Returns null for a null location or a resource absent from the context class loader, so a
     * missing file is skipped rather than failing.
     */
    private Properties loadProperties(String propertiesLocation) throws IOException {
        Properties properties = null;
        if (propertiesLocation != null) {
            Properties overrideProps = null;
            InputStream propResource = Thread.currentThread().getContextClassLoader().getResourceAsStream(propertiesLocation);
            if (propResource != null) {
                overrideProps = new Properties();
                overrideProps.load(propResource);
            }
            properties = overrideProps;
        }
        return properties;
    }

    @PostConstruct
    public void init() throws IOException {

        props = loadProperties(properties);

        overrides = loadProperties(override);

        // The override file alone is not enough; there must be a main file or an Environment to
        // fall back on.
        if (env == null && props == null) {
            throw new IllegalArgumentException("Either Environment (application.properties) "
                    + "or main properties " + properties + "should be not null");
        }

        LOG.debug("Initialized the EnvPropertiesLoader.Environment: {}, main properties: {}, override: {}", env, properties, overrides);
    }

    /**
     * With postfix "_B", key "db.url" is looked up as "db.url_B" in all three sources; a plain
     * "db.url" is then never read.
     */
    public String getProperty(String key) {
        String property = null;
        if (postfix != null) {
            key += postfix;
        }
        if (overrides != null) {
            property = overrides.getProperty(key);
        }
        if (property == null && props != null) {
            property = props.getProperty(key);
        }
        if (property == null && env != null) {
            property = env.getProperty(key);
        }

        // Trims the value; null stays null and whitespace-only becomes "".
        return StringUtils.trim(property);
    }

    public String getProperty(String key, String defaultValue) {
        String prop = getProperty(key);
        // The default applies only when the key is absent everywhere; a blank value comes back as
        // "".
        return prop == null ? defaultValue : prop;
    }

    public String getDecryptedProperty(String key) {
        String originalValue = getProperty(key);

        // Values without the encrypted-value wrapper are returned unchanged, so plain and
        // encrypted entries can be mixed.
        if (!PropertyValueEncryptionUtils.isEncryptedValue(originalValue)) {
            return originalValue;
        }

        return PropertyValueEncryptionUtils.decrypt(originalValue, standardPBEStringEncryptor);
    }

    /**
     * Creates the new instance of EnvPropertiesLoader with defined post-fix for properties.
     * The post-fixed properties are still looked up in the override properties first.
     *
     * @param postfix the postfix to use for properties keys
     * @return new instance of EnvPropertiesLoader created with defined post-fix
     */
    public EnvPropertiesLoader cloneWithPostfix(String postfix) {
        // Any one loaded source counts as initialized.
        if (this.props == null && this.env == null && this.overrides == null) {
            throw new IllegalStateException("The source EnvPropertiesLoader is not yet initialized");
        }
        EnvPropertiesLoader cloned = new EnvPropertiesLoader();
        cloned.env = this.env;
        // The clone shares the same Properties objects as this loader, not copies.
        cloned.props = this.props;
        cloned.overrides = this.overrides;
        cloned.postfix = postfix;
        cloned.setStandardPBEStringEncryptor(this.standardPBEStringEncryptor);

        return cloned;
    }
}
