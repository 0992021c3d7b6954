/*
 * Calls Validators and AddErrorCode through their main methods with System.out captured. For
 * Validators the test checks the valid or invalid line for an IBAN and an ISIN. For AddErrorCode
 * it checks the rewritten UTF-16LE file and the usage text.
 */
package com.oblatro.meridian.util.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command lines of Validators (-iban, -isin) and AddErrorCode, run through their main methods.
 */
public class ValidationToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * System.out is restored in finally even if a tool throws.
	 */
	private static String stdout(Runnable tool) {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			tool.run();
		} finally {
			System.setOut(old);
		}
		return buffer.toString();
	}

	@Test
	public void validatorsChecksIbanAndIsin() {
		// The leading slash is part of the argument and is echoed back in the result line.
		assertTrue(stdout(() -> Validators.main(new String[] { "-iban", "/GB82WEST12345698765432" }))
				.contains("/GB82WEST12345698765432 is a VALID iban"));
		// letters count as two digits wherever they stand
		assertTrue(stdout(() -> Validators.main(new String[] { "-isin", "GB00B03MLX29" }))
				.contains("GB00B03MLX29 is a VALID isin"));
		// a wrong check digit
		assertTrue(stdout(() -> Validators.main(new String[] { "-isin", "GB00B03MLX28" }))
				.contains("GB00B03MLX28 is an INVALID isin"));
		// an unknown switch gets the usage text
		assertTrue(stdout(() -> Validators.main(new String[] { "-bic", "ABCDEFGH" })).startsWith("Usage:"));
	}

	@Test
	public void addErrorCodeMarksSwiftFieldsInUtf16Files() throws Exception {
		File in = folder.newFile("in.xml");
		File out = new File(folder.getRoot(), "out.xml");
		// Three lines in UTF-16LE: the Message and Field lines get XmlAttributes="ErrorCode"
		// before their closing bracket, and the Other line is copied unchanged.
		Files.write(in.toPath(), "<Message Name=\"SWIFT_MT103\">\n<Field Tag=\":20:\">\n<Other>\n"
				.getBytes(StandardCharsets.UTF_16LE));
		stdout(() -> AddErrorCode.main(new String[] { in.getPath(), out.getPath() }));
		// Output lines end in the platform separator, and the file is read back as UTF-16LE,
		// matching the input encoding.
		String sep = System.lineSeparator();
		assertEquals("<Message Name=\"SWIFT_MT103\" XmlAttributes=\"ErrorCode\">" + sep
				+ "<Field Tag=\":20:\" XmlAttributes=\"ErrorCode\">" + sep + "<Other>" + sep,
				new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_16LE));
		// With only an input file, the usage text is printed instead of a conversion.
		assertTrue(stdout(() -> AddErrorCode.main(new String[] { in.getPath() })).startsWith("Usage: AddErrorCode"));
	}
}
