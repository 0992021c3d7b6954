/*
 * Picks and builds a FileSplitter for a file format. Every entry point ends at the
 * FileFormatConfig overload, which compares the config's format type, ignoring case, against the
 * built-in delimited, fixed-length and embedded-length formats, or loads an external class by
 * name. The Properties entry point first copies property keys into a new FileFormatConfig and
 * infers its format type. The FileActConnection entry point handles STEP2 itself, because that
 * splitter needs the connection. The class holds no state beyond constants and the logger, and its
 * private constructor leaves only the static methods.
 */
package com.oblatro.meridian.runtime.userapi.batchfile.splitter;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;

import java.lang.reflect.Constructor;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MessageFileSplitterFactory {

    // Attributes
        
    private final static String MSG_DELIMITER = "MsgDelimiter";
    private final static String DELIMITER_ON_LAST = "DelimiterOnLast";
    private final static String INCLUDE_DELIMITER = "IncludeDelimiter";
    private final static String BLOCK_LENGTH = "BlockLength";
    private final static String PAD_CHARACTER = "PadCharacter";
    /**
     * Public property keys; MsgLength, EmbLength and fileSplitterClass also decide the inferred
     * format type, and formatType is the key findFormatType writes its result under.
     */
    public final static String MSG_LENGTH = "MsgLength";
    public final static String EMBEDDED_LENGTH = "EmbLength";
    public final static String EMBEDDED_OFF_SET = "EmbOffset";
    public final static String RADIX = "Radix";
    public final static String FILE_SPLITTER_CLASS = "fileSplitterClass";
    public final static String FORMAT_TYPE = "formatType";

    private final static Logger logger = Logger.getLogger(MessageFileSplitterFactory.class);   
    // Methods
    private MessageFileSplitterFactory() {
        // force access through the static methods
    }
     
    /**
     * Chooses the splitter from the config's format type alone; STEP2 is not tested here and is
     * handled only by the overload that takes a FileActConnection.
     */
    public static FileSplitter getMessageFileSplitter(FileFormatConfig fileFormatConfig) {
        
        if (fileFormatConfig.getFormatType().equalsIgnoreCase(FileFormatConfig.FORMAT_DELIMITED)) {
            return new DelimitedFileSplitter(fileFormatConfig);
            
        } else if (fileFormatConfig.getFormatType().equalsIgnoreCase(FileFormatConfig.FORMAT_FIXEDLENGTH)) {
            return new FixedFileSplitter(fileFormatConfig);
            
        } else if (fileFormatConfig.getFormatType().equalsIgnoreCase(FileFormatConfig.FORMAT_EMBEDDEDLENGTH)) {
            return new EmbeddedFileSplitter(fileFormatConfig);
            
        } else if (fileFormatConfig.getFormatType().equalsIgnoreCase(FileFormatConfig.FORMAT_EXTERNAL)) {
            
            // For the external format, the named class is loaded, must implement FileSplitter, and
            // must have a public constructor taking a FileFormatConfig, which receives this same
            // config.
            String externalSplitterClass = fileFormatConfig.getFileSplitterClass();
            try {
                Class clazz = Class.forName(externalSplitterClass);
                if (!(FileSplitter.class.isAssignableFrom(clazz))) {
                    // This is thrown inside the try, so the catch below also logs it and rewraps
                    // it in a RuntimeException; callers never see a bare IllegalArgumentException
                    // from this branch.
                    throw new IllegalArgumentException("The External splitter implementation class should implement the interface " + FileSplitter.class.getName());
                }        
                Constructor constructor = clazz.getConstructor(new Class[] {FileFormatConfig.class});
                FileSplitter splitter = (FileSplitter) constructor.newInstance(new Object[] {fileFormatConfig});
                return splitter;                
                
            } catch (Exception e) {
                // Any failure here, such as an unknown class, a missing constructor or a
                // constructor that throws, is logged with the class name and rethrown unchecked.
                logger.error("Exception occured while instantiating the External splitter class implementation " + externalSplitterClass, e);
                throw new RuntimeException(e);
            }                        
            
        } else {
            // Reached for any format type none of the tests above matched; the error is logged
            // before it is thrown.
            String msg = "The Splitter for the file format configuration has not yet been implemented or the file format config instance is invalid";
            logger.error(msg);
            throw new IllegalArgumentException(msg);

        }        
    }
    
    /**
     * STEP2 is checked first because its splitter loads its stylesheet through the connection;
     * every other type is delegated unchanged and the connection goes unused.
     */
    public static FileSplitter getMessageFileSplitter(
                                FileActConnection fileActConnection, 
                                FileFormatConfig fileFormatConfig) {
        
        if (fileFormatConfig.getFormatType().equalsIgnoreCase(FileFormatConfig.FORMAT_STEP2)) {
            return new STEP2FileSplitter(fileActConnection, fileFormatConfig);
        } else {
            return getMessageFileSplitter(fileFormatConfig);
        }
    }
    
    /**
     * Builds the config purely from properties, so the three built-in formats and the external
     * class can be reached this way, but STEP2 cannot, since the inferred type is never STEP2.
     */
    public static FileSplitter getMessageFileSplitter(Properties splitterFileFormatProperties) {
        
        FileFormatConfig fileFormatConfig = createFileFormatConfig(splitterFileFormatProperties);                
        return getMessageFileSplitter(fileFormatConfig);
    }
    

    public static FileSplitter getXMLMessageFileSplitter(Properties fileFormatProperties) {
        return null;
    }

    /**
     * Uses the same precedence as createFileFormatConfig, but also writes the chosen type back
     * into the passed Properties under formatType, changing the caller's object.
     */
    private static String findFormatType(Properties fileFormatProperties) {
        String msgLength = fileFormatProperties.getProperty(MSG_LENGTH);
        String embeddedLength = fileFormatProperties.getProperty(EMBEDDED_LENGTH);
        String fileSplitterClass = fileFormatProperties.getProperty(FILE_SPLITTER_CLASS);
        String formatType = null;
        
        // Precedence: a non-blank MsgLength wins over EmbLength, which wins over
        // fileSplitterClass; with none of them set, the file is treated as delimited.
        if (msgLength != null && msgLength.trim().length() > 0) {
            formatType = FileFormatConfig.FORMAT_FIXEDLENGTH;
        } else if (embeddedLength != null && embeddedLength.trim().length() > 0) {
            formatType = FileFormatConfig.FORMAT_EMBEDDEDLENGTH;
        } else if (fileSplitterClass != null && fileSplitterClass.trim().length() > 0) {
            formatType = FileFormatConfig.FORMAT_EXTERNAL;
        } else {
            formatType = FileFormatConfig.FORMAT_DELIMITED;
        }
        fileFormatProperties.put(FORMAT_TYPE, formatType);
        return formatType;
    }

    /**
     * Copies all ten recognised properties into a new config as raw strings, so an absent key
     * reaches its setter as null, then infers the format type.
     */
    private static FileFormatConfig createFileFormatConfig(Properties splitterFileFormatProperties) {
        // obtain each of the properties - value or null (not found)
        String delimiter = splitterFileFormatProperties.getProperty(MSG_DELIMITER);
        String delimiterOnLast = splitterFileFormatProperties.getProperty(DELIMITER_ON_LAST);
        String includeDelimiter = splitterFileFormatProperties.getProperty(INCLUDE_DELIMITER);
        String blockLength = splitterFileFormatProperties.getProperty(BLOCK_LENGTH);
        String padCharacter = splitterFileFormatProperties.getProperty(PAD_CHARACTER);
        String msgLength = splitterFileFormatProperties.getProperty(MSG_LENGTH);
        String embeddedLength = splitterFileFormatProperties.getProperty(EMBEDDED_LENGTH);
        String embeddedOffSet = splitterFileFormatProperties.getProperty(EMBEDDED_OFF_SET);
        String radix = splitterFileFormatProperties.getProperty(RADIX);
        String fileSplitterClass = splitterFileFormatProperties.getProperty(FILE_SPLITTER_CLASS);
        // now create the fileformat object which holds all the properties
        FileFormatConfig fileFormatConfig = new FileFormatConfig();
        fileFormatConfig.setDelimiter(delimiter);
        fileFormatConfig.setDelimiterOnLast(delimiterOnLast);
        fileFormatConfig.setIncludeDelimiter(includeDelimiter);
        fileFormatConfig.setBlkLength(blockLength);
        fileFormatConfig.setPadCharacter(padCharacter);
        fileFormatConfig.setMessageLength(msgLength);
        fileFormatConfig.setEmbeddedLength(embeddedLength);
        fileFormatConfig.setEmbeddedOffset(embeddedOffSet);
        fileFormatConfig.setEmbeddedRadix(radix);
        fileFormatConfig.setFileSplitterClass(fileSplitterClass);
                                              
        // Blank values count as absent because of trim: with MsgLength=" " and EmbLength="4", the
        // first test fails on the empty trimmed string and the config becomes embedded-length,
        // even if fileSplitterClass is also set.
        if (msgLength != null && msgLength.trim().length() > 0) {
            fileFormatConfig.setFormatType(FileFormatConfig.FORMAT_FIXEDLENGTH);
        } else if (embeddedLength != null && embeddedLength.trim().length() > 0) {
            fileFormatConfig.setFormatType(FileFormatConfig.FORMAT_EMBEDDEDLENGTH);
        } else if (fileSplitterClass != null && fileSplitterClass.trim().length() > 0) {
            fileFormatConfig.setFormatType(FileFormatConfig.FORMAT_EXTERNAL);
        } else {
            fileFormatConfig.setFormatType(FileFormatConfig.FORMAT_DELIMITED);   
        }
        return fileFormatConfig;
    }    
}
