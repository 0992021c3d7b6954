package com.oblatro.meridian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BeanIntrospector and MQScriptCreator as run from the command line.
 */
public class UtilToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void beanIntrospectorValidatesAnInstanceAndWalksItsSchemaType() throws Exception {
		File xsd = folder.newFile("payment.xsd");
		Files.write(xsd.toPath(), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:test:pay\""
				+ " xmlns=\"urn:test:pay\" elementFormDefault=\"qualified\"><xs:element name=\"Payment\"><xs:complexType><xs:sequence>"
				+ "<xs:element name=\"Amount\" type=\"xs:decimal\"/></xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes());
		File xml = folder.newFile("payment.xml");
		Files.write(xml.toPath(), "<Payment xmlns=\"urn:test:pay\"><Amount>10.5</Amount></Payment>".getBytes());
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
		assertTrue(out, out.contains("Simple element name=\"{urn:test:pay}Amount\", type=\"{http://www.w3.org/2001/XMLSchema}decimal\""));
	}

	private File settings(String name, String text) throws Exception {
		File dir = folder.newFolder(name);
		Files.write(new File(dir, "application.properties").toPath(), text.getBytes());
		return dir;
	}

	@Test
	public void mqScriptCreatorWritesTheScriptsFromTheConnectorsAndStopsWhereWsadminIsMissing() throws Exception {
		File workspace = folder.newFolder("ws");
		File connectors = new File(workspace, "MPMInstances/out/jar/Connectors/MPMInstances/Payments");
		connectors.mkdirs();
		Files.write(new File(connectors, "PaymentsIn.xml").toPath(), ("<Connector>"
				+ "<Detail Name=\"JNDI\"><Type>String</Type><Value>jms/PaymentsQCF</Value></Detail>"
				+ "<Detail Name=\"QueueName\"><Type>String</Type><Value>MPM.PAYMENTS.IN</Value></Detail>"
				+ "<Detail Name=\"JNDI\"><Type>String</Type><Value>jms/PaymentsIn</Value></Detail>"
				+ "</Connector>").getBytes());
		File config = settings("config", "project.workspace=" + workspace.getAbsolutePath() + "\nproject.list=MPMInstances\n"
				+ "mpm.Flow.name=Payments\nlocal.Websphere.cell=cell1\nlocal.Websphere.node=node1\n"
				+ "local.Websphere.server=server1\nlocal.Websphere.home=" + folder.getRoot().getAbsolutePath() + "/was\n"
				+ "local.Meridian.qmgr=QM1\n");

		ChildJvm run = ChildJvm.run(folder.getRoot(), config, MQScriptCreator.class.getName());

		assertEquals(run.out + run.err, 0, run.exit);
		String script = new String(Files.readAllBytes(new File(connectors, "WASMQendpointCreation.py").toPath()));
		assertTrue(script, script.contains("meridianMQList = ['MPM.PAYMENTS.IN']"));
		assertTrue(script, script.contains("meridianJNDIList = ['jms/PaymentsIn']"));
		assertEquals("def ql(MPM.PAYMENTS.IN) defpsist (yes)\n",
				new String(Files.readAllBytes(new File(connectors, "MQCreation.txt").toPath())));
		String batch = new String(Files.readAllBytes(new File(connectors, "createMQEndpoints.bat").toPath()));
		assertTrue(batch, batch.contains("wsadmin -f WASMQendpointCreation.py cell1 node1 server1 QM1 -lang jython"));
		// the batch file cannot run here: the code reports the failed call and goes on
		assertTrue(run.err, run.err.contains("Trouble invoking process"));
		assertTrue(run.out, run.out.contains("Completed MQ Enpoint Creation"));
	}

	@Test
	public void mqScriptCreatorNeedsTheProjectList() throws Exception {
		File config = settings("config", "project.workspace=" + folder.getRoot().getAbsolutePath() + "\n");
		ChildJvm run = ChildJvm.run(folder.getRoot(), config, MQScriptCreator.class.getName());
		assertEquals(1, run.exit);
		assertTrue(run.err, run.err.contains("Incomplete values, Please check \"project.list\""));
	}
}
