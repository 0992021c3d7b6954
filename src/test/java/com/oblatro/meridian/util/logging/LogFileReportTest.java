/*
 * Two log files are written, and LogFileReport is then run in this JVM so the test can read the
 * report and the zip it produces. A second run goes through ChildJvm, where an unknown component
 * must end the process with exit code 1.
 */
package com.oblatro.meridian.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oblatro.meridian.util.ChildJvm;

/**
 * LogFileReport as run from the command line, over a folder and file pattern given on it.
 */
public class LogFileReportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void reportsMatchingEntriesAndZipsTheirLogFiles() throws Exception {
		File logs = folder.newFolder("logs");
		// Entries start with ##. The continuation line "  at x" belongs to the ERROR entry, while
		// "line two" belongs to the INFO entry and stays out of the report.
		Files.write(new File(logs, "meridian.log.1").toPath(),
				"## 10:00 INFO start\nline two\n## 10:01 ERROR payment 42 failed\n  at x\n".getBytes());
		// This file has no ERROR entry, so it must be left out of the zip.
		Files.write(new File(logs, "meridian.log.2").toPath(), "## 11:00 INFO nothing\n".getBytes());
		File report = new File(folder.getRoot(), "report.txt");
		File zip = new File(folder.getRoot(), "logs.zip");

		// Arguments in order: component, report file, search text, zip file, the literal default,
		// log folder and a regular expression matching both file names.
		LogFileReport.main(new String[] { "Tools", report.getPath(), "ERROR", zip.getPath(), "default",
				logs.getPath(), "meridian\\.log.*" });

		String text = new String(Files.readAllBytes(report.toPath()));
		assertTrue(text, text.contains("## 10:01 ERROR payment 42 failed\n  at x\n"));
		assertFalse(text, text.contains("line two"));
		try (ZipFile zipFile = new ZipFile(zip)) {
			List<String> names = Collections.list(zipFile.entries()).stream().map(e -> e.getName()).collect(Collectors.toList());
			// Only the file with a match is zipped, stored under its bare name without the folder.
			assertEquals(Collections.singletonList("meridian.log.1"), names);
		}
	}

	@Test
	public void anUnknownComponentIsRefused() throws Exception {
		// With only four arguments, the component check fails first, printing the message on
		// standard error and exiting with code 1.
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, LogFileReport.class.getName(), "Bogus", "r.txt", "ERROR", "z.zip");
		assertEquals(1, run.exit);
		assertTrue(run.err, run.err.contains("Unknown component"));
	}
}
