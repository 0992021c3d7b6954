/*
 * Builds a DataPDU message for a local file and hands both to the profile's client response node.
 * The constructor parses the string parameters into fields, and perform looks up the service
 * profile, moves the file into the connector folder and then writes the message. The file is moved
 * before the message is put, so if putting the message or completing the transfer fails, the file
 * is moved back to fileLocation. moveFile gets its own connection from the service and closes it
 * in a finally block. An unknown profile raises PromptableFatalException, while DataPDU creation
 * and node errors are only logged.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.common.fileact.DataPduCreator;
import com.oblatro.meridian.runtime.common.fileact.DataPduHandler;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * FPSSendSAA is an SAA command class of the file processing service
 * <code>FileProcessorService</code> for sending a file message (DataPDU) to one
 * of perhaps many remote systems.
 */
public class FPSSendSAA extends CommandSAA {
	
	public static String _revision = 
		"$Id: FPSSendSAA.java,v 1.2 2013-11-26 11:07:00 devuser Exp $";

	// Logs
	private Logger logger = Logger.getLogger(getClass().getName());

	// The instance of FileProcessorService which this class belongs to.
	private final FileProcessorService fps;

	// Parameters
	public long profileId;
	protected String fileLocation;
	public long retryCount = 0;
	/**
	 * Stays -1 when no transferId parameter is given; the value is passed unchanged to the DataPDU
	 * creator in perform.
	 */
	protected long transferId = -1;
	private boolean inTestMode = false;

	// Constructor
	/**
	 * Constructor which is passed the information required to move a file from
	 * location referenced by the service <code>fileLocation</code> parameter.
	 * <p>
	 * 
	 * Parsing of the parameters map is done here; invalid parameters raise an
	 * IllegalArgumentException.
	 */
	public FPSSendSAA(GenericDelegate service, Map parameters) {
		
		// Each parameter value is cast to String, so a value of another type raises
		// ClassCastException here.
		String profileIdString = (String) parameters.get("profileId");
		String retryCountString = (String) parameters.get("retryCount");
		String transferIdString = (String) parameters.get("transferId");
		String inTestModeString = (String) parameters.get("testMode");
		
		fps = (FileProcessorService) service;

		fileLocation = (String) parameters.get("fileLocation");

		if (profileIdString == null) {
			throw new IllegalArgumentException("Missing profileId argument");
		}

		try {
			profileId = Long.parseLong(profileIdString);
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException("profileId must be numeric");
		}
		
		try {
			if (transferIdString != null) {
				transferId = Long.parseLong(transferIdString);
			}
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException("transferId must be numeric");
		}

		try {
			if (retryCountString != null) {
				retryCount = Long.parseLong(retryCountString);
			}
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException("retryCount must be numeric");
		}
		
		try {
			// An absent or empty testMode leaves the flag false; Boolean.parseBoolean gives true
			// only for "true" in any letter case, so "yes" gives false.
			if (inTestModeString != null && inTestModeString.length() > 0) {
				inTestMode = Boolean.parseBoolean(inTestModeString);
				logger.debug("Mode set to " + inTestMode);
			}
		} catch (NumberFormatException nfe) {
			inTestMode = false;
		}
	}

	@Override
	public void perform() throws PromptableFatalException,
			RepositoryCacheException, ConnectorException {

		logger.debug("Sending file using profile '" + profileId + "'");

		ServiceProfileMap.ServiceProfile profile = fps
				.getProfileData(profileId);

		if (profile == null) {
			throw new PromptableFatalException("Unknown profileId '" + profileId + "'");
		}

		logger.debug("Retrieved profileId data " + profile.toString());

		// With no client response queue on the profile, perform does nothing and raises no error.
		String nodeName = profile.getClientResponseQueue();
		if (nodeName != null) {

			try {
				HashMap<String, String> mapOfProps = getConnectorParameters(nodeName);

				if (mapOfProps != null) {
					File currentFile = new File(fileLocation);

					// A missing file is skipped without logging, so the command completes without
					// sending anything.
					if (currentFile.exists()) {
						String fileName = currentFile.getName();
						TransferMap transfers = fps.getTransferData();

						DataPduCreator dataPduCreator = 
							DataPduHandler.newInstance(profile, transfers, transferId, fileName);
						
						XmlMessageImpl msg = dataPduCreator.createDataPduWithMessageElement();
						
						logger.debug("Writing DataPDU message to node "	+ nodeName);

						// The size is read before the move, while currentFile still names the
						// original path; File.length returns 0 for a path that no longer exists.
						long fileSize = currentFile.length();

						String attachmentsFolder = profile.getServerRequestQueue();

						boolean addAttachmentsFolder = true;
						String destinationFolder = mapOfProps
								.get("FolderPath");
						// For example, with a blank server request queue, a FolderPath of "/in"
						// and separator "/", report.xml goes to "/in/Attachments/report.xml"; a
						// non-blank queue "/q" gives "/q/report.xml" instead.
						if (! Text.isBlank(attachmentsFolder)) {
							destinationFolder = attachmentsFolder;
							addAttachmentsFolder = false;
						}
						String movedFileName = moveFile(fileLocation, destinationFolder, fileName, addAttachmentsFolder);
						try {
							// The file already sits in the destination folder when the message
							// that names it is written.
							fps.putMessage(nodeName, msg);
							
							logger.debug("Completing file transfer");
							// complete receives the size taken before the move.
							dataPduCreator.complete(fileSize);

						} catch (Exception e) {
							logger.error("Failed to write message to node "+ nodeName, e);
							
							// Move the file back to where it was picked up from
							FileActConnection faCnn = fps.getFileActConnection();
							try {
								faCnn.moveFile(movedFileName, fileLocation);
							} finally {
								faCnn.close();
							}
						}
					}
				}
			} catch (TransactionalException e) {
				// Only these two exceptions are caught here; the other checked exceptions declared
				// by perform reach the caller.
				logger.error("Failed to put message on node " + nodeName, e);
			} catch (FileActException e1) {
				logger.error("Failed to create DataPDU message", e1);
			}
		}
	}

	// Helper

	/**
	 * Move the file to the destination folder (or its Attachments subfolder)
	 * under the name <code>fileName</code>. Returns the new file name.
	 */
	private String moveFile(String currentFileName, String destinationFolder, String fileName, 
			boolean addAttachmentsFolder)
					throws RepositoryCacheException {

		String attachmentsFolder = "Attachments";
		
		FileActConnection faCnn = fps
				.getFileActConnection();
		try {
			// The separator comes from the connection rather than File.separator, so paths follow
			// the connector's convention.
			String fileSeparator = faCnn.getFileSeparator();

			String newFileName = destinationFolder;
			if (addAttachmentsFolder) {
				newFileName += fileSeparator + attachmentsFolder;
			}
			newFileName += fileSeparator + fileName;
			
			logger.debug("Moving SAA file from " + currentFileName + " to Location : "
							+ newFileName);

			// The path built above is returned whether or not the connection reports the move as
			// done.
			faCnn.moveFile(currentFileName, newFileName);
			logger.debug("Moved SAA file from " + currentFileName + " to Location : " + newFileName);
			return newFileName;
		}
			finally {
			// The connection is closed on every exit, including when getFileSeparator or moveFile
			// throws.
			if (faCnn != null) {
				logger.debug("moveFile(): Leaving by closing the faCnn object");
				faCnn.close();
				faCnn = null;
			}
		}
	}
}
