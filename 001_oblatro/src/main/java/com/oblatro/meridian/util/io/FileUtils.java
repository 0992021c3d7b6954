package com.oblatro.meridian.util.io;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.util.ProcessRunner;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.CopyOption;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * FileUtils provides utility methods to help with the running of external
 * scripts.
 * 
 * @version $Revision: 1.17 $
 */
@SuppressWarnings("rawtypes")
public class FileUtils
{
    /**
     * Revision and date
     */
    public static final String _revision = "$Id: FileUtils.java,v 1.17 2009-10-20 08:33:16 jsmith Exp $";

    /**
     * The logger.
     */
    private static Logger logger =
        Logger.getLogger(FileUtils.class.getName());

    /**
     * Buffer size in bytes for file based IO operations
     */
    private static final int BUF_SIZE = 4 * 1024;
  
    /**
     * Method extractJar extracts the contents of a jar file to the specified 
     * directory.
     * 
     * @param  String containing the full pathname of the jar file to extract.
     * @param  File containing the reference to the existing directory to 
     *               which the jar file contents should be extracted.
     * @return Nothing.
     * @throws FileException containing the reason details for associated failure.
     *                         Example failures:  Jar file is not found,
     *                                            the target dir does not exist.
     */
    public static void extractJar(String jarfile, File toDir)
        throws FileException
    {

        try {

            File jarFileFile = new File(jarfile);
            FileInputStream fis = new FileInputStream(jarFileFile);
            JarInputStream jarfileInputStream = new JarInputStream(fis);
            JarFile jarFile = new JarFile(jarFileFile);
            
            String canonicalDir = toDir.getCanonicalPath();
            JarEntry nextEntry = null;
            // Entries are read from the streaming JarInputStream; the JarFile opened above is not
            // used for reading.
            while ((nextEntry = jarfileInputStream.getNextJarEntry()) != null) {
                String fileName = nextEntry.getName();
                // Entry names come from the archive itself, so the resulting path must be checked
                // before it is used.
                File outputFile = new File(toDir, fileName);
                String canonicalOut = outputFile.getCanonicalPath();
                // The canonical form resolves ".." segments and links, so an entry such as "../x"
                // is caught here before anything is written; the separator is appended so a
                // sibling like "/out2" does not pass as a child of "/out".
                if (!canonicalOut.equals(canonicalDir)
                    && !canonicalOut.startsWith(canonicalDir.endsWith(File.separator)
                                                ? canonicalDir
                                                : canonicalDir + File.separator)) {
                    throw new IOException("Jar entry is outside the target directory: "
                                          + fileName);
                }
                if(nextEntry.isDirectory()){
                    outputFile.mkdirs();
                } else {
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    // JarInputStream returns -1 at the end of the current entry only, so this loop
                    // copies exactly one entry's bytes.
                    while((length = jarfileInputStream.read(buffer)) >= 0){
                        fos.write(buffer, 0, length);
                    }
                    fos.close();
                }
            }

        } catch(Exception e) {
            // Any failure, including the outside-target check, is reported with the jar path and
            // only the last name segment of the target directory.
            throw new FileException(MessageFormat.format(
                                LogCodes.UTILIO00005_JAR_EXTRACT_FAILED, 
                                     jarfile, 
                                     toDir.getName()),
                                 e);
        }
 
    } 

