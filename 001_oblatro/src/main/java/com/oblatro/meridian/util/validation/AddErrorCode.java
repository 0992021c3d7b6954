/*
 * Copies a UTF-16 little-endian text file line by line and adds an ErrorCode XmlAttributes entry
 * to chosen lines that lack one. The static flag found carries state from one line to the next.
 */
package com.oblatro.meridian.util.validation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class AddErrorCode {
	public static final String _revision = "$Id: AddErrorCode.java,v 1.5 2005-06-03 15:40:56 jdoe Exp $";

	private static Object FileWriter;

	public static void main(String[] args) {

		if (args.length < 2 || args[0] == null || args[1] == null) {
			System.out.println("Usage: AddErrorCode <SourceFileName> <TargetFileName>");
		} else {
			try {
				File inputFile = new File(args[0]);
				File outputFile = new File(args[1]);
				FileInputStream in = new FileInputStream(inputFile);
				FileOutputStream out = new FileOutputStream(outputFile);

				// UnicodeLittleUnmarked reads and writes UTF-16 little-endian with no byte-order
				// mark, so the output keeps the input's encoding.
				InputStreamReader insw = new InputStreamReader(in, "UnicodeLittleUnmarked");
				OutputStreamWriter outsw = new OutputStreamWriter(out, "UnicodeLittleUnmarked");

				BufferedReader inLine =  new BufferedReader(insw);
				PrintWriter outLine =  new PrintWriter(outsw);

				String line;
				while ((line = inLine.readLine()) != null) {
					outLine.println(bash(line));
				}

				outLine.flush();

				in.close();
				out.close();
			} catch (IOException ioe) {
				System.out.println("Error " + ioe.getMessage());
			}
		}
	}

	private static boolean found = false;

	private static String bash(String line) {


		// && binds tighter than ||, so a message-name line always matches, while a Tag=":" line
		// matches only once an earlier message-name line has set found, which is never reset.
		if ((line.startsWith("<Message Name=\"SWIFT_MT")) || (line.indexOf("Tag=\":") != -1)&&found) {
			found = true;
			if (line.indexOf("XmlAttributes=\"ErrorCode\"") == -1) {
				// Replaces the last character with the attribute plus '>', so <Message
				// Name="SWIFT_MT103"> becomes <Message Name="SWIFT_MT103"
				// XmlAttributes="ErrorCode">.
				return (line.substring(0, line.length()-1) + " XmlAttributes=\"ErrorCode\">");
			}
		}
		return line;

	}
}
