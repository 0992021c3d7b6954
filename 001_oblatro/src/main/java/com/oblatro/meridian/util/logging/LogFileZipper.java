package com.oblatro.meridian.util.logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the log files named, one per line, in a list file.
 */
public class LogFileZipper {

	private final String listFile;
	private final String zipFile;

	public LogFileZipper(String listFile, String zipFile) {
		this.listFile = listFile;
		this.zipFile = zipFile;
	}

	/** Writes every listed file that exists into the zip file, under its own name. */
	public void zipUpLogFiles() throws IOException {
		BufferedReader list = new BufferedReader(new FileReader(listFile));
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			String line;
			byte[] buf = new byte[8192];
			while ((line = list.readLine()) != null) {
				File f = new File(line.trim());
				if (line.trim().length() == 0 || !f.isFile()) {
					continue;
				}
				zip.putNextEntry(new ZipEntry(f.getName()));
				InputStream in = new FileInputStream(f);
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						zip.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				zip.closeEntry();
			}
		} finally {
			list.close();
			zip.close();
		}
	}
}
