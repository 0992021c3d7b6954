/*
 * Processes one chunk of a split batch file and, once every chunk of that batch is done, finalizes
 * the whole batch. process first passes the chunk's text, read through a FileAct connection, to
 * the chunk phase handler. Then, under a lock shared by all instances, it asks the chunk delegate
 * whether all chunks of the batch are processed. If so, it joins the chunks' bulk files into the
 * back-office folder, moves the batch file to the profile's processed location and sets status
 * BATCHED; otherwise it sets PENDING. The chunk must be supplied through setBatchFileChunk before
 * process runs, and any exception escaping that sequence rejects the batch with ApplicationError.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.finastra.exml.joiner.XmlJoinConfigurationBuilder;
import com.finastra.exml.joiner.XmlJoinService;
import com.finastra.exml.joiner.XmlJoinServiceImpl;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileChunkProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunk;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunkDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.ChunkHandlerProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.ChunkPhaseHandler;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.MeridianException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class DefaultBatchFileChunkProcessor.
 */
@Component
public class DefaultBatchFileChunkProcessor implements BatchFileChunkProcessor {
	private static Logger LOGGER = LoggerFactory.getLogger(DefaultBatchFileChunkProcessor.class);

	/**
	 * Static, so one monitor is shared by every instance in the JVM, and the completion check plus
	 * finalization it guards runs for only one chunk at a time.
	 */
	private static final Object LOCK = new Object();

	@Autowired
	private ChunkPhaseHandler chunkPhaseHandler;

	@Autowired
	private BatchFileChunkDelegate batchFileChunkDelegate;

	@Autowired
	private CommonUnbatchingService commonUnbatchingService;

	@Autowired
	private BatchFileStateService batchFileStateService;

	/**
	 * Set by the constructor and returned by the getters; process and its helpers use the
	 * arguments passed to process, not these two fields.
	 */
	private FileProcessorService fileProcessorService;
	private ActionProperties actionProperties;
	/**
	 * Chunk this processor works on; when null, process skips the chunk step and only runs the
	 * completion check.
	 */
	private BatchFileChunk batchFileChunk;
	/**
	 * Used in log messages; the completion check and the rejection read the id from the properties
	 * instead.
	 */
	private Long batchFileId;

	/**
	 * Instantiates a new default batch file chunk processor.
	 *
	 * @param fileProcessorService
	 *            the file processor service
	 * @param properties
	 *            the properties
	 */
	public DefaultBatchFileChunkProcessor(FileProcessorService fileProcessorService, ActionProperties properties) {
		this.fileProcessorService = fileProcessorService;
		this.actionProperties = properties;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.oblatro.meridian.runtime.userPromptable.batchfile.action.
	 * BatchFileChunkProcessor#process(com.oblatro.meridian.runtime.userPromptable.
	 * fileAct.FileProcessorService,
	 * com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties)
	 */
	@Override
	public void process(FileProcessorService fileProcessorService, ActionProperties properties)
			throws BatchFileActionException {
		// Only a non-null id overwrites the stored one, so an earlier id survives a call whose
		// properties carry none.
		if (properties.getBatchFileId() != null) {
			setBatchFileId(properties.getBatchFileId());
		}
		try {
			// With no chunk assigned the call still reaches the completion check below, so it can
			// finalize a batch whose chunks were all handled already.
			if (Objects.nonNull(this.batchFileChunk)) {
				processChunkFile(fileProcessorService, properties);
			}
			synchronized (LOCK) {
				// Check and finalization share one synchronized block, so no other instance can
				// run its own check between this check and this status update.
				if (batchFileChunkDelegate.areChunksProcessed(properties.getBatchFileId())) {
					LOGGER.debug("All chunks processed for batch file {}, updating batch status to BATCHED",
							getBatchFileId());
					// Join bulked chunk files into the back office processed folder
					joinBulkedFiles(fileProcessorService, properties);
					// post process completed batch file - move it to PROCESSED folder.
					moveBatchFileToProcessedFolder(fileProcessorService, properties);
					// Reached only after join and move return normally; if either throws, the
					// catch below rejects the batch instead of marking it BATCHED.
					properties.setBatchFileProcessingStage(BatchFileStatus.BATCHED);
					batchFileStateService.updateStatus(properties);
				} else {
					// Not every chunk is done yet, so the batch stays PENDING and the check runs
					// again on each later process call.
					properties.setBatchFileProcessingStage(BatchFileStatus.PENDING);
					batchFileStateService.updateStatus(properties);
				}
			}
		} catch (Exception e) {
			// Failures from reading the chunk, joining, moving or updating status all end here and
			// are not rethrown; the rejection gets the batch path name and id as message
			// arguments.
			String errMsg = "Exception occured while processing chunks for batch id " + properties.getBatchFileId();
			LOGGER.error(errMsg, e);
			Object[] args = new Object[] { properties.getBatchFilePathName(), new Long(properties.getBatchFileId()) };
			commonUnbatchingService.invokeBatchFileRejection(properties, "ApplicationError", args);
		}
		// Logged on both the normal and the rejection path.
		LOGGER.debug("Successfully processed {} command for batchId:{} chunkId:{}",
				new Object[] { this.chunkPhaseHandler.getClass().getSimpleName(), properties.getBatchFileId(),
						this.batchFileChunk == null ? null : this.batchFileChunk.getChunkId() });
	}

