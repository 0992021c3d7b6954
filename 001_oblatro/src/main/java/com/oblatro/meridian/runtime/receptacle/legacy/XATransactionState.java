/*
 * Keeps the message of one XA transaction in a file on disk between the read or write and its
 * commit or rollback. The constructor fixes the Xid and the base directory. setReadWrite then
 * fixes the mode and derives the subdirectory name from the global transaction id, so it must run
 * before any file method. A read saves the consumed message with messageRead, then either deletes
 * it with readCommitted or gets it back with readRolledBack. A write saves the message with
 * messageWritten, then either fetches it with writeCommitted1 and removes it with writeCommitted2,
 * or discards it with writeRolledBack.
 */
package com.oblatro.meridian.runtime.receptacle.legacy;

import com.oblatro.meridian.util.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.transaction.xa.Xid;

import org.apache.log4j.Logger;

public class XATransactionState
{
    public static final String _revision =
       "$Id: XATransactionState.java,v 1.8 2005-06-14 11:05:08 auser Exp $";

    /**
     * The transaction is still initialising.
     */
    public static final int UNINITIALISED = 0;
    /**
     * The transaction is for a read.
     */
    public static final int READ = 2;
    /**
     * The transaction is for a write.
     */
    public static final int WRITE = 3;
    
    /**
     * Fixed name of the single message file inside each transaction directory. FileWriter
     * truncates, so a second save for the same transaction overwrites the first.
     */
    public static final String MESSAGEFILENAME = "MeridianXATempFile";
    
    private Xid myXid;
    /**
     * Built by createTransactionDirectoryName and null until setReadWrite runs, so any path built
     * before then contains the text null.
     */
    private String txDirName;
    private String transactionMainDirectory;
    /**
     * READ or WRITE as passed to setReadWrite; it starts at 0, the UNINITIALISED value.
     */
    private int readOrWrite;
    
    private static Logger logger = Logger.getLogger(XATransactionState.class.getName());
    
    /**
     * Records only the Xid and the base directory; no directory is created here and the mode stays
     * unset.
     */
    public XATransactionState(Xid xid, String transactionDirectory)
    {
        this.myXid = xid;
        this.transactionMainDirectory = transactionDirectory;
    }
    
    public void setReadWrite(int readWrite)
    {
        this.readOrWrite = readWrite;
        // Any value other than READ yields a name ending in write, so the same Xid gets distinct
        // directories for read and write.
        this.txDirName = createTransactionDirectoryName(this.myXid,readWrite);
    }
    
    public Xid getXid()
    {
        return this.myXid;
    }
    
    public int getReadWrite()
    {
        return this.readOrWrite;
    }
    
    /////////////////////////////////////////////
    // METHODS USED FOR READS
    /////////////////////////////////////////////
    
    /**
     * Save the message that has just been read to the transaction's message file.
     * @throws LegacyConnectionException 
     */
    public void messageRead(String message)
        throws LegacyConnectionException
    {
        try
        {
            // Uses the overload that creates no directory, so the transaction directory must
            // already exist; otherwise FileWriter fails and the IOException reaches here as a
            // LegacyConnectionException.
            writeMessageToFile(message,
                this.transactionMainDirectory + File.separator + this.txDirName + File.separator + MESSAGEFILENAME);
        }
        catch (LegacyConnectionException lce)
        {
            // Rewraps with only the cause's message text, so the original exception is not
            // chained.
            throw new LegacyConnectionException("Unable to maintain transaction state. " +
                "Cause: " + lce.getMessage());
        }
    }
    
    /**
     * Renames through FileUtils.renameFile up to three times, sleeping one second after each
     * failure including the last. A file that never moves therefore costs about three seconds
     * before the exception.
     */
    private void moveMessageFile(String source, String target)
        throws LegacyConnectionException
    {
        File srcFile = new File(source);
        File tgtFile = new File(target);
        boolean success = false;
        int attempts = 0;
        while (!success && attempts < 3)
        {
            attempts++;
            success = FileUtils.renameFile(srcFile, tgtFile);
            
            if (!success) // can't rename it, sleep and try again
            {
                try
                {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException e)
                {
                }
            }
        }
        
        if (!success)
        {
            throw new LegacyConnectionException("Unable to move file " + source + " to " + target);
        }
    }
    
    /**
     * Remove the message file and its transaction directory, since we've finished with them.
     * @throws LegacyConnectionException 
     */
    public void readCommitted()
        throws LegacyConnectionException
    {
        try
        {
            // The file goes before its directory because File.delete removes a directory only when
            // it is empty.
            deleteFile(
                this.transactionMainDirectory + File.separator + this.txDirName + File.separator + MESSAGEFILENAME);
            deleteFile(
                this.transactionMainDirectory + File.separator + this.txDirName);
        }
        catch (LegacyConnectionException lce)
        {
            throw new LegacyConnectionException("Unable to commit transaction for a read. " +
                "Cause: " + lce.getMessage());
        }
    }
    
