package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.util.io.MeridianIOException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A Command object that allows clients to perform post-processing on a given file.  If the file's
 * fileCompression value is set to anything other than "None", the command will also decompress the 
 * file, if this option was requested (or always, if the "fileApplication" value is 'M').  Once that's
 * done, the command will decide what to do based on the "fileApplication" value from the service
 * profile.<br/>
 * If the value is 'O' and the file wasn't decompressed, it will move the file based on the
 * "fileLocation" and "physicalFilename" values of the service profile.  If the value is 'M', it
 * writes a new 'split file' command.
 */
public class FPSProcessFile implements Command {
	
	private Logger logger = Logger.getLogger(FPSProcessFile.class.getName());
	
	private FileProcessorService fps = null;
	private long profileId, transferId;	
	private String fileName = null;
	private String fileCompression = null;
	private boolean fileCompressionValueFound = false;
	private boolean needsDecompressing = false;
	private ServiceProfileMap.ServiceProfile profileMap;
	
	public FPSProcessFile(GenericDelegate fps, Map params) {
		this.fps = (FileProcessorService)fps;
		
		String transferIdAsString = (String)params.get("transferId");
		if (transferIdAsString == null) {
			throw new IllegalArgumentException("Missing mandatory argument: transferId");
		}
		transferId = Long.parseLong(transferIdAsString);
		
		String profileIdAsString = (String)params.get("profileId");
		if (profileIdAsString == null) {
			throw new IllegalArgumentException("Missing mandatory paramter: profileId");
		}
		profileId = Long.parseLong(profileIdAsString);
		
		fileName = (String)params.get("fileLocation");
		if (fileName == null) {
			throw new IllegalArgumentException("Missing mandatory paramter: fileLocation");
		}
				
		fileCompression = (String)params.get("fileCompression");
		// "None" (exact case), "", null and "NULL" in any case all mean uncompressed. Only then is
		// the "decompress" flag read; otherwise it stays false whatever was passed.
		if (fileCompression != null && !"".equals(fileCompression) && !"None".equals(fileCompression) && !fileCompression.equalsIgnoreCase("NULL")) {
			// There's a value set for file compression
			fileCompressionValueFound = true;
			String decompressFile = (String)params.get("decompress");
			if (decompressFile != null) {
				// Any text other than "true" (case-insensitive) gives false.
				needsDecompressing = new Boolean(decompressFile);
			}
		}		
	}

	/**
	 * <pre>
	 * If decompression was requested, or the file is compressed and destination app = M:-
	 *  Use FileAct API to decompress the file
	 *  Write an 'archive file' command for the original file, if it still exists
	 *  
	 * Then:-
	 *  Move the file to the profile's location if destination app = O and no decompression was requested
	 *  Write a new 'split file' command if destination app = M
	 * </pre>
	 * @throws PromptableFatalException 
	 * @throws RepositoryCacheException 
	 * @throws CommandException
	 */
	@Override
	public void perform() 
			throws PromptableFatalException, RepositoryCacheException, CommandException { 
		// Connection is opened only after profile validation, so a bad profile throws before any
		// connection is taken.
		FileActConnection faCnn = null;
		logger.debug("perform(): **********************************************");
		logger.debug("perform(): * FPSProcessFile - params are:");
		logger.debug("perform(): * profileId = " + profileId);
		logger.debug("perform(): * transferId = " + transferId);
		logger.debug("perform(): * fileLocation = " + fileName);
		logger.debug("perform(): * fileCompression = " + fileCompression);
		logger.debug("perform(): * needsDecompressing = " + needsDecompressing);
		logger.debug("perform(): **********************************************");			

		profileMap = fps.getProfileData(profileId);							
		String fileApplication = profileMap.getFileApplication();				
		String profileFileLocation = profileMap.getFileLocation();					
		String profilePhysicalFileName = profileMap.getPhysicalFilename();
		
		// Validate the input data
		if (profileFileLocation == null || "".equals(profileFileLocation) || 
			profilePhysicalFileName == null || "".equals(profilePhysicalFileName)) { 
			// With no location or physical name, a non-blank useOriginalFileName makes the last
			// path segment of the incoming file the physical name. profileFileLocation is not
			// replaced, so a null location still reaches the move below.
			if (!Text.isBlank(profileMap.getUseOriginalFileName())) {
				if (!Text.isBlank(fileName)) { 
					logger.debug("Using original file name : " +
												profileMap.getUseOriginalFileName()
					);
					logger.debug("pathSeparator : " + File.separator);
					// Splits only on the local File.separator; if there is none, i is -1 and the
					// whole name is used.
					int i = fileName.lastIndexOf(File.separator);
					profilePhysicalFileName = fileName.substring(i + 1);					
					logger.debug("FPSProcessFile : profilePhysicalFileName : " +
												profilePhysicalFileName
					);
				} else {
					logger.error("Error : fileName in FPSProcessfile is " + fileName);
				}
			} else {
				throw new IllegalArgumentException("Missing mandatory fields:"
					+ (Text.isBlank(profileFileLocation) 
					? "\nfileLocation" : "")
					+ (Text.isBlank(profilePhysicalFileName)
					? "\nphysicalFileName" : "")
					+ " in transfer profile: " +
					profileId);			
			}
		}
		
		faCnn = fps.getFileActConnection();
		String uncompressedFileName = null;
		
		// Decompress the source file, if required
		if (needsDecompressing || (fileCompressionValueFound && fileApplication.equalsIgnoreCase("M"))) {		
			try {
				logger.debug("perform(): needsDecompressing flag set to true. " +
					"About to decompress source file: " + fileName);
				uncompressedFileName = faCnn.decompressFile(fileName, fileCompression);
			} catch (MeridianIOException mioe) {
				throw new CommandException("A MeridianIOException was thrown trying to " +
						"decompress file: " + fileName, mioe);
			}		
			
			// Only write an archive command if the original file (before the decompression) still exists
			if (faCnn.fileExists(fileName)) {
				fps.writeArchiveFileCommand(profileId, fileName);				
			}			
			
			// If they had to decompress the file, the uncompressed file is now the current file
			fileName = uncompressedFileName;
		}
		
		// 'O' is matched case-sensitively here, unlike 'M'. An 'O' file that was decompressed is
		// neither moved nor split, and nothing else happens to it.
		if (fileApplication.equals("O") && !needsDecompressing) {			
			String targetFileName = profileFileLocation + faCnn.getFileSeparator() + profilePhysicalFileName;
			logger.debug("perform(): FileApplication = 'O'. About to rename source " +
				"file: " + fileName + " to target file: " + targetFileName);
			try {
				// fps.getFileName may give back a different target than asked for; its IOException
				// is wrapped as a CommandException.
				faCnn.moveFile(fileName, fps.getFileName(profileId, targetFileName, faCnn));
			} catch (IOException ioe) {
				throw new CommandException("An IOException was thrown trying to generate " +
					"a new file name for currentFile: " + fileName, ioe);
			}
		} else if (fileApplication.equalsIgnoreCase("M")) {
			// Write a new 'split file' command 
			fps.writeSplitFileCommand(profileId, transferId, fileName);					
		}	
		
		// Not in a finally block, so any exception above leaves the connection open.
		faCnn.close();
		faCnn = null;		
	}

}
