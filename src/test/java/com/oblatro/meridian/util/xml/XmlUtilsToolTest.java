/*
 * Runs XmlUtils in this JVM to strip whitespace from one file into another, and in a child JVM to
 * check the usage message when only an input file is given.
 */
package com.oblatro.meridian.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oblatro.meridian.util.ChildJvm;

/**
 * XmlUtils as run from the command line: strips the whitespace of an XML file into another.
 */
public class XmlUtilsToolTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void stripsWhitespaceFromFileToFile() throws Exception {
		File in = folder.newFile("in.xml");
		File out = new File(folder.getRoot(), "out.xml");
		// Whitespace-only text between elements disappears and " x " is trimmed to "x"; the output
		// begins with a UTF-8 XML declaration and has no line breaks.
		Files.write(in.toPath(), "<a>\n  <b> x </b>\n</a>\n".getBytes());
		XmlUtils.main(new String[] { in.getPath(), out.getPath() });
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><a><b>x</b></a>", new String(Files.readAllBytes(out.toPath())));
	}

	@Test
	public void withoutAnOutputFileItPrintsTheUsage() throws Exception {
		// With one argument the usage goes to standard error and the exit code is 0.
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, XmlUtils.class.getName(), "in.xml");
		assertEquals(0, run.exit);
		assertTrue(run.err, run.err.contains("[input file] [output file]"));
	}
}
