/*
 * Runs two command-line tools. BeanIntrospector runs in this JVM with System.out captured,
 * validating a small instance against its schema. MQScriptCreator runs in a child JVM with a
 * folder holding an application.properties placed first on the classpath. In the first
 * MQScriptCreator test, the connector files come from the extracted demo repository JAR, and the
 * test checks the scripts written beside them. The second test shows the tool stopping when
 * project.list is missing.
 */
package com.oblatro.meridian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.repository.extract.RepositoryExtractor;

/**
 * BeanIntrospector and MQScriptCreator as run from the command line.
 */
public class UtilToolsTest {

	/**
	 * Holds the schema, the instance, the settings folders and the workspace, and is also the
	 * child JVM's working folder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void beanIntrospectorValidatesAnInstanceAndWalksItsSchemaType() throws Exception {
		File xsd = folder.newFile("payment.xsd");
		// The schema has one Payment element in namespace urn:test:pay holding a decimal Amount,
		// and the instance below conforms to it.
		Files.write(xsd.toPath(), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:test:pay\""
				+ " xmlns=\"urn:test:pay\" elementFormDefault=\"qualified\"><xs:element name=\"Payment\"><xs:complexType><xs:sequence>"
				+ "<xs:element name=\"Amount\" type=\"xs:decimal\"/></xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes());
		File xml = folder.newFile("payment.xml");
		Files.write(xml.toPath(), "<Payment xmlns=\"urn:test:pay\"><Amount>10.5</Amount></Payment>".getBytes());
		// System.out is swapped for a buffer and restored in finally, so output after this test is
		// not captured even if main throws.
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			BeanIntrospector.main(new String[] { xsd.getPath(), xml.getPath() });
		} finally {
			System.setOut(old);
		}
		String out = buffer.toString();
		assertTrue(out, out.contains("Document valid: true"));
		// The walk prints the element and its type as {namespace}local names.
		assertTrue(out, out.contains("Simple element name=\"{urn:test:pay}Amount\", type=\"{http://www.w3.org/2001/XMLSchema}decimal\""));
	}

	/**
	 * Writes text as application.properties in a new folder under the temporary root and returns
	 * the folder for ChildJvm's firstOnClasspath; TemporaryFolder refuses a folder name that
	 * already exists, so each test can use a name only once.
	 */
	private File settings(String name, String text) throws Exception {
		File dir = folder.newFolder(name);
		Files.write(new File(dir, "application.properties").toPath(), text.getBytes());
		return dir;
	}

	@Test
	public void mqScriptCreatorWritesTheScriptsFromTheExtractedConnectorsAndStopsWhereWsadminIsMissing() throws Exception {
		// the demo repository extracted as the README runs it, its flow's connectors where the tool reads a project's
		RepositoryExtractor.main(new String[] { new File(FlowOnServer.BASE, "src/test/resources/flows/demo-repository.xml").getPath() });
		File workspace = folder.newFolder("ws");
		// The project MPMInstances and the flow name mpm set below point to this folder under the
		// workspace.
		File connectors = new File(workspace, "MPMInstances/out/jar/Connectors/MPMInstances/mpm");
		connectors.mkdirs();
		try (JarFile jar = new JarFile(new File(FlowOnServer.BASE, "target/demo-repository/meridian-demo.mpm.generic.jar"))) {
			for (JarEntry entry : Collections.list(jar.entries())) {
				// Only the entries under Connectors/demo/mpm/ are copied, flattened to their file
				// names.
				if (entry.getName().startsWith("Connectors/demo/mpm/")) {
					Files.copy(jar.getInputStream(entry), new File(connectors, new File(entry.getName()).getName()).toPath());
				}
			}
		}
		// The WebSphere cell, node and server and the queue manager set here reappear as the
		// wsadmin arguments checked in createMQEndpoints.bat.
		File config = settings("config", "project.workspace=" + workspace.getAbsolutePath() + "\nproject.list=MPMInstances\n"
				+ "mpm.Flow.name=mpm\nlocal.Websphere.cell=cell1\nlocal.Websphere.node=node1\n"
				+ "local.Websphere.server=server1\nlocal.Websphere.home=" + folder.getRoot().getAbsolutePath() + "/was\n"
				+ "local.Meridian.qmgr=QM1\n");

		ChildJvm run = ChildJvm.run(folder.getRoot(), config, MQScriptCreator.class.getName());

		// Exit code 0 although the batch file cannot run, since that failure is reported on stderr
		// while the tool carries on.
		assertEquals(run.out + run.err, 0, run.exit);
		String script = new String(Files.readAllBytes(new File(connectors, "WASMQendpointCreation.py").toPath()));
		// The four queue names and their JNDI names are written in the same order.
		assertTrue(script, script.contains("meridianMQList = ['DEMO.BATCHFILE.COMMANDS', 'DEMO.BATCHFILE.SERVICE', 'DEMO.BATCHFILE.SCHEDULER', 'DEMO.PAYMENTS.IN']"));
		assertTrue(script, script.contains("meridianJNDIList = ['jms/DemoBatchFileCommandQueue', 'jms/DemoBatchFileServiceQueue',"
				+ " 'jms/DemoBatchFileSchedulerQueue', 'jms/DemoPaymentsQueue']"));
		// MQCreation.txt holds one persistent def ql line per queue, each ending in a newline.
		assertEquals("def ql(DEMO.BATCHFILE.COMMANDS) defpsist (yes)\ndef ql(DEMO.BATCHFILE.SERVICE) defpsist (yes)\n"
				+ "def ql(DEMO.BATCHFILE.SCHEDULER) defpsist (yes)\ndef ql(DEMO.PAYMENTS.IN) defpsist (yes)\n",
				new String(Files.readAllBytes(new File(connectors, "MQCreation.txt").toPath())));
		String batch = new String(Files.readAllBytes(new File(connectors, "createMQEndpoints.bat").toPath()));
		assertTrue(batch, batch.contains("wsadmin -f WASMQendpointCreation.py cell1 node1 server1 QM1 -lang jython"));
		// the batch file cannot run here: the code reports the failed call and goes on
		assertTrue(run.err, run.err.contains("Trouble invoking process"));
		assertTrue(run.out, run.out.contains("Completed MQ Enpoint Creation"));
	}

	@Test
	public void mqScriptCreatorNeedsTheProjectList() throws Exception {
		// The settings name only the workspace, so the tool stops with exit code 1 and names the
		// missing project.list.
		File config = settings("config", "project.workspace=" + folder.getRoot().getAbsolutePath() + "\n");
		ChildJvm run = ChildJvm.run(folder.getRoot(), config, MQScriptCreator.class.getName());
		assertEquals(1, run.exit);
		assertTrue(run.err, run.err.contains("Incomplete values, Please check \"project.list\""));
	}
}
