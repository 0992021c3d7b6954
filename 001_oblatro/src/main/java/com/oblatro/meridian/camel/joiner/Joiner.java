/*
 * A joiner is configured through setters for the output location, names, header, terminator and
 * properties. init prepares it, join adds one message, and startNewFile publishes what was joined
 * as a file.
 */
package com.oblatro.meridian.camel.joiner;

import com.oblatro.meridian.runtime.receptacle.camel.EndpointException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;

import java.io.File;

public interface Joiner {
	
	// Configuration setters
	
	public void setPath(String path);
	public void setFileName(String fileName);
	public void setInputDir(File inputDir);
	public void setTempDir(String tempDir);
	public void setNodeName(String nodeName);
	public void setIntegrationFlowName(String integrationFlowName);
	public void setFileHeader(String fileHeader);
	public void setFileTerminator(String fileTerminator);
	public void setProperties(ReceptacleProperties properties);
	
	// methods
	public void init() throws EndpointException, FatalCommunicationException;
	public abstract void join(String msgBuffer) throws EndpointException;
	/**
	 * Returns the published file; DelimitedJoiner returns null when nothing was joined.
	 */
	public abstract File startNewFile() throws EndpointException;

}