    /**
     * Method getTemporaryDirectory gets a temporary directory File reference for a
     * file system directory with the specified name.  Access to a temporary
     * directory in the file system is needed to store certain temporary files
     * in the evaluation of deployment actions.  File System directory 
     * resolution is left to OS resolution of the cannonical path provided for
     * the file reference.
     * 
     * @param  String containing the name to be associated with the
     *               the temporary directory.
     * @return File containing a file reference to the temporary directory.
     * @throws FileException containing the reason details for associated failure.
     *                         Example failures:  No file system space
     *                                            No file permissions
     */
    public static File getTemporaryDirectory(String name)
        throws FileException
    {
 
        try {

            // The temporary file exists only to find the system temp directory; the suffix adds
            // the current milliseconds to the generated name.
            File tempFile = File.createTempFile("meridian", 
                                                "deployment" +  
                                                System.currentTimeMillis());
            tempFile.deleteOnExit();
            // The returned directory is not created here; the caller must create it, and two calls
            // with the same name give the same directory.
            File targetDirectory = new File(tempFile.getParentFile(),
                                            name);
            // deleteOnExit removes a directory only if it is empty when the JVM exits.
            targetDirectory.deleteOnExit();
            
            return targetDirectory;

        } catch(IOException e) {
            throw new FileException(MessageFormat.format(
                                LogCodes.UTILIO00006_CREATE_DIRECTORY_FAILED, 
                                     name),
                                 e);
        }

    }

    /**
     * Method createFileFromInputStream reads the input stream contents and writes
     * these contents to the output file.
     * 
     * @param File containing the target directory in which to create the file.
     * @param String containing the target file name.
     * @param InputStream containing the handle to the stream from which to 
     *                    read file contents.
     * @return void
     * @throws FileException Contains the details of the associated failure.
     *                       Common Failures: Unable to open input stream
     *                                        Unable to open output stream
     *                                        Unable to write to output stream
     *                                        Unable to read input stream
     */
    public static void createFileFromInputStream(File targetDir, 
                                                 String filename,
                                                 InputStream is,
                                                 boolean isTempFile)
        throws FileException
    {

        try {
            
            File outputJar = new File(targetDir, filename);
            if(isTempFile){
                //This output file is temporary and will be deleted
                outputJar.deleteOnExit();
            }
            FileOutputStream fos = new FileOutputStream(outputJar);
            // available() may return 0 before the stream ends, so for network or other slow
            // streams this can stop early and write a short file.
            while(is.available() > 0){
                // Copies one byte per read and per write with no buffering, so large inputs are
                // slow.
                byte fileData = (byte)is.read();
                fos.write(fileData);
            }
            
            fos.close();

        } catch(Exception e) {
            throw new FileException(MessageFormat.format(
                                LogCodes.UTILIO00007_CREATE_FILE_FAILED, 
                                     filename, 
                                     targetDir),
                                 e);
        }

    } 

    /** Makes a copy of a file in the file system.
     *
     * @param destDirectory The directory in which the copied file should be placed.
     * @param destFilename The name of the copy.
     * @param srcFile The file to copy.
     * @param isTempFile True if the destination file is a temporary file.
     * @throws FileException If the copy fails.
     */
    public static void copyFile(File destDirectory,
                                String destFilename,
                                File srcFile,
                                boolean isTempFile)
        throws FileException
    {
        try {
            File outFile = new File(destDirectory, destFilename);

            // Make sure not copying the file to itself.
            if (srcFile.getCanonicalPath().equals(outFile.getCanonicalPath()))
            {
                return;
            }

            if(isTempFile){
                //This output file is temporary and will be deleted
                outFile.deleteOnExit();
            }

            FileInputStream  in = new FileInputStream(srcFile);
            FileOutputStream out = new FileOutputStream(outFile);
            
            byte[] buf = new byte[BUF_SIZE];
            int len;
            // read returns -1 only at end of file, and a zero-length read writes nothing.
            while ((len = in.read(buf, 0, BUF_SIZE)) != -1){
                out.write(buf, 0, len);
            }
            
            in.close();
            out.close();

        } catch(Exception e) {
            throw new FileException(
                MessageFormat.format(LogCodes.UTILIO00008_READ_FILE_FAILED,
                                     new Object[] { srcFile }), 
                e);
        }
    }

