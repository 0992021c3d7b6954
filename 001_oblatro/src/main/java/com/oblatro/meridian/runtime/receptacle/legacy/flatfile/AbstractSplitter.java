package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.userapi.receptacle.Splitter;
import com.oblatro.meridian.util.format.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Base for flat file splitters: holds the directories, header and terminator patterns and
 * properties that concrete splitters use when breaking an input file into messages.
 */
public abstract class AbstractSplitter implements Splitter {

    public static final String _revision = "$Id: AbstractSplitter.java,v 1.14 2006-10-18 11:11:35 builduser Exp $";

    /*
     * The following variables are protected and can be accessed by children of the AbstractSplitter class.
     */

    // logger
    private Logger logger = Logger.getLogger(AbstractSplitter.class.getName());

    // amount to grow sbuffer by, if necessary
    protected static final int BUFFER_GROW_SIZE = 4096;

    // amount used for buffered readers
    protected static final int BUFFERED_READ_SIZE = 16384;

    // name of the original in directory
    protected String path;

    // name of the input file
    protected String fileName;

    // archive directory
    protected String archiveDir;

    // temp directory. This is the 'final' directory, ie the receptacle-specific
    // temp directory
    protected String tempDirName = null;
    
    //temp directory as file object
    protected File tempDir = null;
    
    // out directory - unwritten xml msgs are here
    protected File outDir = null;

    // nodeName
    protected String nodeName;

    // localhost
    protected String localHost;

    // properties
    protected ReceptacleProperties receptacleProps = null;

    // file handles ...
    protected BufferedReader in = null;
    protected BufferedWriter out = null;

    // number of bytes in sbuffer
    protected int bytesInBuffer = 0;

    // flat file header
    protected String header = null;

    // flat file terminator
    protected String terminator = null;

    // charset to use when reading inbound data
    protected String charset;

    // pool of reader threads
    protected List readPool;

    // mode
    protected int mode;
    
    protected boolean deleteOnExit = false;
    
    protected File currentFile;
    
    // flag indicating whether the splitter should keep running
    protected boolean keepRunning = true;
    
    protected boolean isLocked = false;
    
    // declare regexs for use with node name, seq and date extraction
    // used if prop names are specified
    protected RE nodeRE;
    protected RE seqRE;
    protected RE dateRE;
    protected boolean nodeInit;
    protected boolean seqInit;
    protected boolean dateInit;
    
    protected String dateFormat = "yyyyMMdd_HHmmss";
    
    protected boolean useFileAct = false;

    @Override
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public void setProperties(ReceptacleProperties props) {
        receptacleProps = props;
    }

    @Override
    public void setFileHeader(String hdr) {
        header = hdr;
    }

    @Override
    public void setFileTerminator(String term) {
        terminator = term;
    }
    
    @Override
    public File getOutputDir() {
        return outDir;
    }
    
    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Must run after setTempDir and setProperties, since it reads tempDirName and receptacleProps;
     * header and terminator are escaped here, so setFileHeader and setFileTerminator must be
     * called first.
     */
    @Override
    public void init() {
        // escape the reserved characters in the header
        header = StringUtils.escapeReservedChars(header);

        // escape the reserved characters in the terminator
        terminator = StringUtils.escapeReservedChars(terminator);

        // create and initialise the output dir
        outDir = new File(tempDirName, "read");
        
        // get charset to use        
        charset = receptacleProps.getCharset();
        
        // UseFileAct stays false unless the property is present; any value other than "true" (in
        // any case) also leaves it false.
        if (getProperty("UseFileAct") != null) {
        	useFileAct = getProperty("UseFileAct").equalsIgnoreCase("true");
        }

        // create the outdir, if it doesn't exist
        if (!outDir.exists()) {
            // The result of mkdirs is not checked, so a directory that cannot be created only
            // shows up when files are written to it.
            outDir.mkdirs();
        }
    }

    protected String getProperty(String name) {
        return receptacleProps.getProperty(name);
    }

    /**
     * Removes the flat file terminator from the input string.
     * 
     * @param buf input text
     * @return the text before the terminator, or null if it does not match
     */
    protected String removeTerm(String buf) {
        // The terminator is compiled on each call, so it must be a valid pattern after escaping; a
        // syntax error is logged and null is returned.
        StringBuffer sbuffer = null;
        String newBuf = null;
        
        RE regex = null;
        try {
            regex = new RE(terminator);
        } catch (RESyntaxException e) {
        	logger.error("unable to remove term", e);
        	return newBuf;
        }
        // No match also returns null, so callers cannot tell a missing terminator from a bad
        // pattern.
        boolean matched = regex.match(buf);
        if (matched) {
            // strip the terminator
            int offset = regex.getParenStart(0);
            // Keeps everything before the start of the whole match; with terminator "END" and
            // input "abcEND", the result is "abc".
            newBuf = buf.substring(0, offset);
        }
        return newBuf;
    }

    /**
     * Removes the flat file header from the input string.
     * 
     * @param buf input text
     * @return the text after the header, or null if it does not match
     */
    protected String removeHdr(String buf) {
        // Behaves like removeTerm, but keeps the text after the end of the header match, and a bad
        // pattern is only printed to stderr.
        String newBuf = null;
        
        RE regex = null;
        try {
            regex = new RE(header);
        } catch (RESyntaxException rese) {
            rese.printStackTrace(); 
            return newBuf;
        }
        // this strips the matching section
        boolean matched = regex.match(buf);
        if (matched) {
            // get the offset back, and substring sbuffer after the header
            int offset = regex.getParenEnd(0);
            // With header "HDR" and input "HDRdata", the match ends at 3 and the result is "data".
            newBuf = buf.substring(offset);
        }
        return newBuf;
    }

    @Override
    public void setTempDir(String tempDirName) {
        // tempDir and tempDirName are set together so both forms name the same directory.
        this.tempDirName = tempDirName;
        tempDir = new File(tempDirName);    	
    }
}
