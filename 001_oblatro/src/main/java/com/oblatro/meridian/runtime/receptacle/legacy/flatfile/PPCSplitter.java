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

public class PPCSplitter extends AbstractSplitter {

	static public final String _revision = "$Id: PPCSplitter.java,v 1.1.6.1 2010-09-22 14:04:37 jdoe Exp $";

	private Logger logger = Logger.getLogger (PPCSplitter.class.getName ());

	public void init () {
		super.init ();
		
	}

	public void split (File file, FlatFileQueue ffq, Session sess, long mutexCount) throws LegacyConnectionException, ConnectorException {
		if (logger.isDebugEnabled()) {
			logger.debug ("PPCSplitter.split(): starting, input file is "
					+ file.getName ());
		}
		final int DOS_PCC_SECTOR_SIZE = 512; // process one record in every 'big read' operation 
		currentFile = file;
		String fileActKey = null;
		String currentFileName = currentFile.getName ();
		if(useFileAct) {

			if (logger.isDebugEnabled ()) {
				logger.debug ("using fileAct");
			}
			int startPos = currentFileName.indexOf ("FAkey_");
			if (startPos >= 0) {
				int endPos = currentFileName.lastIndexOf ("FAkey");
				fileActKey = currentFileName.substring (startPos, endPos + "FAkey".length ());
			}
			if (logger.isDebugEnabled ()) {
				logger.debug ("fileActKey = " + fileActKey);
			}
		}
		if (in == null) {
			try {
				
				if (logger.isDebugEnabled ()) {
					logger.debug ("loading buffered reader from " + currentFile + "using charset = " + charset);
				}
				final FileInputStream fis = new FileInputStream (currentFile);
				in = new BufferedReader (new InputStreamReader (fis, charset), DOS_PCC_SECTOR_SIZE);
				
			} catch (final UnsupportedEncodingException uee) {
				logger.error (uee.getMessage (), uee);
			} catch (final FileNotFoundException fnfe) {
				logger.error (fnfe.getMessage (), fnfe);
			}
		}

		// Implementing by reading char array; rather than by calling in.readLine()
			final String message_header = String.valueOf ('\u0001');
			final String message_trailer =String.valueOf ('\u0003');
			
			if(logger.isDebugEnabled()) {
				logger.debug ("message_header is " + message_header);
				logger.debug ("message_trailer is " + message_trailer);
			}
			
			char[] cbuf = new char[DOS_PCC_SECTOR_SIZE];
			try {
			try {
				if(logger.isDebugEnabled()) {
					logger.debug ("split(), in is " + in + " cbuf is " + (cbuf==null?"null":cbuf.toString()));
				}
				int cbuf_size = in.read (cbuf);
								
				boolean new_message = false;
				String a_message = "";
							
				while (cbuf_size > 0) {
					if (new_message) {
						a_message = "";
						new_message = false;
					}
					boolean message_complete = false;

		      for (int k=0;k<cbuf_size && !message_complete;k++) {
		      	if(cbuf[k] != message_header.getBytes()[0] && cbuf[k] != message_trailer.getBytes()[0]) {

		      		char c = cbuf[k];
		      		String cStr = c+"";
		      		byte[] bytearr = cStr.getBytes (charset);

		      		if(logger.isDebugEnabled()){
		      			logger.debug("about to add character " + c + ", with byte code: "+ bytearr[0] );
		      		}
          		a_message = a_message + cbuf[k];
		      	}
		      	// Detect end-of-message
          	if (cbuf[k] == message_trailer.getBytes()[0]) {
          		new_message = true;
          		if (logger.isDebugEnabled ()) {
          			logger.debug ("about to write message to flat file queue: " + a_message);
          		}
          		ffq.putMessage (a_message, sess, mutexCount);
          		if (logger.isDebugEnabled ()) {
          			logger.debug ("message successfully written to flat file queue.");
          		}
          		message_complete = true;
            }
          } // end for

          // Next chunk
		      cbuf_size = in.read (cbuf);
		      if (logger.isDebugEnabled ()) {
		      	logger.debug ("cbuf_size is now: " + cbuf_size);
		      }

        } // end while

				if (logger.isInfoEnabled ()) {
					logger.info ("PPCSplitter.split(): File loaded.");
				}
			} catch (final IOException ioe) {
				logger.error ("Can't create temp file", ioe);
				throw new LegacyConnectionException ("Can't create temp file",ioe);

			}
			} catch (final Throwable e) {
				// close the stream on failure before passing the error on
				try {
					in.close ();
					in = null;
				} catch (final IOException ioe) {
					logger.error ("An IO exception was thrown trying to close stream for file "
                            +currentFile.getAbsolutePath());
					throw new LegacyConnectionException ("An IO exception was thrown trying to close stream for file "
                            + currentFile.getAbsolutePath());
				}
				throw e;
			}
			
			try {
				cbuf = null;
				in.close ();
				in = null;

			} catch (final IOException ioe) {
				logger.error ("An IO exception was thrown trying to close stream for file "
                        +currentFile.getAbsolutePath());
				throw new LegacyConnectionException (
						"An IO exception was thrown trying to close stream for file "
                        + currentFile.getAbsolutePath());
			}

			currentFile = null;


	}

}
