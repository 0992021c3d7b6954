/*
 * Replays stored ATM messages against a host and port read from ATMEnvironment properties and
 * records what comes back. processMessages connects, retrying for up to a minute, then starts a
 * receiver thread. That thread polls the socket, decodes each chunk as an S2M message or a hex
 * dump and appends it to the response file. The calling thread then sends the message list and
 * waits out the run duration. Both threads share the socket and file writers and both end with
 * System.exit, so whichever finishes first ends the JVM.
 */
package com.oblatro.atm.message;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.util.CharsetUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ATMMessageProcessor
{
    private String responseFileName = null;
    private String inputTimeFileName = null;
    private String outputTimeFileName = null;
    private Socket in_socket = null;
    /**
     * Connection retry window in milliseconds: 60 000, one minute.
     */
    private long retryTimeout = 1000 * 60;
    /**
     * Default for both the receive loop and the post-send wait, 120 000 ms; a non-zero
     * RUN_DURATION property replaces it.
     */
    private long runDuration = 1000 * 120;

    private InputStream readMessage = null;
    private OutputStream writeMessage = null;

    /**
     * Field initializers run before the constructor body, so ipAddress and iport below come from
     * the shared singleton even when the constructor is given another ATMEnvironment; getProperty
     * later uses the constructor's instance.
     */
    ATMEnvironment appEnv = ATMEnvironment.getAppEnvironment();

    String ipAddress = appEnv.getProperty("IP_ADDRESS");
    String port = appEnv.getProperty("PORT");
    /**
     * Parsed during construction: a missing or non-numeric PORT property makes the constructor
     * throw NumberFormatException.
     */
    int iport = Integer.parseInt(port);

    FileWriter out1 = null;
    FileWriter out2 = null;
    FileWriter out3 = null;

    private static final long DELAY = 50L;
    private static final long LONG_DELAY = 500L;

    private static Logger logger = LoggerFactory.getLogger(ATMMessageProcessor.class.getName());

    public ATMMessageProcessor(ATMEnvironment appEnv)
    {
        this.appEnv = appEnv;

    }

    public void processMessages(ArrayList messages)
    {

        try
        {
            String msg = "";
            long startTime = System.currentTimeMillis();

            boolean toExit = false;

            // At least one attempt is made; after that, attempts repeat every 500 ms until one
            // succeeds or 60 s have passed since startTime.
            while (in_socket == null && !toExit)
            {
                try
                {
                    in_socket = new Socket(ipAddress, iport);
                }
                catch (Exception e)
                {
                    logger.debug("Failed to connect to socket will retry");
                    Thread.sleep(LONG_DELAY);
                }
                toExit = (System.currentTimeMillis() - startTime) >= retryTimeout;
            }

            if (in_socket == null)
            {
                // No connection within the retry window: returns without sending anything or
                // starting the receiver.
                return;
            }

            DataOutputStream toServer = new DataOutputStream(in_socket.getOutputStream());
            BufferedReader fromServer = new BufferedReader(new InputStreamReader(in_socket.getInputStream()));
            DataInputStream dtIn = new DataInputStream(in_socket.getInputStream());
            final PrintWriter toConsole = new PrintWriter(System.out, true);

            responseFileName = getProperty("RESPONSE_FILE");
            inputTimeFileName = getProperty("INPUT_TIME_FILE");
            outputTimeFileName = getProperty("OUTPUT_TIME_FILE");

            // RUN_DURATION is in milliseconds; if it is absent or "0" the 120 s default stays, and
            // a non-numeric value throws into the outer catch.
            if ((getProperty("RUN_DURATION") != null) && (getProperty("RUN_DURATION").equals("0") == false))
            {
                runDuration = Long.parseLong(getProperty("RUN_DURATION"));
            }

            toConsole.println("Connected to " + in_socket.getInetAddress() + ":" + in_socket.getPort());

            Thread t = new Thread()
            {

                int outputMsgCount = 0;

                public void run()
                {
                    try
                    {
                        String line = "";
                        int letter = 0;
                        int readLen = 0;
                        int remaining = 0;
                        byte[] msg = null;
                        int totalBytesReceived = 0;
                        String value = null;

                        // Both files are opened in append mode, so repeated runs add to the
                        // existing response and output-time logs.
                        out1 = new FileWriter(responseFileName, true);
                        out2 = new FileWriter(outputTimeFileName, true);
                        long startTime = System.currentTimeMillis();

                        boolean toFinish = false;
                        while (!toFinish)
                        {
                            Thread.sleep(DELAY);

                            line = "";
                            letter = 0;
                            readLen = 0;
                            remaining = dtIn.available();

                            // continue skips the run-duration check at the end of the loop body,
                            // so while no bytes arrive this thread keeps polling and is ended by
                            // the sender's System.exit.
                            if (remaining == 0)
                                continue;

                            // Whatever is available at this poll is treated as one message, so a
                            // message split across polls, or two arriving together, is decoded as
                            // a single chunk.
                            msg = new byte[remaining];
                            totalBytesReceived = 0;
                            while (remaining > 0)
                            {
                                readLen = dtIn.read(msg, msg.length - remaining, remaining);
                                remaining -= readLen;
                                totalBytesReceived += readLen;
                            }
                            value = null;
                            
                            if (msg != null && msg.length > 0)
                            {
                                ChannelBuffer encoded = ChannelBuffers.copiedBuffer(msg);
                                
                                // The type is S2M only when the properties or
                                // getAppEnvironment(path, type) set it so; any other value,
                                // including the Tieto default, takes the hex-dump branch.
                                if (getProperty(ATMEnvironment.ATMTYPE) != null && getProperty(ATMEnvironment.ATMTYPE).equals(ATMEnvironment.S2M))
                                {

                                    // The header is the first 8 bytes, the 4-byte length field
                                    // plus the 4-byte MTI, decoded as ASCII text.
                                    ChannelBuffer headerBuf = encoded.copy(0, (ATMEnvironment.s2mLengthFieldLength + ATMEnvironment.s2mMtiFieldLength));
                                    String header = headerBuf.toString(CharsetUtil.US_ASCII);

                                    // The primary bitmap starts at offset 0 + 4 + 4 = 8 and is 8
                                    // bytes long. It is rendered as 64 characters of 0s and 1s.
                                    // copy returns a buffer of exactly that length, so array()
                                    // holds just those bytes. A chunk shorter than 16 bytes makes
                                    // copy throw, which ends this loop through the catch.
                                    ChannelBuffer primaryBitMapBuf = encoded.copy(ATMEnvironment.s2mPrimaryBitMapOffset, ATMEnvironment.s2mBitMapLength);
                                    String primaryBitMap = getBinaryString(primaryBitMapBuf.array());

                                    String secondaryBitMap = null;
                                    String dataElement = null;

                                    // A leading 1 bit means a second 8-byte bitmap follows at
                                    // offset 16 and the data starts at 24; otherwise the data
                                    // starts at 16. Example: a 40-byte chunk with the bit set
                                    // yields 40 - 24 = 16 data bytes.
                                    if (hasSecondaryBitMap(primaryBitMap))
                                    {
                                        ChannelBuffer secondaryBitMapBuf = encoded.copy(ATMEnvironment.s2mPrimaryBitMapOffset + ATMEnvironment.s2mBitMapLength, ATMEnvironment.s2mBitMapLength);
                                        secondaryBitMap = getBinaryString(secondaryBitMapBuf.array());
                                        ChannelBuffer dataElementBuf = encoded.copy(ATMEnvironment.s2mPrimaryBitMapOffset + (2 * ATMEnvironment.s2mBitMapLength),
                                                        encoded.capacity() - (ATMEnvironment.s2mPrimaryBitMapOffset + (2 * ATMEnvironment.s2mBitMapLength)));
                                        dataElement = dataElementBuf.toString(CharsetUtil.US_ASCII);
                                        value = header + primaryBitMap + secondaryBitMap + dataElement;
                                    }
                                    else
                                    {
                                        ChannelBuffer dataElementBuf = encoded.copy(ATMEnvironment.s2mPrimaryBitMapOffset + ATMEnvironment.s2mBitMapLength,
                                                        encoded.capacity() - (ATMEnvironment.s2mPrimaryBitMapOffset + ATMEnvironment.s2mBitMapLength));
                                        dataElement = dataElementBuf.toString(CharsetUtil.US_ASCII);
                                        value = header + primaryBitMap + dataElement;
                                    }

                                }
                                else
                                {
                                    logger.debug(ChannelBuffers.hexDump(encoded));
                                    // Other chunks are recorded as hex pairs, e.g. bytes 0x02 0x41
                                    // become "0241".
                                    value = ChannelBuffers.hexDump(encoded);
                                }

                            }

                            if (value != null && !value.equals(""))
                            {
                                // The output-time entry, numbered by the received-chunk count, is
                                // written before the value; the console gets only a line break,
                                // not the decoded value.
                                printTimeStamp(out2, ++outputMsgCount);
                                out1.write(value);
                                toConsole.write("\r\n");
                                out1.write("\r\n");
                                toConsole.flush();
                                out1.flush();
                            }
                            // Measured from when the receiver started, not from when sending
                            // finished, so after a long send this thread may exit before the
                            // sender's wait ends.
                            toFinish = (System.currentTimeMillis() - startTime) >= runDuration;
                        }

                    }
                    catch (Exception e)
                    {
                        toConsole.println(e);
                    }

                    toConsole.println("Connection closed by server.");
                    // Reached on time-out, after any caught exception and on normal loop end
                    // alike; System.exit ends the sender thread too.
                    System.exit(0);

                }
            };
            // Receive responses on a separate thread
            t.start();

            // ////////////////////////////////////////////////////////////////
            // Send ATM Messages
            // ////////////////////////////////////////////////////////////////
            byte[] byteMessage = null;
            byte[] len = new byte[2];
            int inputMsgCount = 0;
            out3 = new FileWriter(inputTimeFileName, true);

            Iterator msgIter = messages.iterator();

            if (getProperty(ATMEnvironment.ATMTYPE) != null && getProperty(ATMEnvironment.ATMTYPE).equals(ATMEnvironment.S2M))
            {
                // S2M input comes as line triplets; a count that is not a multiple of 3 ends the
                // JVM before anything is sent, with the receiver already running.
                if (messages.size() % 3 != 0)
                {
                    toConsole.println("Each S2M message must be split across three lines in the input file");
                    toConsole.println("Line 1: header, line 2: primary (and secondary) bit map(s), line 3: data element.");
                    System.exit(0);
                }

                int count = 1;
                byte[] requestMsg1804_Header_Array = null;
                byte[] requestMsg1804_BitMap_Array = null;
                byte[] requestMsg1804_DataElement_Array = null;
                byte[] requestMsg1804_Array = null;

                while (msgIter.hasNext())
                {
                    msg = (String) msgIter.next();

                    if (count % 3 == 1)
                    {
                        requestMsg1804_Header_Array = asciiStringToByteArray(msg);
                    }
                    else if (count % 3 == 2)
                    {
                        // The bitmap line is text of 0s and 1s packed 8 characters per byte: 64
                        // characters give one 8-byte bitmap, 128 give primary plus secondary.
                        requestMsg1804_BitMap_Array = binaryStringToByteArray(msg);// this needs to be binary for
                                                                                   // primary
                    }
                    else
                    {
                        requestMsg1804_DataElement_Array = asciiStringToByteArray(msg);

                        // Concatenates header, bitmap and data bytes in wire order. Example: an
                        // 8-character header, a 64-character bitmap and a 20-character data line
                        // give 8 + 8 + 20 = 36 bytes.
                        requestMsg1804_Array = new byte[requestMsg1804_Header_Array.length + requestMsg1804_BitMap_Array.length + requestMsg1804_DataElement_Array.length];
                        System.arraycopy(requestMsg1804_Header_Array, 0, requestMsg1804_Array, 0, requestMsg1804_Header_Array.length);
                        System.arraycopy(requestMsg1804_BitMap_Array, 0, requestMsg1804_Array, requestMsg1804_Header_Array.length, requestMsg1804_BitMap_Array.length);
                        System.arraycopy(requestMsg1804_DataElement_Array, 0,
                                        requestMsg1804_Array,
                                        requestMsg1804_Header_Array.length + requestMsg1804_BitMap_Array.length,
                                        requestMsg1804_DataElement_Array.length);

                        toServer.write(requestMsg1804_Array);
                        printTimeStamp(out3, ++inputMsgCount);
                        toServer.flush();
                    }

                    count++;
                }

            }
            else
            {
                // ////////////////////////////////////////////////////////////////
                // Tieto or Raw Hex
                // ////////////////////////////////////////////////////////////////
                while (msgIter.hasNext())
                {
                    msg = (String) msgIter.next();
                    int length = msg.getBytes().length;
                    // Non-S2M lines are hex text, two characters per byte, e.g. "0241" sends 0x02
                    // 0x41.
                    byteMessage = toByteArray(msg);
                    toServer.write(byteMessage);
                    printTimeStamp(out3, ++inputMsgCount);
                    toServer.flush();
                }

            }

            boolean b = true;
            long start = System.currentTimeMillis();
            boolean toFinish = false;
            // After the last message, the sender sleeps in 50 ms steps for runDuration so that
            // replies can still arrive, then closes the socket and exits the JVM.
            while (!toFinish)
            {
                Thread.sleep(DELAY);

                toFinish = (System.currentTimeMillis() - start) >= runDuration;
            }

            in_socket.close();
            toConsole.println("Connection closed by client.");
            System.exit(0);

        }

        catch (Exception e)
        {
            // Any exception in setup or sending ends up here; the receiver thread, if started,
            // keeps running.
            System.err.println(e);
            System.err.println("Usage: java StoredMessageServiceClient <hostname> <port> <path to messages file>");
        }
    }

    /**
     * Appends one line of timestamp, " Message " and the count, ending in CRLF, and flushes at
     * once so the entry survives a later System.exit; write errors are printed and otherwise
     * ignored.
     */
    private void printTimeStamp(FileWriter file, int msgCount)
    {

        Date date = null;
        Timestamp time = null;
        try
        {
            date = new java.util.Date();
            time = new java.sql.Timestamp(date.getTime());
            logger.debug("Timestamp: {}", time);
            file.write(time.toString());
            file.write(" Message " + msgCount);
            file.write("\r\n");
            file.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Parses the string as hex pairs. Its length must be even, because with an odd length the last
     * substring runs past the end and throws. Example: "1A" gives the single byte 26.
     */
    private byte[] toByteArray(String no)
    {
        byte[] number = new byte[no.length() / 2];
        for (int i = 0; i < no.length(); i += 2)
        {
            int j = Integer.parseInt(no.substring(i, i + 2), 16);
            number[i / 2] = (byte) (j & 0xff);
        }
        return number;
    }

    /**
     * Opens a fresh socket to the same host and port and keeps its raw streams in writeMessage and
     * readMessage; if connecting fails, the exception is printed and in_socket keeps its previous
     * value.
     */
    public void reconnect()
    {

        try
        {
            in_socket = new Socket(ipAddress, iport);
            writeMessage = in_socket.getOutputStream();
            readMessage = in_socket.getInputStream();

        }
        catch (Exception ioFailed)
        {

            ioFailed.printStackTrace();

        }
    }

    /**
     * Reads host, port and response file name from the shared singleton rather than the instance
     * appEnv, so responseFileName ends with the singleton's RESPONSE_FILE value; the locals shadow
     * the ipAddress and iport fields.
     */
    private void connectServer1()
    {
        try
        {
            ATMEnvironment appEnv = ATMEnvironment.getAppEnvironment();
            responseFileName = getProperty("RESPONSE_FILE");
            responseFileName = appEnv.getProperty("RESPONSE_FILE");

            String ipAddress = appEnv.getProperty("IP_ADDRESS");
            String port = appEnv.getProperty("PORT");
            int iport = Integer.parseInt(port);

            in_socket = new Socket(ipAddress, iport);

            writeMessage = new DataOutputStream(in_socket.getOutputStream());
            readMessage = new DataInputStream(in_socket.getInputStream());

            logger.debug("Send Registration Request");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when appEnv is null, and null for a key the environment lacks;
     * callers check for null.
     */
    private String getProperty(String prop)
    {
        String value = "";
        if (null != appEnv)
        {
            value = appEnv.getProperty(prop);
        }

        return value;
    }

    /**
     * Takes a String of ASCII text and converts to a byte[]
     * 
     * @param s
     * @return
     */
    private byte[] asciiStringToByteArray(String s)
    {
        byte[] bytes = null;

        try
        {
            // Every Java platform must support US-ASCII, so the catch is not expected to run;
            // characters outside ASCII are encoded as '?'.
            bytes = s.getBytes("US-ASCII");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        logger.debug("String {} converted into a byte[] array with length {}", s, bytes.length);
        return bytes;
    }

    /**
     * Takes a String of binary text and converts to a byte[]
     * 
     * @param s
     * @return
     */
    private byte[] binaryStringToByteArray(String s)
    {
        ByteBuffer bytes = null;
        final int bitsInByte = 8;

        // Only lengths that are a multiple of 8 are converted; any other length logs a warning and
        // yields null.
        if (s.length() % bitsInByte == 0)
        {
            bytes = ByteBuffer.allocate(s.length() / bitsInByte);
            ByteBuffer tempBytes = null;
            int tempInt = 0;

            for (int i = 0; i < s.length(); i += bitsInByte)
            {
                tempBytes = ByteBuffer.allocate(1);
                // Each 8-character group is read as base 2, e.g. "10000010" gives 130, stored as
                // the byte 0x82.
                tempInt = Integer.parseInt(s.substring(i, i + bitsInByte), 2);
                tempBytes.put((byte) tempInt);
                bytes.position(i / bitsInByte);
                bytes.put(tempBytes.array());
            }

            return bytes.array();
        }

        // default
        logger.warn("String parameter must be a multiple of 8 characters long: {}", s);
        return null;
    }

    /**
     * Takes a byte[] and converts to a binary string
     * 
     * @param raw
     * @return
     */
    private String getBinaryString(byte[] raw)
    {
        StringBuilder sb = new StringBuilder(raw.length * 8);
        // Emits bits most significant first: shifting left by i % 8 moves bit i of its byte into
        // the 0x80 position. Example: 0x82 becomes "10000010", so 8 bytes give 64 characters.
        for (int i = 0; i < (8 * raw.length); i++)
            sb.append((raw[i / 8] << (i % 8) & 0x80) == 0 ? '0' : '1');

        return sb.toString();
    }

    private boolean hasSecondaryBitMap(String primaryBitMapStr)
    {
        // Only the first character, the top bit of the first bitmap byte, is checked; an empty
        // string makes substring throw.
        String firstBinaryChar = primaryBitMapStr.substring(0, 1);
        int i = Integer.valueOf(firstBinaryChar, 2);

        if (i == 1)
        {
            return true;
        }
        else
        {
            return false;
        }

    }

}
