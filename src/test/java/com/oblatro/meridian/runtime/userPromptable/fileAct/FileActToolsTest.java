/*
 * Runs the SagEmulator and GenerateMessageCode tools in child JVMs started in an empty temporary
 * folder, through ChildJvm. Each test checks exit code 1 and the printed lines that show how far
 * the tool got before stopping.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oblatro.meridian.util.ChildJvm;

/**
 * The SWIFT and FileAct developer tools as run from the command line. Both read a SWIFTNet repository
 * JAR (meridian-*.jar); without one they stop where the code checks for it.
 */
public class FileActToolsTest {

	/**
	 * The working folder of each tool run; it holds no repository JAR.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void sagEmulatorNeedsAllItsQueuesAndSettings() throws Exception {
		// Only server and port are given: the tool prints its settings, including the server/port
		// line, before reporting the missing arguments and exiting with 1.
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, SagEmulator.class.getName(), "--server=localhost", "--port=61616");
		assertEquals(1, run.exit);
		assertTrue(run.err, run.err.contains("Missing arguments"));
		assertTrue(run.out, run.out.contains("Server/port:                          'localhost:61616'"));
	}

	@Test
	public void sagEmulatorStopsBeforeConnectingWhenTheRepositoryNameIsWrong() throws Exception {
		// Every queue connector and name is supplied, so the run gets past the argument check and
		// fails on the repository name, which lacks the meridian- prefix.
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, SagEmulator.class.getName(),
				"--clientRequestQueueConnector=SAG", "--clientRequestQueueName=CLIENT.REQ",
				"--clientResponseQueueConnector=SAG", "--clientResponseQueueName=CLIENT.RESP",
				"--serverRequestQueueConnector=SAG", "--serverRequestQueueName=SERVER.REQ",
				"--serverResponseQueueConnector=SAG", "--serverResponseQueueName=SERVER.RESP",
				"--meridianHome=" + folder.getRoot().getAbsolutePath(), "--repository=fileact.jar",
				"--server=localhost", "--port=61616");
		assertEquals(1, run.exit);
		assertTrue(run.out, run.out.contains("repository name must begin with 'meridian-'; e.g. 'meridian-development.jar'; found 'fileact.jar'"));
		assertTrue(run.err, run.err.contains("SagEmulator must be initialised"));
		// The name check comes before any connection, so "Connecting..." is never printed.
		assertTrue(run.out, !run.out.contains("Connecting..."));
	}

	@Test
	public void generateMessageCodeUsesItsFixedPathsAndStopsWithoutTheRepository() throws Exception {
		// Without arguments the tool prints its fixed meridian home, then stops because no
		// repository is deployed there.
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, GenerateMessageCode.class.getName());
		assertEquals(1, run.exit);
		assertTrue(run.out, run.out.contains("Meridian home:  'c:/Oblatro/Meridian4'"));
		assertTrue(run.err, run.err.contains("The RepositoryCache has not been initialized. Or the Repository is not deployed."));
	}
}