	/**
	 * Process chunk file.
	 *
	 * @param fileProcessorService
	 *            the file processor service
	 * @param properties
	 *            the properties
	 * @throws RepositoryCacheException
	 *             the repository cache exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private void processChunkFile(FileProcessorService fileProcessorService, ActionProperties properties)
			throws RepositoryCacheException, IOException {
		// Bundles what the handler needs: the chunk's raw text, the service, the properties, the
		// service profile and the chunk itself.
		ChunkHandlerProperties chunkHandlerProperties = new ChunkHandlerProperties();
		chunkHandlerProperties.setFileProcessorService(fileProcessorService);
		// The read happens outside the try below, so a read failure reaches process and rejects
		// the batch, unlike a handler failure.
		chunkHandlerProperties.setRawMessage(readFileContent(fileProcessorService));
		chunkHandlerProperties.setActionProperties(properties);
		chunkHandlerProperties.setServiceProfile(properties.getObjServiceProfile());
		chunkHandlerProperties.setBatchFileChunk(this.batchFileChunk);
		try {
			chunkPhaseHandler.execute(chunkHandlerProperties);
		} catch (Exception e) {
			LOGGER.error("Error encountered while processing chunk", e);
		}
	}

	/**
	 * Read file content.
	 *
	 * @param fileProcessorService
	 *            the file processor service
	 * @return the string
	 * @throws RepositoryCacheException
	 *             the repository cache exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private String readFileContent(FileProcessorService fileProcessorService)
			throws RepositoryCacheException, IOException {
		// The chunk's input file is read whole as one UTF-8 string through a connection opened for
		// this call only.
		String tempChunkFilePathName = this.batchFileChunk.getInputFile();
		LOGGER.debug("Retrieving chunk file {}", tempChunkFilePathName);
		FileActConnection fileActConnector = null;
		try {
			fileActConnector = fileProcessorService.getFileActConnection();
			return fileActConnector.readFileContent(tempChunkFilePathName, "UTF-8");
		} finally {
			if (fileActConnector != null) {
				fileActConnector.close();
			}
		}
	}

	/**
	 * Join bulked files.
	 *
	 * @param fileProcessorService
	 *            the file processor service
	 * @param properties
	 *            the properties
	 * @throws MeridianException
	 *             the meridian exception
	 */
	private void joinBulkedFiles(FileProcessorService fileProcessorService, ActionProperties properties)
			throws MeridianException {
		// Declared outside the try so the finally can close whichever reader was opened last.
		Reader configXmlReader = null;
		List<File> sourceFiles = new ArrayList<>();
		
		// When back-office batch file posting is off for the profile, nothing is joined and the
		// chunks' bulk files stay on disk.
		if(!commonUnbatchingService.isBackOfficeBatchFileEnabled(properties.getObjServiceProfile())) {
			LOGGER.debug("Settlement file posting is disabled for profile {} skipping join process",properties.getProfileId());
			return;
		}
		
		try {
			// Chunks with a blank bulk file name add nothing; e.g. three chunks of which two have
			// bulk files give two source files.
			List<BatchFileChunk> batchFileChunkList = batchFileChunkDelegate
					.getUniqueBatchFileId(properties.getBatchFileId());
			for (BatchFileChunk batchFileChunk : batchFileChunkList) {
				if (Text.isBlank(batchFileChunk.getBulkFile())) {
					continue;
				}
				sourceFiles.add(new File(batchFileChunk.getBulkFile()));
			}
			String joinPath = properties.getObjServiceProfile().getBackOfficeBulkProcessedFolder();
			File joinDir = new File(joinPath);
			XmlJoinService joinService = new XmlJoinServiceImpl();
			XmlJoinConfigurationBuilder builder = new XmlJoinConfigurationBuilder();
			// The same source files are joined twice into the same folder under the temp batch
			// file's own name, first with the credit join configuration and then with the debit
			// one, each loaded as a classpath resource.
			configXmlReader = new InputStreamReader(
					getClass().getResourceAsStream(fileProcessorService.getCreditJoinConfigurationFilePath()));
			String fileName = new File(properties.getTempBatchFilePathName()).getName();
			builder.destDir(joinDir).fromXmlConfig(configXmlReader).fileName(fileName).prettyPrint();
			joinService.join(sourceFiles, builder.build());
			// The first reader is closed here before the variable is reused; the finally only sees
			// the second.
			IOUtils.closeQuietly(configXmlReader);
			builder = new XmlJoinConfigurationBuilder();
			configXmlReader = new InputStreamReader(
					getClass().getResourceAsStream(fileProcessorService.getDebitJoinConfigurationFilePath()));
			builder.destDir(joinDir).fromXmlConfig(configXmlReader).fileName(fileName).prettyPrint();
			joinService.join(sourceFiles, builder.build());

			// Source bulk files are deleted only after both joins return, so a join failure leaves
			// them in place.
			for (File file : sourceFiles) {
				FileUtils.deleteQuietly(file);
			}
		} finally {
			IOUtils.closeQuietly(configXmlReader);
		}
	}

