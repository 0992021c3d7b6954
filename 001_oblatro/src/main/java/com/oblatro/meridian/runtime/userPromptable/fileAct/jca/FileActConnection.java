package com.oblatro.meridian.runtime.userPromptable.fileAct.jca;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.util.io.FileUtils;
import com.oblatro.meridian.util.io.MeridianIOException;
import com.oblatro.meridian.util.io.ZipUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Performs the file manipulation operations (moving, deleting, listing,
 * compressing, reading and writing files) used by FileAct processing.
 */

public class FileActConnection
{

  /** _revision constant. */
  public static final String _revision = "$Id: FileActConnection.java,v 1.2 2013-03-06 19:51:33 devuser Exp $";
  
  /** Logging category. */
  private static Logger logger = Logger.getLogger(FileActConnection.class.getName());

  /** Buffer size used when reading data from disk */
  private static final int BUFFERED_READ_SIZE = 16384;

  /** Counter of calls to getUniqueTempFileName() that fell on the same millisecond part */
  private int millisecsCounter = 0;

  /** Millisecond part of the previous call to getUniqueTempFileName() */
  private int lastMillisecs = 0;
  
  /**
   * Default no-arg constructor.
   * 
   */
  public FileActConnection()
  {
    super();
    logger.debug("Default constructor");
  }

  /**
   * Move a file
   * 
   * @param sourceFileName
   * @param targetFileName
   * @return True if move was successful
   */
  public boolean moveFile(String sourceFileName, String targetFileName)
  {
    return moveFile(sourceFileName, targetFileName, false);
  }

  /**
   * Move a file, and possibly replace the target file
   * 
   * @param sourceFileName
   * @param targetFileName
   * @param overwrite
   *          If the target file already exists, controls whether or not it is replaced.
   * @return True if successful
   */
  public boolean moveFile(String sourceFileName, String targetFileName, boolean overwrite)
  {
    // No need to do anything if the two files have the same name
    if (StringUtils.equals(sourceFileName, targetFileName))
    {
      logger.info("Same source with destination: " + sourceFileName);
      return true;
    }

    logger.debug("moveFile(): sourceFileName: " + sourceFileName + " targetFileName: " + targetFileName);
    boolean renamed = false;
    int numOfAttempts = 0;
    File sourceFile = new File(sourceFileName);
    File targetFile = new File(targetFileName);
    
    if(targetFile.exists())
    {
      logger.info("moveFile(): targetFile : " + targetFileName + " already exists");
      // With overwrite set, the target is deleted first, and one move is tried right away. The
      // loop below retries only if that move failed.
      if(overwrite)
      {
        logger.info("moveFile(): Overwrite flag = true. About to delete targetFile : " + targetFileName);
        deleteFile(targetFileName);
        renamed = FileUtils.moveFile(sourceFile, targetFile);
      }
    }

    // Retries up to 6 times, sleeping 500 ms before each attempt, so a failing move blocks the
    // caller for about 3 seconds. When overwrite is false and the target already exists, the loop
    // exits on its first pass without trying the move.
    while (!renamed && numOfAttempts < 6)
    {
      try
      {
        Thread.sleep(500);
      }
      catch (InterruptedException ie)
      {
      }

      // This check runs again after every sleep, so a target created by someone else during the
      // wait ends the retries without replacing it.
      if (targetFile.exists() && !overwrite)
      {
        logger.warn("Target File exists, and overwrite flag = false");
        break;
      }

      renamed = FileUtils.moveFile(sourceFile, targetFile);
      numOfAttempts++;
    }

    // The count reaches 6 only when every retry was used. An early break on an existing target
    // leaves the count below 6 and is not logged here.
    if (!renamed && numOfAttempts == 6)
    {
      logger.info("moveFile(): Failed to rename " + sourceFile.getAbsolutePath() + " to " + targetFile.getAbsolutePath());
    }      

    return renamed;
  }

