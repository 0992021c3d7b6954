package com.oblatro.meridian.repository.extract;

import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base for the repository extractors: resolves the output directory and package name from the
 * document, writes generated sources under outputDir/src and runs javac and jar as external
 * processes.
 */
public class Extractor 
{
	public static final String _revision = "$Id: Extractor.java,v 1.19.32.1 2011-03-30 09:53:00 devuser Exp $";
	private static Logger logger = Logger.getLogger(Extractor.class.getName());

	// XML Attributes/Elements
	protected final static String MERIDIAN_REPOSITORY = "MeridianRepository";
	protected final static String OPERATING_SYSTEM = "TargetOperatingSystem";
	protected final static String LOCAL_COMPILE_DIRECTORY = "LocalCompileDirectory";
	protected final static String OUT_DIRECTORY = "OutDirectory";
	protected final static String PACKAGE_NAME = "PackageName";
   protected final static String COMMAND_LINE_OPTIONS = "CommandLineOptions";
   protected static final String USER_DEFINED_JARS = "UserJarFileList";
	protected final static String NAME = "Name";
	protected final static String SYSTEM = "System";

	// Java file extension
	private static final String JAVA_FILE_EXT = ".java";
	private static final String CLASS_FILE_EXT = ".class";

	// Flag to indicate whether we are running in Unix, where javac does not expand "*.java"
	private static boolean runOnUnix = File.separatorChar == '/';

	/**
	 * Sets a static flag, so the choice affects every Extractor instance in the JVM.
	 */
	public void setRunOnUnix(boolean b) 
	{
		runOnUnix = b;
	}

	//  Used for getScript type
	private final static int MESSAGE_ROUTING_SCRIPT = 1;
	private final static int GLOBAL_ROUTING_SCRIPT = 2;
	private final static int MAPPING_SCRIPT = 3;

	private final static String RELEASE_BUILD = "ReleaseBuild";

	private String outputDir;
	private String packageName;
	private String serverCommandLineOptions;
   private String userJarFileList;

	/**
	 * Static and never reset, so once any compile reports an error, every later waitFor call in
	 * the JVM returns -1.
	 */
	private static boolean hasCompileError = false;

	protected Document doc;
	private boolean releaseBuild = false;

    /**
     * Supply a Document from which the code will be extracted
     * 
     * @param doc
     *            Document from which the code will be extracted
     */
	public Extractor(Document doc, String filename, boolean justCompile) 
	{
		this.doc = doc;

		Node outDirNode = null;

		Node repository = doc.getElementsByTagName(MERIDIAN_REPOSITORY).item(0);

		// The LocalCompileDirectory element is used only when compiling for a Solaris target; a
		// repository element without a TargetOperatingSystem attribute throws a
		// NullPointerException here when justCompile is true.
		if(repository != null && justCompile && repository.getAttributes().getNamedItem(OPERATING_SYSTEM).getNodeValue().equalsIgnoreCase("Solaris")) 
		{
			outDirNode = doc.getElementsByTagName(LOCAL_COMPILE_DIRECTORY).item(0);
		} 
		else 
		{
			outDirNode = doc.getElementsByTagName(OUT_DIRECTORY).item(0);
		}

		outputDir = XmlUtils.getElementValue(outDirNode);

		// An empty or missing output directory falls back to the working directory of the JVM.
		if(outputDir == null || outputDir.equals("")) 
		{
			outputDir = System.getProperty("user.dir");
		}		

	   Node serverOptionsNode = doc.getElementsByTagName(COMMAND_LINE_OPTIONS).item(0);
	   serverCommandLineOptions = XmlUtils.getElementValue(serverOptionsNode);  
      
      Node userJarsNode = doc.getElementsByTagName(USER_DEFINED_JARS).item(0);
      userJarFileList = XmlUtils.getElementValue(userJarsNode);

		// Resolve the output directory relative to the repository directory if needed
		File tmp = new File(outputDir.trim());

		// A relative output directory is taken relative to the folder holding the repository file,
		// e.g. "out" with "/data/rep.xml" gives "/data/out".
		if(tmp.isAbsolute() == false) 
		{
			File repFile = new File(filename).getAbsoluteFile();
			String repDir = repFile.getParentFile().getAbsolutePath();
			outputDir = repDir + File.separator + outputDir;
		}

		tmp = null;

		File outDir = new File(outputDir.trim());
		
		// mkdir creates only the last level, so the parent of the output directory must already
		// exist.
		if(outDir.exists() == false) 
		{
			outDir.mkdir();
		}

		Element rootElement = doc.getDocumentElement();
		packageName = rootElement.getAttribute(PACKAGE_NAME);

		String relBuildStr = rootElement.getAttribute(RELEASE_BUILD);
		// ReleaseBuild must be exactly "Yes" (case sensitive); any other value keeps debug info in
		// the compiled classes.
		if(relBuildStr != null) 
		{
			releaseBuild = relBuildStr.equals("Yes");
		}
	}

