package com.oblatro.meridian.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Compresses and uncompresses single files with gzip or zip.
 */
public class ZipUtils {

	private ZipUtils() {
	}

	public static void gzipCompress(File in, File out) throws IOException {
		copy(new FileInputStream(in), new GZIPOutputStream(new FileOutputStream(out)));
	}

	public static void gzipUncompress(File in, File out) throws IOException {
		copy(new GZIPInputStream(new FileInputStream(in)), new FileOutputStream(out));
	}

	/** Writes a zip archive holding the file under its own name. */
	public static void zipCompress(File in, File out) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out));
		zip.putNextEntry(new ZipEntry(in.getName()));
		copy(new FileInputStream(in), zip);
	}

	/** Writes the first entry of the zip archive to the file. */
	public static void zipUncompress(File in, File out) throws IOException {
		ZipInputStream zip = new ZipInputStream(new FileInputStream(in));
		if (zip.getNextEntry() == null) {
			zip.close();
			throw new IOException("Empty zip file " + in);
		}
		copy(zip, new FileOutputStream(out));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
