package com.oblatro.meridian.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a command-line tool's main class in a child JVM on the test classpath (for tools that call
 * System.exit or read files relative to the folder they start in), capturing exit code and output.
 */
public final class ChildJvm {

	public final int exit;
	public final String out;
	public final String err;

	private ChildJvm(int exit, String out, String err) {
		this.exit = exit;
		this.out = out;
		this.err = err;
	}

	/**
	 * @param dir the folder the tool starts in
	 * @param firstOnClasspath a folder put before the test classpath, or null
	 */
	public static ChildJvm run(File dir, File firstOnClasspath, String mainClass, String... args)
			throws IOException, InterruptedException {
		String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		if (firstOnClasspath != null) {
			classpath = firstOnClasspath.getAbsolutePath() + File.pathSeparator + classpath;
		}
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classpath, mainClass));
		command.addAll(Arrays.asList(args));
		File out = File.createTempFile("tool", ".out");
		File err = File.createTempFile("tool", ".err");
		try {
			Process process = new ProcessBuilder(command).directory(dir).redirectOutput(out).redirectError(err).start();
			if (!process.waitFor(120, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				throw new IllegalStateException(mainClass + " did not end within 120 s");
			}
			return new ChildJvm(process.exitValue(), read(out), read(err));
		} finally {
			out.delete();
			err.delete();
		}
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
