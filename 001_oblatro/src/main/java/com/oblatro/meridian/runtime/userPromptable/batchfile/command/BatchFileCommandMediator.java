/*
 * Turns parameter maps into XML command messages for batch-file processing and hands them to the
 * BatchFileProcessor taken from the constructor's GenericDelegate. Most fire methods follow one
 * path: validate the map, sometimes also require a batch file id, log it, let the shared generator
 * render each String key as an element, wrap the result in a command-specific root element and
 * write it to the command queue. Some methods go through fireDelayedCommand instead, and the
 * post-split validator runs in-process. Both validate and the generator change the caller's map,
 * so it must be modifiable.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileProcessor;

import java.util.Map;

import org.apache.log4j.Logger;

public class BatchFileCommandMediator implements CommandMediator {

	/**
	 * Key whose mere presence in the map makes fireBatchFileInitiatorCommand use the delayed path;
	 * its value is never read, so even false or null triggers the delay.
	 */
	public static final String DELAY_COMMAND_FIRING = "delayCommandFiring";
	/**
	 * Optional map key for the delay passed to writeJmsQueue; it may hold a Number or a numeric
	 * String.
	 */
	public static final String COMMAND_FIRING_DELAY_TIME = "commandFiringDelayTime";
	/**
	 * Delay used when the map has no delay key or its value is neither a Number nor a String.
	 */
	private static final int DEFAULT_COMMAND_FIRING_DELAY_TIME = 200;

	/**
	 * Delegate narrowed to BatchFileProcessor in the constructor; every queued write and delayed
	 * write goes through it.
	 */
	protected BatchFileProcessor processorService;
	/**
	 * Name of the queue all non-delayed commands are written to, read once from configuration at
	 * construction.
	 */
	protected String commandQueue;
	private static final String PROFILE_ID = "profileId";
	private static final String BATCH_FILE_ID = "batchFileId";
	protected static final String BATCH_FILE_COMMAND_Q = "BFCommandQ";
	private static final String COMMAND = "command";
	private static final Logger logger = Logger
			.getLogger(BatchFileCommandMediator.class);

	public static final String COMMAND_BATCH_FILE_RESPONSE_HANDLER = "BatchFileResponseHandlerCommand";
	public static final String COMMAND_BATCH_FILE_ARCHIVE = "BatchFileArchiveCommand";
	public static final String COMMAND_BATCH_FILE_ACCEPT = "BatchFileAcceptCommand";
	
	/**
	 * Stateless generator shared by all instances; its only side effect is putting the package
	 * entry into whatever map it is given.
	 */
	protected static final BatchFileCommandGenerator commandGenerator = new BatchFileCommandGenerator();
	
	/**
	 * The cast fails with a ClassCastException if the delegate is not a BatchFileProcessor, and
	 * happens before the queue name is looked up.
	 */
	public BatchFileCommandMediator(GenericDelegate processorService) {
		this.processorService = (BatchFileProcessor) processorService;
		// Looks up the configuration item BFCommandQ; whatever it returns, including null, is used
		// unchanged as the target queue for later writes.
		commandQueue = processorService.getConfigurationItem(BATCH_FILE_COMMAND_Q);
	}

	/**
	 * Pattern shared by the fire methods: validate first, because it rejects bad maps and strips
	 * the command entry before any XML is built.
	 */
	public void fireBatchFileProcessCommand(Map params) {
		validate(params);
		logger
				.debug("Parameters passed to fireBatchFileProcess generator method "
						+ params.toString());

		// With params {profileId=7}, this yields <BatchFileProcessCommand> containing
		// <profileId>7</profileId> and a <package> element holding the command package; element
		// order follows the map's key iteration order.
		StringBuffer command = new StringBuffer("<BatchFileProcessCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileProcessCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileState(Map params) {
		validate(params);
		logger
				.debug("Parameters passed to fireBatchFileState command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileStateCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileStateCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	/**
	 * Also demands batchFileId, since the duplicate check and the later per-file commands act on
	 * one specific batch file.
	 */
	public void fireBatchFileNameDuplicateCheck(Map params) {
		validate(params);
		validateBatchFileId(params);
		logger
				.debug("Parameters passed to fireBatchFileNameDuplicateCheck command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileNameDuplicateCheckCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileNameDuplicateCheckCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileRejection(Map params) {
		validate(params);
		validateBatchFileId(params);
		logger
				.debug("Parameters passed to fireBatchFileRejection command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileRejectionCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileRejectionCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFilePreSplitValidator(Map params) {
		validate(params);
		validateBatchFileId(params);
		logger
				.debug("Parameters passed to fireBatchFilePreSplitValidator command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFilePreSplitValidator>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFilePreSplitValidator>");
		processorService.writeCommand(command.toString(), commandQueue);
	}
	
	
	/**
	 * Unlike its neighbours, this method does no queueing and runs BatchFilePostSplitValidator
	 * synchronously on the caller's thread with the same map.
	 */
	public void fireBatchFilePostSplitValidator(Map params) {
		validate(params);
		validateBatchFileId(params);
		logger
				.debug("Parameters passed to fireBatchFilePreSplitValidator command generator method "
						+ params.toString());

		// runs the validator directly instead of queueing a command
		BatchFilePostSplitValidator validator = new BatchFilePostSplitValidator(processorService,params);
		try
		{
			// initialize must come before perform so the validator is bound to the processor
			// before it does any work.
			validator.initialize(processorService);
			validator.perform();
		}
		catch(Exception e)
		{
			// Any failure, checked or not, reaches the caller as an IllegalStateException that
			// keeps the original message and cause.
			throw new IllegalStateException(e.getMessage(),e);
		}
		
	}

	public void fireBatchFileSendRejectionMessage(Map params) {
		validate(params);
		validateBatchFileId(params);
		logger
				.debug("Parameters passed to fireBatchFileSendRejectionMessage command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileSendRejectionMessageCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileSendRejectionMessageCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileMessageValidator(Map params) {
		validate(params);
		validateBatchFileId(params);
		logger
				.debug("Parameters passed to fireBatchFileMessageValidator command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileMessageValidatorCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileMessageValidatorCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileSplit(Map params) {
		validate(params);
		validateBatchFileId(params);
		logger
				.debug("Parameters passed to fireBatchFileSplit command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileSplitterCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileSplitterCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileReSubmit(Map params) {
		validate(params);
		validateBatchFileId(params);
		logger
				.debug("Parameters passed to fireBatchFileReSubmit command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileReSubmitCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileReSubmitCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileManualRejection(Map params) {
		validate(params);
		validateBatchFileId(params);
		logger
				.debug("Parameters passed to fireBatchFileManualRejection command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<ManualBatchFileRejectionCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</ManualBatchFileRejectionCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	/**
	 * Always goes through the delayed path, so commandFiringDelayTime in the map controls the
	 * delay and the default applies otherwise.
	 */
	public void fireManualBatchFileTransmitCommand(Map params) {

		validate(params);
		validateBatchFileId(params);
		logger
				.debug("Parameters passed to fireManualBatchFileTransmitCommand command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<ManualBatchFileTransmitCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</ManualBatchFileTransmitCommand>");
		// The delay keys are still in the map when the XML is built, so they also appear as
		// elements inside the command.
		fireDelayedCommand(params, command.toString());

	}

	/**
	 * Delegates completely, so a message rejection produces the same
	 * ManualBatchFileRejectionCommand and needs the same profileId and batchFileId.
	 */
	public void fireBatchMessageRejection(Map params) {
		fireBatchFileManualRejection(params);
	}

	public void fireBatchMessageReSubmit(Map params) {
		validate(params);
		validateBatchFileId(params);
		logger
				.debug("Parameters passed to fireBatchMessageReSubmit command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchMessageReSubmitCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchMessageReSubmitCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileDeleteCommand(Map params) {

		validate(params);
		validateBatchFileId(params);
		logger
				.debug("Parameters passed to fireBatchFileDeleteCommand command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileDeleteCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileDeleteCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	/**
	 * Emits the same BatchFilePurgeCommand element as fireBatchFilePurge; the two methods differ
	 * only in their log text.
	 */
	public void fireBatchPurgeCommand(Map params) {
		validate(params);
		logger
				.debug("Parameters passed to fireBatchPurgeCommand command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFilePurgeCommand>")
				.append(commandGenerator.generateParameterXML(params));
		command.append("</BatchFilePurgeCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileArchiveCommand(Map params) {
		validate(params);
		logger
				.debug("Parameters passed to BatchFileArchiveCommand command generator method "
						+ params.toString());
		StringBuffer command = new StringBuffer("<BatchFileArchiveCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileArchiveCommand>");
		processorService.writeCommand(command.toString(), commandQueue);

	}

	public void fireBatchFileAcceptCommand(Map params) {
		validate(params);
		logger
				.debug("Parameters passed to BatchFileAcceptCommand command generator method "
						+ params.toString());
		StringBuffer command = new StringBuffer("<BatchFileAcceptCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileAcceptCommand>");
		processorService.writeCommand(command.toString(), commandQueue);

	}

	public void fireBatchMessageProcessCommand(Map params) {
		validate(params);
		logger
				.debug("Parameters passed to fireBatchMessageProcess command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchMessageProcessCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchMessageProcessCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileInitiatorCommand(Map params) {
		validate(params);
		logger
				.debug("Parameters passed to fireBatchFileInitiatorCommand command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileInitiatorCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileInitiatorCommand>");
		// containsKey rather than a value check: a map holding delayCommandFiring with any value
		// goes delayed, otherwise the command is queued at once.
		if (params.containsKey(DELAY_COMMAND_FIRING))
		{
			fireDelayedCommand(params,command.toString());
		}
		else
		{
			processorService.writeCommand(command.toString(), commandQueue);
		}
	}

	public void fireManualBatchMessageProcess(Map params) {
		validate(params);
		logger
				.debug("Parameters passed to fireManualBatchMessageProcess command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<ManualBatchMessageProcessCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</ManualBatchMessageProcessCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileSchedularPause(Map params) {
		validate(params);
		logger
				.debug("Parameters passed to fireBatchFileSchedularPause command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileSchedulerPauseCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileSchedulerPauseCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileExternalFileResubmit(Map params) {
		validate(params);

		logger
				.debug("Parameters passed to fireBatchFileSchedularPause command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileExternalFileReSubmitCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileExternalFileReSubmitCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFilePurge(Map params) {
		validate(params);

		logger
				.debug("Parameters passed to BatchFilePurge command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFilePurgeCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFilePurgeCommand>");

		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileAudit(Map params) {
		validate(params);

		logger
				.debug("Parameters passed to BatchFileAudit command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileAuditCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileAuditCommand>");

		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileTransmit(Map params) {
		validate(params);

		logger
				.debug("Parameters passed to BatchFileTransmitCommand command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileTransmitCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileTransmitCommand>");

		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileTransmitInitiatorCommand(Map params) {
		validate(params);

		logger
				.debug("Parameters passed to BatchFileTransmitInitCommand command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileTransmitInitiatorCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileTransmitInitiatorCommand>");

		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileSynchronousTransmitCommand(Map params) {
		validate(params);

		logger
				.debug("Parameters passed to BatchFileSynchronousTransmitCommand command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileSynchronousTransmitCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileSynchronousTransmitCommand>");

		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireBatchFileCheckTxTimeoutCommand(Map params) {
		validate(params);

		logger
				.debug("Parameters passed to BatchFileCheckTxTimeoutCommand command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileCheckTxTimeoutCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileCheckTxTimeoutCommand>");

		// Alert, timeout-check and red-button commands share this delayed route; none checks
		// batchFileId, only profileId.
		fireDelayedCommand(params, command.toString());		
	}

	public void fireBatchFileAlertCommand(Map params) {
		validate(params);

		logger
				.debug("Parameters passed to BatchFileAlertCommand command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<BatchFileAlertCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</BatchFileAlertCommand>");

		fireDelayedCommand(params, command.toString());		
	}

	public void fireRedButtonMessageProcessCommand(Map params) {
		validate(params);

		logger
				.debug("Parameters passed to RedButtonMessageProcessCommand command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<RedButtonMessageProcessCommand>")
				.append(commandGenerator.generateParameterXML(params));

		command.append("</RedButtonMessageProcessCommand>");

		fireDelayedCommand(params, command.toString());		
	}

	
	/**
	 * Works out a delay from the map and tries writeJmsQueue; if that throws, the same command
	 * goes to the normal queue without delay and the error is logged, so the command is still sent
	 * but not delayed.
	 */
	public void fireDelayedCommand(Map params,String command)
	{
		int delayTime = DEFAULT_COMMAND_FIRING_DELAY_TIME;
		
		// A Number value is truncated by intValue, so 250.9 becomes 250; a String is parsed
		// strictly, and other types silently keep the default.
		if (params.containsKey(COMMAND_FIRING_DELAY_TIME))
		{
			Object delayTimeObj = params.get(COMMAND_FIRING_DELAY_TIME);
		
			if (delayTimeObj instanceof Number)
			{
				delayTime = ((Number)delayTimeObj).intValue();
			}
			else if (delayTimeObj instanceof String)
			{
				// This parse sits outside the try, so a non-numeric String such as "abc" makes the
				// caller get a NumberFormatException and nothing is written.
				delayTime = Integer.parseInt((String)delayTimeObj);
			}
		}
		try {
			// The return stops the fallback from also running, so a successful delayed write is
			// never duplicated on the immediate queue.
			processorService.writeJmsQueue(command.toString(), delayTime);
			return;
		} catch (Exception e) {
			// fall back to writing the command without a delay
			processorService.writeCommand(command.toString(), commandQueue);
			// The error is logged after the fallback write, so a failure in that write throws
			// before anything is logged.
			logger.error("Exception occured while firing a delayed Command "
					+ command.toString(), e);
		}

	}

	/**
	 * Throws IllegalArgumentException for a null or empty map or one without profileId, then
	 * removes any command entry so it never becomes an XML element.
	 */
	protected void validate(Map params) {
		if (params == null || params.isEmpty()) {
			throw new IllegalArgumentException("The parameter Map cannot be null or empty");
		}
		if (!params.containsKey(PROFILE_ID)) {
			throw new IllegalArgumentException("The parameter Map passed should contain " + PROFILE_ID + " for command generation.");
		}
		if(params.containsKey(COMMAND)) {
			// This removal changes the caller's map, so the command key is gone after any fire
			// method returns.
			params.remove(COMMAND);
		}
	}

	/**
	 * The null guard matters only for direct callers; every fire method calls validate first, and
	 * validate already rejects null.
	 */
	protected void validateBatchFileId(Map params) {
		if ((params != null) && (!params.containsKey(BATCH_FILE_ID))) {
			throw new IllegalArgumentException("The parameter Map passed should contain " + BATCH_FILE_ID + " for command generation.");
		}
	}

}
