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
 * A Command object that allows clients to perform post-processing on a given file.  The file is
 * decompressed if it is detected as gzip or zip, if decompression was requested, or if a
 * fileCompression value is set and the "fileApplication" value is 'M'.  Once that's done, the
 * command will decide what to do based on the "fileApplication" value from the service profile.<br/>
 * If the value is 'O', it moves every file in the profile's temporary location (except the
 * compressed source file) to the profile's "fileLocation".  Otherwise it writes a new 'split file'
 * command.
 */
public class FPSProcessFileSAA implements Command {

	private Logger logger = Logger.getLogger(FPSProcessFileSAA.class.getName());

	private FileProcessorService fps = null;
	private long profileId, transferId;	
	private String fileName = null;
	private String fileCompression = null;
	private boolean fileCompressionValueFound = false;
	private boolean needsDecompressing = false;
	private ServiceProfileMap.ServiceProfile profileMap;

	public FPSProcessFileSAA(GenericDelegate fps, Map params) {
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
		// Unlike FPSProcessFile, "None" counts as a compression value here.
		if (fileCompression != null && !"".equals(fileCompression) && !fileCompression.equalsIgnoreCase("NULL")) {
			// There's a value set for file compression
			fileCompressionValueFound = true;
			String decompressFile = (String)params.get("decompress");
			if (decompressFile != null) {
				needsDecompressing = new Boolean(decompressFile);
			}
		}		
	}

	/**
	 * <pre>
	 * If the file is gzipped/zipped, decompression was requested, or the file is compressed
	 * and destination app = M:-
	 *  Use FileAct API to decompress the file
	 *  Write an 'archive file' command for the original file, if it still exists
	 *  
	 * Then:-
	 *  Move the files in the temporary location to the profile's location if destination app = O
	 *  Otherwise write a new 'split file' command
	 * </pre>
	 * @throws PromptableFatalException 
	 * @throws RepositoryCacheException 
	 * @throws CommandException
	 */
	@Override
	public void perform() 
			throws PromptableFatalException, RepositoryCacheException, CommandException { 
		FileActConnection faCnn = null;		
		logger.debug("FPSProcessFileSAA");
		logger.debug("perform(): **********************************************");
		logger.debug("perform(): * FPSProcessFileSAA - params are:");
		logger.debug("perform(): * profileId = " + profileId);
		logger.debug("perform(): * transferId = " + transferId);
		logger.debug("perform(): * fileLocation = " + fileName);
		logger.debug("perform(): * fileCompression = " + fileCompression);
		logger.debug("perform(): * needsDecompressing = " + needsDecompressing);
		logger.debug("perform(): **********************************************");			

		profileMap = fps.getProfileData(profileId);							
		String fileApplication = profileMap.getFileApplication();				
		String profileFileLocation = profileMap.getFileLocation();	
		String tempFileLocation = profileMap.getTempFileLocation(); 
		String profilePhysicalFileName = profileMap.getPhysicalFilename();
		
		// Validate the input data
		if (profileFileLocation == null || "".equals(profileFileLocation) || 
			profilePhysicalFileName == null || "".equals(profilePhysicalFileName)) { 
			if (!Text.isBlank(profileMap.getUseOriginalFileName())) {
				if (!Text.isBlank(fileName)) { 
					logger.debug("Using original file name : " +
												profileMap.getUseOriginalFileName()
					);
					logger.debug("pathSeparator : " + File.separator);
					int i = fileName.lastIndexOf(File.separator);
					profilePhysicalFileName = fileName.substring(i + 1);					
					logger.debug("FPSProcessFileSAA : profilePhysicalFileName : " +
												profilePhysicalFileName
					);
				} else {
					logger.error("Error : fileName in FPSProcessFileSAA is " + fileName);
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
		
		File compressedFile = new File(fileName);
		// Stays "" when nothing is decompressed, so the move loop skips no file.
		String compressedFileName = "";
		
		boolean isGzip = faCnn.isGzipped(compressedFile);
		boolean isZipped = faCnn.isZipped(compressedFile);
		
		// Content detection wins over the passed parameters: a gzip or zip file is always
		// decompressed, and its compression code is overwritten with "G" or "Z". Gzip is checked
		// first.
		if (isGzip) { 
			fileCompression = "G";
			needsDecompressing = true;
		}
		else if (isZipped) {
			fileCompression = "Z"; 
			needsDecompressing = true;
		}
		
		// Decompress the source file, if required
		if (needsDecompressing || (fileCompressionValueFound && fileApplication.equalsIgnoreCase("M"))) {		
			try {
				logger.debug("perform(): needsDecompressing flag set to true. " +
					"About to decompress source file: " + fileName);
				// Strips the temp folder prefix to leave a bare name for the skip test in the move
				// loop. This only works if fileName starts with tempFileLocation plus the
				// connector's separator; otherwise the full path is kept and the compressed source
				// will not match any folder entry.
				compressedFileName = fileName.replace(tempFileLocation + faCnn.getFileSeparator(),"");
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
		
		// 'O' moves every plain file in the temp folder, not just this transfer's file, so other
		// files there are moved too. Any other value, including lowercase 'o', writes a split
		// command.
		if (fileApplication.equals("O")) {							
			logger.debug("tempFileLocation: " + tempFileLocation);							
			String targetFileLocation = profileFileLocation + faCnn.getFileSeparator();	
			logger.debug("perform(): FileApplication = 'O'. About to rename source " +
			"file: " + tempFileLocation + " to target file: " + targetFileLocation);
			logger.debug("compressedFileName: " + compressedFileName);
			try {
				File folder = new File(tempFileLocation);
				// listFiles() returns null if the folder is missing or unreadable, and the loop
				// then throws a NullPointerException.
				for (final File fileEntry : folder.listFiles()) {
					if (fileEntry.isFile()) {
						if (!fileEntry.getName().equals(compressedFileName)) {	
							logger.debug("perform(): Filename: " + fileEntry.getName());							
							String tempFileName = tempFileLocation + faCnn.getFileSeparator() + fileEntry.getName();							
							// targetFileLocation already ends in a separator, so the path has it
							// twice.
							String destFileName = targetFileLocation + faCnn.getFileSeparator() + fileEntry.getName();
							faCnn.moveFile(tempFileName, fps.getFileName(profileId, destFileName, faCnn));
						}
					}
				}											
			} catch (IOException ioe) {
				throw new CommandException("An IOException was thrown trying to generate " +
					"a new file name for currentFile: " + fileName, ioe);
			}
		} else {
			// Write a new 'split file' command 
			fps.writeSplitFileCommand(profileId, transferId, fileName);					
		}	

		// Not in a finally block; an exception above leaves the connection open.
		faCnn.close();
		faCnn = null;		
	}
}
