package com.oblatro.meridian.util.xml.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oblatro.meridian.util.ChildJvm;

/**
 * BindingClassNameResolver as run from the command line: fills in the binding class name and target
 * namespace of each included schema of a schema library file (UTF-16), rewriting it as UTF-16LE.
 * It runs in a child JVM because it sets the StAX factory for the whole JVM.
 */
public class BindingClassNameResolverToolTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesBindingClassNameAndNamespaceOfIncludedSchemas() throws Exception {
		File xsd = folder.newFile("payment.xsd");
		Files.write(xsd.toPath(), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:test:pay\">"
				+ "<xs:element name=\"Payment\" type=\"xs:string\"/></xs:schema>").getBytes(StandardCharsets.UTF_8));
		File library = folder.newFile("library.msl");
		Files.write(library.toPath(), ("<SchemaLibrary><Schemas>"
				+ "<Schema Usage=\"Include\" SchemaPath=\"" + xsd.getAbsolutePath() + "\" RootElementName=\"Payment\"/>"
				+ "<Schema Usage=\"Exclude\" SchemaPath=\"missing.xsd\" RootElementName=\"Other\"/>"
				+ "</Schemas></SchemaLibrary>").getBytes(StandardCharsets.UTF_16));

		ChildJvm run = ChildJvm.run(folder.getRoot(), null, BindingClassNameResolver.class.getName(),
				"-schemaLibFile", library.getPath());
		assertEquals(run.out + run.err, 0, run.exit);

		String updated = new String(Files.readAllBytes(library.toPath()), StandardCharsets.UTF_16LE);
		assertTrue(updated, updated.contains("BindingClassName=\"testPay.PaymentDocument\""));
		assertTrue(updated, updated.contains("TargetNamespace=\"urn:test:pay\""));
		assertTrue(updated, updated.contains("<Schema RootElementName=\"Other\" SchemaPath=\"missing.xsd\" Usage=\"Exclude\"/>"));
	}
}