    /**
     * Copies the file from the input path to the output
     * @param fromFile File to copy
     * @param toFile location to copy to
     * @return true if there were no errors
     */
    public static final boolean copyFile (final File fromFile, final File toFile)
    {
        try {
            // Make sure not copying the file to itself.
            if (fromFile.getCanonicalPath().equals(toFile.getCanonicalPath()))
                return true;
            
            FileInputStream in = new FileInputStream(fromFile);
            FileOutputStream out = new FileOutputStream(toFile);

            BufferedInputStream inBuffer =
                new BufferedInputStream(in);
            BufferedOutputStream outBuffer =
                new BufferedOutputStream(out);

            int theByte = 0;
            while((theByte=inBuffer.read()) > -1) {
                outBuffer.write(theByte);
            }

            outBuffer.close();
            inBuffer.close();
            out.close();
            in.close();
            
            // A length mismatch after the copy is treated as failure and the partial target is
            // deleted.
            if (fromFile.length()==toFile.length()){
                return true;
            }
            
            // copy unsuccessful
            toFile.delete();

        } catch (IOException e) {
            // failure where we don't need to cater for the target file
        }
        // Returns false on any IOException, and the target file may be left partly written.
        return false;
    }
 
    /**
     * Moves a file. If possible, this method will rename the file
     * instead of coping. It can fall back to coping and then deleting.<br>
     * NOTE: this method has no atomicity.
     * @param fromFile the file to be moved
     * @param toFile the location fromFile should be moved to
     * @return true if there were no errors in moving 
     */
    public static final boolean moveFile(final File fromFile, final File toFile)
    {
       // the files r the same!
       if (fromFile.equals(toFile)){
          return true;
       }

       if (renameFile(fromFile, toFile)) {
         return true;
       }
       
       // rename failed! retry again using the alternative Java JDK method
       if (fromFile.renameTo(toFile))
    	   	return true;
        
       // now we need to copy the file...  
       if(copyFile(fromFile, toFile)){
           // copy OK so can now delete original file!
           return fromFile.delete();
       }

       return false;
    }
    
