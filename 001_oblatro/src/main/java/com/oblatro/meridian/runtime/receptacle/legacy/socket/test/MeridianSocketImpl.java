/*
 * Sends and receives text over a plain TCP client socket behind the MeridianSocket interface. open
 * creates the socket once and wraps its streams in a buffered reader and an auto-flushing writer,
 * and every other method uses those fields, so open must run first. getMessage reads characters
 * until a '#' or the end of the stream, while putMessage writes the given text as it is and
 * flushes it. close shuts the reader, the writer and then the socket.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.socket.test;

import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.userapi.receptacle.MeridianSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

public class MeridianSocketImpl implements MeridianSocket {
    public static final String _revision = "$Id: MeridianSocketImpl.java,v 1.9 2008-11-18 12:56:40 devuser1 Exp $";

    private static Logger logger = Logger.getLogger(MeridianSocketImpl.class.getName());

    private BufferedReader socketIn = null;
    private PrintWriter socketOut = null;
    private Socket socket = null;

    private boolean processed = false;

    /**
     * Holds the text of the latest getMessage call; it is reset to an empty string at the start of
     * each read, so it never carries text across calls.
     */
    private String buffer = null;
    private boolean login = false;

    @Override
    public void close() throws LegacyConnectionException {
        try {
            logger.info("In close()");
            // Each of these fields is set only by open, so close needs a prior successful open;
            // the fields are not cleared afterwards.
            socketIn.close();
            socketOut.close();
            socket.close();

        } catch (IOException ioe) {
            throw new LegacyConnectionException(
                    "SocketTest.close: An I/O exception was thrown closing socket input and output streams.",
                    ioe);
        }
    }

    @Override
    public int depth() {
        boolean ready = false;
        logger.debug("depth(): Entering.");
        // Reports whether a socket object exists, not whether data is waiting: once open has run
        // this stays 1, even after close, because close never resets the field.
        if (socket != null) {
            return 1;
        } else
            return 0;
    }

    @Override
    public String getMessage() throws LegacyConnectionException {
        int pos = 0;
        logger.debug("getMessage: Begin ");
        try {

            // Now read the message until it hits the # character at the end
            buffer = "";
            // Reads one character at a time; the '#' is consumed but left out of the result. For
            // example, the stream "AB#CD#" yields "AB" on the first call and "CD" on the second.
            pos = socketIn.read();
            while (pos != -1 && (char) pos != '#') {
                buffer += (char) pos;
                pos = socketIn.read();
            }
            // An empty result, from an immediate '#' or from end of stream with nothing read, is
            // returned as null rather than "".
            if (buffer.equals("")) {
                return null;
            }

            logger.info("Data received from socket: " + buffer);
            return buffer;

        } catch (IOException ioe) {
            throw new LegacyConnectionException(
                    "MerdianSocketImpl.getMessage: An I/O error occurred while reading data from socket.",
                    ioe);
        }
    }

    public boolean messageWaiting() {
        boolean wait = false;
        // Wholly driven by depth(), so this is true whenever a socket has been created.
        if (depth() > 0)
            wait = true;
        return wait;

    }

    @Override
    public void open(String host, int port, boolean isServer, String misc)
            throws LegacyConnectionException {

        logger.debug("Entering MeridianSocketImpl.open()");

        // A second open is a no-op that only logs, even when it is given a different host or port;
        // isServer and misc are never used.
        if (socket == null) {
            try {
                socket = new Socket(host, port);
            } catch (IOException ioe) {
                throw new LegacyConnectionException(
                        "MeridianSocketImpl.open(): Could not create client socket. Ensure host - "
                                + host + " is listening on " + "port - " + port, ioe);
            }

            try {
                // InputStreamReader without a charset uses the platform default, which is why
                // setEncoding has no effect on decoding.
                socketIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                socketOut = new PrintWriter(socket.getOutputStream(), true);
            } catch (IOException ioe) {
                throw new LegacyConnectionException(
                        "MeridianSocketImpl.open(): An IOException was thrown trying to get socket input and output streams.",
                        ioe);
            }
        } else {
            logger.info("MeridianSocketImpl.open: Socket already initialised");
        }
    }

    @Override
    public void putMessage(String msg) {

        logger.debug("putMessage(): About to put message in socket - the message = " + msg);

        // The text goes out as given with no '#' added, so any delimiter the peer expects must
        // already be in msg.
        socketOut.print(msg);

        // Auto-flush on a PrintWriter fires only for println, printf and format, so this explicit
        // flush is what pushes print output onto the socket.
        socketOut.flush();
        logger.debug("putMessage(): Exiting.");

    }

    @Override
    public void setEncoding(String enc) {
        // Encoding is ignored
    }

}
