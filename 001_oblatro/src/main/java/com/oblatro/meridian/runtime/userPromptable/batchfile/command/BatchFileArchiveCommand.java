/*
 * Moves a batch file's stored file into the profile's archive location under the same file name.
 * The target path joins the archive location, the connection's file separator and the file name
 * that getFileName takes from the source path. If the source file no longer exists, nothing is
 * moved and no error is raised. Any failure is logged and rethrown as a CommandException, and the
 * connection is closed in the finally block in every case.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.apache.log4j.Logger;

public class BatchFileArchiveCommand extends AbstractBatchFileCommand
{
	private static final Logger logger = Logger.getLogger(BatchFileArchiveCommand.class);

	public BatchFileArchiveCommand(GenericDelegate fileProcessorService,
			Map params)
	{
		super(fileProcessorService, params);
	}

	public void perform() throws PromptableFatalException,
			RepositoryCacheException, ConnectorException,
			CommandException
	{
		logger.info("Executing command Batch file archive command");

		FileActConnection fileActConnection = null;

		// The batch file and the archive location are read before the connection is opened, so
		// failures here are not wrapped by the catch below.
		BatchFile batchFile = this.getBatchFile();
		// get the batch file slated for archive.
		String sourceFilePathName = batchFile.getFilePathName();

		String archivedFileLocation = objServiceProfile.getArchiveLocation();

		try
		{
			fileActConnection = batchFileProcessorService.getFileActConnection();

			String archivedFilePathName = archivedFileLocation
					+ fileActConnection.getFileSeparator()
					+ getFileName(sourceFilePathName, fileActConnection);

			// The existence check makes archiving a no-op for files that were already moved or
			// removed, so a repeated archive call does not fail.
			if (fileActConnection.fileExists(sourceFilePathName))
			{
				fileActConnection.moveFile(sourceFilePathName,
						archivedFilePathName, true);
			}

		}
		catch (Exception e)
		{
			// throw command exception.
			String msg = "Exception occured while archiving the batch file "
					+ sourceFilePathName
					+ ". This is auto/system rejection for batchFile id "
					+ this.getBatchFileId();
			logger.error(msg, e);
			throw new CommandException(msg, e);

		}
		finally
		{

			// close all the open resources.
			if (fileActConnection != null)
			{
				fileActConnection.close();
			}
		}

	}

}
