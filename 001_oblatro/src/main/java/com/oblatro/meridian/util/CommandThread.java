/*
 * Runs an external command on a daemon thread, merges its error output into its standard output
 * and writes all of it to the debug log, then logs the exit code. The caller builds it with the
 * command, the extra environment and the working directory, then calls start.
 */
package com.oblatro.meridian.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Runs an external command in its own thread, draining its output to the log.
 */
public class CommandThread extends Thread {

	private static final Logger logger = Logger.getLogger(CommandThread.class);

	private final String[] command;
	private final String[] envp;
	private final File dir;

	public CommandThread(String[] command, String[] envp, File dir) {
		this.command = command;
		this.envp = envp;
		this.dir = dir;
		setDaemon(true);
	}

	public void run() {
		try {
			ProcessBuilder pb = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
			if (envp != null) {
				for (String kv : envp) {
					int eq = kv.indexOf('=');
					// Entries with no '=' or with '=' first are skipped; the rest are added to the
					// inherited environment.
					if (eq > 0) {
						pb.environment().put(kv.substring(0, eq), kv.substring(eq + 1));
					}
				}
			}
			Process process = pb.start();
			InputStream out = process.getInputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reading to the end of the stream before waitFor keeps the child from blocking on a
			// full pipe.
			while ((n = out.read(buf)) > 0) {
				logger.debug(new String(buf, 0, n));
			}
			logger.debug("Command " + String.join(" ", command) + " ended with " + process.waitFor());
		} catch (IOException e) {
			logger.error("Command " + String.join(" ", command) + " failed", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
