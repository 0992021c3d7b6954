/*
 * Moves bytes between files through gzip or zip streams, using one shared 8 KB copy loop. The
 * compress methods and gzipUncompress go through copy, which closes both streams once writing
 * ends. Unzipping instead keeps the archive stream open across entries and closes each entry's
 * output itself, so it calls write rather than copy.
 */
package com.oblatro.meridian.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Compresses and uncompresses files with gzip or zip. I/O failures are reported as
 * {@link MeridianIOException}.
 */
public class ZipUtils {

	private ZipUtils() {
	}

	public static void gzipCompress(File in, File out) throws MeridianIOException {
		try {
			// Closing the GZIPOutputStream inside copy writes the gzip trailer, so the file is
			// complete only after copy returns.
			copy(new FileInputStream(in), new GZIPOutputStream(new FileOutputStream(out)));
		} catch (IOException e) {
			throw new MeridianIOException("Cannot gzip " + in + " to " + out, e);
		}
	}

	public static void gzipUncompress(File in, File out) throws MeridianIOException {
		try {
			copy(new GZIPInputStream(new FileInputStream(in)), new FileOutputStream(out));
		} catch (IOException e) {
			throw new MeridianIOException("Cannot gunzip " + in + " to " + out, e);
		}
	}

	/** Writes a zip archive holding the file under its own name. */
	public static void zipCompress(File in, File out) throws MeridianIOException {
		try {
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out));
			// The bare file name is used, so the archive holds no folder path.
			zip.putNextEntry(new ZipEntry(in.getName()));
			// Closing the ZipOutputStream in copy also ends the entry and writes the archive
			// directory.
			copy(new FileInputStream(in), zip);
		} catch (IOException e) {
			throw new MeridianIOException("Cannot zip " + in + " to " + out, e);
		}
	}

	/**
	 * Writes the file entries of the zip archive (under their names, without folders) into the
	 * folder, and returns the files written, in archive order.
	 */
	public static List zipUncompress(File in, File targetDir) throws MeridianIOException {
		List files = new ArrayList();
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(in));
			try {
				for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
					if (!entry.isDirectory()) {
						// Only the last path element is kept, so two entries with the same base
						// name write the same file, the later one winning, and the file is listed
						// twice.
						File out = new File(targetDir, new File(entry.getName()).getName());
						OutputStream os = new FileOutputStream(out);
						try {
							// Reading stops at the end of the current entry, and the archive
							// stream must stay open for getNextEntry.
							write(zip, os);
						} finally {
							os.close();
						}
						files.add(out);
					}
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			throw new MeridianIOException("Cannot unzip " + in + " into " + targetDir, e);
		}
		return files;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			write(in, out);
		} finally {
			in.close();
			out.close();
		}
	}

	private static void write(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Each pass writes only the n bytes just read, not the whole buffer; -1 at end of stream
		// ends the loop.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
