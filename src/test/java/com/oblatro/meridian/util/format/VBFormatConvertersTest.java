/*
 * Calls each converter's main with System.err redirected into a buffer, then checks three things
 * in the captured text: the Java pattern derived from a VB-style pattern, the sample output, and
 * the usage text shown when arguments are missing.
 */
package com.oblatro.meridian.util.format;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * VBDateFormatConverter and VBNumberFormatConverter as run from the command line (they report on
 * standard error).
 */
public class VBFormatConvertersTest {

	/**
	 * System.err is restored in finally even if the tool throws, and the PrintStream autoflushes
	 * so the buffer holds everything printed.
	 */
	private static String stderr(Runnable tool) {
		PrintStream old = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buffer, true));
		try {
			tool.run();
		} finally {
			System.setErr(old);
		}
		return buffer.toString();
	}

	@Test
	public void dateConverterPrintsTheJavaPatternAndASample() {
		// Here mm becomes MM and hh:nn becomes HH:mm.
		String out = stderr(() -> VBDateFormatConverter.main(new String[] { "dd/mm/yyyy hh:nn" }));
		assertTrue(out, out.contains("Java format string: dd/MM/yyyy HH:mm"));
		assertTrue(out, out.contains("Reparsed date: "));
		assertTrue(stderr(() -> VBDateFormatConverter.main(new String[0])).startsWith("Usage:"));
	}

	@Test
	public void numberConverterPrintsTheJavaPatternAndTheFormattedNumber() {
		// E+## becomes E0, and 1234.5 formatted with 0.00E0 gives 1.23E3.
		String out = stderr(() -> VBNumberFormatConverter.main(new String[] { "1234.5", "0.00E+##" }));
		assertTrue(out, out.contains("Java format string: 0.00E0"));
		assertTrue(out, out.contains("Formatted number: 1.23E3"));
		// A single argument is too few for the number converter, which takes a number and a
		// pattern.
		assertTrue(stderr(() -> VBNumberFormatConverter.main(new String[] { "0.00" })).startsWith("Usage:"));
	}
}
