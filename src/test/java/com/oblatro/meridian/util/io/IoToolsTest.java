/*
 * CharacterSets and SchemaDefinitions run in this JVM with System.out captured. File2Q and Q2File
 * run through ChildJvm, with the temporary folder as their root, and are judged by exit code and
 * output. The File2Q and Q2File cases stop either at argument checks or at the first failed
 * connection, before any queue or host is reached.
 */
package com.oblatro.meridian.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oblatro.meridian.util.ChildJvm;

/**
 * CharacterSets (with the shipped character-sets.txt) and SchemaDefinitions as run from the
 * command line; File2Q and Q2File as far as they go without an IBM MQ queue manager or an AS/400.
 */
public class IoToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * System.out is restored in finally, so a tool that throws does not keep writing into the
	 * buffer.
	 */
	private static String stdout(Runnable tool) {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			tool.run();
		} finally {
			System.setOut(old);
		}
		return buffer.toString();
	}

	@Test
	public void characterSetsListsTheShippedFile() throws Exception {
		String out = stdout(() -> CharacterSets.main(new String[0]));
		assertTrue(out, out.contains("UTF8, UTF-8, 1208, Unicode, UTF-8"));
		// the names the transformers look up
		CharacterSets sets = CharacterSets.getCharacterSets();
		// The three lookups go by IANA name, Java name and numeric CCSID respectively.
		assertEquals("UTF8", sets.getByIANAName("UTF-8").getJavaName());
		assertEquals("US-ASCII", sets.getByJavaName("US-ASCII").getIANAName());
		assertEquals("Cp500", sets.getByCCSID(500).getJavaName());
	}

	@Test
	public void schemaDefinitionsListsSixFieldLinesOnly() throws Exception {
		File defs = folder.newFile("schemas.txt");
		// The comment line and the line with too few fields print nothing. The full line prints
		// four values without the two dashes, and the description keeps its inner space.
		Files.write(defs.toPath(), ("# comment\n"
				+ "com.example.PaymentDocument pacs.xsd Document - - Payment schema\n"
				+ "too few fields\n").getBytes());
		String out = stdout(() -> SchemaDefinitions.main(new String[] { defs.getPath() }));
		// The line ends in the platform separator, so the exact comparison holds on any OS.
		assertEquals("com.example.PaymentDocument, pacs.xsd, Document, Payment schema" + System.lineSeparator(), out);
	}

	@Test
	public void file2qReadsMatchingFilesInNaturalOrderUntilTheDataQueueHostIsNeeded() throws Exception {
		File dir = folder.newFolder("in");
		// msg10 is written before msg9, and other.txt does not match msg*; natural order puts msg9
		// first, and its failed write ends the run before msg10 is reached.
		Files.write(new File(dir, "msg10.txt").toPath(), "ten".getBytes());
		Files.write(new File(dir, "msg9.txt").toPath(), "nine".getBytes());
		Files.write(new File(dir, "other.txt").toPath(), "x".getBytes());
		// no AS/400 listens on localhost: the first file is read, its write to the keyed data queue fails there
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, File2Q.class.getName(), "-dataQueue=PAYQ",
				"-dataQueueLib=PAYLIB", "-system=localhost", "-user=u", "-password=p", "-keyValue=K1", "in/msg*.txt");
		// Exit code 0 even though the connection failed; the ConnectException appears only in
		// standard output.
		assertEquals(0, run.exit);
		assertTrue(run.out, run.out.contains("reading " + new File(dir, "msg9.txt").getAbsolutePath()));
		assertFalse(run.out, run.out.contains("msg10.txt"));
		assertTrue(run.out, run.out.contains("ConnectException"));
	}

	@Test
	public void file2qWithoutAQueueGivesTheUsage() throws Exception {
		// Only a file pattern and no queue option, so the usage text is printed and the exit code
		// is still 0.
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, File2Q.class.getName(), "in/msg*.txt");
		assertEquals(0, run.exit);
		assertTrue(run.out, run.out.contains("Usage: File2Q [OPTION]... [FILE]..."));
	}

	@Test
	public void q2fileRefusesAMaximumBelowTheMinimum() throws Exception {
		// -gt gives the minimum 10 and -lt the maximum 5; the tool refuses, printing both sizes,
		// and exits 0.
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, Q2File.class.getName(), "-mq=PAY.Q", "-gt=10", "-lt=5", "out");
		assertEquals(0, run.exit);
		assertTrue(run.out, run.out.contains("max size is less than min size (5 < 10)"));
	}
}
