/*
 * Writes the regular files of one directory into an open JAR stream, one entry per file, each
 * named by a prefix plus the file's name. Subdirectories are skipped rather than descended into,
 * and the stream stays open so the caller can add more entries and finish it.
 */
package com.oblatro.meridian.util.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * General utility methods for performing common operations on JAR files.
 *
 * @version $Revision: 1.4 $
 */
public class JarUtils
{
    /**
     * Revision and date
     */
    public static final String _revision = "$Id: JarUtils.java,v 1.4 2005-06-03 15:40:54 tgreen Exp $";
    
    public static void addDirToJar(String dir, JarOutputStream jarOutput)
        throws MeridianIOException
    {
        // A null prefix is passed on, so every entry lands at the root of the archive.
        addDirToJar(dir, null, jarOutput);
    }
    
    
    public static void addDirToJar(String dir, String jarPath, JarOutputStream jarOutput)
        throws MeridianIOException
    {
        // No separator is added between prefix and name, so the prefix must end in "/" itself:
        // prefix "lib/" with file "a.txt" gives entry "lib/a.txt", while "lib" gives "liba.txt".
        if(jarPath == null)
            jarPath = "";
        
        try {
            FileInputStream input = null;
            BufferedInputStream bufferedInput = null;
            
            File inputDir = new File(dir);
            File[] inputFiles = inputDir.listFiles();
            // Files are visited from the last one listed to the first.
            for(int ii = inputFiles.length; ii>0; ii--){
                if(!inputFiles[ii-1].isDirectory()) {
                    input = new FileInputStream(inputFiles[ii-1]);
                    bufferedInput = new BufferedInputStream(input);
                    int totalBytes = bufferedInput.available();
                    byte[] fileBuf = new byte[totalBytes];
                    bufferedInput.read(fileBuf, 0, totalBytes);
                    String outJarFile = jarPath + inputFiles[ii-1].getName();
                    ZipEntry zippy = new ZipEntry(outJarFile);
                    jarOutput.putNextEntry(zippy);
                    jarOutput.write(fileBuf, 0, totalBytes);
                    bufferedInput.close();
                    input.close();
                }
            }
            
        } catch (IOException e) {
            throw new MeridianIOException("Error in writing to jarFile."+ e);
        }
    }

    
}