  /**
   * Deletes a file
   * 
   * @param sourceFileName
   * @return True on success, false otherwise
   */
  public boolean deleteFile(String sourceFileName)
  {
    logger.debug("deleteFile(): sourceFileName: " + sourceFileName);
    boolean deleted = false;
    int numOfAttempts = 0;
    File sourceFile = new File(sourceFileName);
    deleted = sourceFile.delete();

    // After the first delete, up to 6 more tries are made, 500 ms apart, so a failure costs about
    // 3 seconds. A file that does not exist also returns false, but only after all the retries.
    while (!deleted && numOfAttempts < 6)
    {
      logger.info("deleteFile(): Failed to delete " + sourceFileName + " \n Num of attempts so far: " + numOfAttempts
          + " (max attempts = 6). About to sleep for 500 ms.");
      try
      {
        Thread.sleep(500);
      }
      catch (InterruptedException ie)
      {
      	// Do nothing
      }
      deleted = sourceFile.delete();
      numOfAttempts++;
    }

    return deleted;
  }

  /**
   * Gets a list of files from a folder, only if the file names match the
   * passed-in regular expression.
   * 
   * @param parentFolderName
   * @param fileNameRegExp
   * @return
   * 
   */
  public List<String> getFiles(String parentFolderName, String fileNameRegExp)
  {
    File parentFolder = new File(parentFolderName);
    List<String> matchingFiles = new ArrayList<String>();
    Pattern p = Pattern.compile(fileNameRegExp);

    // listFiles returns null when the folder does not exist or cannot be read. An empty list is
    // returned in that case.
    File[] files = parentFolder.listFiles();

    if (files != null && files.length > 0)
    {
      for (int i = 0; i < files.length; i++)
      {
        Matcher m = p.matcher(files[i].getName());
        // matches() needs the whole name to fit the pattern, not just a part of it.
        if (m.matches())
        {
          matchingFiles.add(files[i].getAbsolutePath());
        }
      }
    }

    return matchingFiles;
  }
  
  /**
   * Gets a list of file (only name in string form) from passed-in folder. It
   * includes the files from all sub-folders too.
   * 
   * @param rootFolderName
   * @param fileNameRegExpPattern
   * @return
   * 
   */
  @SuppressWarnings("unchecked")
  public List getFilesRecursively(String rootFolderName, Pattern fileNameRegExpPattern)
  {
    List filesFound = new ArrayList();
    File parentFolder = new File(rootFolderName);
    
    // Returns null, not an empty list. The recursive call above would fail on addAll only if a
    // listed entry stopped being a directory in the meantime.
    if(!parentFolder.isDirectory())
    {
      logger.warn("Given folder is not a directory!");
      return null;
    }
    
    String[] files = parentFolder.list();
    // list() can return null on an I/O error even for a directory, and this loop does not guard
    // against that.
    for (int i=0; i < files.length; i++)
    {
      File tempFile = new File(parentFolder, files[i]);
      if (tempFile.isDirectory())
      {
        filesFound.addAll(getFilesRecursively(tempFile.getAbsolutePath(), fileNameRegExpPattern));
      }
      else
      {
        // Unlike getFiles, the pattern is matched against the absolute path, not the bare name, so
        // it has to account for the folders too.
        Matcher matcher = fileNameRegExpPattern.matcher(tempFile.getAbsolutePath());
        if (matcher.matches())
        {
        	filesFound.add(tempFile.getAbsolutePath());
        }
      }
    }
    
    return filesFound;
  }

	/**
	 * Compresses a file using the passed compression type: either "Z" for zip or
	 * "G" for gzip.
	 * 
	 * @param sourceFileName    source file name
	 * @param compressionType "Z" for ZIP compression, "G" for GZIP compression
	 * @return the name of the compressed file. The name is generated according to
	 * some conventions
	 * @throws MeridianIOException 
	 */
  public String compressFile(String sourceFileName, String compressionType) throws MeridianIOException
  {
    logger.debug("compressFile(): Given file to compress = " + sourceFileName);

    File sourceFile = new File(sourceFileName);
    File compressedFile = null;

    // For "Z", everything from the first dot is replaced, so "a.b.txt" becomes "a.zip". For any
    // other type, ".gz" is appended, giving "a.b.txt.gz".
    String compressedFileName = getNewCompressedFileName(sourceFile.getName(), compressionType);
    
    // compressedFileName will be the same as the name of the original file if the latter
    // is already named <base>.zip
    if (compressedFileName.equals(sourceFile.getName()) && compressionType.equalsIgnoreCase("Z"))
    {
      // Add .zip extension
      compressedFileName = compressedFileName + ".zip";
    }

    // But make sure wherever it goes to in the same directory as the source file
    compressedFile = new File(sourceFile.getParent(), compressedFileName);

    // Any type other than "G" (case-insensitive) is treated as zip, not just "Z".
    if (compressionType.equalsIgnoreCase("G"))
    {
      ZipUtils.gzipCompress(sourceFile, compressedFile);
    }
    else
    {
      ZipUtils.zipCompress(sourceFile, compressedFile);
    }

    return compressedFile.getAbsolutePath();
  }

