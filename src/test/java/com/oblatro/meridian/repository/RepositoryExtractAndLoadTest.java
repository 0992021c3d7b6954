/*
 * Extracts the demo repository and copies the jar's entries onto the test class path, then works
 * with the extracted flow through RepositoryCache without the main context. The tests check the
 * jar's entries, load the flow's nodes, message definitions and formats into the cache, and run
 * one payment through the delimited parser, the repository's mapping script and the fixed
 * formatter. A last test resolves a system through the namespace mapper.
 */
package com.oblatro.meridian.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.jar.JarFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.namespace.NameSpaceMapperWithValidator;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.runtime.node.NodeConfig;

/**
 * Extracts the test repository with RepositoryExtractor's main, as a user would, and loads the
 * extracted repository through RepositoryCache and the repository loaders, without the main context.
 */
public class RepositoryExtractAndLoadTest {

    /**
     * The namespace every cache lookup in these tests uses. Its integration flow name keys the
     * node names.
     */
    static final NamespaceBean FLOW = new NamespaceBean("demo.mpm.generic");

    @BeforeClass
    public static void extractAndPutOnClassPath() throws Exception {
        FlowOnServer.deployRepository();
        // Drops any cache built earlier in the same JVM, so the first updateCache reads the
        // freshly extracted repository.
        RepositoryCache.destroyInstance();
    }

    @AfterClass
    public static void dropCache() {
        // Drops the cache again so later test classes do not reuse this flow's loaded state.
        RepositoryCache.destroyInstance();
    }

    @Test
    public void extractionWritesConfigurationScriptsAndProperties() throws Exception {
        try (JarFile jar = new JarFile(FlowOnServer.JAR)) {
            // One entry of each kind is checked: node, connector, promptable, format, filter,
            // message names, message definitions, mappings, the flow's properties, and the
            // compiled routing and mapping classes.
            for (String entry : Arrays.asList("Nodes/demo/In.xml", "Nodes/demo/Out.xml", "Connectors/demo/mpm/MessageManagerDB.xml", "UserPromptables/demo/mpm/Heartbeat.xml", "Formats/StandardDelimited.xml",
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
        // The list is compared in order, so a reordering of the repository's nodes also fails this
        // test.
        assertEquals(Arrays.asList("In", "QueueIn", "BatchResponse", "Store", "Archive", "CsmOut", "ReadyForReleaseCSM", "RedButtonHold_OutCSM", "AlertIn", "AlertReceived", "InvalidAccount", "NettingQueue", "Netted", "NetDecision", "NotTransmitted", "Out", "FlatOut", "Error", "TechnicalError", "TechnicalErrors"), cache.getNodeNames(FLOW.getIntegrationFlowName()));

        NodeConfig in = cache.getNodeConfig(FLOW, "In");
        assertTrue(in.isGenerator());
        assertEquals("Bank", in.getSystem());

        MessageImpl payment = cache.getMessageDefinition("Bank", "Payment");
        assertNotNull(payment);
        assertNotNull(cache.getFormat("Fixed"));
    }

    @Test
    public void delimitedPaymentIsParsedMappedByTheRepositoryScriptAndFormattedFixed() throws Exception {
        RepositoryCache cache = RepositoryCache.updateCache(FLOW, null, true, null);
        MessageTransformerProperties in = new MessageTransformerProperties();
        in.setNamespace(FLOW);
        in.setSystemName("Bank");
        in.setMessageName("Payment");
        in.setMessageFormatName("StandardDelimited");
        // The three delimited fields fill the Payment's reference, amount and currency.
        Message payment = new MessageTransformerImpl(in, cache).deserialise("REF001,125.50,eur");

        Message transfer = cache.getMessageDefinition("Ledger", "Transfer");
        // The mapping script fills the empty Transfer definition from the parsed Payment.
        cache.getMappingScript("demo", "Bank", "Payment", "Ledger", "Transfer").doMapping(payment, transfer, null);

        MessageTransformerProperties out = new MessageTransformerProperties();
        out.setNamespace(FLOW);
        out.setSystemName("Ledger");
        out.setMessageName("Transfer");
        out.setMessageFormatName("Fixed");
        // The expected text puts the reference in 16 columns and the currency in 9, followed by
        // the amount. The input's eur comes out as EUR.
        assertEquals("REF001          EUR      125.50", new MessageTransformerImpl(out, cache).serialise(transfer));
    }

    @Test
    public void namespaceMappingPassesTheShippedSchemaAndResolves() throws Exception {
        NameSpaceMapperWithValidator mapper = NameSpaceMapperWithValidator.getInstance();
        // The first folder holds the test namespace mappings, the second the shipped resources
        // that the mapping is validated against.
        mapper.init(FlowOnServer.BASE + "/src/test/resources/flows/namespace/", FlowOnServer.BASE + "/001_oblatro/src/main/resources/");
        // Resolution is done for the calling project demo, under which the system name Ledger
        // resolves to itself.
        mapper.setMyCallingProject("demo");
        assertEquals("Ledger", mapper.resolveSystem("Ledger"));
    }
}
