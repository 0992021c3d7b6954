package com.oblatro.meridian.userapi.receptacle;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.runtime.receptacle.legacy.flatfile.FlatFileQueue;

import java.io.File;

import javax.jms.Session;

/**
 * Splits an input file into messages; the String constants are property keys read through
 * setProperties.
 */
public interface Splitter {

   final static String ARCHIVE_DIR = "ArchiveFolder";

   final static String PATH = "Path";

   final static String FILENAME = "FileName";

   final static String FILE_HEADER = "FileHeader";

   final static String FILE_TERMINATOR = "FileTerminator";

   void init();

   /**
    * Sets the properties of the receptacle; this allows access to all
    * properties without having to add extra setters
    *
    * @param props
    * @throws LegacyConnectionException In case of the properties incomplete or missing for
    *                                   this receptacle
    */
   void setProperties(ReceptacleProperties props)
         throws LegacyConnectionException;

   File getOutputDir();

   void setNodeName(String s);

   void setFileHeader(String fileHeader);

   void setFileTerminator(String fileTerminator);

   void setMode(int mode);

   /**
    * lastModified is the file's modification time, supplied by the caller rather than read from
    * the file here.
    */
   void split(File file, FlatFileQueue input, Session session, long lastModified)
         throws LegacyConnectionException, ConnectorException;

   void setTempDir(String tempDir);

}
