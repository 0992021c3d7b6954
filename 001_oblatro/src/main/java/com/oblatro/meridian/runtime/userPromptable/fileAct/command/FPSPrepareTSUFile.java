/*
 * Collects the files in a profile's source folder that match its physical filename and queues one
 * send command per file, optionally compressing each file first. perform validates the profile:
 * FileApplication must be 'O', and the location and filename must be non-empty. It then opens a
 * FileAct connection, lists the matching files and, for each one, derives a request type from its
 * name and writes a send command through the delegate. When a compression type is set, the
 * compressed copy is sent and the original gets an archive command. The connection is closed in a
 * finally block whatever the outcome.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.util.io.MeridianIOException;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class FPSPrepareTSUFile extends FPSPrepareFile {

	public static final String _revision = "$Id: FPSPrepareTSUFile.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";

	private static final Logger logger = Logger.getLogger(FPSPrepareTSUFile.class.getName());

	public FPSPrepareTSUFile(GenericDelegate fps, Map params) {
		super(fps, params);		
	}	

	@Override
	public void perform() 
			throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {       
		FileActConnection faCnn = null;
		boolean needsCompressing = false;
		logger.debug("perform(): *********************************************");
		logger.debug("perform(): * FPSPrepareTSUFile");
		logger.debug("perform(): * profileId = " + profileId);
		logger.debug("perform(): * requestedDestinationDN = " + (requestedDestinationDN == null ? "NULL" : requestedDestinationDN));
		logger.debug("perform(): *********************************************");

		ServiceProfileMap.ServiceProfile profileMap = fps.getProfileData(profileId);							
		String fileApplication = profileMap.getFileApplication();				
		String fileLocation = profileMap.getFileLocation();					
		String physicalFileName = profileMap.getPhysicalFilename();
		// The profile's destination is the default; a non-null requestedDestinationDN overrides it
		// for every file in this run.
		String destinationDN = profileMap.getDestinationDn();
		
		// Use the requestedDestinationDN, if it isn't null
		if (requestedDestinationDN != null) {
			destinationDN = requestedDestinationDN;
		}	
		
		// Validate the ServiceProfile
		if (!fileApplication.equalsIgnoreCase("O")) {
			throw new IllegalArgumentException("Misconfigured profile: " +
				"For TSU files, the value for 'FileApplication' should be 'O'");
		}
		
		if (fileLocation == null || "".equals(fileLocation) || 
				physicalFileName == null || "".equals(physicalFileName)) { 
			throw new IllegalArgumentException("Missing mandatory properties not " +
					"found in profile map: " + 
					( ( fileLocation == null ? "\nfileLocation" : "" ) +
					( physicalFileName == null ? "\nphysicalFileName" : "" ) ) );					
		}
		
		// Any non-empty compression value sends every matched file down the compress, archive and
		// send path; a null or empty value sends the originals untouched.
		String compressionType = profileMap.getFileCompression();
		if (compressionType != null && !"".equals(compressionType)) {
			needsCompressing = true;			
		}
		List matchingFiles = null;		
		String currentFileName = null;
		String compressedFileName = null;			
		try {					
			faCnn = fps.getFileActConnection();						
			
			// The returned list holds file names that the loop casts to String and passes
			// unchanged to compressFile and to the send command.
			matchingFiles = faCnn.getFiles(fileLocation, physicalFileName);				
			logger.debug("perform(): found: " + matchingFiles.size() + 
					" files that matched fileName: " + physicalFileName);		
			if (!matchingFiles.isEmpty()) {		
				for (int i = 0; i < matchingFiles.size(); i++) {
					currentFileName = (String)matchingFiles.get(i);										
					String requestType = extractRequestType(currentFileName);
					if (needsCompressing) {
						compressedFileName = null;
						// If compressFile throws, the loop stops with a CommandException, so later
						// files are skipped in this run while commands already written for earlier
						// files remain.
						try {
							// Compress the original file
							compressedFileName = faCnn.compressFile(currentFileName, compressionType);							
							// The original is archived only after its compression has succeeded.
							fps.writeArchiveFileCommand(profileId, currentFileName);							
						} catch (MeridianIOException e) {
							throw new CommandException("A MeridianIOException was thrown trying to compress file: " + currentFileName);
						}
						// A null result from compressFile writes no send command, although the
						// archive command for the original has already been written.
						if (compressedFileName != null) {
							// Write a new 'send file' command
							fps.writeSendTSUFileCommand(profileId, compressedFileName, destinationDN, requestType);
						}
					} else {
						// Write a new 'send file' command for the original file
						fps.writeSendTSUFileCommand(profileId, currentFileName, destinationDN, requestType);
					}
				}				
			} else {
				logger.debug("perform(): No matching files found in source folder: " + fileLocation);
			}	
		} finally {
			// This runs on success and on every exception, so the connection opened above is
			// released either way.
			faCnn.close();
			faCnn = null;
		}		
	}	 
	
	/**
	 * The request type is the part of the file name between the last '_' and the last '.'.
	 */
	private String extractRequestType(String fileName) {
		String requestType = null;
		// Example: 'PAY_ABC.xml' gives startPos 4 and endPos 7, so the result is 'ABC'. A name
		// without '_' starts at index 0, so 'ABC.xml' also gives 'ABC'.
		int startPos = (fileName.lastIndexOf('_') + 1);
		int endPos = (fileName.lastIndexOf('.'));
		requestType = fileName.substring(startPos,endPos);
		return requestType;
	}

}