    /**
     * Uses the same retry scheme as moveMessageFile, with File.delete. File.delete also returns
     * false for a path that does not exist, so deleting something already removed ends in the
     * exception.
     */
    private void deleteFile(String fileName)
        throws LegacyConnectionException
    {
        File file = new File(fileName);
        boolean success = false;
        int attempts = 0;
        while (!success && attempts < 3)
        {
            attempts++;
            success = file.delete();
            
            if (!success) // can't delete it, sleep and try again
            {
                try
                {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException e)
                {
                }
            }
        }
        
        if (!success)
        {
            throw new LegacyConnectionException("Unable to remove transaction file " + fileName);
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("XATransactionState.deleteFile done");
        }
    }
    
    /**
     * Returns the saved read message; unlike readCommitted, it deletes neither the file nor its
     * directory.
     */
    public String readRolledBack()
        throws LegacyConnectionException
    {
        try
        {
            String message = readMessage(
                this.transactionMainDirectory + File.separator + this.txDirName + File.separator + MESSAGEFILENAME);
                
            return message;
        }
        catch (LegacyConnectionException lce)
        {
            throw new LegacyConnectionException("Unable to roll back transaction for read. " + 
                "Cause: " + lce.getMessage());
        }
        catch (IOException e)
        {
            throw new LegacyConnectionException("Unable to roll back transaction for read.", e);
        }
    }
    
    /**
     * Reads the file line by line and joins the lines without their terminators, so a stored
     * "a\nb" comes back as "ab". FileReader decodes with the platform default charset, the same
     * one FileWriter used to encode.
     */
    private String readMessage(String filename)
        throws LegacyConnectionException, IOException
    {
        String input;
        File f = new File(filename);
        
        if (logger.isDebugEnabled())
        {
            logger.debug("XATransactionState.readMessage: " + filename);
        }
        
        // The reader is created outside the try, so a missing file throws FileNotFoundException,
        // an IOException, before there is anything to close.
        FileReader fr = new FileReader(f);
        BufferedReader br = new BufferedReader(fr);
        
        StringBuffer strBuf = new StringBuffer();
        try
        {
            while ((input = br.readLine()) != null)
            {
                strBuf.append(input);
            }
        }
        finally
        {
            br.close();
        }
        
        
        if (logger.isDebugEnabled())
        {
            logger.debug("XATransactionState.readMessage done, msg= " + strBuf.toString());
        }
        
        return strBuf.toString(); 
    }
    
    
    /////////////////////////////////////////////
    // METHODS USED FOR WRITES
    /////////////////////////////////////////////
    
    public void messageWritten(String message)
        throws LegacyConnectionException
    {
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("XATransactionState.messageWritten");
            }
            
