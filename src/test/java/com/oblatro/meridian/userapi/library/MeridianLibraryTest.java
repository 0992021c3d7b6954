package com.oblatro.meridian.userapi.library;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;

import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.extract.RepositoryExtractor;
import com.oblatro.meridian.userapi.Message;

/**
 * The engine as an embedded library, as a caller outside the server uses it: MeridianLibrary.init with a meridian home,
 * then the MeridianSystem of a system of the flows issue's test repository (extracted by RepositoryExtractor, with its
 * namespace mapping beside the jar), whose SimpleMessageTransformer parses and writes the system's messages.
 */
public class MeridianLibraryTest {

    static final File BASE = FlowOnServer.BASE;

    @After
    public void dropTheLibrarysCache() {
        RepositoryCache.destroyInstance();
    }

    @Test
    public void aSystemOfAnExtractedRepositoryParsesAndWritesItsMessages() throws Exception {
        RepositoryExtractor.main(new String[] {new File(BASE, "src/test/resources/flows/demo-repository.xml").getPath()});
        File deployed = new File(BASE, "target/demo-repository");
        Files.copy(new File(BASE, "src/test/resources/flows/namespace/demo_namespaceMapping.xml").toPath(),
                new File(deployed, "demo_namespaceMapping.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        File home = new File(BASE, "target/meridian-home");
        new File(home, "config").mkdirs();

        MeridianLibrary.init(home.getPath());
        MeridianSystem bank = MeridianLibrary.getSystem(new File(deployed, "meridian-demo.mpm.generic.jar").getPath(), "demo.mpm.generic",
                "Bank");
        SimpleMessageTransformerProperties properties = new SimpleMessageTransformerProperties();
        properties.setSystemName("Bank");
        properties.setMessageName("Payment");
        properties.setFormatName("StandardDelimited");
        // The transformer reads the messages as the node In of system Bank does.
        SimpleMessageTransformer transformer = bank.getMessageTransformer(properties, "In");

        Message payment = transformer.deserialise("LIB29-1,125.50,eur");
        assertEquals("LIB29-1", payment.getString("Reference"));
        payment.setField("Reference", "LIB29-2");
        assertEquals("LIB29-2,125.50,eur", transformer.serialise(payment));
    }
}