   public String getServerCommandLineOptions()
	{
		return serverCommandLineOptions;
	}
   
   public String getUserJarFileList()
   {
      return userJarFileList;
   }
   
	public String getOutputDir() 
	{
		return outputDir;
	}

	public String getPackageName() 
	{
		return packageName;
	}

	/**
	 * Compiles depth first, so subdirectories are compiled before their parent. A directory is
	 * compiled only if it directly contains a .java file; listFiles returns null for an unreadable
	 * or missing directory, which throws here.
	 */
	private void compileRecursively(File dir) throws Throwable
	{
		boolean foundJavaSource = false;

		File[] children = dir.listFiles();

		for(int i = 0; i < children.length; i++) 
		{
			File file = children[i];

			if (file.isDirectory())
			{
				compileRecursively(file);
			} 
			else if (file.getName().endsWith(".java")) 
			{
				foundJavaSource = true;
			}
		}

		if (foundJavaSource) 
		{
			// On Unix each file gets its own javac run; elsewhere javac receives the literal
			// pattern "*.java".
			if (runOnUnix) 
			{
				compileFilesInDirectory(dir);
			} 
			else 
			{
				compileWildcardFilesInDirectory(dir);
			}
		}
	}

	/**
	 * Runs one javac in the directory with "*.java" as the source argument; no shell is involved,
	 * so the pattern reaches javac unexpanded.
	 */
	private void compileWildcardFilesInDirectory(final File directory) throws Throwable 
	{
		Runtime runtime = Runtime.getRuntime();

		String sourcePattern = "*.java";

		logger.info("Compiling " + directory.getPath() + File.separator + sourcePattern);

		String[] command = getJavacCommand(sourcePattern);

      if (logger.isDebugEnabled())
      {
         logger.debug("command line is " + Arrays.asList(command) + "\n\n" + " and directory is " + directory.getAbsolutePath());
      }
		
		Process process = null;
		try 
		{
			// The directory is the working directory of the process, so the relative pattern
			// resolves against it.
			process = runtime.exec(command, null, directory);
			waitFor(process, 200);
		} 
		catch (Throwable e) 
		{
			if (process != null) 
			{
				process.destroy();
			}

			throw e;
		}

	}

	/**
	 * Starts one javac process per .java file, so compile errors are reported file by file.
	 */
	private void compileFilesInDirectory(final File directory) throws Throwable 
	{
		String[] files = directory.list(new FilenameFilter() 
		{
			public boolean accept(final File dir, final String name) 
			{
				return name.endsWith(".java")?true:false;
			}
		});

		for (int i = 0; i < files.length; i++) 
		{
			Runtime runtime = Runtime.getRuntime();

			String sourcePattern = files[i];

			logger.info("Compiling " + directory.getPath() + File.separator + sourcePattern);

			String[] command = getJavacCommand(sourcePattern);

         logger.info("***** a command is " + Arrays.asList(command));
			Process process = null;

			try 
			{
				process = runtime.exec(command, null, directory);
				waitFor(process, 200);
			} 
			catch (Throwable e) 
			{
				if (process != null) 
				{
					process.destroy();
				}
				throw e;
			}
		}
	}

