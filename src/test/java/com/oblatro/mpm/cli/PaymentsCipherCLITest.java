/*
 * Runs PaymentsCipherCLI through ChildJvm with the temporary folder and checks its exit code and
 * output. The encrypt test takes the last output line, writes it as an ENC(...) entry in
 * application.local.properties, and reads it back through EnvPropertiesLoader under a context
 * class loader that looks in the folder first.
 */
package com.oblatro.mpm.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oblatro.meridian.messagemanager.config.EncryptionConfiguration;
import com.oblatro.meridian.messagemanager.config.EnvPropertiesLoader;
import com.oblatro.meridian.util.ChildJvm;

/**
 * PaymentsCipherCLI as run from the command line (it ends with System.exit): what it encrypts with
 * the shipped settings, EnvPropertiesLoader.getDecryptedProperty reads back from a settings file
 * as the server does.
 */
public class PaymentsCipherCLITest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void encryptsAValueTheServerDecryptsFromItsSettings() throws Exception {
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, PaymentsCipherCLI.class.getName(), "MODE=ENCRYPT", "INPUT=s3cret-pass");
		// run.err is the failure message, so a nonzero exit shows the child's standard error.
		assertEquals(run.err, 0, run.exit);
		// \R matches any line break, so the split holds on every platform.
		String[] lines = run.out.trim().split("\\R");
		assertEquals("=====ENCRYPT OUTPUT=====", lines[0]);
		// The encrypted value is the last line, after the header.
		String encrypted = lines[lines.length - 1];

		Files.write(new File(folder.getRoot(), "application.local.properties").toPath(),
				("https.keystorePass=ENC(" + encrypted + ")\n").getBytes());
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		// the folder's settings come first, as the server's own folder does
		try (URLClassLoader settings = new URLClassLoader(new URL[] { folder.getRoot().toURI().toURL() }, old) {
			@Override
			public URL getResource(String name) {
				// findResource searches only the folder, so a file there wins over a parent one of
				// the same name; the default getResource would ask the parent first.
				URL url = findResource(name);
				return url != null ? url : super.getResource(name);
			}
		}) {
			thread.setContextClassLoader(settings);
			EnvPropertiesLoader loader = new EnvPropertiesLoader(null, "application.properties", "application.local.properties");
			// The round trip passes only if this freshly built encryptor matches the one the CLI
			// used.
			loader.setStandardPBEStringEncryptor(new EncryptionConfiguration().getStandardPBEStringEncryptor());
			assertEquals("s3cret-pass", loader.getDecryptedProperty("https.keystorePass"));
		} finally {
			// Restoring the loader keeps later tests on this thread off the temporary folder.
			thread.setContextClassLoader(old);
		}
	}

	@Test
	public void withoutInputItReportsTheErrorAndTheUsage() throws Exception {
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, PaymentsCipherCLI.class.getName(), "MODE=ENCRYPT");
		assertEquals(1, run.exit);
		assertTrue(run.err, run.err.contains("ENCOUNTERED ERROR"));
		assertTrue(run.err, run.err.contains("HOW TO USE PaymentsCipherCLI"));
	}
}