    /**
     * Moves a file by renaming from <code>srcFile</code> to <code>tgtFile</code>.
     * It is assumed both file reside on the same file-system.
     * 
     * @param srcFile The <b>SOURCE</b> file that should never be <code>null</code>.
     * @param tgtFile The <b>TARGET</b> file that should never be <code>null</code>.
     * @return <code>true</code> (Success),<code>false</code> (Failure)
     */
    public static boolean renameFile(final File srcFile, final File tgtFile)
    {
        Validate.notNull(srcFile, "srcFile should not be null.");
        Validate.notNull(tgtFile, "tgtFile should not be null.");
        
        // Use File#toPath() + Files.move(...) to move the file, replacing
        // any existing target.
                 
       try 
       {
          logger.info(String.format("Rename '%s' to '%s'.", srcFile, tgtFile));
          // REPLACE_EXISTING overwrites any existing target; without it an existing target would
          // make the move fail.
          Files.move(srcFile.toPath(), tgtFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
          return true;
       }
       catch (IOException e) 
       {
          logger.error(e.getMessage(), e);
          return false;
       }                 
    }

    /* Moves a file with Files.move using the given copy options, creating
     * the target directory first if it does not exist.
     */
    public static boolean moveFileFSSafe(File fromFile, File toFile, CopyOption ... options)
    {
       Path fromPath = FileSystems.getDefault().getPath(fromFile.getAbsolutePath());
       Path toPath = FileSystems.getDefault().getPath(toFile.getAbsolutePath());
       
       File targetDir = toFile.getParentFile();
       // mkdirs failures are ignored here and show up as a failed move below.
       if(targetDir != null && !targetDir.exists())
          targetDir.mkdirs();

       try 
       {
          Files.move(fromPath, toPath, options);
          return true;
       }
       catch (IOException e) 
       {
          logger.error("Error when moving file " +
                       fromFile.getAbsolutePath() + " to " +
                       toFile.getAbsolutePath());
          return false;
       }                 
    }
    
    /**
     * Run a script in the given directory, providing parameters if needed.
     * 
     * The command to run is built from the installation property
     * 'runScriptTemplate', formatted with the script name, and is then
     * passed to runExecutable together with the parameters.
     * 
     * @param targetDir
     *            directory to run executable in.
     * @param params
     *            array of command line parameters to pass to executable.
     * @param scriptName
     *            file name of script to run.
     * 
     * @throws FileException
     *             containing the reason details for associated failure.
     */
    public static void runScript(File targetDir, String[] params, String scriptName)
        throws FileException {

        try {                   

           String runScriptTemplate = 
              MeridianInstallationProperties.getInstance().getProperty("runScriptTemplate");
    
            // The property template must contain {0}, which is replaced by the script name; a
            // missing property makes format throw, which is reported as a script failure.
            String runScriptCommand = MessageFormat.format(
                runScriptTemplate, scriptName);
            
            runExecutable(targetDir, params, runScriptCommand);


        } catch (Exception e) {
              throw new FileException(LogCodes.UTILIO00004_SCRIPT_FAILURE, e);
        }
    }

    
   /**
     * Method runExecutable runs an executable specified within the directory with the specified name.
     * 
     * @param targetDir
     *            directory to run executable in.
     * @param params
     *            array of command line parameters to pass to executable.
     * @param cmd
     *            file name of executable to run.
     * 
     * @throws FileException containing the reason details for associated failure.
     */    
    public static void runExecutable(File targetDir, String[] params, String cmd)
      throws FileException {
        
        try {
           
           String[] newCommand;
            // A null params array runs the command with no arguments.
            if (params == null){
                newCommand = new String[1];
                newCommand[0] = cmd; 
            } else {
                newCommand = new String[1 + params.length];
                newCommand[0] = cmd; 
                // The command always sits at index 0, followed by the parameters in their given
                // order.
                System.arraycopy(params, 0, newCommand, 1, params.length);
            }
            
            logger.info(
               MessageFormat.format(LogCodes.UTILIO00003_RUNNING_SCRIPT,
                                    cmd,
                                    targetDir));
            logger.debug("About to run command " + 
                         Arrays.asList(newCommand) +
                         " in location " + 
                         targetDir.getCanonicalPath());
            
            ProcessRunner.runProcess(newCommand, null,
                                     targetDir);
        } catch (Exception e) {
              throw new FileException(LogCodes.UTILIO00004_SCRIPT_FAILURE, e);
        }
 
    }
    
    /**
     * Removes all files & directories from the passed dir, but not the dir itself.
     * 
     * @param dir - the directory to be emptied
     */
    public static void emptyDir(File dir){
        
        File files[] = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read.
        if(files==null) return;
        
        for(int i=0; i<files.length; i++){
            File file = files[i];
            // Children are emptied first because File.delete removes only an empty directory;
            // failures to delete are ignored.
            if (file.isDirectory()) emptyDir(file);
            files[i].delete();
        }
    }

    /**
     * Checks that the provided string name is a significant name for a file,
     * that is, it isn't null, it isn't empty ("") or all whitespace, it is a valid
     * file and it exists.
     *
     * @param  file The name of a file to check.
     * @return The corresponding File object.
     * @throws FileException If the name is deemed to be not significant.
     */
    public static File checkFile(String file)
        throws FileException
    {
        // Rejects null, empty and all-whitespace names before any file system access.
        if (Text.isBlank(file))
        {
            throw new FileException(
                "Invalid file name received.  Name is " + (file==null ? "null." : "blank."));
        }
        File f = new File(file);
        if (!f.exists())
        {
            throw new FileException("File does not exist.  File name is " + file);
        }
        // A name that exists but is a directory or a special file is rejected.
        if (!f.isFile())
        {
            throw new FileException(
                "File is a directory or is otherwise not valid.  File name is " + file);
        }
        return f;
    }

    /** Response a new file name canonicalized.
     * @param path the path to canonicalize
     * @return the canonical path, or the given path if it cannot be resolved
     */     
     public static String getCanonicalPath(String path)
     {
         try
         {
             File canonicaledFile = new File(path);
             // On failure the path is returned unchanged and only logged.
             path = canonicaledFile.getCanonicalPath();
         }
         catch(IOException e)
         {
             logger.error("Error encountered when getting the canonicalized filename.");
         }
         return path;
     }

}
