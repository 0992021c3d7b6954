package com.oblatro.meridian.runtime.filter.files;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Utility class to interact with user and remote file systems. In particular this
 * includes the loading and reading of raw bytes and base64 encoded data.
 * 
 */
public class FileUtils {
    
    /**
     * Standard logger
     */
    private static Logger logger = Logger.getLogger(FileUtils.class);
        
    /**
     * Static and shared by all callers; when set, log output goes to standard output instead of
     * log4j.
     */
    private static boolean testOutput = false;
    
    
    /**
     * This method returns a binary file on the file system
     * 
     * @param resource the location of the file to return
     * @param isBase64Required true if the contents should be base64 encoded
     * @return the file as bytes.
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static String loadFileAsBytes(String resource, boolean isBase64Required) throws FileNotFoundException, IOException {
        // A missing file gives an empty string rather than an exception.
        String dataBuffer = "";
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;

        File myFile = new File(resource);
        if (myFile.exists()) {
            try {
                // Create a new input stream based on the file
                fis = new FileInputStream(myFile);
                baos = new ByteArrayOutputStream();

                if ( isBase64Required) {
                    // if Base64 encoding is required then one must be careful with
                    // the  size of the chunks that are Base64 encoded, othewise the
                    // resulting content may be padded and corrupt the resulting file.
                    byte content[] = new byte[3000];

                    byte[] result;
                    int readSize;
                    do {
                        readSize = fis.read( content);
                        // A short read before end of file would encode a padded chunk in
                        // mid-stream; the code assumes only the last read is short.
                        if (readSize == content.length) {
                            result = Base64.encodeBase64( content );
                            baos.write( result );
                        } else {
                            if ( readSize > 0) {
                                byte partialContent[] = new byte[readSize];
                                // only the bytes read in this pass are encoded
                                System.arraycopy(content, 0, partialContent, 0, readSize);
                                result = Base64.encodeBase64( partialContent );
                                baos.write( result );
                            }
                        }
                    } while ( readSize > 0 );

                    // The default charset is used here, which is enough because Base64 output is
                    // ASCII.
                    dataBuffer = baos.toString();
                } else {
                    byte[] fileContents = IOUtils.toByteArray(fis);
                    // The raw bytes are decoded with the platform default charset, so binary
                    // content may not survive the round trip.
                    dataBuffer = new String(fileContents);
                }
            } finally {
                IOUtils.closeQuietly(fis);
                IOUtils.closeQuietly(baos);
            }
        }
        return dataBuffer;
    }
    
    /**
     * This method writes a binary file to the file system
     * 
     * @param dataBuffer the file as bytes.
     * @param isInBase64 true if the data is base64 encoded and must be decoded
     * @param resource the location of the file to write
     * @throws IOException
     */
    public static void writeFileFromBytes( String dataBuffer, boolean isInBase64, String resource) throws IOException {
   
        // hold the data buffer as bytes
        byte[] fileContents;
        
        // hold the stream used to write the file to disk
        FileOutputStream fileOuputStream = null;
       
        try {
            // convert  the data into bytes and decode it if required
            fileContents = dataBuffer.getBytes();
            if (isInBase64){
                fileContents = Base64.decodeBase64(fileContents);
            }
          
            // write the file to disk
            fileOuputStream = new FileOutputStream(resource);
            fileOuputStream.write(fileContents);

        } catch(IOException e){
            error("IOException " + resource, e);
            throw e;
        } finally {
            if (fileOuputStream != null) {
                fileOuputStream.close();
            }
        }
    }
    
    /**
     * Checks if a file exists on the file system.
     * 
     * @param resource the name of the file being checked.
     * @return boolean set to true if the file exists.
     */
    public static boolean fileExists(String resource) {     
        // does the file exist in the file system?
        debug("Checking if file '" + resource + "' exists" );       
        File myFile = new File( resource);       
        return myFile.exists();
    }
       
    /** 
     * This method will attempt to load the file from local storage or the class path.
     * 
     * @param resource the name of the file to be read.
     * @return the contents of the file as a String.
     */
    public static String readFile(String resource) {
  
        FileInputStream fis;
        BufferedReader bufReader = null;  
        
        try {
            File myFile = new File( resource);
            debug("readFile(): File exists " + myFile.exists());
            if (!myFile.exists()) {
                // Falls back to the class path when the name is not a file path; a resource inside
                // a jar gives a URL path that File cannot open, so it is treated as not found.
                URL res = Thread.currentThread().getContextClassLoader().getResource(resource);
                if (res != null) {
                    myFile = new File( res.getFile());
                }
            }
            if ( myFile.exists()) {             
                fis = new FileInputStream( myFile);
                bufReader=new BufferedReader (new InputStreamReader(fis));
            }
            if (bufReader != null) {
                String temp;
                StringBuffer bufText = new StringBuffer();
                try {
                    while ((temp = bufReader.readLine()) != null){
                        // Each line is trimmed and the line ends are normalised to CRLF, so
                        // leading and trailing whitespace is lost.
                        temp = temp.trim();
                        bufText.append( temp + "\r\n");
                    }
                } catch (IOException ioe) {
                    warn("Cannot read file " + resource);
                }
                String buffer = bufText.toString();
                // Removes the trailing CRLF added after the last line.
                if ( buffer != null && buffer.length() > 2) {
                    buffer = buffer.substring(0, buffer.length() - 2);
                }
                return buffer;            
           }
        } catch (FileNotFoundException e) {
            warn("FileNotFoundException " + resource);
            e.printStackTrace();
        }
        debug("Cannot find file " + resource);
        // Returns an empty string, never null, when the file cannot be found or opened.
        return "";      
    }
    
