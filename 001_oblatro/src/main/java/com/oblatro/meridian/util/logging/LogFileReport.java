/*
 * Command-line tool that finds a set of log files and reports every log entry matching a search
 * text. The log directory and a filename regex come from the optional path and pattern arguments,
 * or else from the component name, using meridian.home and the profile's application.properties.
 * Each matching file goes through LogFileReader, which appends its entries to one shared output
 * file. The output file is deleted before that loop because every reader appends. The paths of
 * files with at least one match are written to a temporary list file, which LogFileZipper then
 * reads to build the zip.
 */
package com.oblatro.meridian.util.logging;

import com.oblatro.meridian.util.classpath.MeridianInstallation;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.regexp.RE;

/**
 * writes the result of the query to a single file, and creates a zip file with the log files that matched
 */
public class LogFileReport
	{
	public static final String _revision = "$Id: LogFileReport.java,v 1.6 2006-08-31 14:12:19 userB Exp $";
	private String outputFileName;
	private String toSearchFor; 
	private String meridianLogDelimiter = "##";
	private String wasLogDelimiter = "SystemOut";
	
	public LogFileReport(){}
	
	/**
	 * Runs one LogFileReader over the given file with this instance's search text and output file
	 * name, in append mode. The boolean result is discarded, and an IOException is only printed,
	 * not thrown.
	 */
	public void doOneFile(String filename,String delimiter) 
		{
		LogFileReader reader = new LogFileReader(filename,outputFileName,true);
		try
			{
			reader.readFileAndFilter(toSearchFor,delimiter);
			}
		catch(IOException e)
			{
			e.printStackTrace();
			}
		}
	
	public static void main (String[] args)
		throws
			Exception
		{
		System.out.println("Meridian LogFile Analysis Tool. Copyright 2006 ExampleSoft");
		System.out.println("[Build id='" + MeridianInstallation.getMeridianBuildId() + "']");
		// Four arguments are required: component, output file, search text and zip file. Profile,
		// path and file pattern are optional and read by position, so a path can only be given
		// after a profile.
		if (args.length < 4)
			{
			System.out.println("Usage: Component <Server|ControlModule|RepositoryEditor|Console|Tools");
			System.out.println("OutputFileName <name of file to put report in>");
			System.out.println("Search pattern <A search pattern>");
			System.out.println("Zip file to contain the relevent log files<full file path and name>");
			System.out.println("Profile name <default|any other profiles>");
			System.out.println("Optional path to log files to search e.g. c:\\temp");
			System.out.println("Optional file pattern of log files to search e.g. meridianlog.*");
			System.out.println("If you use the optional path you must have the optional file pattern and vice versa");
			return;
			}
		final String component = args[0];
		String outputfile = args[1];
		String csvToSearchFor = args[2];
		String logZipFile = args[3];
		String profilename = null;
		if (args.length > 4)
			profilename = args[4];
		String path = null;
		if (args.length > 5)
			path = args[5];
		String filepattern = null;
		if (args.length > 6)
			filepattern = args[6];
		if (profilename == null)
			profilename = "default";
			
		LogFileReader logFileReader = null;
		String directory = null;
		String fileSeparator= null;
		String filesToSearch = null;
		
		//get meridian.home
		String meridian4home = System.getProperty("meridian.home");
		// A line containing "##" starts a new log entry in the tool's own logs. Only the Server
		// branch below replaces this with "SystemOut", so an explicit path and pattern always
		// split entries on "##".
		fileSeparator = "##";
		//Try and work out where the logfiles are located
		if (path != null && filepattern != null)
			{
			filesToSearch = filepattern;
			directory = path;
			}
		else
			{
			if (component.equals("Server"))
				{
				// For Server, the WebSphere home and server name come from
				// config/application.properties under meridian.home for the chosen profile, so the
				// directory becomes <home>/logs/<server>.
				MeridianInstallationProperties props = MeridianInstallationProperties.getInstanceFromFile
					(meridian4home + File.separator + "config" + File.separator + "application.properties",profilename);
				String WASHome = props.getProperty("local.Websphere.home");
				String WASServer = props.getProperty("local.Websphere.server");
				directory = WASHome + File.separator + "logs" + File.separator + WASServer;
				filesToSearch = "SystemOut.*\\.log";
				fileSeparator = "SystemOut";
				}
			else if (component.equals("ControlModule"))
				{
				directory = meridian4home + File.separator + "java" + File.separator + "deployment";
				filesToSearch = "meridian\\.log.*";
				}
			else if (component.equals("RepositoryEditor"))
				{
				directory = meridian4home;
				filesToSearch = "meridian\\.log.*";
				}
			else if (component.equals("Console"))
				{
				directory = meridian4home + File.separator + "java" + File.separator + "management";
				filesToSearch = "meridian\\.log.*";
				}
			else if (component.equals("Tools"))
				{
				directory = meridian4home + File.separator + "java";
				filesToSearch = "meridian.log.*";
				}
			else
				{
				// An unrecognised component name ends main with this exception before any file is
				// read.
				throw new Exception ("Unknown component");
				}
			}
		System.out.println("Looking in log files [" + filesToSearch + "] in directory " + directory + " for pattern " + csvToSearchFor);
		
		//work out which files need adding to the output
		final RE filenameRE = new RE(filesToSearch);
		File fdirectory = new File(directory);
		FilenameFilter filter = new FilenameFilter()
			{
			public boolean accept(File dir,String name)
				{
				return filenameRE.match(name);
				}
			};
		// listFiles returns null when the directory does not exist or cannot be listed. An
		// existing directory with no matching files gives an empty array instead, so the loop
		// below runs zero times and the no-match message is printed.
		File[] logFiles = fdirectory.listFiles(filter);
		if (logFiles == null)
			{
			System.out.println("This appears to be an invalid directory, or contains no log files");
			return;
			}
		int numFiles = logFiles.length;
		int index = 0;

		//start off by deleting the old output file
		File foutput = new File(outputfile);
		if (foutput.exists())
			{
			foutput.delete();
			}
		
		Collection logFileNames = new ArrayList();
		while (index < numFiles)
			{
			File tempfile = logFiles[index];
			LogFileReader reader = new LogFileReader(tempfile.getAbsolutePath(),outputfile,true);
			// Each reader appends its own summary header and then its matching entries. It returns
			// true only when at least one entry contained the search text, and only those files
			// are kept for the zip.
			boolean isOfInterestToUs = reader.readFileAndFilter(csvToSearchFor,fileSeparator);
			if (isOfInterestToUs)
				logFileNames.add(tempfile.getAbsolutePath());
			index++;
			}
			
		//write out the relevent filenames to a temporary file, to be read in by LogFileZipper
		File logFileFile = File.createTempFile("LogFileReport", "fls");
		FileWriter writer = new FileWriter(logFileFile);
		Iterator iter = logFileNames.iterator();
		boolean atLeastOneLogFile = false;
		while (iter.hasNext())
			{
			String fName = (String) iter.next();
			writer.write(fName + "\n");
			atLeastOneLogFile = true;
			}
		writer.close();
		
		// The zip is built only when at least one file matched, so no empty archive is created.
		if (atLeastOneLogFile)
			{
			//zip up the log files that matched
			LogFileZipper fly = new LogFileZipper(logFileFile.getAbsolutePath(), logZipFile);
			fly.zipUpLogFiles();
			System.out.println("Finished. Please look in " + outputfile + " for results " + "and in " + 
				logZipFile + " for the appropriate log files");
			}
		else
			{
			System.out.println("Finished. Please look in " + outputfile + " for results - there" + 
				" do not seem to be any matching log files");
			}
		}

	}
