/*
 * Builds the embedded Tomcat container factory shared by subclasses. It sets up an HTTP port, an
 * additional TLS-only HTTPS connector that uses a keystore from the classpath, a work directory,
 * and a single context customizer supplied by the caller. The jar patterns in TLD_SKIPS are joined
 * into Tomcat's TLD skip list. The HTTPS setup reads the key password and ciphers from the
 * injected loader, and the port and alias from the loader passed in.
 */
package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.devtools.Text;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.catalina.connector.Connector;
import org.apache.coyote.http11.Http11NioProtocol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.EmbeddedServletContainerFactory;
import org.springframework.boot.context.embedded.tomcat.TomcatContextCustomizer;
import org.springframework.boot.context.embedded.tomcat.TomcatEmbeddedServletContainerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;

@Configuration
public class MPMConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(MPMConfiguration.class);
    private static final String SCHEME_HTTPS = "https";
    private static final String CLASSPATH_KEYSTORE = ".keystore";
    private static final String CONNECTOR_PROTOCOL = "org.apache.coyote.http11.Http11NioProtocol";
    /**
     * toTldSkips joins these with commas. Wildcards such as commons-*.jar match every version of a
     * jar.
     */
    private static final String[] TLD_SKIPS = new String[] { "batik-all-*.jar", "serializer-*.jar", "servlet-*.jar", "xalan-*.jar",
            "fop-hyph.jar", "jai*.jar", "jimi-*.jar", "xmlunit*.jar", "derbyLocale_*.jar", "pdq.jar", "xbean.jar", "rmm.jar",
            "jndi.jar", "ldap.jar", "fscontext.jar", "providerutil.jar", "CL3*.jar", "commons-*.jar", "jakarta-oro.jar",
            "javax.annotation-api.jar", "jsr181-api.jar", "jaxb-api.jar", "jaxws-api.jar", "javax.xml.soap-api.jar", "FastInfoset.jar",
            "gmbal-api-only.jar", "ha-api.jar", "jaxb-core.jar", "jaxb-impl.jar", "management-api.jar", "mimepull.jar", "policy.jar",
            "resolver.jar", "saaj-impl.jar", "stax*.jar", "streambuffer.jar", "woodstox-core-asl.jar", "xercesImpl.jar", "xml-apis.jar",
            "hk2-core.jar", "class-model.jar", "config.jar", "auto-depends.jar", "javax.inject.jar", "asm-all-repackaged.jar",
            "hk2-api.jar", "osgi-resource-locator.jar", "tiger-types.jar", "bean-validator.jar", "jtype.jar", "snakeyaml-*.jar",
            "activation.jar", "xml-apis-*.jar", "xercesImpl-*.jar", "jta.jar", "xmlgraphics-commons-*.jar" };

    @Autowired
    private EnvPropertiesLoader propertiesLoader;

    private static String toTldSkips() {
        StringBuilder buf = new StringBuilder();
        for (String skip : MPMConfiguration.TLD_SKIPS) {
            // A comma goes before every entry except the first, so the first two entries give
            // "batik-all-*.jar,serializer-*.jar".
            if (buf.length() > 0) {
                buf.append(",");
            }
            buf.append(skip);
        }
        return buf.toString();
    }

    EmbeddedServletContainerFactory getDefaultServletContainer(final EnvPropertiesLoader propLoader, TomcatContextCustomizer customizer) {
        TomcatEmbeddedServletContainerFactory tomcat = new TomcatEmbeddedServletContainerFactory();

        tomcat.setTldSkip(toTldSkips());

        // Http. Servlet
        String port = propLoader.getProperty(ApplicationProperties.HTTP_PORT.getProperty());
        // A blank HTTP port keeps the factory's default port. A non-numeric value throws
        // NumberFormatException.
        if (!Text.isBlank(port)) {
            tomcat.setPort(Integer.parseInt(port));
        }
        // Https. Servlet
        final Connector connector = getHttpsConnector(propLoader);
        // The HTTPS connector is always added, whatever the HTTP port setting is.
        tomcat.addAdditionalTomcatConnectors(new Connector[] { connector });

        // Tomcat base directory
        String basedir = propLoader.getProperty(ApplicationProperties.TOMCAT_BASE_DIR.getProperty());
        // A blank base directory falls back to the enumerated default and logs a warning that
        // names both the property and the directory.
        if (Text.isBlank(basedir)) {
            basedir = ApplicationProperties.TOMCAT_BASE_DIR.getDefaultvalue();
            LOGGER.warn(String.format("'%s' not set in 'application.properties', tomcat using default work directory '%s'",
                    ApplicationProperties.TOMCAT_BASE_DIR.getProperty(), basedir));
        }
        File tmpDir = new File(basedir);
        tomcat.setBaseDirectory(tmpDir);

        List<TomcatContextCustomizer> list = new LinkedList<>();
        list.add(customizer);
        // Replaces any customizers already on the factory, so the caller's customizer is the only
        // one applied.
        tomcat.setTomcatContextCustomizers(list);

        return tomcat;
    }

    private Connector getHttpsConnector(EnvPropertiesLoader propLoader) {
        LOGGER.info("Initializing tomcat...");
        final Connector connector = new Connector(MPMConfiguration.CONNECTOR_PROTOCOL);
        Http11NioProtocol protocol = (Http11NioProtocol) connector.getProtocolHandler();

        ClassPathResource cpResource = new ClassPathResource(MPMConfiguration.CLASSPATH_KEYSTORE);
        File keystore = null;
        try {
            // getFile requires the keystore to resolve to a file on disk. If it cannot, the
            // process exits with status 1.
            keystore = cpResource.getFile();
        } catch (IOException e) {
            LOGGER.error("The file '" + MPMConfiguration.CLASSPATH_KEYSTORE
                    + "' must exist in application classpath and have readable permissions by this process.");
            System.exit(1);
        }

        String sslCiphers = propertiesLoader.getProperty("server.ssl.ciphers");

        connector.setScheme(MPMConfiguration.SCHEME_HTTPS);
        connector.setSecure(true);
        // The HTTPS port has no default, so a missing or non-numeric value throws
        // NumberFormatException.
        connector.setPort(Integer.parseInt(propLoader.getProperty(ApplicationProperties.HTTPS_PORT.getProperty())));
        protocol.setSSLEnabled(true);

        protocol.setKeystoreFile(keystore.getAbsolutePath());
        protocol.setKeystorePass(propertiesLoader.getDecryptedProperty(ApplicationProperties.HTTPS_KEYPASS.getProperty()));
        protocol.setKeyAlias(propLoader.getProperty(ApplicationProperties.HTTPS_KEYALIAS.getProperty()));
        // Ciphers are set only when configured; otherwise Tomcat's defaults apply.
        if (!Text.isBlank(sslCiphers)) {
            protocol.setCiphers(sslCiphers);
        }
        // Both the enabled protocols and the SSL context protocol are fixed to TLSv1.2.
        protocol.setSslEnabledProtocols("TLSv1.2");
        protocol.setSslProtocol("TLSv1.2");
        return connector;
    }
}