    /**
     * This method will write a file onto the file system.
     * 
     * @param pathname the file to write
     * @param contents the text to write
     */
    public static void writeFile(String pathname, String contents) throws IOException {
        FileOutputStream fos;
        File myFile = new File(pathname);
        
        BufferedWriter bufferedWriter = null;
        
        try {
            fos = new FileOutputStream(myFile);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(fos));           
            bufferedWriter.write(contents);
        } catch (Exception e) {
            warn("Failed to write file  " + pathname);
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                bufferedWriter.flush();
                bufferedWriter.close();
            }
        }
    }
    
    /**
     * Move a file from the source to the destination.
     * 
     * The source file will be deleted if this method successfully copies the file.
     * 
     * @param targetFileName the target file.
     * @param sourceFileName the source file.
     */
    public static void archiveFile(String targetFileName, String sourceFileName) {
        
        // Log the default resource for file IO, from where the file is to be retrieved, where it is to be archived
        debug("Archiving from '" + sourceFileName + "' to '" + targetFileName + "'");
        
        // Initialise a FileActConnection object to be used to archive the file
        FileActConnection faConn = new FileActConnection();
        
        // Archive the file from the location specified to the target directory or alternative
        // directory specified. The move command removes the file from the source location
        // once it has been copied (the boolean value is used to indicate a delete command is required)
        if(faConn.moveFile(sourceFileName, targetFileName, true)) {
            debug("Archiving process completed successfully.");
        } else {
            debug("Archiving process failed.");
        }
        faConn = null;
    }
    
    /**
     * This method will archive a copy of the given source file to the given target folder.
     * <p>
     * Note that both the file and the folder must exist or no copy will be made.
     * 
     * @param targetFolder the folder to which the file should be copied.
     * @param sourceFileName the name (and pathname) of the source file to be copied.
     */
    public static void archiveCopyOfFile(String targetFolder, String sourceFileName){
        logger.debug("Archiving a copy of file from '" + sourceFileName + "' to : '" + targetFolder + "'");
        // A blank source or target does nothing and logs nothing beyond the debug line above.
        if (!Text.isBlank(sourceFileName) && !Text.isBlank(targetFolder)){
            File srcFile=new File(sourceFileName);
            File destDir=new File(targetFolder);
            try {
                if (srcFile.exists() && destDir.exists()) {
                    org.apache.commons.io.FileUtils.copyFileToDirectory(srcFile,destDir);
                    debug("File '" + srcFile.getName() + "' copied to '"
                        + destDir.getAbsolutePath() + "'");
                }
            } catch (IOException e){
                error("Failed to copy file '" + srcFile.getName() + "' to '"
                    + destDir.getAbsolutePath() + "'", e);
            }
        }
    }
    
    /**
     * @param string the debug message
     */
    private static void debug(String string) {
        
        // Log a debug message using log4j
        if(!testOutput){
            if (logger.isDebugEnabled()) {
            logger.debug("DEBUG: "+string);
            }
        } else {
            System.out.println(string);
        }
    }

    /**
     * @param string the warning message
     */
    private static void warn(String string) {
    
        // Log a warning message using log4j
        if(!testOutput){
            if (logger.isEnabledFor(Priority.WARN)) {
                logger.warn(string);
            }
        } else {
            System.out.println("WARNING: "+string);
        }
    }

    /**
     * @param string the error message
     * @param t the cause
     */
    private static void error(String string, Throwable t) {
     
        // Log an error message using log4j
        if(!testOutput){
            logger.error(string, t);
        } else {
            System.out.println("ERROR: "+string);
            t.printStackTrace();
        }
    }
       
    /**
     * @return the testOutput
     */
    public static boolean isTestOutput() {
        return testOutput;
    }
    
    /**
     * @param testOutput the testOutput to set
     */
    public static void setTestOutput(boolean testOutput) {
        FileUtils.testOutput = testOutput;
    }
}
