/*
 * Runs each repository tool's main on the demo repository after one extraction for the class. Each
 * extractor test deletes one compiled class, reruns the tool, and expects the class file back. The
 * SwiftNetParser2 test captures the parser's console output and checks the XML message it prints.
 */
package com.oblatro.meridian.repository;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.extract.FunctionExtractor;
import com.oblatro.meridian.repository.extract.MappingExtractor;
import com.oblatro.meridian.repository.extract.RoutingExtractor;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SwiftNetParser2;

/**
 * The repository tools as the README runs them on the test repository.
 */
public class RepositoryToolsTest {

    /**
     * The extraction folder: the jar's parent, where the tools write their compiled classes.
     */
    static final File OUT = FlowOnServer.JAR.getParentFile();
    static final String REPOSITORY = FlowOnServer.REPOSITORY.getPath();

    @BeforeClass
    public static void extract() throws Exception {
        FlowOnServer.deployRepository();
    }

    /**
     * Deleting the class first means its presence afterwards proves this tool wrote it, not the
     * extraction in extract().
     */
    private static void assertRecompiled(String classFile, Runnable tool) {
        File compiled = new File(OUT, classFile);
        compiled.delete();
        tool.run();
        assertTrue(classFile, compiled.isFile());
    }

    @Test
    public void routingExtractorWritesAndCompilesOneMessageRoutingScript() {
        assertRecompiled("demo/mpm/generic/routings/In/Bank_Payment_RoutingScript.class",
                () -> RoutingExtractor.main(new String[] {REPOSITORY, "OutputMessage", "In", "Payment"}));
    }

    @Test
    public void mappingExtractorWritesAndCompilesOneMapping() {
        assertRecompiled("demo/mappings/Bank/Ledger/Payment_to_Transfer.class",
                () -> MappingExtractor.main(new String[] {REPOSITORY, "Bank", "Payment", "Ledger", "Transfer"}));
    }

    @Test
    public void functionExtractorWritesAndCompilesTheGlobalFunctions() {
        assertRecompiled("demo/mpm/generic/Globals.class", () -> FunctionExtractor.main(new String[] {REPOSITORY, "-g"}));
    }

    /**
     * The parser is given a home folder whose config subfolder holds log4j.properties, and the
     * demo namespace mapping is copied next to the jar.
     */
    @Test
    public void swiftNetParser2RoundTripsAMessageThroughTheRepositoryFormat() throws Exception {
        File home = new File(OUT.getParentFile(), "meridian-home/config");
        home.mkdirs();
        Files.copy(new File(FlowOnServer.BASE, "001_oblatro/src/main/resources/log4j.properties").toPath(),
                new File(home, "log4j.properties").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File(FlowOnServer.BASE, "src/test/resources/flows/namespace/demo_namespaceMapping.xml").toPath(),
                new File(OUT, "demo_namespaceMapping.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);

        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a UTF-8 buffer, so everything the parser prints can be
        // searched afterwards.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            SwiftNetParser2.main(new String[] {"--meridianHome=" + home.getParent(), "--repository=" + FlowOnServer.JAR.getPath(),
                    "--infile=" + new File(FlowOnServer.BASE, "src/test/resources/flows/payment.xml").getPath(),
                    "--format=StandardXML", "--system=Bank"});
        } finally {
            // The console is restored and the cache dropped even when the parser throws, so later
            // tests print normally and build their own cache.
            System.setOut(console);
            RepositoryCache.destroyInstance();
        }
        String output = printed.toString("UTF-8");
        // If the start marker is missing, indexOf returns -1 and substring throws, which fails the
        // test before the assertion.
        String text = output.substring(output.indexOf("====== OUTPUT TEXT START"));
        // The currency keeps its lowercase eur, as in the input.
        assertTrue(text, text.contains("<Payment><Reference>REF001</Reference><Amount>125.50</Amount><Currency>eur</Currency></Payment>"));
    }
}
