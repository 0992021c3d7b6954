/*
 * Handles a received file for a profile. When the profile is linked to a batch file, it writes a
 * batch response command with the file path and the value "true" and returns without moving
 * anything. Otherwise it opens a FileActConnection and moves the file, under its own name, into
 * the profile's archive location. The connection is closed in a finally block whether or not the
 * move succeeds.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.apache.log4j.Logger;

public class FPSArchiveFile implements Command {

	public static String _revision="$Id: FPSArchiveFile.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";
	public static Logger logger = Logger.getLogger(Logger.class);
	private FileProcessorService fps = null;
	private long profileId;
	private String archiveFile;
	
	
	public FPSArchiveFile(GenericDelegate fps, Map params) {
		this.fps = (FileProcessorService)fps;
		
		String profileIdString = (String)params.get("profileId");
		if (profileIdString==null || "".equals(profileIdString))
			throw new IllegalArgumentException("Missing mandatory argument: profileId");
		// A non-numeric value escapes as the NumberFormatException from parseLong, which is itself
		// an IllegalArgumentException.
		profileId = Long.parseLong(profileIdString);
		
		archiveFile = (String)params.get("archiveFile");
		if (archiveFile==null || "".equals(archiveFile))
			throw new IllegalArgumentException("Missing mandatory argument: archiveFile");
	}

	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {

		FileActConnection faCnn = null;

		logger.debug("perform(): ****************************************");
		logger.debug("perform(): * FPSArchiveFile");
		logger.debug("perform(): * profileId = " + profileId);
		logger.debug("perform(): * archiveFile = " + archiveFile);
		logger.debug("perform(): ****************************************");
		
		ServiceProfileMap.ServiceProfile profileMap = fps.getProfileData(profileId);
		
		//	If the originating profile is linked to a batch file, then simply send a response back to the
		//	calling agent instead of archiving the file
		if (fps.isBatchFileLinkedFileActProfile(profileId)) {
			//file was received but not archived/deleted yet and 
			//must be sent back to batch
			fps.writeFAWBatchFileResponseCommand(profileId, archiveFile, "true");
			// Returns before any connection is opened, so the batch path leaves the file where it
			// is.
			return;
		}

		
		profileMap = fps.getProfileData(profileId);
		String archiveLocation = profileMap.getArchiveLocation();

		try
		{
			faCnn = fps.getFileActConnection();
			// When the path has no separator, lastIndexOf returns -1 and substring(0) keeps the
			// whole name; e.g. "/in/x.dat" with "/" gives "x.dat", which is moved to
			// archiveLocation + "/x.dat".
			int indexOfLastFileSeparator = archiveFile.lastIndexOf(faCnn.getFileSeparator());
			String archiveFileName = archiveFile.substring(indexOfLastFileSeparator + 1);
			faCnn.moveFile(archiveFile, archiveLocation + faCnn.getFileSeparator() + archiveFileName, true);
		} finally {
			logger.debug("perform(): Leaving by closing the faCnn object which is " + (faCnn==null?" null":"not null"));
			// faCnn is still null when getFileActConnection() threw, and then there is nothing to
			// close.
			if(faCnn!=null)
			{
				faCnn.close();
				faCnn = null;
			}
			logger.debug("perform(): Done!");
		}
	}	
}