            // Uses the overload that calls mkdirs first, so a write needs no directory prepared
            // beforehand.
            writeMessageToFile(message, 
                this.transactionMainDirectory, 
                this.txDirName,
                MESSAGEFILENAME);
        }
        catch (LegacyConnectionException lce)
        {
            throw new LegacyConnectionException("Unable to maintain transactional state for write. " +
                "Cause: " + lce.getMessage());
        }
    }
    
    /**
     * Builds the directory path from the base directory and txDirName, creates it with mkdirs,
     * then writes the message into msgFileName inside it, replacing any earlier content. An
     * IOException becomes a LegacyConnectionException.
     */
    private void writeMessageToFile(String message, String transactionMainDirectory, 
        String txDirName, String msgFileName)
        throws LegacyConnectionException
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("XATransactionState.writeMessageToFile - about to create directory " + txDirName);
        }
        
        File dir = new File(transactionMainDirectory + File.separator + txDirName);
        
        // If the directory cannot be created, the failure surfaces at the FileWriter below as an
        // IOException.
        dir.mkdirs();
        
        if (logger.isDebugEnabled())
        {
            logger.debug("XATransactionState.writeMessageToFile - created directory " + txDirName + " about to create file");
        }
        
        File file = new File(transactionMainDirectory + File.separator + txDirName, msgFileName);
        
        if (logger.isDebugEnabled())
        {
            logger.debug("XATransactionState.writeMessageToFile - created file " + msgFileName + " : " + file);
        }
        
        try
        {
            if (logger.isDebugEnabled()) logger.debug("XATransactionState.writeMessageToFile - about to create file writer");
            
            
            FileWriter fw = new java.io.FileWriter(file);
            
            if (logger.isDebugEnabled()) logger.debug("XATransactionState.writeMessageToFile - created file writer");
            
            fw.write(message);
            
            fw.flush();
            
            if (logger.isDebugEnabled()) logger.debug("XATransactionState.writeMessageToFile - written");
            
            fw.close();
        }
        catch (IOException e)
        {
            e.printStackTrace(System.out);
            throw new LegacyConnectionException("Unable to write message to file: " +
                msgFileName + " Cause: " + e.getMessage());
        }
        catch (Exception ee)
        {
            ee.printStackTrace(System.out);
        }
        
    }
    
    /**
     * Writes to a full path without creating any directory, with the same IOException mapping as
     * the four-argument overload.
     */
    private void writeMessageToFile(String message, String fileName)
        throws LegacyConnectionException
    {
        File file = new File(fileName);
        
        if (logger.isDebugEnabled())
        {
            logger.debug("XATransactionState.writeMessageToFile - created file " + fileName + " : " + file);
        }
        
        try
        {
            FileWriter fw = new java.io.FileWriter(file);
            
            if (logger.isDebugEnabled())
            {
                logger.debug("XATransactionState.writeMessageToFile - created file writer");
            }
            
            fw.write(message);
            
            fw.flush();
            
            if (logger.isDebugEnabled())
            {
                logger.debug("XATransactionState.writeMessageToFile - written");
            }
            
            fw.close();
        }
        catch (IOException e)
        {
            throw new LegacyConnectionException("Unable to write message to file: " +
                fileName + " Cause: " + e.getMessage());
        }
        
    }
    
    /**
     * First step of a write commit: returns the saved message but keeps the file, which
     * writeCommitted2 removes afterwards.
     */
    public String writeCommitted1()
        throws LegacyConnectionException
    {
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("XATransactionState.writeCommitted1");
            }
            
            String msg = readMessage(
                this.transactionMainDirectory + File.separator + this.txDirName + File.separator + MESSAGEFILENAME);
            
            if (logger.isDebugEnabled())
            {
                logger.debug("XATransactionState.writeCommitted1, done");
            }
            
            return msg;
        }
        catch (LegacyConnectionException lce)
        {
            throw new LegacyConnectionException("Unable to commit transaction for write. " + 
                "Cause: " + lce.getMessage());
        }
        catch (IOException e)
        {
            throw new LegacyConnectionException("Unable to commit transaction for write. ", e);
        }
    }
    
    /**
     * Second step of a write commit. Unlike the other public methods, it passes deleteFile's
     * exception through without a wrapping message.
     */
    public void writeCommitted2()
        throws LegacyConnectionException
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("XATransactionState.writeCommitted2");
        }

        deleteFile(
            this.transactionMainDirectory + File.separator + this.txDirName + File.separator + MESSAGEFILENAME);
        deleteFile(
            this.transactionMainDirectory + File.separator + this.txDirName);
            
        if (logger.isDebugEnabled())
        {
            logger.debug("XATransactionState.writeCommitted2, done");
        }
    }
    
    /**
     * Discards the saved write message and its directory without returning the content, unlike
     * readRolledBack.
     */
    public void writeRolledBack()
        throws LegacyConnectionException
    {
        try
        {
            if (logger.isDebugEnabled()) logger.debug("XATransactionState.writeRolledBack");
            
            deleteFile(
                this.transactionMainDirectory + File.separator + this.txDirName + File.separator + MESSAGEFILENAME);
            deleteFile(
                this.transactionMainDirectory + File.separator + this.txDirName);
        }
        catch (LegacyConnectionException lce)
        {
            throw new LegacyConnectionException("Unable to roll back transaction  for write. " +
                "Cause: " + lce.getMessage());
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("XATransactionState.writeRolledBack  done");
        }
    }
    
    /**
     * Appends each byte of the global transaction id as hex, with no padding or separators, then
     * read or write. Integer.toHexString of the sign-extended byte gives one or two digits for
     * non-negative bytes and eight for negative ones: bytes {0x0A, 0x2B, -128} in READ mode give
     * "a2bffffff80read".
     */
    private String createTransactionDirectoryName(Xid xid, int readOrWrite)
    {
        byte bytes[] = xid.getGlobalTransactionId();
        int len = bytes.length;
        
        StringBuffer dirName = new StringBuffer();
        byte b;
        int index;
        
        for (index = 0; index < len; index++)
        {
            b = bytes[index];
            
            String byteAsString = Integer.toHexString(new Byte(b).intValue());
            dirName.append(byteAsString);
        }
        
        String readWrite = (readOrWrite==READ) ? "read" : "write";
        dirName.append(readWrite);
        
        return dirName.toString();
    }
}
