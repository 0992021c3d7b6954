/*
 * Spring prototype aspect that hooks three points of the batch file lifecycle. After a pre-split
 * validator runs, it splits the temporary batch file into XML chunk files, records each chunk as
 * PENDING through the chunk delegate, and calls the chunk processor chosen for the service profile
 * once per chunk file. After a state update it sends a notification when the new stage is REJECTED
 * or DELETED. Before a batch file is rejected it fills in and stores retry parameters. Each advice
 * reads its arguments by position from the join point.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import com.finastra.exml.splitter.XmlSplitConfigurationBuilder;
import com.finastra.exml.splitter.XmlSplitFileCallback;
import com.finastra.exml.splitter.XmlSplitService;
import com.finastra.exml.splitter.XmlSplitServiceImpl;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.alerts.BatchFileRejectAlert;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunk;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunkDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.webservices.utils.BatchFileRetryService;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Aspect
@Component
@Scope("prototype")
public class BatchFileChunkProcessorAspect {

    private static Logger LOGGER = LoggerFactory.getLogger(BatchFileChunkProcessorAspect.class);
    @Autowired
    private BatchFileChunkDelegate batchFileChunkDelegate;
    @Autowired
    private BatchFileRejectAlert batchFileRejectAlert;
    @Autowired
    private BatchFileRetryService batchFileRetryService;
    @Autowired
    private CommonUnbatchingService commonUnbatchingService;
    @Autowired
    private BatchFileChunkProcessorFactory batchFileChunkProcessorFactory;

    private static final String SEQUENCE_FORMAT = "000";

    @After("execution(* com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFilePreSplitValidator.validate(..))")
    public void executeChunkAndQueue(JoinPoint joinPoint) throws BatchFileActionException {

        joinPoint.getTarget();
        FileProcessorService fileProcessorService = (FileProcessorService) joinPoint.getArgs()[0];
        String sniffFilePath = fileProcessorService.getSniffConfigurationFilePath();
        // A blank sniff configuration path means no chunking for this service, and the advice
        // returns before any file or reader is opened.
        if(Text.isBlank(sniffFilePath))
        {
            LOGGER.debug("Bypass chunk creation");
            return;
        }
        ActionProperties actionProperties = (ActionProperties) joinPoint.getArgs()[1];
        final ServiceProfileMap.ServiceProfile objServiceProfile = actionProperties.getObjServiceProfile();
        
        Reader configReader = null;
        try{
	        String batchFilePath = actionProperties.getTempBatchFilePathName();
	        LOGGER.debug("Temporary batch file: {}",batchFilePath);
	        File inputFile = new File(batchFilePath);
	        // Chunk files go into a directory named chunk beside the temporary batch file, e.g.
	        // /work/in/a.xml splits into /work/in/chunk.
	        File chunkDir = new File(inputFile.getParent(),"chunk");
	        
            // The sniff path is opened as a classpath resource through this class, not as a
            // filesystem path.
            configReader = new InputStreamReader(this.getClass().getResourceAsStream(sniffFilePath));
            
	        // Unboxing the batch file id throws if it is null. That exception lands in the catch
	        // below, which rejects the file.
	        final long batchFileId = actionProperties.getBatchFileId();
	
	        XmlSplitService splitService = new XmlSplitServiceImpl();
	        XmlSplitConfigurationBuilder builder = new XmlSplitConfigurationBuilder();
	
	
	        final long startTime = System.currentTimeMillis();

	        // Each output file holds at most getMaxPerChunk messages. The callback fires once for
	        // each written chunk file, so every file gets its own PENDING record with its message
	        // type and count.
	        builder.destDir(chunkDir).sniffConfig(configReader).fileName(inputFile.getName())
	                .prettyPrint().splitLimit(fileProcessorService.getMaxPerChunk()).sequenceFormat(SEQUENCE_FORMAT)
	                .splitFileCallback(new XmlSplitFileCallback() {
	
	                    @Override
	                    public void split(String type, File file, int count) {
	                        String chunkFilePath = file.getAbsolutePath();
	                        addChunkRecord(batchFileId, chunkFilePath, type, count);
	
	                    }
	                });
	        Map<String, List<File>> chunkMap = splitService.split(inputFile,builder.build());
	        LOGGER.debug("Completed chunking in {}",System.currentTimeMillis() - startTime);
	
	        int commandCounter = 0;
	
	        // Counts chunk files across all message types, e.g. 2 files of one type and 3 of
	        // another give 5.
	        for(Map.Entry<String, List<File>> entry:chunkMap.entrySet()){
	            commandCounter+=entry.getValue().size();
	        }
	
	        BatchFileChunkProcessor batchFileChunkProcessor = batchFileChunkProcessorFactory.getBatchFileChunkProcessor(objServiceProfile);
	
	        LOGGER.debug("Command counter: {}",commandCounter);
	
	        // The processor is called once per chunk file with the same two arguments; this loop
	        // passes it no chunk.
	        for(int i = 0;i < commandCounter; i++){
	            batchFileChunkProcessor.process(fileProcessorService, actionProperties);
	        }
        
        } catch(Exception e){
            // Any failure in splitting, recording or processing is logged and turned into a
            // rejection, with the file name and id as message arguments. It is not rethrown to the
            // validator's caller.
            LOGGER.error("Error encountered while splitting chunks", e);
            Object[] args = new Object[2];
            args[0] = actionProperties.getBatchFileName();
            args[1] = actionProperties.getBatchFileId();
            commonUnbatchingService.invokeBatchFileRejection(actionProperties,"ApplicationError",args);
        } finally {
        	// Closes the sniff reader on every path, including when it was never opened.
        	IOUtils.closeQuietly(configReader);
        }
        LOGGER.debug("Succesfully added chunk records");
    }

    private void addChunkRecord(final long batchFileId, final String inputFile, final String messageType, final int messageCount){
        batchFileChunkDelegate.addChunk(getBatchFileChunk(batchFileId, inputFile, messageType, messageCount));
    }

    /**
     * Every new chunk record starts in status PENDING, with its file path, message type and
     * message count.
     */
    private BatchFileChunk getBatchFileChunk(final long batchFileId, final String inputFile, final String messageType, final int messageCount) {
        BatchFileChunk batchFileChunk = new BatchFileChunk();
        batchFileChunk.setBatchFileId(batchFileId);
        batchFileChunk.setInputFile(inputFile);
        batchFileChunk.setChunkStatus("PENDING");
        batchFileChunk.setMessageCount(messageCount);
        batchFileChunk.setMessageType(messageType);
        return batchFileChunk;
    }

    /**
     * Method to capture batch file state change
     *
     * @param joinPoint holds the method and lifecycle state
     */
    @After("execution(* com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService.updateStatus(..))")
    public void executeOnBatchFileStateChange(JoinPoint joinPoint) {
        // Argument 0 of updateStatus must be the ActionProperties whose stage was just set; a null
        // stage would fail at the toString call below.
        ActionProperties actionProperties = (ActionProperties) joinPoint.getArgs()[0];
        final BatchFileStatus batchFileStatus = actionProperties.getBatchFileProcessingStage();

        LOGGER.debug("Received BatchFileStatus {}" , batchFileStatus.toString());

        // Only these two stages send a notification; any other stage is just logged.
        if (BatchFileStatus.REJECTED == batchFileStatus || BatchFileStatus.DELETED == batchFileStatus) {
            LOGGER.debug("Batch file rejected or deleted, sending notification");
            this.batchFileRejectAlert.sendNotification(actionProperties, batchFileStatus);
        }

    }

    /**
     * Populates and stores the retry parameters before a batch file is rejected
     *
     */
    @Before("execution(* com.oblatro.meridian.runtime.userPromptable.batchfile.handler.BatchFileTriggerHandler.rejectBatchFile(..))")
    public void executeOnBatchFileRejection(JoinPoint joinPoint) {
        executeBatchFileRejection(joinPoint);
    }

    /**
     * Retry parameters are filled first, then JMS parameters from the file processor service, and
     * only the result of both is stored. Each call may return a different object, so the
     * reassigned reference is what gets saved.
     */
    private void executeBatchFileRejection(JoinPoint joinPoint){
         final FileProcessorService fileProcessorService = (FileProcessorService) joinPoint.getArgs()[0];
        ActionProperties actionProperties = (ActionProperties) joinPoint.getArgs()[1];

        actionProperties = batchFileRetryService.populateRetryParams(actionProperties);
        actionProperties = batchFileRetryService.populateRetryJmsParams(fileProcessorService, actionProperties);

        batchFileRetryService.batchFileParamsUpdate(actionProperties);

    }
}
