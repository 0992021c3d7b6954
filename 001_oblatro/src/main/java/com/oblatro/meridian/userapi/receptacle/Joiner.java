/*
 * Contract for a file joiner. Setters configure the path, file name, input and temp directories,
 * node name, header, terminator and receptacle properties. The lifecycle calls init,
 * recoverSequence, join and startNewFile report failure through LegacyConnectionException, and
 * init can also throw FatalCommunicationException.
 */
package com.oblatro.meridian.userapi.receptacle;

import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.shared.FatalCommunicationException;

import java.io.File;

public interface Joiner {

	public void setPath(String path);

	public void setFileName(String fileName);

	public void setInputDir(File f);

	public void setTempDir(String f);

	public void setNodeName(String f);

	public void setFileHeader(String fileHeader);

	public void setFileTerminator(String fileTerminator);

	public void setProperties(ReceptacleProperties properties);

	public void init() throws LegacyConnectionException, FatalCommunicationException;

	public void recoverSequence() throws LegacyConnectionException;

	public void join(String dummyMessage) throws LegacyConnectionException;
	
	public File startNewFile() throws LegacyConnectionException;
}