	/**
	 * Compiles everything under outputDir/src, then adds the package directory, its properties
	 * file and the com tree to an existing jar; "-uf" updates, so the jar file must already exist.
	 */
	public void compileAllAndJar(String jarFile) throws ExtractorException 
	{
		Process process = null;

		try 
		{
			// recursively go through the src directory and compile all files
			compileRecursively(new File(outputDir + File.separator + "src"));

			// A dotted package name is compiled into folders under its first part; jar stops at the
			// first entry that does not exist, so only the entries that exist are named.
			List<String> command = new ArrayList<String>(Arrays.asList("jar", "-uf", outputDir + File.separator + jarFile));
			for (String entry : new String[] {packageName.split("\\.")[0], packageName + ".properties", "com"})
			{
				if (new File(outputDir, entry).exists())
				{
					command.addAll(Arrays.asList("-C", outputDir, entry));
				}
			}

			logger.info("Writing " + outputDir + File.separator + jarFile);
			logger.info("Executing " + Arrays.asList(command));

			Runtime runtime = Runtime.getRuntime();

			// No working directory is given; every path in the command is absolute or paired with
			// -C, so the jar contents do not depend on it.
			process = runtime.exec(command.toArray(new String[0]), null);

			waitFor(process, 200);
		} 
		catch (Throwable e) 
		{
			throw new ExtractorException("Trouble invoking jar", e);
		} 
		finally 
		{
			if (process != null) 
			{
				process.destroy();
				process = null;
			}

			// Reflects every compile since the class was loaded, not just this call.
			if (hasCompileError) 
			{
				System.err.print("\nCompilation Error.");
			}
		}
	}

    /*****************************************************************************
     *
     * Waits for a process to end.
     *
     * Checks the standard error and output streams so that they do not fill their buffers if
     * not consumed. Standard error is echoed to System.err and a compile error is flagged if it
     * mentions an error; standard output is logged.
     *
     * @param proc process to monitor
     * @param sleepPeriod amount of time between checking the buffers for return code
     *
     * @return the exit value of the process, or -1 if a compile error was seen or a stream could not be read
    *****************************************************************************/
	public static int waitFor(final Process proc, final long sleepPeriod) throws InterruptedException, IOException 
	{
		boolean finished = false;

		int exitValue = -1;
		String errorText = "";
		String inputText = "";
		byte[] buf = new byte[256];

		final BufferedInputStream errStream = new BufferedInputStream(
				proc.getErrorStream());

		final BufferedInputStream inStream = new BufferedInputStream(proc
				.getInputStream());

		// Both streams are drained before each exit check so the child never blocks on a full
		// pipe; output still pending when the process exits may be left unread.
		while (!finished) 
		{
			try 
			{			
				while (errStream.available() > 0) 
				{
					int x = errStream.read(buf);
					if (x > 0)
					{
						String text = new String(buf, 0, x);
						System.err.print(text);
                  // Any chunk containing "error" sets the flag, including warnings that mention
                  // the word; a word split across two reads is missed.
                  if(text.contains("errors")
                        || text.contains("error"))
						{
                     hasCompileError=true;
						}

					}
				}				
				while (inStream.available() > 0) 
				{
					int x = inStream.read(buf);
					if (x > 0) 
					{
						String text = new String(buf, 0, x);
						
						logger.info(text);
					}
				}
				// exitValue throws IllegalThreadStateException while the process is still running,
				// which leads to the sleep below.
				exitValue = proc.exitValue();
				finished = true;
			} 
			catch (IllegalThreadStateException e) 
			{				
				Thread.sleep(sleepPeriod);
			}
			catch (IOException e)
			{
            return -1;
			}
			
		}

		if (hasCompileError) 
		{
			return -1;
		}

		return exitValue;
	}

