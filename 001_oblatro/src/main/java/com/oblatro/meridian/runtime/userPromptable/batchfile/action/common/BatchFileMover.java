/*
 * Moves batch files over a FileActConnection from their current path into folders named by the
 * service profile: the processed-files folder or the back-office bulk processed folder. Each move
 * method gets its own connection from the processor service. It builds the destination as folder,
 * separator and the bare file name from CommonUnbatchingService, calls moveFile, and closes the
 * connection in a finally block. Some methods return null when the move is not reported as done.
 * Others return the built path whatever moveFile reports.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Class that moves batch file to its correct destination folder.
 */
@Component
@Scope ("prototype")
public class BatchFileMover {

	private static final Logger LOGGER = LoggerFactory.getLogger(BatchFileMover.class);
	private FileProcessorService processorService;
	private ActionProperties properties;
	// Read from the properties once, in the constructor. It is used by the first two move methods,
	// while the later methods read the profile again from the properties.
	private ServiceProfileMap.ServiceProfile objServiceProfile;
	
	/**
	 * contructor for {@link BatchFileMover}
	 */
	public BatchFileMover(FileProcessorService processorService, ActionProperties properties) {
		this.processorService = processorService;
		this.properties = properties;
		objServiceProfile = properties.getObjServiceProfile();
	}

	/**
	 * This method moves the file to destination directory
	 *  
	 * @param currentBatchfilePathName
	 */
	public String moveBatchFileToProcessedFolder(String currentBatchfilePathName) {
		String newBatchFilePathName = null;
		FileActConnection fileActConnection = null;
		try {
			// A failure to get the connection is only logged here and not thrown, so the method
			// carries on with a null connection.
			fileActConnection = processorService.getFileActConnection();
		} catch (RepositoryCacheException e) {
			LOGGER.error(BatchFileError.MOVE_BATCH_FILE.getMessage(currentBatchfilePathName));
		}
		CommonUnbatchingService commonUnbatchingService = AppContextManager.getBean(CommonUnbatchingService.class);
		boolean isRenamed = false;
		try {
			if (!Text.isBlank(objServiceProfile.getProcessedFilesLocation())){
				// This avoids a doubled separator. For example, "/data/done/" with separator "/"
				// gives "/data/done/b1.xml", and "/data/done" gives the same path through the else
				// branch.
				if (objServiceProfile.getProcessedFilesLocation()
						.endsWith(fileActConnection.getFileSeparator())) {
					newBatchFilePathName = objServiceProfile
							.getProcessedFilesLocation() + commonUnbatchingService
							.getFileName(currentBatchfilePathName, fileActConnection);
				} else {
					newBatchFilePathName = objServiceProfile
							.getProcessedFilesLocation() + fileActConnection
							.getFileSeparator() + commonUnbatchingService
							.getFileName(currentBatchfilePathName, fileActConnection);
				}
				//move the file to new destination location
				isRenamed = fileActConnection.moveFile(currentBatchfilePathName, newBatchFilePathName);
			} else {
				LOGGER.error(BatchFileError.MOVE_BATCH_FILE.getMessage(currentBatchfilePathName));
			}
		} finally {
			// The null check is needed because the connection fetch above may have failed and left
			// the variable null.
			if (fileActConnection != null) {
				fileActConnection.close();
			}
		}
		// isRenamed stays false both when the location is blank and when moveFile reports failure.
		// In the blank case the same error is therefore logged twice, and the caller gets null in
		// either case.
		if (!isRenamed) {
			LOGGER.error(BatchFileError.MOVE_BATCH_FILE.getMessage(currentBatchfilePathName));
			return null;
		} else {
			return newBatchFilePathName;
		}
	}

	/**
	 * This method moves the files to destination directory back office batch processed directory.
	 *  
	 * @param fileNames comma separated file names
	 * @throws RepositoryCacheException 
	 * @throws CommandException 
	 */
	public String moveBackOfficeFileToProcessedFolder(String fileNames)
			throws RepositoryCacheException, CommandException {
		String newFileName = null;
		// Blank input is returned unchanged, so null stays null and no connection is opened.
		if (Text.isBlank(fileNames)) {
			return fileNames;
		}

		StringBuffer sbNewFileNames = new StringBuffer();
		// Split yields entries with no trimming, and trailing empty entries are dropped by
		// String.split. For example, "a.csv,b.csv," becomes two entries.
		List<String> fileNameList = Arrays.asList(fileNames.split(","));

		for (String fileName : fileNameList) {
			// Each file is moved in turn, each over its own connection. If a null result throws,
			// the files moved before it stay where they were moved.
			newFileName = moveCanonicalBatchToBackOfficeFolder(fileName);
			if (newFileName == null) {
				throw new CommandException(
						"Failed to move back-office batch file to processed folder.");
			}
			// Commas go only between entries, so the result keeps the input's comma-separated
			// shape with moved paths in the same order.
			if (sbNewFileNames.length() > 0) {
				sbNewFileNames.append(",");
			}
			sbNewFileNames.append(newFileName);
		}

		return sbNewFileNames.toString();
	}