  /**
   * Decompresses a given compressed file using the passed-in compression type.
   * 
   * @param compressedFileName  the absolute path to the compressed file.
   * @param compressionType "Z" for ZIP, or "G" for GZIP. 
   * @return the uncompressed file name. The name is generated from the name of the
   *         compressed file according to some conventions.
   * @throws MeridianIOException 
   */
  @SuppressWarnings("unchecked")
  public String decompressFile(String compressedFileName, String compressionType) throws MeridianIOException
  {
    logger.debug("decompressFile(): Given file to decompress = " + compressedFileName);

    List compressedFileContentsList = null;
    File compressedFile = new File(compressedFileName);

    if (compressionType.equalsIgnoreCase("G"))
    {
      // Drops the text after the last dot, so "a.txt.gz" becomes "a.txt". With no dot, lastIndexOf
      // returns -1 and substring throws.
      int dotPos = compressedFileName.lastIndexOf('.');
      File targetFile = new File(compressedFileName.substring(0, dotPos));
      ZipUtils.gzipUncompress(compressedFile, targetFile);
      return targetFile.getAbsolutePath();
    }
    else
    {
    	// uncompress zip will goto same folder as parent
    	File targetDir = compressedFile.getParentFile();
      compressedFileContentsList = ZipUtils.zipUncompress(compressedFile, targetDir);
      // Only the first entry extracted is reported. An archive with no entries fails here.
      return ((File)compressedFileContentsList.get(0)).getAbsolutePath();
    }
  }

  /**
   * Gets the file separator of the local file system.
   * 
   * @return
   * 
   */

  public String getFileSeparator()
  {
    return File.separator;
  }

  /**
   * Checks if file exists.
   * 
   * @param fileName
   * @return
   * 
   */
  public boolean fileExists(String fileName)
  {
    return new File(fileName).exists();
  }

  /**
   * Makes a folder.
   * 
   * @param folderName
   * @return
   * 
   */
  public boolean makeFolder(String folderName)
  {
    return new File(folderName).mkdir();
  }

  /**
   * Closes the connection; currently only logs the call.
   * 
   */
  public void close()
  {
    logger.debug("close(): About to call close() on the FileActManagedConnection");
  }

  /**
   * Builds the name of the compressed file from the given file name and
   * compression type.
   * 
   * @param fileName
   * @param compType
   * @return
   * 
   */
  private String getNewCompressedFileName(String fileName, String compType)
  {
  	String ext="gz";
  	String newFileName = fileName+"."+ext;
  	
    if (compType.equalsIgnoreCase("Z"))
    {
    	ext="zip";
      // Uses the first dot, and only when it is not at position 0. So ".profile" becomes
      // ".profile.zip", while "a.tar.gz" becomes "a.zip".
      int dotPos = fileName.indexOf('.');
      
      if(dotPos > 0)
      {
      	newFileName = fileName.substring(0,dotPos) + "." + ext;
      }
      else
      {
      	newFileName = fileName+"."+ext;
      }
    }

    return newFileName;
  }

