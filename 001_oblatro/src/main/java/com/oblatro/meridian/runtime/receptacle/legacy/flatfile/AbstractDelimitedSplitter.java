/*
 * Splits a flat file into messages at a delimiter string and hands each one to a FlatFileQueue.
 * split reads the file through the inherited reader in chunks of 4096 chars into a growing buffer,
 * and repeatedly cuts the first complete record off its front. Along the way it can skip block
 * padding, strip a header and prefix a key taken from the file name, then puts the record. The
 * data left at end of input has its header and terminator removed and, unless a trailing delimiter
 * is required, becomes one final record. getSeparatorIndex finds delimiters, and getMessageBuffer
 * is the hook that turns each record's chars into text.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.jms.Session;

import org.apache.log4j.Logger;

public abstract class AbstractDelimitedSplitter extends AbstractSplitter
{
    public static final String _revision =
        "$Id: AbstractDelimitedSplitter.java,v 1.2.8.1 2010-09-22 14:04:37 buser Exp $";
        
    /**
     * Empty by default, and getSeparatorIndex never matches an empty delimiter, so without one the
     * whole file becomes a single final record.
     */
    protected String msgDelimiter          = "";
    protected String padChar               = " ";
    /**
     * When true, each record keeps its trailing delimiter.
     */
    protected boolean inclDelim            = false;
    /**
     * When true, the file must end with a delimiter, and leftover data after the last one aborts
     * the split.
     */
    protected boolean delimOnLast          = false;
    /**
     * Fixed block size for padded records; 0 or less disables padding skipping.
     */
    protected int blockLen                 = 0;
    
    private Logger logger = Logger.getLogger(AbstractDelimitedSplitter.class.getName());

    @Override
    public void init()
    {
        super.init();
    }
    
    /**
     * Reads to end of file in one call, putting every record with the same session and mutexCount.
     * currentFile is cleared only on normal completion and stays set when an exception escapes.
     */
    @Override
    public void split(File file, FlatFileQueue ffq, Session sess, long mutexCount)
        throws LegacyConnectionException, ConnectorException
    {
        logger.debug("DelimitedSplitter.split(): starting");
        currentFile = file;
        String fileActKey = null;
        
        String currentFileName = currentFile.getName();
        
        if (useFileAct)
        {
            // The key runs from the first "FAkey_" to the end of the last "FAkey":
            // data_FAkey_42_FAkey.txt gives FAkey_42_FAkey, and a name with a single FAkey_ gives
            // just FAkey. The key prefixes every record.
            int startPos = currentFileName.indexOf("FAkey_");
            
            if (startPos>=0)
            {
                int endPos = currentFileName.lastIndexOf("FAkey");
                fileActKey = currentFileName.substring(startPos,endPos+5);
            }
        }
        
        
        char[] buf = new char[4096];
        bytesInBuffer = 0;
        boolean newFile = true;
        
        // A reader is opened only if none is already set; the finally block closes it and clears
        // it, so the next split opens its own.
        if (in == null)
        {
            try
            {
                FileInputStream fis = new FileInputStream(currentFile);
                in = new BufferedReader(new InputStreamReader(fis, charset), 16384);
            }
            catch (UnsupportedEncodingException uee)
            {
                logger.error( uee.getMessage(), uee);
            }
            
            catch (FileNotFoundException fnfe)
            {
                logger.error( fnfe.getMessage(), fnfe);
            }
        }
        
        int offset = 0;
        int charsRead = 0;
        int sepIndex = -1;
        int leadingSpaces = 0;
        
        char[] msgBuf;
        char[] newBuf;    
        String messageBuffer;
        String temp;
        
        try
        {
            logger.debug("split(), in is " + in + " buf is " + (buf==null?"null":buf.toString()));
            // Each read appends up to 4096 chars after the buffered data; the growth step below
            // keeps buf at least bytesInBuffer + 4096 long, so this always fits.
            while ((charsRead = in.read(buf, bytesInBuffer, 4096)) != -1)
            {
                bytesInBuffer += charsRead;
                sepIndex = getSeparatorIndex(buf, msgDelimiter, bytesInBuffer);
                
                // Drains every complete record before reading again, so one read can yield many
                // records.
                while (sepIndex != -1)
                {
    
                    int msgBufLen = sepIndex;
                    offset = sepIndex + msgDelimiter.length();
                    if (inclDelim) msgBufLen = offset; // Don't shrink message to exclude delimiter
    
                    // Padding carried over from the previous record sits at the front of buf, so
                    // the copy starts at leadingSpaces and the length shrinks by the same amount.
                    msgBufLen -= leadingSpaces; // Omit Leading spaces from previous record
                    msgBuf = new char[msgBufLen];
    
                    // Shrink buf
                    newBuf = new char[buf.length];
                    System.arraycopy(buf,leadingSpaces,msgBuf,0,msgBufLen);
                    bytesInBuffer -= offset;
                    // Moves everything after the delimiter to the front of a same-sized array;
                    // bytesInBuffer now counts only those chars.
                    System.arraycopy(buf,offset,newBuf,0,bytesInBuffer);
    
                    buf = newBuf;
                    newBuf = null; // discard new buffer
                    
                    // Calculate amount of padding ('spaces') before next record
                    if (blockLen > 0)
                    {
                        // offset - leadingSpaces is the record's length including its delimiter,
                        // and the rest of its block is padding. With blockLen 10, offset 7 and no
                        // prior padding, 10 - 7 = 3 pad chars follow; offset 20 gives 10, which
                        // resets to 0 because the record filled whole blocks.
                        leadingSpaces = blockLen - ((offset - leadingSpaces) % blockLen); // block size - ending spaces
                        if (leadingSpaces == blockLen) leadingSpaces = 0;
                    }
                    
                    /**
                     * if a header is configured, strip it from the message
                     */
                    if (header != null)
                    {
                        // removeHdr runs on every record, not only the first, and a null result
                        // aborts the split.
                        temp = removeHdr(new String(msgBuf));
                        if (temp == null)
                        {
                            logger.error( "Given file header not found at the start of file: " + currentFile.getAbsolutePath());
                            throw new LegacyConnectionException(
                                "Given file header not found at the start of file: " + currentFile.getAbsolutePath());
                        }
                        msgBuf = temp.toCharArray();
                    }
                    
                    messageBuffer = getMessageBuffer(msgBuf,false);
                    
                    if (fileActKey != null) messageBuffer = fileActKey + messageBuffer;
                    
                    ffq.putMessage(messageBuffer, sess, mutexCount);
                    
                    sepIndex = getSeparatorIndex(buf, msgDelimiter, bytesInBuffer);
                }
                
                // Grows buf when fewer than 4096 free slots remain, so a long record with no
                // delimiter yet keeps accumulating across reads.
                if (buf.length < (bytesInBuffer + 4096))
                {
                    newBuf = new char[bytesInBuffer + 4096];
                    System.arraycopy(buf,0,newBuf,0,bytesInBuffer);
                    buf = newBuf;
                    newBuf = null;
                }
    
            }
            /**
             * strip any header and terminator from the remaining data
             */
            if (header != null)
            {
                // The whole array goes through removeHdr, and bytesInBuffer is then reset to the
                // length of the returned text.
                temp = removeHdr(new String(buf));
                if (temp == null)
                {
                    logger.error( "Given file header not found at the start of file: " + currentFile.getAbsolutePath());
                    throw new LegacyConnectionException(
                        "Given file header not found at the start of file: " + currentFile.getAbsolutePath());
                }
                buf = temp.toCharArray();
                bytesInBuffer = temp.length();
            }
            
            if (terminator != null)
            {
                // A configured terminator must be present, so an empty remainder counts as missing
                // it.
                if (bytesInBuffer <= 0)
                {
                    logger.error( "Given file terminator not found at end of file: " + currentFile.getAbsolutePath());
                    throw new LegacyConnectionException(
                        "Given file terminator not found at end of file: " + currentFile.getAbsolutePath());
                }

                temp = removeTerm(new String(buf));
                /**
                 * a null result means the terminator was not found
                 */
                if (temp == null)
                {
                    logger.error( "Given file terminator not found at end of file: " + currentFile.getAbsolutePath());
                    throw new LegacyConnectionException(
                        "Given file terminator not found at end of file: " + currentFile.getAbsolutePath());
                }
                buf = temp.toCharArray();
                bytesInBuffer = temp.length();
            }

            // sepIndex is always -1 once the loops end, so this runs whenever chars remain.
            if ((sepIndex == -1) && (bytesInBuffer > 0))
            // There is a partial message in the remaining buffer
            {            
                if (delimOnLast)
                {
                    logger.error("Data found after last complete message");
                    throw new LegacyConnectionException("Data found after last complete message");
                }
                
                msgBuf = new char[bytesInBuffer];
                newBuf = new char[buf.length];
                System.arraycopy(buf,0,msgBuf,0,bytesInBuffer);
                            
                // lastRecord true marks the trailing record for subclasses that override
                // getMessageBuffer.
                messageBuffer = getMessageBuffer(msgBuf,true);
                if (fileActKey != null) messageBuffer = fileActKey + messageBuffer;
                ffq.putMessage(messageBuffer, sess, mutexCount);
            }
            
            
        }
        catch (IOException ioe)
        {
            // Every IOException raised in the try block is wrapped as a LegacyConnectionException.
            logger.error( "Can't create temp file", ioe);
            throw new LegacyConnectionException("Can't create temp file", ioe);
        }
        finally
        {
            try
            {   
                in.close();
                in = null;
            }
            catch (IOException ioe)
            {   
                // A failed close is also reported as a LegacyConnectionException.
                logger.error( "An IO exception was thrown trying to close stream for file " + currentFile.getAbsolutePath());
                throw new LegacyConnectionException( "An IO exception was thrown trying to close stream for file " + currentFile.getAbsolutePath());
            }
    
        }
        
        currentFile = null;
    }
    
    /**
     * Scans the first overflow chars for the earliest full match of sep and returns its start, or
     * -1. For buf "ab|cd", sep "|" and overflow 5 it returns 2; a delimiter split across the end
     * of the data matches only once the next read completes it.
     */
    private int getSeparatorIndex(char[] buf, String sep, int overflow)
    {
        int sepIndex = -1;

        boolean sepFound = false;
        
        if (sep.length() == 0) return sepIndex; // An empty delimiter never matches
        
        for (int i=0; i<=(overflow-sep.length()); i++)
        {
            sepFound = true;
            for (int j = 0; j<sep.length(); j++)
            {
                if (buf[i+j] != sep.charAt(j))
                {
                    sepFound = false;
                    break;
                }
            }
            
            if (sepFound)
            {
                sepIndex = i;
                break;
            }
        }    
        
        return sepIndex;
    } 

    /**
     * By default this returns the chars unchanged as a String and ignores lastRecord.
     */
    protected String getMessageBuffer(char[] msgBuf, boolean lastRecord)
    {
        return new String(msgBuf);
    }
}
