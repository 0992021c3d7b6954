/*
 * Records an alert for a batch file rejected after repeated transmission attempts by building a
 * MeridianError and adding it. The reason text combines the batch file id with the profile's
 * maximum retries, and the event date and time come from the same moment. The customer id is read
 * from the repository properties before anything else; if that lookup fails, the command ends with
 * a CommandException and no error is added.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.domainobjects.MeridianError;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class BatchFileAlertCommand extends AbstractBatchFileCommand {

	/**
	 * MessageFormat pattern where {0} is the batch file id and {1} is the profile's maximum
	 * retries. For example, id 42 and 3 retries give "The batch file with id 42 has been rejected
	 * after 3 transmission attempts." Long arguments are number-formatted, so large ids may show
	 * locale grouping separators.
	 */
	private static final String ALERT_REASON = "The batch file with id {0} has been rejected after {1} transmission attempts.";

	/**
	 * Event date pattern: two-digit day, abbreviated month name, two-digit year.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("ddMMMyy");

	private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

	private static final Logger logger = Logger.getLogger(BatchFileAlertCommand.class);
	

	public BatchFileAlertCommand(GenericDelegate processorService, Map params)
	{
		super(processorService, params);
	}
	
	public void perform() throws PromptableFatalException,
			RepositoryCacheException, ConnectorException,
			CommandException
	{
		BatchFile objBatchFile = getBatchFile();

		
		// store the result in the error table as we need to alert the system.
		int customerId = 1; // default
		try
		{
			// The "meridian.customerId" property must parse as an int; a missing or non-numeric
			// value goes to the catch below, and the default of 1 is then never used.
			customerId = new Integer(RepositoryCache.getInstance().getProperties().getProperty("meridian.customerId")).intValue();
		}
		catch (Exception e)
		{
			throw new CommandException(
					"Exception occured while trying to lookup CustomerId value from RepositoryCache to raise an alert",
					e);
		}

		MeridianError error = new MeridianError();
		// The error key is the repository name followed by the fixed suffix "__GB".
		error.setErrorKey(batchFileProcessorService.getRepositoryName() + "__GB");

		String message = MessageFormat.format(ALERT_REASON, new Object[] {
				new Long(objBatchFile.getBatchFileId()),
				new Long(objServiceProfile.getMaximumRetries()) });

		error.setReason(message);

		// A single Date feeds both formatted fields, so the date and time describe the same
		// instant.
		Date now = new Date();

		String errorDate = DATE_FORMAT.format(now);

		error.setEventDate(errorDate);

		String errorTime = TIME_FORMAT.format(now);

		error.setEventTime(errorTime);

		error.setMessageType("medium");

		error.add();

	}

}
