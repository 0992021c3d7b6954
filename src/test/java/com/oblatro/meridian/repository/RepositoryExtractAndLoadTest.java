package com.oblatro.meridian.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.jar.JarFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.extract.RepositoryExtractor;
import com.oblatro.meridian.repository.namespace.NameSpaceMapperWithValidator;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.NodeConfig;

/**
 * Extracts the test repository with RepositoryExtractor's main, as a user would, and loads the
 * extracted jar through RepositoryCache and the repository loaders, without the main context.
 */
public class RepositoryExtractAndLoadTest {

    static final String REPOSITORY = "src/test/resources/flows/demo-repository.xml";
    static final File JAR = new File("target/demo-repository/meridian-demo.mpm.generic.jar");
    static final NamespaceBean FLOW = new NamespaceBean("demo.mpm.generic");

    private static ClassLoader previous;

    @BeforeClass
    public static void extractAndPutOnClassPath() throws Exception {
        RepositoryExtractor.main(new String[] {REPOSITORY});
        previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(
                new URLClassLoader(new URL[] {JAR.toURI().toURL()}, previous));
        RepositoryCache.destroyInstance();
    }

    @AfterClass
    public static void restore() {
        RepositoryCache.destroyInstance();
        Thread.currentThread().setContextClassLoader(previous);
    }

    @Test
    public void extractionWritesConfigurationScriptsAndProperties() throws Exception {
        try (JarFile jar = new JarFile(JAR)) {
            for (String entry : Arrays.asList("Nodes/demo/In.xml", "Nodes/demo/Out.xml", "Formats/StandardDelimited.xml",
                    "Filters/PassFilter.xml", "Systems/Bank/MessageNames.xml", "Systems/Bank/Messages/Payment.xml",
                    "Systems/Bank/Mappings.xml", "Systems/Ledger/Messages/Transfer.xml", "demo.mpm.generic.properties",
                    "demo/mpm/generic/routings/In/Bank_Payment_RoutingScript.class",
                    "demo/mappings/Bank/Ledger/Payment_to_Transfer.class")) {
                assertNotNull(entry, jar.getEntry(entry));
            }
        }
    }

    @Test
    public void cacheLoadsNodesMessagesAndFormatsOfTheFlow() throws Exception {
        RepositoryCache cache = RepositoryCache.updateCache(FLOW, null, true, null);
        assertNotNull(cache);
        assertEquals(Arrays.asList("In", "Out"), cache.getNodeNames(FLOW.getIntegrationFlowName()));

        NodeConfig in = cache.getNodeConfig(FLOW, "In");
        assertTrue(in.isGenerator());
        assertEquals("Bank", in.getSystem());

        MessageImpl payment = cache.getMessageDefinition("Bank", "Payment");
        assertNotNull(payment);
        assertNotNull(cache.getFormat("Fixed"));
    }

    @Test
    public void namespaceMappingPassesTheShippedSchemaAndResolves() throws Exception {
        NameSpaceMapperWithValidator mapper = NameSpaceMapperWithValidator.getInstance();
        mapper.init("src/test/resources/flows/namespace/", "001_oblatro/src/main/resources/");
        mapper.setMyCallingProject("demo");
        assertEquals("Ledger", mapper.resolveSystem("Ledger"));
    }
}