  /**
   * Returns a BufferedWriter appending data to a file in the destination folder
   * with the destination file name if the boolean append is set
   * 
   * @param destinationFileName
   * @param charset
   * @param append
   * @return
   * @throws FileNotFoundException
   */
	public BufferedWriter getBufferedWriter(String destinationFileName, String charset, boolean append) throws FileNotFoundException{
		BufferedWriter writer = null;
		boolean errorOccurred = false;
		int     attempts = 1;
		// Only FileNotFoundException is retried: up to 3 tries, 1 s apart, and the third failure
		// is rethrown. An unsupported charset is logged and the loop exits, so the method returns
		// null.
		while(attempts<=3)
		{
			try
			{
				FileOutputStream fos = new FileOutputStream(destinationFileName,append);
				writer = new BufferedWriter(new OutputStreamWriter(fos, charset));
			}
			catch(java.io.UnsupportedEncodingException uee)
			{
				logger.error("Given encoding not supported: " + charset, uee);
			}
			catch (FileNotFoundException fnfe) {
				errorOccurred = true;
				if (attempts == 3)
				{
					throw fnfe; // re-throw the exception
				}
			}
			if (errorOccurred)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e) 
				{
					// Do nothing
				}
				++attempts;
				errorOccurred = false;
			}
			else
				break;
		}
		return writer;
	}
  
	/**
	 * Returns a BufferedReader that "binds" to the passed-in resource for
	 * reading
	 * @param resourcePath the fully qualified path to the resource
	 * @param charSet character set of file 
	 * @return buffered reader
	 * @throws UnsupportedEncodingException
	 */
	public BufferedReader getBufferedReaderForResource(String resourcePath, String charSet) throws UnsupportedEncodingException
	{
	  BufferedReader reader = null;

	  logger.debug("getBufferedReaderFromResource(): Entering");
	  InputStream is = ResourceLoader.getInstance().getResourceAsStream(resourcePath, getClass().getClassLoader());
        reader = new BufferedReader(new InputStreamReader(is, charSet), BUFFERED_READ_SIZE);
	  logger.debug("getBufferedReaderFromResource(): leaving!");

	  return reader;
	}
	
	/**
	 * Returns a BufferedReader that "binds" to the passed-in file for reading
	 * 
	 * @param sourceFileName
	 * @param charSet
	 *            Character set of file
	 * @return
	 * @throws FileNotFoundException
	 */
	public BufferedReader getBufferedReader(String sourceFileName, String charSet) throws FileNotFoundException
	{
		BufferedReader reader = null;
		boolean errorOccurred = false;
		logger.debug("getBufferedReader(): Entering");
		
		int     attempts = 1;
		// Same retry rule as getBufferedWriter: 3 tries, 1 s apart, and an unsupported charset
		// returns null. Callers must check for null.
		while(attempts<=3)
		{
			try
			{
				FileInputStream fis = new FileInputStream(sourceFileName);
				reader = new BufferedReader(new InputStreamReader(fis, charSet), BUFFERED_READ_SIZE);
			}
			catch(java.io.UnsupportedEncodingException uee)
			{
				logger.error("Given encoding not supported: " + charSet, uee);
			}
			catch (FileNotFoundException fnfe) {
				errorOccurred = true;
				if (attempts == 3)
				{
					throw fnfe; // re-throw the exception
				}
			}
			if (errorOccurred)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException ie) 
				{
					// Do nothing
				}
				++attempts;
				errorOccurred = false;
			}
			else
				break;
		}

		logger.debug("getBufferedReader(): leaving!");

		return reader;
	}

	/**
	 * Creates an empty file relative to the given parent folder. The file name
	 * consists of the given prefix, a date/time stamp with a sequence number,
	 * and the given suffix (which could be an extension but isn't required to
	 * have one). The assumption is, that this process will not simultaneously
	 * be run in more than one thread.
	 * 
	 * @param prefix Prefix to be applied to the basename for the temp file
	 * @param suffix The suffix to be added to the end of the temp file name
	 * @param parentFolderName The folder in which the new file will be created
	 * 
	 * @return    The absolute path of the new file
	 * @throws MeridianIOException
	 */
	public String getUniqueTempFileName(String prefix, String suffix, String parentFolderName) throws MeridianIOException
	{
		String fileName = null;
		
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
		// counter fields are still shared, unguarded instance state.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmmss_SSS");
		SimpleDateFormat millisecs = new SimpleDateFormat("SSS");
		
		Date now = new Date();
		
		try {
			// Only the millisecond field is compared, not the whole time. Two calls exactly one
			// second apart with equal milliseconds still bump the counter. That keeps names
			// distinct, since the seconds field differs anyway.
			int currentMillisecs = new Integer(millisecs.format(now)).intValue();

			// If the millisecond part of the file name is the same as for the previous
			// call to this method, increment the counter so that we end up with a new
			// unique file name. Otherwise, reset the counter.
			if (currentMillisecs == lastMillisecs)
			{
				++millisecsCounter;
			}
			else
			{
				millisecsCounter = 0;
			}

			lastMillisecs = currentMillisecs;
			
			// The counter is padded to three digits, e.g. 0 -> "000", 7 -> "007", 12 -> "012".
			// From 100 up it becomes four digits, e.g. "0100", so the name length changes.
			String sequence = (millisecsCounter < 10 ? "00" + millisecsCounter : "0" + millisecsCounter);
			
			if (null == suffix)
			{
				suffix = "";
			}
			
			// The result has the form prefix + yyMMdd_HHmmss_SSS + sequence + suffix, e.g. "in" +
			// "240102_101500_123" + "001" + ".tmp". A null prefix becomes the text "null".
			fileName = prefix + sdf.format(now) + sequence + suffix;
			
			File file = new File(parentFolderName, fileName);
			// The return value of createNewFile is ignored. If a file with this name already
			// exists, its path is still returned.
			file.createNewFile();
			return file.getAbsolutePath();
		} catch (NullPointerException npe) {
			throw new MeridianIOException("getUniqueTempFileName():  NullPointerException getting file relative to parent folder; parent folder is" + parentFolderName + "; file is " + fileName, npe);
		} catch (IOException ioe) {
			throw new MeridianIOException("getUniqueTempFileName():  IOException getting file relative to parent folder; parent folder is" + parentFolderName + "; file is " + fileName, ioe); 
		} catch (Exception e) {
			throw new MeridianIOException("getUniqueTempFileName(): Exception getting file relative to parent folder; parent folder is" + parentFolderName + "; file is " + fileName, e); 
		}
	}

	/**
	 * Loads a properties object from the passed-in file
	 * @param parentFolder parent folder
	 * @param propsFileName property file
	 * @return props object
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public Properties loadProperties(String parentFolder, String propsFileName) throws FileNotFoundException, IOException
	{
		logger.debug("loadProperties(): About to load properties from file: " + propsFileName);
		Properties seqProps = new Properties();
		File propsFile = new File(parentFolder, propsFileName);
		
		if(propsFile.exists())
		{
			// The input stream opened here is not closed by this method. A missing file gives
			// empty properties rather than an error.
			seqProps.load(new FileInputStream(propsFile));
		}
		
		logger.debug("loadProperties(): Done! returning properties seqProps: " + seqProps);

		return seqProps;
	}
  
  /**
   * Saves a properties object to the passed in file
   * @param parentFolder parent folder
   * @param propsFileName property file
   * @param props props to be written
   * @throws FileNotFoundException
   * @throws IOException
   */
	public void saveProperties(String parentFolder, String propsFileName, Properties props) throws FileNotFoundException, IOException
	{
		logger.debug("saveProperties(): About to save properties in file: " + propsFileName);
		
		FileOutputStream fos = new FileOutputStream(new File(parentFolder, propsFileName));
		props.store(fos, null);
		fos.close();
		logger.debug("saveProperties(): Done!");
	}

	/**
	 * Given a directory name and a FilenameFilter, returns an
	 * array of the strings that would be returned by calling the 
	 * list method 
	 * 
	 * @param  directoryName
	 * @param  fileNameFilter
	 * @return String array of file names that match what the filter would return
	 */
	public String[] getFileNames(String directoryName, FilenameFilter fileNameFilter)
	{
		File directory = new File(directoryName);
		
		// The null check can never be true after a constructor call. The real guards are exists,
		// isDirectory and canRead.
		if(directory == null || !directory.exists()|| !directory.isDirectory() || !directory.canRead())
			throw new IllegalArgumentException("The directory name passed to the method is not valid or is not accessable for current user privelage");
		
		return directory.list(fileNameFilter);
	}
	
	/**
	 * Given a directory name and a FileFilter, returns an
	 * array of the files that would be returned by calling the 
	 * listFiles method 
	 * 
	 * @param directoryName
	 * @param fileFilter
	 * @return File array of the files that match what the filter would return
	 */
	public File[] getFiles(String directoryName, FileFilter fileFilter)
	{
		
		File directory = new File(directoryName);
		
		if(directory == null || !directory.exists()|| !directory.isDirectory() || !directory.canRead())
			throw new IllegalArgumentException("The directory name passed to the method is not valid or is not accessable for current user privelage");
		
		return directory.listFiles(fileFilter);
	}

	/**
	 * Reads the  content of the passed in filename with 
	 * the charset and returns it as a string
	 * 
	 * @param filePathName path of the file
	 * @param charSet charset of the data in the file
	 * @return content of the file
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	  public String readFileContent(String filePathName, String charSet) throws FileNotFoundException, IOException
	  {
	    StringBuffer buffer = new StringBuffer(); 
	    int data = -1;
	    BufferedReader reader = null;
	   
		try{
		    reader = getBufferedReader(filePathName, charSet);
		    // A null reader means the charset was unsupported. In that case an empty string is
		    // returned rather than an error.
		    if (reader != null)
		    {
		    	try
		    	{
			        // Reads one char at a time into the buffer. The reader's 16 KB buffer keeps
			        // this from hitting the disk for each char.
			        while ((data = reader.read()) > -1)
			            buffer.append((char)data);
		    	}
		    	catch(IOException e)
		    	{
		    		logger.error("IOException occured while trying to read the contents of the file " + filePathName + " with charSet " + charSet + " to read its content.");
		    		throw e;
		    	}
		    	finally
		    	{
		    		if (reader != null)
		    		{
			            reader.close();
		    		}
		    	}
		    }
		} catch(FileNotFoundException e){
			logger.error("Unable to find file " + filePathName + " with charSet " + charSet + " to read its content.");
			throw e;
		} 
	    return buffer.toString();
	  }
	
	/**
	 * Creates a new file in the specified directory, using the given prefix and
	 * suffix strings to generate its name.
	 * 
	 * @param  prefix
	 * @param  suffix
	 * @param  directory
	 * @return absolute path of the temp file created
	 * @throws IOException
	 */
	public String createTempFile(String prefix, String suffix, File directory) throws IOException
	{
		File tempFile = File.createTempFile(prefix, suffix, directory);
		return tempFile.getAbsolutePath();
	}
	
	/**
	 * Writes the given content to the file the passed in path  and charset
	 * 
	 * @param filePathName
	 *            path of the file where the content is  to be written
	 * @param charset
	 *            charset representation of the character encoding
	 * @param content
	 *            string content to be written
	 * @param append
	 * 			  append to existing content in the file
	 * @throws IOException
	 * @throws FileNotFoundException 
	 */
	public void writeFileContent(String filePathName, String charset, String content, boolean append) throws FileNotFoundException, IOException
	{
		BufferedWriter	bufferedWriter = null;
		try
		{
			bufferedWriter = getBufferedWriter(filePathName, charset, append);
			// A null writer from an unsupported charset makes this line throw
			// NullPointerException.
			bufferedWriter.write(content);
		}
		finally
		{
			if (bufferedWriter != null)
			{
				bufferedWriter.flush();
				bufferedWriter.close();
			}
		}
	}

	/**
	 * Returns true if the file is gzipped.
	 * 
	 * @param f
	 * @return true if gzipped
	 */
	public boolean isGzipped(File f)
	{
		InputStream is = null;
		try
		{
			is = new FileInputStream(f);
			byte[] signature = new byte[2];
			int nread = is.read(signature);
			// Checks the two-byte gzip magic number, 0x1f 0x8b. Files shorter than two bytes count
			// as not gzipped.
			return nread == 2 && signature[0] == (byte) 0x1f
					&& signature[1] == (byte) 0x8b;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			closeSilently(is);
		}
	}

	/**
	 * Returns true if the file is zipped.
	 * @param f
	 * @return true if zipped
	 */
	public boolean isZipped(File f)
	{
		InputStream is = null;
		try
		{
			is = new FileInputStream(f);
			byte[] signature = new byte[2];
			int nread = is.read(signature); 
			// Zip archives start with the bytes "PK". Any file that begins with them counts as
			// zipped.
			return nread == 2 && signature[0] == 'P' &&
					signature[1] == 'K'; 
		}
		catch (IOException e) 
		{
			return false;
		}
		finally
		{
			closeSilently(is);
		}
	}
	
	/**
	 * close objects without throwing exceptions. Currently handles Closeable,
	 * Socket, and DatagramSocket objects
	 * 
	 * @param xs objects to close.
	 */
	public void closeSilently(Object... xs)
	{
		for (Object x : xs)
		{
			if (x != null)
			{
				try
				{
					// Socket and DatagramSocket are checked separately because, on runtimes where
					// they do not implement Closeable, the first branch would not catch them.
					if (x instanceof Closeable)
					{
						((Closeable) x).close();
					}
					else if (x instanceof Socket)
					{
						((Socket) x).close();
					}
					else if (x instanceof DatagramSocket)
					{
						((DatagramSocket) x).close();
					}
					else
					{
						// This is caught just below, so an unsupported object is skipped rather
						// than raised.
						throw new RuntimeException("cannot close " + x);
					}
				}
				catch (Throwable e)
				{
					// nothing - silently swallow errors.
				}
			}
		}
	}
}
