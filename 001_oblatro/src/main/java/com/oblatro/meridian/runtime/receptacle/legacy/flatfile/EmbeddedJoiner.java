package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.shared.FatalCommunicationException;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class EmbeddedJoiner extends AbstractJoiner
{
	
	public static final String _revision = "$Id: EmbeddedJoiner.java,v 1.11 2010-02-02 03:37:22 devuser1 Exp $";
	
	public static transient Logger logger = Logger.getLogger(EmbeddedJoiner.class.getName());

	private int offset = 0;
	private int length = 0;
	private int radix = 10;

	/**
	 *  Writes the message buffer provided to an intermediate file opening/creating the file if necessary.
	 *  Note: This method does not do anything with the buffer but writes it to disk with its length embedded at the configured offset.
	 *
	 * @param   msgBuffer The contents of this string are written to the destination file
	 * @exception  LegacyConnectionException  
	 */
	public void join(String msgBuffer)
		throws LegacyConnectionException
	{
		int fileLen = msgBuffer.length();
		String bufSub;
		String bufSub2;
		if (out == null)
		{

			try
			{
				if (clusterEnabled)
				{
					tempFile = File.createTempFile(localHost+appServerName+nodeName, ".ffw", writeDir);
					
				} else
				{
					tempFile = File.createTempFile(localHost+nodeName, ".ffw", writeDir);
				}
				out = getBufferedWriter(tempFile, false);

				if (header != null)
				{
					out.write(header);
				}
			} catch (IOException e)
			{
			}
		}
				
		String len = Integer.toString(fileLen, radix).toUpperCase();
		
		while(len.length() < length) {
			len = "0"+len;
		}

		logger.debug("join(), msgBuffer is "+msgBuffer+" len is "+len+" and offset is "+offset);

		bufSub = msgBuffer.substring(0,offset);
		bufSub2 = msgBuffer.substring(offset);
		msgBuffer = bufSub + len + bufSub2;

		try
		{
			out.write(msgBuffer);
			out.flush();
			out.close();
		} catch (IOException ioe)
		{
			try {out.close();}catch(IOException e) {e.printStackTrace();};
			out=null;
			throw new LegacyConnectionException("Can't write to " + tempFile.getAbsolutePath(), ioe);
		}
		out=null;
	}


	/**
	 * Performs any initialisation required before the joiner is started
	 *
	 */
	public void init() throws LegacyConnectionException, FatalCommunicationException {
		super.init();
		boolean validLength = false;

		String len = getProperty("EmbLength");
		if(len != null)
        {
			length = Integer.parseInt(len);
			if(length > 0) {
			  validLength = true;
			}
		}

		if(!validLength) {
		  throw new RuntimeException("EmbeddedJoiner.init: Invalid length given: " + length);
		}

		String os = getProperty("EmbOffset");
		if(os != null) {
			offset = Integer.parseInt(os);
		}

		radix = Integer.parseInt(getProperty("Radix"));
	}
}