	/**
	 * Move batch file to processed folder.
	 *
	 * @param fileProcessorService
	 *            the file processor service
	 * @param properties
	 *            the properties
	 * @return the string
	 * @throws RepositoryCacheException
	 *             the repository cache exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	protected String moveBatchFileToProcessedFolder(FileProcessorService fileProcessorService,
			ActionProperties properties) throws RepositoryCacheException, IOException {

		// The destination is the processed location, a separator only when the location does not
		// already end with one, then the file name taken from the current path; e.g. location
		// "/out" or "/out/" with separator "/" and a file named batch1.xml both give
		// "/out/batch1.xml".
		String currentBatchfilePathName = properties.getTempBatchFilePathName();
		String newBatchFilePathName = null;
		// Obtained before the try, so a failure here propagates without reaching the close in the
		// finally.
		FileActConnection fileActConnection = fileProcessorService.getFileActConnection();
		boolean isRenamed = false;
		try {
			ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
			if (!Text.isBlank(objServiceProfile.getProcessedFilesLocation())) {
				if (objServiceProfile.getProcessedFilesLocation().endsWith(fileActConnection.getFileSeparator())) {
					newBatchFilePathName = objServiceProfile.getProcessedFilesLocation()
							+ commonUnbatchingService.getFileName(currentBatchfilePathName, fileActConnection);
				} else {
					newBatchFilePathName = objServiceProfile.getProcessedFilesLocation()
							+ fileActConnection.getFileSeparator()
							+ commonUnbatchingService.getFileName(currentBatchfilePathName, fileActConnection);
				}
				// The move's boolean result decides the return value; it stays false when no
				// processed location is configured.
				isRenamed = fileActConnection.moveFile(currentBatchfilePathName, newBatchFilePathName);
			} else {
				LOGGER.error(
						"Processed file location not set on batch file configuration. Failed to move batch file to processed folder from "
								+ currentBatchfilePathName);
			}
		} finally {
			if (fileActConnection != null) {
				fileActConnection.close();
			}
		}
		// Both a missing location and a failed move end here and return null; callers get the new
		// path only on success.
		if (!isRenamed) {
			LOGGER.error("Failed to move batch file to processed folder from " + currentBatchfilePathName);
			return null;
		}
		return newBatchFilePathName;
	}

	/**
	 * Sets the chunk phase handler.
	 *
	 * @param chunkPhaseHandler
	 *            the new chunk phase handler
	 */
	protected void setChunkPhaseHandler(ChunkPhaseHandler chunkPhaseHandler) {
		this.chunkPhaseHandler = chunkPhaseHandler;
	}
	/**
	 * Sets the batch file chunk.
	 *
	 * @param chunk the new batch file chunk
	 */
	@Override
	public final void setBatchFileChunk(BatchFileChunk chunk) {
		// Final, so subclasses cannot replace it; it must be called before process for the chunk
		// step to run.
		this.batchFileChunk = chunk;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.oblatro.meridian.runtime.userPromptable.batchfile.action.
	 * BatchFileChunkProcessor#getFileProcessorService()
	 */
	@Override
	public FileProcessorService getFileProcessorService() {
		return this.fileProcessorService;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.oblatro.meridian.runtime.userPromptable.batchfile.action.
	 * BatchFileChunkProcessor#getActionProperties()
	 */
	@Override
	public ActionProperties getActionProperties() {
		return this.actionProperties;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.oblatro.meridian.runtime.userPromptable.batchfile.action.
	 * BatchFileChunkProcessor#getBatchFileId()
	 */
	@Override
	public Long getBatchFileId() {
		return batchFileId;
	}

	/**
	 * Sets the batch file id.
	 *
	 * @param batchFileId
	 *            the new batch file id
	 */
	public void setBatchFileId(Long batchFileId) {
		this.batchFileId = batchFileId;
	}
}
