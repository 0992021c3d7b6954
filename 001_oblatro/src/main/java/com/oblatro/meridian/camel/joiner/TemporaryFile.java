/*
 * Holds one thread's open writer, the temporary file it writes to, and whether the next message is
 * the first in that file.
 */
package com.oblatro.meridian.camel.joiner;

import java.io.BufferedWriter;
import java.io.File;

public class TemporaryFile {
	
	private BufferedWriter bufferedWriter;
	private File tempFile;
	/**
	 * DelimitedJoiner sets this when the file opens and clears it after the first message.
	 */
	private boolean firstMsg;
	
	
	public void setBufferedWriter(BufferedWriter bufferedWriter) {
		this.bufferedWriter = bufferedWriter;
	}
	public BufferedWriter getBufferedWriter() {
		return bufferedWriter;
	}
	public void setTempFile(File tempFile) {
		this.tempFile = tempFile;
	}

	public File getTempFile() {
		return tempFile;
	}
	public void setFirstMsg(boolean firstMsg) {
		this.firstMsg = firstMsg;
	}
	public boolean isFirstMsg() {
		return firstMsg;
	}

}