	/**
	 * This method moves the file to destination directory back office batch processed directory.
	 *  
	 * @param currentBatchfilePathName
	 * @throws RepositoryCacheException 
	 */
	public String moveCanonicalBatchToBackOfficeFolder(String currentBatchfilePathName) throws RepositoryCacheException {
		String newBatchFilePathName = null;
		CommonUnbatchingService commonUnbatchingService = AppContextManager.getBean(CommonUnbatchingService.class);
		// A null path returns null before any connection is opened, though the bean lookup above
		// has already run.
		if (currentBatchfilePathName == null) {
			return null;
		}
		FileActConnection fileActConnection = processorService.getFileActConnection();
		try {
			// The separator is always inserted here. For example, "/bo/done" gives
			// "/bo/done/x.csv", and a folder ending in "/" gives a doubled separator. The moveFile
			// result is not checked, so the built path is returned either way.
			newBatchFilePathName = objServiceProfile.getBackOfficeBulkProcessedFolder()+fileActConnection.getFileSeparator() + commonUnbatchingService.getFileName(currentBatchfilePathName, fileActConnection);
			fileActConnection.moveFile(currentBatchfilePathName, newBatchFilePathName);
		} finally{
			if(fileActConnection != null){
				fileActConnection.close();
			}
		}
		return newBatchFilePathName;
	}

	/**
	 * This method moves the file to destination directory back office batch processed directory,
	 * adding the file separator only when the folder does not already end with it.
	 *  
	 * @param currentBatchfilePathName
	 * @throws RepositoryCacheException 
	 */
	public String moveCanonicalBatchToBackOfficeFolderBySeparator(String currentBatchfilePathName) throws RepositoryCacheException {
		CommonUnbatchingService commonUnbatchingService = AppContextManager.getBean(CommonUnbatchingService.class);
		String newBatchFilePathName = null;
		boolean isRenamed = false;
		// A blank path returns null without opening a connection or logging.
		if(Text.isBlank(currentBatchfilePathName)){
			return null;
		}
		// The profile is read fresh from the properties, and this local variable shadows the field
		// set in the constructor.
		ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
		FileActConnection fileActConnection = processorService.getFileActConnection();
		try{
			if(!Text.isBlank(objServiceProfile.getBackOfficeBulkProcessedFolder())){
				if(objServiceProfile.getBackOfficeBulkProcessedFolder().endsWith(fileActConnection.getFileSeparator())){
					newBatchFilePathName = objServiceProfile.getBackOfficeBulkProcessedFolder()+commonUnbatchingService.getFileName(currentBatchfilePathName, fileActConnection);
				}else{
					newBatchFilePathName = objServiceProfile.getBackOfficeBulkProcessedFolder()+fileActConnection.getFileSeparator()+commonUnbatchingService.getFileName(currentBatchfilePathName, fileActConnection);
				}
				isRenamed = fileActConnection.moveFile(currentBatchfilePathName, newBatchFilePathName);
				
			}else{
				LOGGER.error(BatchFileError.MOVE_BO_FILE.getMessage(currentBatchfilePathName));
			}
		}finally{
			if (fileActConnection != null) {
				fileActConnection.close();
			}
		}
		// The method returns null when the back-office folder is blank or when moveFile reports
		// failure, and returns the new path only on success.
		if (!isRenamed) {
			LOGGER.error(BatchFileError.MOVE_BO_FILE.getMessage(currentBatchfilePathName));
			return null;
		} else {
			return newBatchFilePathName;
		}
	}

	/**
	 * This method moves the temporary batch file to the processed files location.
	 * 
	 * @throws RepositoryCacheException
	 */
	public String moveBatchFileToProcessedLocation() throws RepositoryCacheException {
		String newBatchFilePathName;
		CommonUnbatchingService commonUnbatchingService = AppContextManager.getBean(CommonUnbatchingService.class);
		FileActConnection fileActConnection = processorService.getFileActConnection();
		try{
			// The source path is the temporary batch file held in the properties, not a parameter.
			String tempBatchFilePathName = properties.getTempBatchFilePathName();
			// The separator is always added, as in moveCanonicalBatchToBackOfficeFolder. The
			// returned path does not depend on whether moveFile succeeded.
			newBatchFilePathName = properties.getObjServiceProfile().getProcessedFilesLocation() + fileActConnection.getFileSeparator() + commonUnbatchingService.getFileName(tempBatchFilePathName, fileActConnection);
			fileActConnection.moveFile(tempBatchFilePathName, newBatchFilePathName);
		} finally{
			if (fileActConnection != null) {
				fileActConnection.close();
			}
		}
		return newBatchFilePathName;
	}
}
