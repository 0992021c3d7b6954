/*
 * Builds the Spring Security LDAP beans from environment properties. The context source binds with
 * a configured DN and a decrypted password. The authentication provider authenticates a user by
 * binding with that user's DN and then loads the user's group roles. The static accessor fetches
 * the provider from the application context for code that Spring does not inject.
 */
package com.oblatro.meridian.messagemanager.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.security.ldap.DefaultSpringSecurityContextSource;
import org.springframework.security.ldap.authentication.BindAuthenticator;
import org.springframework.security.ldap.authentication.LdapAuthenticationProvider;
import org.springframework.security.ldap.userdetails.DefaultLdapAuthoritiesPopulator;

@Configuration
public class LdapConfiguration {

    public static final String DEFAULT_LDAP_URL = "ldap://localhost:389/";

    private static final Logger LOGGER = LoggerFactory.getLogger(LdapConfiguration.class);

    @Autowired
    private Environment env;
    @Autowired
    private EnvPropertiesLoader propertiesLoader;

    @Bean
    public DefaultSpringSecurityContextSource getDefaultSpringSecurityContextSource() {
        String providerUrl = env.getProperty("ldap.provider.url");
        // When ldap.provider.url is absent the context source falls back to DEFAULT_LDAP_URL. An
        // empty value is not treated as absent.
        DefaultSpringSecurityContextSource contextSource = new DefaultSpringSecurityContextSource(providerUrl == null ? DEFAULT_LDAP_URL
                : providerUrl);
        contextSource.setUserDn(env.getProperty("ldap.bind.dn"));
        // The bind password is read through getDecryptedProperty rather than from the plain
        // environment.
        contextSource.setPassword(propertiesLoader.getDecryptedProperty("ldap.bind.password"));
        return contextSource;
    }

    @Bean
    public LdapAuthenticationProvider ldapAuthenticationProvider(DefaultSpringSecurityContextSource contextSource) {
        BindAuthenticator authenticator = new BindAuthenticator(contextSource);
        // Only one DN pattern is configured. The user's login name is substituted into it to form
        // the DN to bind as.
        authenticator.setUserDnPatterns(new String[] { env.getProperty("ldap.user.dnPattern") });
        LOGGER.info("Created LDAP Auth provider. LDAP URL: {}; Base Name: {} ", contextSource.getUrls(), contextSource.getBaseLdapName());
        // Groups are searched under ldap.group.searchbase. The attribute named by
        // ldap.group.role.atrribute supplies each role value.
        DefaultLdapAuthoritiesPopulator populator = new DefaultLdapAuthoritiesPopulator(contextSource, env.getProperty("ldap.group.searchbase"));
        populator.setGroupRoleAttribute(env.getProperty("ldap.group.role.atrribute"));
        return new LdapAuthenticationProvider(authenticator, populator);
    }

    public static LdapAuthenticationProvider getLdapAuthenticationProvider() {
        return AppContextManager.getBean(LdapAuthenticationProvider.class);
    }

}
