package com.oblatro.meridian.util.logging;

import com.oblatro.meridian.util.classpath.MeridianInstallation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/** 	Tool which reads a log file line by line, groups the physical lines into log entries 
	and writes the entries containing a search text to an output file.
	 
*/
public class LogFileReader
	{
	/**
	 * Marker that joins the physical lines of one entry into a single string; a log line that
	 * already contains it is split at that point on output.
	 */
	private static String TEMPNEWLINE = "@#";
	private String filename;
	private String outputFilename;
	private boolean append;
	public static final String _revision = "$Id: LogFileReader.java,v 1.4 2008-11-18 12:56:38 userA Exp $";
	
	/**
	 * @param filename the log file to read
	 * @param outputFileName the file the matching entries are written to
	 * @param append whether to append to the output file
	 */
	public LogFileReader(String filename,String outputFileName, boolean append)
		{
		super();
		this.append = append;
		this.filename = filename;
		this.outputFilename = outputFileName;
		}
		
	/**
	 * This is an instance method, not static, so the JVM cannot use it as a program entry point;
	 * it expects four arguments.
	 */
	public void main(String[] args)
		{
		System.out.println("Meridian LogFileReader utility. Copyright 2006 ExampleSoft");
		System.out.println("[Build id='" + MeridianInstallation.getMeridianBuildId() + "']");
		String filename = args[0];
		String outputfilename = args[1];
		String toSearchFor = args[2];
		String lineDelimiter = args[3]; 
		
		LogFileReader reader = new LogFileReader(filename, outputfilename,true);
		try {
			reader.readFileAndFilter(toSearchFor,lineDelimiter);
		}
		catch (IOException e){e.printStackTrace();}
		}

	/**
	 * Returns true if at least one entry contains the search text. The text is matched as one
	 * literal substring and is not split on commas.
	 */
	public boolean readFileAndFilter(String csvItemsToSearchFor, String lineDelimiter)throws IOException
		{
		//read the file and group the physical lines into log entries
		boolean containsSearchText = false;
		File logFile = new File(filename);
		BufferedReader in = new BufferedReader(new FileReader(logFile));
		StringBuffer logicalLine = new StringBuffer();
		//Collection of Strings
		Collection logicalLines = new ArrayList();
		Collection linesToOutput = new ArrayList(); 
		//construct logical lines : a logical line is made up of physical lines
		FileWriter out = null;
		String line;
		try{			
		while((line = in.readLine()) != null)
			{
			// Any line that contains the delimiter anywhere starts a new entry, so the first entry
			// added is empty when the file begins with a delimiter line.
			if (isNewLogicalLine(line,lineDelimiter))
				{
				//line is a start of log entry, so add logical line and reinit buffer
				logicalLines.add(logicalLine.toString());
				logicalLine = new StringBuffer();
				logicalLine.append(line + TEMPNEWLINE);
				}
			else
				{
				//line is part of an existing log entry : add it
				logicalLine.append(line + TEMPNEWLINE);
				}
			}
		//the last log entry is still in the buffer
		logicalLines.add(logicalLine.toString());
		Iterator iter = null;
		//search each log entry for the text
		String items = csvItemsToSearchFor;
      	iter = logicalLines.iterator();
      	while (iter.hasNext())
      		{
      		String lline = (String)(iter.next());
			int indexOf = lline.indexOf(items);
			if (indexOf != -1)
				{
				containsSearchText = true;
				linesToOutput.add(lline);
				}
			}
		
		
		File outputFile = new File(outputFilename);
		// Only createNewFile has an effect; the exists and canWrite results that follow are thrown
		// away.
		outputFile.createNewFile();
		outputFile.exists();
		outputFile.canWrite();
		out = new FileWriter(outputFile,append);
	      		
		//write the matching log entries, restoring their physical lines
		out.write("Summary of logfile " + filename + " : searching for " + csvItemsToSearchFor + "\n\n\n");
		Iterator iterOutput = linesToOutput.iterator();
		while (iterOutput.hasNext())
			{
			String outputLine = (String) iterOutput.next();
			// split treats the marker as a regular expression; it holds no special characters, so
			// each piece is one original line.
			String[] tokens = outputLine.split(TEMPNEWLINE);
			for (int i = 0; i < tokens.length; i++)
				{
				out.write(tokens[i] + "\n");
				}
			}	
		}
	catch(IOException e)
		{
		e.printStackTrace();
		// A read or write failure is printed and swallowed, so the caller only sees whether a
		// match was found before the failure.
		return (containsSearchText);
		}
	finally
		{
		if (in != null)
			{
			in.close();
			}
		if (out != null)
			{
			out.flush();
			out.close();
			}
		}
	return (containsSearchText);
	}
	
	private boolean isNewLogicalLine(String line, String lineDelimiter)
		{
		boolean newLine = false;
		int index = line.indexOf(lineDelimiter);
		if (index != -1)
			{
			newLine = true;
			}
		return newLine;
		}
		
			
}
