package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This class purges all the batch files and the related alerts to the file
 * from the database after the purge days period .
 *
 */
public class BatchFilePurgeCommand extends AbstractBatchFileCommand
{
	/**
	 * Batch File format with date pattern.
	 */
	private final static DateFormat dateFormat =
		new SimpleDateFormat("dd/MM/yyyy");



	/**
	 * Logger for this class.
	 */
	private final static Logger logger =
		Logger.getLogger(BatchFilePurgeCommand.class);



	/**
	 * Constructor
	 * @param fileProcessorService
	 * @param params
	 */
	public BatchFilePurgeCommand(GenericDelegate fileProcessorService,
			Map params)
	{
		super(fileProcessorService, params);
	}



	@Override
	public void perform() throws PromptableFatalException,
			RepositoryCacheException, ConnectorException, CommandException
	{
		logger.info("Executing Batch file purge command");
		try
		{
			Calendar todayCalendar = Calendar.getInstance();
			todayCalendar.setTime(new Date());

			String sql =
				"SELECT * FROM BATCHFILE WHERE PROFILEID=? AND STATUS <> ?";

			JdbcTemplate jdbcTemplate =
				this.batchFileProcessorService.getMessageManagerDBJdbcTemplate();
			// Only rows of this profile that are not already DELETED are considered, so deleted
			// files are never purged again.
			List batchFileList =
				jdbcTemplate.query(sql, new Object[] { new Long(
						getProfileId()), BatchFileStatus.DELETED.toString() },
						BatchFile.BATCH_FILE_ROW_MAPPER);
			if (batchFileList != null && !batchFileList.isEmpty())
			{
				int inPastDays = objServiceProfile.getPurgeFiles();
				// Retrieve the batch file objects one by one
				Iterator batchFileItr = batchFileList.iterator();

				while (batchFileItr.hasNext())
				{
					BatchFile batchFile = (BatchFile) batchFileItr.next();
					Date dateTimeReceived = batchFile.getDateTimeReceived();
					// Calculate the file purge date as per last received date
					Calendar purgeFileCalendar = Calendar.getInstance();
					purgeFileCalendar.setTime(dateTimeReceived);
					// For example, received on 01/03 with 30 purge days gives a purge date of
					// 31/03; a purge-days value of zero makes every file eligible at once.
					purgeFileCalendar.add(Calendar.DAY_OF_MONTH, inPastDays);
					// If current date greater than file purge date then it is
					// eligible for purging.
					if (todayCalendar.compareTo(purgeFileCalendar) >= 0)
					{
						Map deleteParamMap = new HashMap();
						deleteParamMap.put("profileId", getProfileId() + "");
						deleteParamMap.put("batchFileId",
								batchFile.getBatchFileId() + "");
						// Delegate the call for individual batch file deletion.
						commandMediator.fireBatchFileDeleteCommand(deleteParamMap);
					}
				}
			}

		}
		catch (Exception e)
		{
			String msg =
				"Exception occured while purging "
						+ "batch file and related alerts";
			logger.error(msg, e);
			throw new CommandException(msg, e);
		}
	}
}