	/**
	 * Writes Java source code to a ".java" file in the correct package and subpackages.
	 * Nothing is written if sourceCode is null or empty.
	 *
	 * @param fullName      Name of the Java file
	 * @param sourceCode    the java code
	 * @throws IOException
	 */
	protected void createJavaFile(String fullName, String sourceCode) throws IOException 
	{
		// only create it if we have source code to write
		if (sourceCode != null && sourceCode.length() != 0) 
		{
			String path = fullNameToPath(fullName);

			String absolutePath = outputDir + File.separator + path;

			logger.info("Writing " + absolutePath);

			ensureDirExists(absolutePath);

			// An existing file is overwritten; the bytes use the platform default encoding, and
			// the stream stays open if write throws.
			FileOutputStream output = new FileOutputStream(absolutePath);

			// Write the generated code
			output.write(sourceCode.getBytes());

			output.close();
		}
	}

	/**
	 * Calls createJavaFile to write the source to ".java" file and then compiles it.
	 * 
	 * @see #createJavaFile
	 * @param fullName
	 * @param sourceCode
	 * @throws ExtractorException
	 */
	protected void createAndCompile(String fullName, String sourceCode) throws ExtractorException 
	{
		String path = null;

		try 
		{
			// only create it if we have source code to write
			if (sourceCode != null && sourceCode.length() != 0) 
			{
				createJavaFile(fullName, sourceCode);
				
				path = fullNameToPath(fullName);
				
				Runtime runtime = Runtime.getRuntime();

				// The path is relative (src/...), so javac runs in outputDir.
				String[] command = getJavacCommand(path);
            logger.info("Compiling " + path);
            logger.info("***** b command is " + Arrays.asList(command));
				Process process = runtime.exec(command, null, new File(outputDir));
				// The result is ignored; a failed compile shows only through stderr and the static
				// error flag.
				waitFor(process, 200);

				process = null;
			}
		} 
		catch (IOException e) 
		{
			if (path == null) 
			{
				throw new ExtractorException("Failed to create .java file for " + fullName, e);
			} 
			else 
			{
				throw new ExtractorException("Failed to create "+ path, e);
			}
		} catch (InterruptedException e) 
		{
			throw new ExtractorException("Trouble invoking java compiler process", e);
		}
	}

	/**
	 * Creates all the directories needed to hold the java file.
	 * 
	 * @param path the path of the java file
	 */
	private void ensureDirExists(String path) 
	{
		// Works on the absolute path built in createJavaFile, so a separator is always present
		// there.
		int lastSep = path.lastIndexOf(File.separatorChar);
		if (lastSep == -1) 
		{
			return;
		}
		String dirPath = path.substring(0, lastSep);
		File dir = new File(dirPath);
		dir.mkdirs();
	}

	/**
	 * Converts a full name such as com.oblatro.meridian.repository.extract.Code to a path
	 * such as src/com/oblatro/meridian/repository/extract/Code.java
	 * 
	 * @param fullName the fully qualified class name
	 * @return the relative path of the java file
	 */
	private String fullNameToPath(String fullName) 
	{
		// Example: "a.b.C" becomes "src/a/b/C.java" on Unix.
		return "src" + File.separator + fullName.replace('.', File.separatorChar) + ".java";
	}
   
	
	/**
	 * Get the command that will cause javac to run for the given file pattern.
	 * 
	 * @param sourcePattern the pattern match for the source files.
	 * 
	 * @return the command that will cause javac to run for the given file pattern. Uses 
	 * {@link #outputDir} to specify the output directory
	 */
	private String[] getJavacCommand(String sourcePattern)
	{
		final List<String> command = new ArrayList<String>();
		
		command.add("javac");
		// Debug info is added only when the build is not a release build.
		if (!releaseBuild) 
		{
			command.add("-g");
		}
		command.add("-sourcepath");
		command.add(outputDir + File.separator + "src");
		command.add("-classpath");
		// The compiler sees the same classpath as this JVM.
		command.add(System.getProperty("java.class.path"));
		command.add("-d");
		command.add(outputDir);
		command.add(sourcePattern);
		
		if (logger.isDebugEnabled())
		{
			logger.debug("outputdir = '" +
					outputDir + "' and source pattern = '"+ sourcePattern + "' and command is " + 
					command.toString());
		}

		return (String[]) command.toArray(new String[0]);
	}
}
